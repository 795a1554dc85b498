/*
 * On every third counted start, and only until the user has chosen to rate, shows a non-cancelable
 * dialog with close and rate buttons. Rate stores a flag in SharedPreferencesFile so later starts
 * skip the dialog, then opens the app's store page through a market URI built from the package
 * name. Both buttons finish by dismissing the dialog held in the static field.
 */
package com.mimevo.speedtest.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import java.util.HashMap;
import java.util.Map;

public class RateUsDialog {

    private static AlertDialog alert;

    public static void showRateUsDialog(final Context context) {
        // Counts 3, 6, 9 and so on qualify; zero is excluded because 0 % 3 is also 0.
        if (SharedPreferencesFile.getCountStart() % 3 == 0 && SharedPreferencesFile.getCountStart() != 0) {

            if (!SharedPreferencesFile.isRateUs()) {
                // The context is cast to Activity to get its layout inflater, so passing a
                // non-Activity context throws ClassCastException.
                View viewRateUs = ((Activity) context).getLayoutInflater().
                        inflate(R.layout.rate_us_layout, null);
    
                View btnClose = viewRateUs.findViewById(R.id.btn_close_dialog);
                btnClose.setOnClickListener(view -> {
                    if (alert != null) {
                        destroyDialog();
                    }
                    sendEvent("RateUs","Action","Close");
                });
    
                View btnRateUs = viewRateUs.findViewById(R.id.btn_rate_us);
                btnRateUs.setOnClickListener(view -> {
                    sendEvent("RateUs","Action","Rate");
                    // The flag is saved before the store is opened, so the dialog stops appearing
                    // even when no store app can handle the intent.
                    SharedPreferencesFile.setRateUs(true);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // If no app handles market: URIs the error is only printed, and the dialog is
                    // still closed below.
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
    
                    destroyDialog();
                });
    
    
                // Theme id 0 falls back to the context's default dialog theme, and with cancelable
                // off the two buttons are the only way to close the dialog.
                alert = new AlertDialog.Builder(context, 0)
                        .setView(viewRateUs)
                        .setCancelable(false)
                        .create();
    
                alert.show();
            }
        }
    }

    private static void destroyDialog() {
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

    public static void sendEvent(String event, String key, String value) {

        Map<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(key, value);
    }
}
