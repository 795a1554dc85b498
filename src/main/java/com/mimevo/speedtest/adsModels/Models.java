package com.mimevo.speedtest.adsModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the ads config response.
 */
public class Models {

    /**
     * Gson leaves this null, not empty, when the response has no "data" array.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
