/*
 * Reads and writes string, int and boolean values in the app's default SharedPreferences, fetching
 * that shared instance from the context on every call. Getters return the given default when the
 * key is absent. Setters save with apply, which changes the values in memory at once and writes
 * them to disk later, so a getter called right after a setter already sees the new value. Reading
 * a key that was stored with another type throws ClassCastException.
 */
package com.work.yangwaba.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 本地偏好存储
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
