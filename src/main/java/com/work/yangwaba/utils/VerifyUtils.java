/*
 * Input helpers: a non-blank check for an EditText, a 60-second countdown on a verification-code
 * button, and rounding of amounts to two decimals.
 */
package com.work.yangwaba.utils;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 输入校验
 */
public class VerifyUtils {

    /** 输入框有内容时为 true */
    public static boolean verifyInputIsNull(EditText editText) {
        // Input made only of whitespace counts as empty.
        return editText.getText().toString().trim().length() > 0;
    }

    /** 获取验证码按钮倒计时 60 秒 */
    public static void startBtnTimer(final Button button) {
        button.setEnabled(false);
        // Ticks every second for 60 s, showing the remaining whole seconds; the button stays
        // disabled until onFinish restores its text and enables it.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        }.start();
    }

    /** 保留两位小数 */
    public static String get2Places(double d) {
        // Going through String.valueOf keeps the short decimal form of the double, so 2.675 rounds
        // half up to 2.68. toPlainString never uses exponent notation, so 1.0E7 becomes
        // 10000000.00.
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
