/*
 * Formats second-based timestamps as relative text for recent times and as a plain date otherwise.
 */
package com.work.yangwaba.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateFormatUtils {

    /** 秒级时间戳转为“刚刚 / x分钟前 / x小时前 / x天前 / 日期” */
    public static String getStandardDate(String timeStr) {
        // timeStr holds seconds since the epoch; a non-numeric string throws
        // NumberFormatException.
        long time = Long.parseLong(timeStr) * 1000;
        // A time 7,500 s ago gives 7500 / 3600 = 2 hours, since integer division rounds down. A
        // future time gives a negative difference and falls into the just-now case.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 86400 * 30) {
            return seconds / 86400 + "天前";
        }
        // From 30 days (2,592,000 s) on, the absolute date is shown in the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** 当前时间，用作上次刷新时间 */
    public static String getCurrentTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
