/*
 * Static helpers for three tasks: testing whether a package is signed with the same key as the
 * "android" platform package, formatting byte counts in 1024-based units, and picking a random
 * index weighted by probabilities.
 */
package com.mimevo.speedtest.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Random;

public class AppUtils {

    public static boolean isSystemApp(PackageManager pm, String packageName) {
        PackageInfo sys;
        try {
            PackageInfo app = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            sys = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            if ((app != null) && (app.signatures != null)
                    && (sys.signatures[0].equals(app.signatures[0]))) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }


        return false;

    }

    public static String formatSizeApp(long bytes) {
        String[] s = {"B", "KB", "MB", "GB", " TB"};
        double size = bytes;
        int i = 0;
        // Divides by 1024 while the result stays above 1. For example, 1536 becomes 1.5 with i =
        // 1, giving "1.5KB", while 512 stays as "512.0B".
        while (size > 1) {
            double v = size / 1024.0;
            if (v > 1) {
                size = v;
                i++;
            } else {
                break;
            }
        }
        return String.format("%1$,.1f", size) + s[i];
    }

    public static int getRandomGroupNum(float[] probabilities) {
        Random rand = new Random();
        float randomNumber = rand.nextFloat();
        float total = 0f;
        for (int i = 0; i < probabilities.length; i++) {
            // Each index owns the range [total, total + p]. With {0.2, 0.8} and a draw of 0.5,
            // index 0 fails, total becomes 0.2, and index 1 matches. If no range holds the draw,
            // index 0 is returned.
            if (randomNumber >= total && randomNumber <= total + probabilities[i]) {
                return i;
            } else {
                total += probabilities[i];
            }
        }
        return 0;
    }
}
