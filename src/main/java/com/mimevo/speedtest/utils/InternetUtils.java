/*
 * Static helpers over Android's connectivity, Wi-Fi and network-statistics services. They report
 * whether a connection is up, whether it is Wi-Fi or mobile, a 0–4 signal level, the current SSID
 * and a per-UID byte total, and they open a share chooser. getTypeInternetConnection builds on
 * isInternetEnable, and internetSignalLevel takes its result as input. When a system service is
 * unavailable, the helpers return NOT_CONNECTION, 0 or an empty string.
 */
package com.mimevo.speedtest.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.TypeInternetConnectionEnum;

public class InternetUtils {

    public static boolean isInternetEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing active network, or one that is not connected, counts as no Internet.
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    public static TypeInternetConnectionEnum getTypeInternetConnection(Context context) {
        // Returns NOT_CONNECTION early when there is no connected active network. Wi-Fi is checked
        // before mobile, so when both report connected the result is WIFI.
        if (!isInternetEnable(context)) {
            return TypeInternetConnectionEnum.NOT_CONNECTION;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mWifi != null && mWifi.isConnected()) {
                return TypeInternetConnectionEnum.WIFI;
            } else if (mMobile != null && mMobile.isConnected()) {
                return TypeInternetConnectionEnum.MOBILE;
            }
            return TypeInternetConnectionEnum.NOT_CONNECTION;
        }
        return TypeInternetConnectionEnum.NOT_CONNECTION;
    }

    public static int internetSignalLevel(Context context, TypeInternetConnectionEnum enumConnection) {
        // Mobile and NOT_CONNECTION both report the top level 4 without reading any signal.
        if (enumConnection != TypeInternetConnectionEnum.WIFI) {
            return 4;
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Maps the current RSSI into five buckets, 0 to 4, matching the non-Wi-Fi value of
                // 4 as the maximum.
                return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
            } else {
                return 0;
            }
        }
    }

    public static String getNameCurrentWiFi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Returns the SSID as reported, which may include surrounding quotes; NetworkService
            // strips them before storing the name.
            return wifiManager.getConnectionInfo().getSSID();
        } else {
            return "";
        }
    }

    public static void sendShare(Context context, String testToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, testToShare);
        // Opens a chooser titled with title_share, offering the plain text to any app that accepts
        // ACTION_SEND.
        context.startActivity(Intent.createChooser(sendIntent,
                context.getResources().getString(R.string.title_share)));
    }

    /**
     * Sums transmitted plus received bytes for the UID over all time, first on mobile and then on
     * Wi-Fi. Below Android M it returns 0.
     */
    public static long getTotalUsageTrafficAndroidN(Context context, int uid) {
        long traffic = 0;
        NetworkStatsManager networkStatsManager;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);

                if (networkStatsManager != null) {
                    // An empty subscriber id and a start time of 0 query the full mobile history
                    // up to now.
                    NetworkStats summaryStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE,
                            "", 0, System.currentTimeMillis(), uid);
                    // The do-while reads a bucket before checking hasNextBucket, adding each
                    // bucket's tx + rx bytes to the running total.
                    do {
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        summaryStats.getNextBucket(bucket);
                        long bytesUp = bucket.getTxBytes();
                        long bytesDown = bucket.getRxBytes();
                        traffic += bytesUp + bytesDown;
                    } while (summaryStats.hasNextBucket());
                    summaryStats.close();

                    // Wi-Fi buckets are added to the mobile total, so the result covers both
                    // networks.
                    summaryStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI,
                            "", 0, System.currentTimeMillis(), uid);
                    do {
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        summaryStats.getNextBucket(bucket);
                        long bytesUp = bucket.getTxBytes();
                        long bytesDown = bucket.getRxBytes();
                        traffic += bytesUp + bytesDown;
                    } while (summaryStats.hasNextBucket());
                    summaryStats.close();
                }
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed, so the caller gets whatever was summed before the failure,
        // possibly 0.
        return traffic;
    }
}
