/*
 * Converts BD-09 coordinates to GCJ-02 for the AMap LatLng type and reports whether an active
 * network is available.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.maps.model.LatLng;

public class BDMapUtils {

    public BDMapUtils() {
    }

    /**
     * 将百度经纬度转换成高德经纬度坐标系
     *
     * @param bdLat 百度纬度坐标
     * @param bdLong     百度经度坐标
     */
    public static LatLng bd09_To_Gcj02(double bdLat, double bdLong) {
        // Removes fixed offsets, takes radius and angle, nudges the radius by a sine of y and the
        // angle by a cosine of x, then converts back; longitude plays x and latitude y.
        double x = bdLong - 0.0065D;
        double y = bdLat - 0.006D;
        double z = Math.sqrt(x * x + y * y) - 0.00002D * Math.sin(y * Math.PI * 3000.0D / 180.0D);
        double theta = Math.atan2(y, x) - 0.000003D * Math.cos(x * Math.PI * 3000.0D / 180.0D);
        double gLong = z * Math.cos(theta);
        double gLat = z * Math.sin(theta);
        return new LatLng(gLat, gLong);
    }

    /**
     * 判断网络是否可用
     *
     * @param mContext 上下文
     * @return true 网络可用, false 网络不可用
     */
    public static boolean isNetworkConnected(Context mContext) {
        // A null context or no active network yields false.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
