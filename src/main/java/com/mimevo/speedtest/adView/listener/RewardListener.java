/*
 * Callback whose close event carries a success flag, plus a separate failure event.
 */
package com.mimevo.speedtest.adView.listener;

public interface RewardListener {
    void onAdClosed(boolean isSuccess);
    void onAdFailed();
}
