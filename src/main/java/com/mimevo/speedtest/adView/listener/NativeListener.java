/*
 * Single-method callback that reports an ad failure, carrying no details.
 */
package com.mimevo.speedtest.adView.listener;

public interface NativeListener {
    void onAdFailed();
}
