/*
 * Compares the version offered by the server with the installed version name and, when the
 * server's is higher, shows a dialog whose confirm button opens the download URL. checkUpdate
 * passes mHandler to CheckUpdateUtil, and the result comes back as a CheckUpdate message whose obj
 * is a map with version, appstateinfo and url keys. The handler runs on the main looper, so the
 * dialog is built on the UI thread. mContext must be an Activity because checkUpdate casts it.
 */
package com.work.yangwaba.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * 版本更新：服务器版本比当前版本新时提示下载
 */
public class UpdateManager {

    private final Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HandlerCommand.CheckUpdate) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) msg.obj;
                if (isNewer(map.get("version"), getVersionName())) {
                    showNoticeDialog(map.get("version"), map.get("appstateinfo"), map.get("url"));
                }
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /** 检查更新 */
    public void checkUpdate() {
        // A non-Activity context makes this cast throw ClassCastException.
        new CheckUpdateUtil((Activity) mContext, mHandler).checkUpdate();
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, "0" makes any server version with a positive segment
            // count as newer.
            return "0";
        }
    }

    /** 按“.”分段比较版本号 */
    static boolean isNewer(String server, String current) {
        // Compares segments left to right as integers, with missing segments counted as 0: "1.10"
        // against "1.9" gives 10 > 9, so true; "2.0" against "2" is equal, so false. A non-numeric
        // segment makes Integer.parseInt throw NumberFormatException.
        String[] s = server.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(s.length, c.length); i++) {
            int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
            int b = i < c.length ? Integer.parseInt(c[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private void showNoticeDialog(String version, String info, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + version)
                .setMessage(info)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the parsed url lets the system pick the app that handles
                        // it.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
