/*
 * Builds and sends a feedback message. getView inflates name, email and message fields, tints each
 * field's background, and keeps references to the fields and the context. send reads those fields,
 * rejects an empty message with a toast, formats the text and mails it through BackgroundMail, so
 * getView must be called first. The sender account, recipients and subject are fixed.
 */
package com.mimevo.speedtest.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.creativityapps.gmailbackgroundlibrary.BackgroundMail;
import com.mimevo.speedtest.R;

public class SupportDialog {

    /**
     * Set in getView and used by send, both for the toast and for the mail sender.
     */
    private Context mContext;
    private EditText mNameEdit;
    private EditText mEmailEdit;
    private EditText mMessageEdit;

    public View getView(Context context) {

        mContext = context;
        View root = View.inflate(context, R.layout.support_dialog, null);

        mNameEdit = root.findViewById(R.id.name);
        // Each field follows the same pattern: its existing background gets an SRC_ATOP color
        // filter, which recolors the drawn pixels and keeps their shape, and is then set back.
        final Drawable mDrawableEdit = mNameEdit.getBackground();
        mDrawableEdit.setColorFilter(context.getResources().getColor(R.color.color_line_menu), PorterDuff.Mode.SRC_ATOP);
        mNameEdit.setBackground(mDrawableEdit);

        mEmailEdit = root.findViewById(R.id.email);
        final Drawable mDrawableEmailEdit = mEmailEdit.getBackground();
        mDrawableEmailEdit.setColorFilter(context.getResources().getColor(R.color.color_line_menu), PorterDuff.Mode.SRC_ATOP);
        mEmailEdit.setBackground(mDrawableEmailEdit);

        mMessageEdit = root.findViewById(R.id.message);
        final Drawable mDrawableMessageEdit = mMessageEdit.getBackground();
        mDrawableMessageEdit.setColorFilter(context.getResources().getColor(R.color.color_line_menu), PorterDuff.Mode.SRC_ATOP);
        mMessageEdit.setBackground(mDrawableMessageEdit);
        return root;
    }

    /**
     * The DialogInterface argument is unused. For example, email a@b, an empty name and the
     * message Hi give the body "Email:a@b", then "Name:" with the fixed placeholder, then
     * "Message:", then Hi, each on its own line.
     */
    public void send(DialogInterface dialogInterface) {

        final String name = mNameEdit.getText().toString();
        final String email = mEmailEdit.getText().toString();
        final String message = mMessageEdit.getText().toString();


        // The message is the only required field; an AlertDialog button click still closes the
        // dialog, so the toast shows after the form is gone.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, R.string.check_message, Toast.LENGTH_LONG).show();
            return;
        }

        String messageToSend = "";

        // An empty email or name is replaced by the same fixed placeholder text, so every body has
        // all three labels.
        if (TextUtils.isEmpty(email)) {
            messageToSend = "Email:" + "не указано" + "\n";
        } else {
            messageToSend = "Email:" + email + "\n";
        }

        if (TextUtils.isEmpty(name)) {
            messageToSend = messageToSend + "Name:" + "не указано" + "\n";
        } else {
            messageToSend = messageToSend + "Name:" + name + "\n";
        }
        messageToSend = messageToSend + "Message:" + "\n" + message ;
        // Only the body changes between sends; the account, recipients and subject set here are
        // constants.
        final BackgroundMail bm = new BackgroundMail(mContext);
        bm.setGmailUserName("feedback.sender@mail.example");
        bm.setGmailPassword("YOUR_MAIL_PASSWORD");
        bm.setMailTo("support@mail.example, feedback@mail.example");
        bm.setFormSubject("Feedback Speed Test");
        bm.setFormBody(messageToSend);
        bm.send();
    }
}
