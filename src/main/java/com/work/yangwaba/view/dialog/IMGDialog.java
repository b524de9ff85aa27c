/*
 * Builds the daily sign-in dialog from a custom layout. The builder collects the streak days, the
 * current coin count, today's reward and two listeners. create fills the three text views and
 * wires the sign and close views to those listeners. Neither view dismisses the dialog; closing is
 * left to the listeners, which receive the dialog.
 */
package com.work.yangwaba.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.work.yangwaba.R;

/**
 * 每日签到：连续签到天数、吧币、今日奖励，签到按钮和关闭按钮
 */
public class IMGDialog {

    public static class Builder {
        private final Context context;
        /**
         * Values are shown exactly as given, and a value never set appears as "null".
         */
        private String days, gold, addGold;
        private DialogInterface.OnClickListener signListener, closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 关闭按钮 */
        public Builder setPositiveButtons(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /** 签到按钮 */
        public Builder setPositiveButton(String days, String gold, String addGold, DialogInterface.OnClickListener listener) {
            this.days = days;
            this.gold = gold;
            this.addGold = addGold;
            this.signListener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_qiandao);
            ((TextView) dialog.findViewById(R.id.qiandao_days)).setText("已连续签到 " + days + " 天");
            ((TextView) dialog.findViewById(R.id.qiandao_gold)).setText("我的吧币：" + gold);
            ((TextView) dialog.findViewById(R.id.qiandao_add)).setText("今日签到可得 " + addGold + " 吧币");
            dialog.findViewById(R.id.qiandao_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sign view reports BUTTON_POSITIVE and the close view reports
                    // BUTTON_NEGATIVE, so one shared listener can tell them apart.
                    signListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.findViewById(R.id.qiandao_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
