/*
 * Bottom-anchored DialogFragment with one text field and a send view. Each send tap trims the text
 * and passes it to SendBackListener unless it is empty, and the dialog stays open afterwards. Hint
 * and listener exist only as constructor arguments, so an instance the system recreates through
 * the no-argument constructor has neither and dismisses itself in onCreate.
 */
package com.work.yangwaba.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.work.yangwaba.R;

/**
 * 底部评论输入框，点击发送把文字交给 SendBackListener，空内容不发送
 */
public class KeyMapDailog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String inputText);
    }

    private final String hint;
    private final SendBackListener sendBackListener;

    /** 界面重建时由系统调用：没有回调，不再显示 */
    public KeyMapDailog() {
        this(null, null);
    }

    public KeyMapDailog(String hint, SendBackListener sendBackListener) {
        this.hint = hint;
        this.sendBackListener = sendBackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener, send taps would have no receiver, so the fragment closes at once.
        if (sendBackListener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_keymap);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final EditText content = (EditText) dialog.findViewById(R.id.dialog_comment_content);
        content.setHint(hint);
        dialog.findViewById(R.id.dialog_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty.
                String text = content.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendBackListener.sendBack(text);
                }
            }
        });
        return dialog;
    }
}
