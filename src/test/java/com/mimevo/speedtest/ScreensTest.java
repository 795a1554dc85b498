/*
 * Checks four separate screens: the privacy policy fragment, the feedback dialog that sends mail,
 * the dialog that links to the app store, and the theme preview pager. A GreenMail SMTP server
 * runs on the loopback address during each test, and system properties point the feedback mail at
 * it, so sent mail can be read back as MimeMessages. The feedback helper opens the dialog and
 * fills its name, email and message fields; each test then presses the positive button itself.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.adapters.ThemePreviewFragmentPagerAdapter;
import com.mimevo.speedtest.dialogs.FeedbackDialog;
import com.mimevo.speedtest.dialogs.GoToMarketDialog;
import com.mimevo.speedtest.enums.FragmentEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

/**
 * Jobs 10 to 13: privacy policy, feedback mail, go-to-market dialog and theme preview pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A new GreenMail per test instance, started in setUp and stopped in tearDown so its port is
     * free for the next test.
     */
    private final GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        mail.start();
        mail.setUser("feedback.sender@mail.example", "feedback.sender@mail.example", "YOUR_MAIL_PASSWORD");
        // These properties carry the SMTP host and port for the feedback mail, here the local
        // GreenMail port taken from ServerSetupTest.
        System.setProperty("backgroundmail.smtp.host", "127.0.0.1");
        System.setProperty("backgroundmail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        activity = StartTest.speedScreen().get();
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    @Test
    public void privacyPolicyShowsPolicyText() {
        activity.switchFragment(FragmentEnum.PRIVACY_POLICY_FRAGMENT, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_policy), HistoryTest.text(activity.getWindow().getDecorView(), R.id.text_policy));
    }

    @Test
    public void feedbackSendsMailToBothRecipients() throws Exception {
        // The name is left empty; the expected body below shows what replaces it.
        AlertDialog dialog = feedback("", "me@mail.example", "The test is fast");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Mail arrives asynchronously, so the test polls for up to 30 seconds. It expects two
        // messages because the feedback goes to two recipients.
        SpeedTestTest.waitFor(() -> mail.getReceivedMessages().length == 2, 30);
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("Feedback Speed Test", received[0].getSubject());
        // SMTP carries CRLF line endings, so they are turned into plain newlines before comparing
        // with the expected text.
        String body = ((String) received[0].getContent()).replace("\r\n", "\n");
        // The empty name appears as the fixed default text shown in this expected string.
        assertEquals("Email:me@mail.example\nName:не указано\nMessage:\nThe test is fast", body);
    }

    @Test
    public void feedbackWithoutMessageSendsNothing() throws Exception {
        AlertDialog dialog = feedback("Ann", "me@mail.example", "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty message is rejected with a toast before anything is sent.
        assertEquals(activity.getString(R.string.check_message), ShadowToast.getTextOfLatestToast());
        // One second of real time gives a send that should not happen a chance to arrive, so the
        // zero count is meaningful.
        Thread.sleep(1000);
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void goToMarketShowsOnEveryThirdStartAndOpensLink() {
        // 4 and 6 sit on either side of the every-third-start rule in the test name: 4 mod 3 is 1,
        // so no dialog, and 6 mod 3 is 0, so the dialog shows.
        SharedPreferencesFile.setCountStart(4);
        GoToMarketDialog.showGoToMerketDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());

        SharedPreferencesFile.setCountStart(6);
        GoToMarketDialog.showGoToMerketDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.market_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the scheme is checked, so the test does not depend on which page the link names.
        assertTrue(link.getDataString().startsWith("https://"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themePreviewPagerShowsItsOnePage() {
        // A plain Activity hosts the pager, so the adapter is tested without MainActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        pager.setAdapter(new ThemePreviewFragmentPagerAdapter(host));
        shadowOf(Looper.getMainLooper()).idle();
        // A single child: the adapter's one page, an ImageView that must have a drawable set.
        assertEquals(1, pager.getChildCount());
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    private AlertDialog feedback(String name, String email, String message) {
        FeedbackDialog.showDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.message)).setText(message);
        return dialog;
    }
}
