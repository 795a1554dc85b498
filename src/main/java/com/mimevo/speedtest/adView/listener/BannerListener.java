/*
 * Single-method callback that signals an ad failure, with no details.
 */
package com.mimevo.speedtest.adView.listener;

public interface BannerListener {
    void onAdFailed();
}
