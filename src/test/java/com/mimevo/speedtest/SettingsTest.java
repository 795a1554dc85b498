/*
 * Opens the settings tab on the speed screen and checks its actions through the intents they
 * start, the notification choice stored in SharedPreferencesFile, and the premium offer fragment.
 * The rate-us check turns on Robolectric's checkActivities, so only intents with a registered
 * handler can start; this makes the app fall back from the market link to the web store link. The
 * notification test opens the same dialog twice to see that the stored choice is read back into
 * the radio buttons.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.enums.PushDisplayControllerEnum;
import com.mimevo.speedtest.fragments.MainFragment;
import com.mimevo.speedtest.fragments.SubscriptionFragment;
import com.mimevo.speedtest.utils.SharedPreferencesFile;
import com.mimevo.speedtest.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: the settings tab's share, rate, more apps, notification and premium actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The web store link for this package; the share text must end with it, and rate-us falls back
     * to it.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.mimevo.speedtest";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        activity = StartTest.speedScreen().get();
        StartTest.select(activity, R.id.navigation_item_setting);
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirLinks() {
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // endsWith lets the message text before the link change without breaking the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        activity.findViewById(R.id.btn_rate_us).performClick();
        assertEquals("market://details?id=com.mimevo.speedtest", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app only the web link resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A ResolveInfo registered for the exact VIEW intent of STORE_LINK makes only that link
        // resolvable; the market intent has no handler, so the app must open the web link instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), browser);
        activity.findViewById(R.id.btn_rate_us).performClick();
        assertEquals(STORE_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
        // Turned off again so the more apps click below can start its intent without a registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.btn_more_app).performClick();
        assertEquals(StringUtils.MORE_APPS_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationDialogShowsStoredChoiceAndAppliesOnlyOnApply() {
        AlertDialog dialog = openNotificationDialog();
        // With freshly reset state radio_0 is checked, the stored default.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_0)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radio_1)).setChecked(true);
        // The positive button stores radio_1 as ONCE_DAY and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(PushDisplayControllerEnum.ONCE_DAY, SharedPreferencesFile.getPushDisplayControllerEnum());

        dialog = openNotificationDialog();
        // Reopening shows radio_1 checked, so the dialog reads the stored value each time it
        // opens.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_1)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radio_2)).setChecked(true);
        // The negative button dismisses without storing: the value stays ONCE_DAY even though
        // radio_2 was checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(PushDisplayControllerEnum.ONCE_DAY, SharedPreferencesFile.getPushDisplayControllerEnum());
    }

    @Test
    public void premiumBannerOpensOfferWhichClosesBackToSpeedScreen() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_premium_banner).getVisibility());
        activity.findViewById(R.id.btn_premium_banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.current(activity) instanceof SubscriptionFragment);
        // The bottom bar is hidden while the offer is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());

        activity.findViewById(R.id.tv_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.current(activity) instanceof SubscriptionFragment);
        // Restore with no purchase leaves the user unsubscribed and the offer on screen.
        assertFalse(SharedPreferencesFile.getIsSubscribe());

        activity.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close returns to MainFragment, the speed screen, rather than to the settings tab.
        assertTrue(StartTest.current(activity) instanceof MainFragment);
    }

    @Test
    public void subscriberDoesNotSeePremiumBanner() {
        SharedPreferencesFile.setIsSubscribe(true);
        // Switching away and back rebuilds the settings tab, so the banner's visibility is read
        // again after the flag changes.
        StartTest.select(activity, R.id.navigation_item_speed);
        StartTest.select(activity, R.id.navigation_item_setting);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_premium_banner).getVisibility());
    }

    private AlertDialog openNotificationDialog() {
        activity.findViewById(R.id.btn_notification).performClick();
        // Idling lets the dialog opened by the click exist before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
