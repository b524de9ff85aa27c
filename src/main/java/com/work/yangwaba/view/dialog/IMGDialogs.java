/*
 * Builds the sign-in success AlertDialog, with a fixed title, a message naming the coins gained
 * and one acknowledge button.
 */
package com.work.yangwaba.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 签到成功提示
 */
public class IMGDialogs {

    public static class Builder {
        private final Context context;
        private String addGold;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String addGold, DialogInterface.OnClickListener listener) {
            this.addGold = addGold;
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            // addGold is inserted as given, so the message shows "null" if setPositiveButton was
            // never called; the button dismisses after calling any listener.
            return new AlertDialog.Builder(context).setTitle("签到成功")
                    .setMessage("恭喜获得 " + addGold + " 吧币").setPositiveButton("知道了", listener).create();
        }
    }
}
