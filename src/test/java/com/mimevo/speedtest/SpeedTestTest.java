/*
 * Runs the speed tab's start button against a local HTTP server started by SpeedTestServer with
 * the stubs/server data. It then checks the saved history row, the speed screen text, and the
 * AppwallActivity results screen with its share and back buttons. The error tests cover no active
 * network, a network lost mid-run and no server at all; each ends with the start button visible
 * again. Network work runs on other threads while the test runs on the Robolectric main looper, so
 * waitFor alternates real sleeps with looper idling; ScreensTest uses it too.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimevo.speedtest.activities.AppwallActivity;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import speedtestserver.SpeedTestServer;

/**
 * Job 3: the speed tab's start button runs ping, download and upload against the nearest server
 * of the stand-in, saves the run and opens the results screen; and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * Set only by tests that start the server; tearDown stops it with no delay so port 18080 is
     * free for the next test.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startButtonRunsTestSavesItAndShowsResults() throws Exception {
        server = SpeedTestServer.start(18080, "stubs/server");
        ActivityController<MainActivity> controller = StartTest.speedScreen();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.startButton).performClick();
        // The progress block shows at once on click, before any network result arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_speedtest).getVisibility());

        TextView download = activity.findViewById(R.id.download_text_view);
        // The download text starts as "0", so any other text means the download phase has produced
        // a value; the wait is capped at 40 seconds.
        waitFor(() -> !"0".equals(download.getText().toString()), 40);
        Intent results = waitForActivity(activity, 60);
        assertEquals(AppwallActivity.class.getName(), results.getComponent().getClassName());

        List<TestHistoryTab> runs = HelperFactory.getHelper().getTestHistoryDAO().getAllTestHistory(false);
        // The run saved exactly one row.
        assertEquals(1, runs.size());
        TestHistoryTab run = runs.get(0);
        // Potsdam is the server nearest to the client's location in the stand-in's data.
        assertEquals("Potsdam", run.getCity());
        assertEquals("Germany", run.getCountry());
        assertEquals("Havel Net", run.getProvider());
        assertTrue(run.getPing() > 0 && run.getDownload() > 0 && run.getUpload() > 0);
        // Robolectric's default active network is of mobile type, which the app records as MOBILE.
        assertEquals("MOBILE", run.getTypeConnection());
        // The saved upload is the final rate, which the speed screen shows with its unit.
        DecimalFormat format = new DecimalFormat("#.##");
        assertEquals(format.format(run.getUpload()) + " Mbps", ((TextView) activity.findViewById(R.id.upload_text_view)).getText().toString());

        // Building AppwallActivity from the captured intent passes the run's values the way the
        // app hands them over.
        AppwallActivity appwall = Robolectric.buildActivity(AppwallActivity.class, results).setup().get();
        assertEquals(format.format(run.getPing()), text(appwall, R.id.ping_text_view));
        assertEquals(format.format(run.getDownload()), text(appwall, R.id.download_text_view));
        assertEquals(format.format(run.getUpload()), text(appwall, R.id.upload_text_view));
        appwall.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(appwall).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser; EXTRA_INTENT holds the real SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
        appwall.findViewById(R.id.btn_back).performClick();
        assertTrue(appwall.isFinishing());
    }

    @Test
    public void withoutConnectionNothingStarts() throws Exception {
        MainActivity activity = StartTest.speedScreen().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. It is set after the activity is built, so the
        // start click sees it.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.startButton).performClick();

        assertEquals(activity.getString(R.string.toast_not_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.block_speedtest).getVisibility());
    }

    @Test
    public void connectionLostDuringRunBringsStartButtonBack() throws Exception {
        server = SpeedTestServer.start(18080, "stubs/server");
        MainActivity activity = StartTest.speedScreen().get();
        activity.findViewById(R.id.startButton).performClick();
        TextView download = activity.findViewById(R.id.download_text_view);
        waitFor(() -> !"0".equals(download.getText().toString()), 40);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        // One toast from the stopped run, one from its retry.
        waitFor(() -> ShadowToast.shownToastCount() == 2, 10);
        assertEquals(activity.getString(R.string.toast_not_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.block_speedtest).getVisibility());
    }

    @Test
    public void speedometerFitsTheWidthItIsOffered() {
        View gauge = StartTest.speedScreen().get().findViewById(R.id.speedometer_view);
        // The gauge is offered at most 200 wide and 400 high, and the test expects it to take the
        // full 200 width.
        gauge.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(200, gauge.getMeasuredWidth());
    }

    @Test
    public void unreachableServerListRetriesThenReportsServerError() throws Exception {
        // No server is started here, so the server list cannot be fetched.
        MainActivity activity = StartTest.speedScreen().get();
        activity.findViewById(R.id.startButton).performClick();
        String error = activity.getString(R.string.toast_server_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30);

        // Exactly one toast, so the retries named in the test name do not each show one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
        assertEquals(0, HelperFactory.getHelper().getTestHistoryDAO().countOf());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(AppwallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Multiplying by 1000L keeps the arithmetic in long, so a large seconds value cannot
        // overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one that is already true returns without any
            // idling. Otherwise each round fails once the deadline passes, sleeps 50 ms of real
            // time for background threads, then runs 50 ms of main looper time so posted results
            // are delivered.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Intent waitForActivity(MainActivity activity, int seconds) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result must
        // be stored rather than read again.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, seconds);
        assertNotNull(started[0]);
        return started[0];
    }
}
