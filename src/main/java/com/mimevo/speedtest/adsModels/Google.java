/*
 * Gson fills these ids from the entry's JSON keys; a missing key leaves its field, and so its
 * getter's result, null.
 */
package com.mimevo.speedtest.adsModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ad unit ids of one ads config entry.
 */
public class Google {

    @SerializedName("banner")
    @Expose
    private String banner;
    @SerializedName("interstitial")
    @Expose
    private String interstitial;
    /**
     * The key native is a Java keyword, so the field has another name and the annotation ties it
     * to the key.
     */
    @SerializedName("native")
    @Expose
    private String nativeAd;
    @SerializedName("app_open")
    @Expose
    private String appOpen;

    public String getBanner() {
        return banner;
    }

    public String getInterstitial() {
        return interstitial;
    }

    public String getNative() {
        return nativeAd;
    }

    public String getAppOpen() {
        return appOpen;
    }
}
