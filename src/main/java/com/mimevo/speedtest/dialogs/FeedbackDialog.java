/*
 * Shows a feedback form in a non-cancelable AlertDialog whose view comes from a SupportDialog. The
 * Send button passes the dialog to that same SupportDialog's send. Button text colors are applied
 * in the show listener, since the dialog's buttons exist only once it is shown.
 */
package com.mimevo.speedtest.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.ThemeEnum;

public class FeedbackDialog {

    public static void showDialog(Context context) {
        // One instance must serve both steps, because send reads the input fields that getView
        // stored on this object.
        final SupportDialog supportDialog = new SupportDialog();

        final AlertDialog alertDialog = new AlertDialog.Builder(context, ThemeEnum.STYLE_DIALOG.getRes())
                .setView(supportDialog.getView(context))
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
                })
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.send), (dialog, which) -> supportDialog.send(dialog))
                .create();
        alertDialog.setOnShowListener(dialog -> setButtonColors(alertDialog, context, dialog));
        alertDialog.show();
    }

    /**
     * The DialogInterface argument is unused; both buttons get the same color resource.
     */
    static void setButtonColors(AlertDialog dialog, Context context, DialogInterface i) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.color_dialog_btn));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_dialog_btn));
    }

}
