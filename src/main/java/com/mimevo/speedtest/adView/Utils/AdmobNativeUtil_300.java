package com.mimevo.speedtest.adView.Utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's native ad: it never fills, so the container stays empty and the
 * space image stays shown in its place.
 */
public class AdmobNativeUtil_300 {

    /**
     * Leaves both container and space as they are, including their visibility.
     */
    public static void loadNative(Context context, RelativeLayout container, ImageView space) {
    }
}
