/*
 * Holds an app's name, package name and traffic byte count, and sorts instances by traffic from
 * highest to lowest.
 */
package com.mimevo.speedtest.models;

public class AppModel implements Comparable<AppModel> {

    private String mName;
    private String mPackageName;
    private long mTraffic;

    public AppModel(String name, String packageName, long trafficData) {
        mName = name;
        mPackageName = packageName;
        mTraffic = trafficData;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getTraffic() {
        return mTraffic;
    }

    @Override
    public int compareTo(AppModel another) {
        // Larger traffic returns -1, so an app with 500 bytes sorts ahead of one with 200; equal
        // totals compare as 0.
        if (mTraffic > another.getTraffic()) {
            return -1;
        } else if (mTraffic < another.getTraffic()) {
            return 1;
        } else {
            return 0;
        }
    }
}
