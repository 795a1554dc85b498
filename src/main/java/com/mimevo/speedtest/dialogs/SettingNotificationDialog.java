/*
 * Lets the user pick how push notifications are displayed and saves the choice as a
 * PushDisplayControllerEnum. getView inflates the layout into the static view field and checks the
 * radio button for the saved value; Apply calls saveSettings, which reads the selection back from
 * that same field. The dialog is not shown while the Activity is finishing.
 */
package com.mimevo.speedtest.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.enums.PushDisplayControllerEnum;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

public class SettingNotificationDialog {

    AdmobInterstitialAdUtil admobInterstitialAdUtil;
    ImageView imageSpace;
    RelativeLayout rlBanner;
    RelativeLayout rlNative;
    /**
     * Shared by getView and saveSettings, so it always points at the most recently inflated
     * dialog; opening a second dialog before applying the first would replace it.
     */
    private static View view;

    public static void showSettingDialog(Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, ThemeEnum.STYLE_DIALOG.getRes())
                .setView(getView(context))
                .setTitle(context.getResources().getString(R.string.text_notification))
                .setPositiveButton(context.getString(R.string.apply), (dialog, which) -> {
                    saveSettings();
                    dialog.dismiss();
                })
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        alertDialog.setOnShowListener(dialog -> setButtonColors(alertDialog, context, dialog));
        // The context must be an Activity for this cast, and skipping show avoids adding a window
        // to an Activity that is going away.
        if (!((Activity)context).isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * The DialogInterface argument is unused; both buttons get white text.
     */
    static void setButtonColors(AlertDialog dialog, Context context, DialogInterface i) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.white));
    }

    private static View getView(Context context) {
        PushDisplayControllerEnum displayControllerEnum = SharedPreferencesFile.getPushDisplayControllerEnum();
        view = View.inflate(context, R.layout.setting_notification_dialog, null);

        // The check below relies on the group's children appearing in enum order: a saved ordinal
        // of 2 checks the third child.
        RadioGroup group = view.findViewById(R.id.radio_group);

        ((RadioButton)group.getChildAt(displayControllerEnum.ordinal())).setChecked(true);

        return view;
    }

    private static void saveSettings() {
        RadioGroup group = view.findViewById(R.id.radio_group);
        int ordinal = 0;
        // Maps ids back to ordinals, with radio_1 giving 1, radio_2 giving 2, and anything else,
        // including no selection (-1), giving 0; this must mirror the child order used in getView.
        switch (group.getCheckedRadioButtonId()){
            case R.id.radio_1:
                ordinal = 1;
                break;
            case R.id.radio_2:
                ordinal = 2;
                break;
            default:
                ordinal = 0;
                break;
        }
        // Ordinals up to 2 are produced, so the enum needs at least three constants for this
        // index.
        SharedPreferencesFile.setPushDisplayControllerEnum(PushDisplayControllerEnum.values()[ordinal]);
    }

}
