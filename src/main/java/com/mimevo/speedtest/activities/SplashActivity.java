/*
 * Runs the launch screen: after a fixed delay it shows an interstitial and hands over to
 * MainActivity once that ad closes. onStart copies AdGlob.Open_App into the application's
 * AD_UNIT_ID and then calls SpeedTestInternetApplication.init. getData fetches ad unit ids from a
 * remote service through Retrofit. When a response arrives, it writes them into the shared AdGlob
 * fields and repeats the same AD_UNIT_ID step.
 */
package com.mimevo.speedtest.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.SpeedTestInternetApplication;
import com.mimevo.speedtest.adView.Utils.AdGlob;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.adsModels.Models;
import com.mimevo.speedtest.adsService.ApiCalls;
import com.mimevo.speedtest.adsService.Service;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    AdmobInterstitialAdUtil admobInterstitialAdUtil;
    /**
     * These fields hold ad unit ids from the latest getData response; any id the response leaves
     * null becomes the fallback "0a".
     */
    String banner;
    String interstitial;
    Handler mHandler;
    String nativeAdvanced;
    String openApp;
    String url = "https://ads-sdk.example/api/ads/";
    /**
     * Collects response bodies, but only element 0 is ever read, so later responses change none of
     * the ids read.
     */
    List<Models> setData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferencesFile.initSharedReferences(this);
        this.admobInterstitialAdUtil = new AdmobInterstitialAdUtil(this);
        this.mHandler = new Handler();
        // The interstitial is shown 3 s after creation, and MainActivity starts only once it
        // closes; finish() drops the splash from the back stack. onDestroy drops the wait.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean fromDetailActivity) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                });
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on mHandler, not just one
        // runnable.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so it takes AdGlob.Open_App as it stands at that moment and
        // assigns AD_UNIT_ID before init is called.
        SpeedTestInternetApplication.AD_UNIT_ID = AdGlob.Open_App.replace("ca-app-pub-3940256099942544/3419835294", AdGlob.Open_App);
        SpeedTestInternetApplication.init();
    }

    void getData() throws Exception {
        // The Service proxy is built against the url field as its base address.
        Service postService = ApiCalls.getPostService(this.url).create(Service.class);
        Call<Models> call = postService.getAdsDataList();
        // enqueue returns at once. The callbacks run later; on Android, Retrofit delivers them on
        // the main thread by default.
        call.enqueue(new Callback<Models>() {
            @Override
            public void onResponse(Call<Models> call2, Response<Models> response) {
                SplashActivity.this.setData.add(response.body());
                // Each id is read from the google block of the first data entry in setData's first
                // element.
                SplashActivity.this.banner = SplashActivity.this.setData.get(0).getData().get(0).getGoogle().getBanner();
                SplashActivity.this.interstitial = SplashActivity.this.setData.get(0).getData().get(0).getGoogle().getInterstitial();
                SplashActivity.this.nativeAdvanced = SplashActivity.this.setData.get(0).getData().get(0).getGoogle().getNative();
                SplashActivity.this.openApp = SplashActivity.this.setData.get(0).getData().get(0).getGoogle().getAppOpen();
                // A null id is stored as "0a", so this response never puts null into AdGlob.
                if (SplashActivity.this.banner == null) {
                    SplashActivity.this.banner = "0a";
                }
                if (SplashActivity.this.interstitial == null) {
                    SplashActivity.this.interstitial = "0a";
                }
                if (SplashActivity.this.nativeAdvanced == null) {
                    SplashActivity.this.nativeAdvanced = "0a";
                }
                if (SplashActivity.this.openApp == null) {
                    SplashActivity.this.openApp = "0a";
                }
                AdGlob.Banner = SplashActivity.this.banner;
                AdGlob.Interstitial = SplashActivity.this.interstitial;
                AdGlob.Native_Advanced = SplashActivity.this.nativeAdvanced;
                AdGlob.Open_App = SplashActivity.this.openApp;
                // Same assignment and init call as in onStart, now with the freshly fetched
                // open-app id.
                SpeedTestInternetApplication.AD_UNIT_ID = AdGlob.Open_App.replace("ca-app-pub-3940256099942544/3419835294", AdGlob.Open_App);
                SpeedTestInternetApplication.init();
            }

            @Override
            public void onFailure(Call<Models> call2, Throwable t) {
            }
        });
    }
}
