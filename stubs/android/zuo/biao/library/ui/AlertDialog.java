// Stand-in for zuo.biao.library.ui.AlertDialog: a confirm dialog over the framework's AlertDialog.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.DialogInterface;

public class AlertDialog {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final android.app.AlertDialog dialog;

    public AlertDialog(Activity context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, showNegativeButton, "确定", requestCode, listener);
    }

    public AlertDialog(Activity context, String title, String message, boolean showNegativeButton,
                       String strPositive, final int requestCode, final OnDialogButtonClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(title).setMessage(message)
                .setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogButtonClick(requestCode, true);
                    }
                });
        if (showNegativeButton) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onDialogButtonClick(requestCode, false);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
