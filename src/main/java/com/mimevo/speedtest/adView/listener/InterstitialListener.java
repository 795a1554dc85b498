/*
 * Callback with two outcomes: the ad closed, or the ad failed.
 */
package com.mimevo.speedtest.adView.listener;

public interface InterstitialListener {
    void onAdClosed();
    void onAdFailed();
}
