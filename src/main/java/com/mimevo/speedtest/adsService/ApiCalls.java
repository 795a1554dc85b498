package com.mimevo.speedtest.adsService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the ads config service.
 */
public class ApiCalls {

    /**
     * Builds a new client on every call; Retrofit's baseUrl throws unless the URL ends in "/".
     */
    public static Retrofit getPostService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
