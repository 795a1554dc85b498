package com.mimevo.speedtest.adView.Utils;

/**
 * Stand-in for the ad network's unit ids: no ad SDK is part of this build, so the ids are empty
 * and no ad is ever requested with them.
 */
public class AdGlob {
    /**
     * These are public static and not final, so any code may reassign an id and every later reader
     * sees the change.
     */
    public static String Banner = "";
    public static String Interstitial = "";
    public static String Native_Advanced = "";
    public static String Open_App = "";
}
