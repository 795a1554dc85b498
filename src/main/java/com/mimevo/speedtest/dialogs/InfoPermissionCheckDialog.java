/*
 * Explains the usage-access permission in a themed dialog; OK opens the system usage-access
 * settings screen and then dismisses the dialog. The dialog is held in a static field so
 * destroyDialog can also close it from outside.
 */
package com.mimevo.speedtest.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.ThemeEnum;

public class InfoPermissionCheckDialog {

    private static AlertDialog alert;

    public static void showInfoPermissionCheckDialog(Context context) {
        alert = new AlertDialog.Builder(context, ThemeEnum.STYLE_DIALOG.getRes())
                .setView(R.layout.permission_dialog_info_layout)
                .setPositiveButton(context.getResources().getString(R.string.btn_ok), (dialog, which) -> {
                    context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    destroyDialog();
                })
                .create();

        // Coloring runs in the show listener because getButton has no button to return before the
        // dialog is shown.
        alert.setOnShowListener(dialog -> alert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.color_dialog_btn)));
        alert.show();
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field drops the reference to
     * the dialog and its context.
     */
    public static void destroyDialog() {
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

}
