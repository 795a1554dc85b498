package com.mimevo.speedtest.adView.Utils;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial: no ad ever loads, so showInterstitial closes at
 * once with OnClose(false) and the caller goes on.
 */
public class AdmobInterstitialAdUtil {

    public interface Callback {
        void OnClose(boolean isAdShown);
    }

    public AdmobInterstitialAdUtil(Context context) {
    }

    public void showInterstitial(Callback callback) {
        // The callback runs on the caller's thread before showInterstitial returns, so code after
        // the call runs after OnClose; a null callback throws.
        callback.OnClose(false);
    }
}
