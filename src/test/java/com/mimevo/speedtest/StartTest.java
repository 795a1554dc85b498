/*
 * Checks app start-up. The application starts NetworkService, and SplashActivity opens
 * MainActivity after three seconds. MainActivity shows SplashFragment with the bottom bar hidden,
 * then MainFragment after two seconds; a stored start count of 2 brings up a rate-us dialog on
 * that start. The static helpers speedScreen, select and current let other test classes reach the
 * speed screen, switch tabs and read the fragment in content_frame.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.activities.SplashActivity;
import com.mimevo.speedtest.dialogs.RateUsDialog;
import com.mimevo.speedtest.fragments.MainFragment;
import com.mimevo.speedtest.fragments.SplashFragment;
import com.mimevo.speedtest.receivers.NetworkService;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs 1 and 2: the launcher splash hands over to MainActivity, whose start flow runs through the
 * splash fragment to the speed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void splashOpensMainActivityAfterThreeSeconds() {
        // The service intent is already recorded before any activity is built, so application
        // start-up sends it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), service.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms is just under three seconds, so nothing has started yet; the next 200 ms crosses
        // the three-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startFlowShowsSplashFragmentThenSpeedScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.bottom_navigation);
        assertTrue(current(activity) instanceof SplashFragment);
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current(activity) instanceof MainFragment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With the default start count no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thirdStartShowsRateUsDialogFirst() {
        // Called before setCountStart; in this test no activity has been built yet.
        SharedPreferencesFile.initSharedReferences(RuntimeEnvironment.getApplication());
        // A count of 2 is stored before the build; the test expects the rate dialog on this start,
        // which its name calls the third.
        SharedPreferencesFile.setCountStart(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_rate_us));
        dialog.findViewById(R.id.btn_rate_us).performClick();
        // The tap records the rating flag and starts the market intent.
        assertTrue(SharedPreferencesFile.isRateUs());
        assertEquals("market://details?id=com.mimevo.speedtest",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the tap only closes the dialog.
        SharedPreferencesFile.setRateUs(false);
        RateUsDialog.showRateUsDialog(activity);
        // Turned on after the dialog shows, so the market intent now has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_rate_us).performClick();
        assertFalse(again.isShowing());
        // Nothing started; the tap only closed the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static ActivityController<MainActivity> speedScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of looper time move the start flow past the splash fragment; the assertion
        // below fails early if they did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current(controller.get()) instanceof MainFragment);
        return controller;
    }

    static void select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Idling runs the fragment change the tab selection posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(MainActivity activity) {
        // findFragmentById returns whatever fragment currently occupies content_frame, or null if
        // none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
