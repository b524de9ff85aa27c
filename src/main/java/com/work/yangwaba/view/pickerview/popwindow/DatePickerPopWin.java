/*
 * Shows the platform DatePickerDialog configured by a Builder. The start date comes from
 * dateChose, the selectable range from minYear through maxYear, and the two buttons get the
 * builder's texts, colours and text size. On confirm, the listener receives the date with a
 * 1-based month and as yyyy-MM-dd text. Buttons are styled only after show, because getButton
 * returns them once the dialog has been created.
 */
package com.work.yangwaba.view.pickerview.popwindow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择
 */
public class DatePickerPopWin {

    public interface OnDatePickedListener {
        /** month 从 1 开始 */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final Builder builder;

    private DatePickerPopWin(Builder builder) {
        this.builder = builder;
    }

    public void showPopWin(Activity activity) {
        // Defaults to today; an empty or unparsable dateChose leaves it unchanged, because the
        // ParseException is ignored.
        Calendar chose = Calendar.getInstance();
        try {
            chose.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(builder.dateChose));
        } catch (ParseException ignored) {
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, so 1 is added, and %02d pads: month index 0 and
                // day 5 become month 1 and the text "-01-05".
                builder.listener.onDatePickCompleted(year, month + 1, day,
                        String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
            }
        }, chose.get(Calendar.YEAR), chose.get(Calendar.MONTH), chose.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        // Calendar.set keeps the current time of day from getInstance; only the date parts are
        // changed.
        bound.set(builder.minYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        bound.set(builder.maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        // Passing the dialog itself as the listener sends the positive button through its own
        // date-set callback and makes the negative button cancel.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.textConfirm, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.textCancel, dialog);
        dialog.show();
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.colorConfirm);
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.colorCancel);
    }

    private void style(Button button, int color) {
        button.setTextColor(color);
        // setTextSize here takes scaled pixels.
        button.setTextSize(builder.btnTextSize);
    }

    public static class Builder {
        private final OnDatePickedListener listener;
        /**
         * An empty dateChose makes the dialog open on today.
         */
        private String textConfirm = "确定", textCancel = "取消", dateChose = "";
        private int btnTextSize = 16, colorCancel = 0xFF999999, colorConfirm = 0xFF303F9F;
        /**
         * The selectable range runs from January 1 of minYear to December 31 of maxYear.
         */
        private int minYear = 1900, maxYear = 2100;

        public Builder(Activity context, OnDatePickedListener listener) {
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        /** 滚轮文字大小，日期控件用系统样式 */
        public Builder viewTextSize(int viewTextSize) {
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
