/*
 * Retrofit endpoint: a single GET on a relative path that returns the parsed Models response.
 */
package com.mimevo.speedtest.adsService;

import com.mimevo.speedtest.adsModels.Models;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Service {
    @GET("com.mimevo.speedtest")
    Call<Models> getAdsDataList();
}
