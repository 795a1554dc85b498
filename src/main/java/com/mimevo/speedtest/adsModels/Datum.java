package com.mimevo.speedtest.adsModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ads config entry.
 */
public class Datum {

    /**
     * Gson leaves this null when the entry has no "google" object.
     */
    @SerializedName("google")
    @Expose
    private Google google;

    public Google getGoogle() {
        return google;
    }
}
