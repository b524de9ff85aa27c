/*
 * Thin builder over AlertDialog.Builder: each setter forwards at once to the wrapped builder and
 * returns this for chaining, and create builds the dialog from whatever was set.
 */
package com.work.yangwaba.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 文字提示框：标题、内容和左右两个按钮，按钮回调收到的是对话框本身
 */
public class TextDialog {

    public static class Builder {
        /**
         * All state lives in the platform builder, so calling create twice yields two separate
         * dialogs with the same settings.
         */
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // Listeners get the dialog and which button was pressed, and the dialog is dismissed
            // after the click.
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
