/*
 * Drives the exit path from the speed screen. A back press shows a confirm dialog; its no button
 * dismisses the dialog and leaves the activity running. Its yes button starts ThankYouActivity,
 * which the test builds from the captured intent and expects to finish by itself after two seconds
 * of main looper time.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.activities.ThankYouActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 7: back on the speed screen asks before leaving; yes thanks the user and closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void backAsksThenNoStaysAndYesClosesThroughThankYou() {
        MainActivity activity = StartTest.speedScreen().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rl_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog.findViewById(R.id.rl_yes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, next).setup().get();
        assertFalse(thanks.isFinishing());
        // Just before this the thank-you screen is not finishing; two seconds of simulated main
        // looper time let its delayed close run without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(thanks.isFinishing());
    }
}
