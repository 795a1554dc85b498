package com.mimevo.speedtest.adView.Utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's banner: it never fills, so the container stays empty.
 */
public class AdmobBannerUtil {

    /**
     * Does nothing with either argument; the container keeps whatever children it already had.
     */
    public static void loadBanner(Activity activity, RelativeLayout container) {
    }
}
