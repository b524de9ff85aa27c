/*
 * Clears the signed-in user's stored session and profile values on logout by overwriting twelve
 * preference keys with an empty string through PreferenceUtils.
 */
package com.work.yangwaba.utils;

import android.content.Context;

public class LoginAndOutUtils {

        /**
         * Keys are overwritten rather than removed, and a newly stored key is cleared on logout
         * only if it gets its own line here.
         */
        public void logoutClearCache(Context ctx){

        PreferenceUtils.setPrefString(ctx, "token","");
        PreferenceUtils.setPrefString(ctx, "id","");
        PreferenceUtils.setPrefString(ctx, "avatar","");
        PreferenceUtils.setPrefString(ctx, "child_name","");
        PreferenceUtils.setPrefString(ctx, "qiandao_time","");
        PreferenceUtils.setPrefString(ctx, "child_birthday","");
        PreferenceUtils.setPrefString(ctx, "stage","");
        PreferenceUtils.setPrefString(ctx, "vip","");
        PreferenceUtils.setPrefString(ctx, "sid","");
        PreferenceUtils.setPrefString(ctx, "freevip","");
        PreferenceUtils.setPrefString(ctx, "gold","");
        PreferenceUtils.setPrefString(ctx, "level","");

    }
}
