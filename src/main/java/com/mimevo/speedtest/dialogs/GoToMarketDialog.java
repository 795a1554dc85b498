/*
 * Shows a prompt dialog on every third counted app start, with a button that opens an external
 * link through ACTION_VIEW and then closes the dialog. The dialog is kept in a static field so the
 * click handler can reach it.
 */
package com.mimevo.speedtest.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

public class GoToMarketDialog {

    /**
     * Holds the most recently created dialog; each qualifying call replaces it.
     */
    public static AlertDialog alert;

    public static void showGoToMerketDialog(Context context) {
        // Shows only for counts 3, 6, 9 and so on; the zero check is needed because 0 % 3 is also
        // 0.
        if (SharedPreferencesFile.getCountStart() % 3 == 0 && SharedPreferencesFile.getCountStart() != 0) {

            if (context == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_go_to_market, null);
            builder.setView(view);

            // Opens the link in whichever app handles ACTION_VIEW for it, then dismisses the
            // dialog.
            view.findViewById(R.id.market_button).setOnClickListener(clickedView -> {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://redirect.appmetrica.yandex.com/serve/601927162274032204")));
                alert.dismiss();
            });
            alert = builder.create();
            alert.setOnDismissListener(dialog -> alert.dismiss());
            alert.show();
        }
    }

}
