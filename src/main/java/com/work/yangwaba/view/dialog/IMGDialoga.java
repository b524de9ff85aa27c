/*
 * Builds a plain AlertDialog that shows one message with a single acknowledge button, whose clicks
 * go to the given listener.
 */
package com.work.yangwaba.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 说明提示框
 */
public class IMGDialoga {

    public static class Builder {
        private final Context context;
        private String message;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String message, DialogInterface.OnClickListener listener) {
            this.message = message;
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            // The button works even with a null listener, because AlertDialog buttons dismiss the
            // dialog after any click.
            return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("知道了", listener).create();
        }
    }
}
