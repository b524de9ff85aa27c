/*
 * Starts a high-accuracy location client that reports in the gcj02 coordinate system with address
 * lookup, and writes results to preferences through PreferenceUtils. The client, listener and
 * context sit in static fields shared by every method. So startGpsMap must run before saveLL, the
 * listener or onStopGpsMap can reach them. The listener stores part of each received address as
 * "city". saveLL stores coordinates and stops the client once the same pair arrives twice in a
 * row.
 */
package com.work.yangwaba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;

public class GpsMapUtils {

    /**
     * Each startGpsMap call replaces this with a new client, and the earlier client is not stopped
     * here.
     */
    private static LocationClient mLocationClient = null;
    private static MyLocationListener mMyLocationListener;
    private static LocationClientOption.LocationMode tempMode;
    private static String tempcoor;
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;

    /**
     * Unlike startGpsMap, this replaces any context already held.
     */
    public static void initGpsMap(Context context) {
        mContext = context;
        startGpsMap(context);
    }

    public static void startGpsMap(Context context) {
        // The first context held is kept, and later calls reuse it.
        if (mContext == null) {
            mContext = context;
        }
        mLocationClient = new LocationClient(mContext);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Mode and coordinate type must be set before InitLocation copies them into the option,
        // and InitLocation needs the client just created. start comes last so the client runs with
        // the option applied.
        tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        tempcoor = "gcj02";
        InitLocation();
        mLocationClient.start();
    }

    private static void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        /**
         * 要求定位进行的间隔时间,单位为ms,若大于1s,则为连续定位
         * 默认为0,即为单次定位
         */
        option.setScanSpan(80);
        /**
         * 可选，设置是否需要地址信息，默认不需要
         */
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Coordinates are compared as strings made by concatenation, e.g. 31.2 becomes "31.2". A pair
     * equal to the stored one stops the client, and any other pair overwrites both stored values.
     */
    public static void saveLL(String city, double latitude, double longitude) {
        String lat = PreferenceUtils.getPrefString(mContext, "latitude", "");
        String lon = PreferenceUtils.getPrefString(mContext, "longitude", "");
        if (lat.equals(latitude + "") && lon.equals(longitude + "")) {
            GpsMapUtils.onStopGpsMap();
        } else {
            PreferenceUtils.setPrefString(mContext, "latitude", latitude + "");
            PreferenceUtils.setPrefString(mContext, "longitude", longitude + "");
        }
    }


    public static class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            DecimalFormat df = new DecimalFormat("#,##0.000000");
            Log.e("定位城市：", location.getCity() + "    " + location.getAddrStr() + "   ");
            String addr = location.getAddrStr();
            try {
                // Keeps the address from its third character on, e.g. "abcdef" is stored as
                // "cdef". Null addresses and those of three or fewer characters leave "city"
                // unchanged, and any exception here is swallowed.
                if (addr != null && addr.length() > 3) {
                    PreferenceUtils.setPrefString(mContext, "city", addr.substring(2, addr.length()));
                    Log.e("定位城市：", PreferenceUtils.getPrefString(mContext, "city", ""));
                }
            } catch (Exception e){}
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * Does nothing when no client exists or it is not started, so repeated calls have no effect.
     */
    public static void onStopGpsMap() {
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.stop();
    }
}
