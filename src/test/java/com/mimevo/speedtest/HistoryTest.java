/*
 * Seeds two history rows through the DAO, opens the history tab on the speed screen and checks the
 * list, the detail fragment for a mobile and a Wi-Fi run, and the delete and back buttons. The
 * rows differ in their first argument, and the row created with 2000000 must be listed first. The
 * text helper reads a TextView's text by id and is also used by ScreensTest.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.db.dao.TestHistoryDAO;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.fragments.DetailHistoryFragment;
import com.mimevo.speedtest.fragments.TestHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the history tab lists the saved runs newest first; a row opens its detail, which can
 * delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private TestHistoryDAO dao;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // The DAO comes from the same helper the app reads, so rows created here are what the
        // history tab lists, and countOf after a delete shows whether the row left the database.
        dao = HelperFactory.getHelper().getTestHistoryDAO();
        // Compared with the assertions below, the third and fourth arguments show as download and
        // upload. The network name keeps its quotes in the detail screen but appears without them
        // in the list row.
        dao.create(new TestHistoryTab(1000000L, 12.5, 48.25, 9.5, "WIFI", 3, "\"HomeNet\"", "Potsdam", "Germany", "Havel Net"));
        dao.create(new TestHistoryTab(2000000L, 30, 20.5, 4.75, "MOBILE", 4, "<unknown ssid>", "Warsaw", "Poland", "Vistula Net"));
        activity = StartTest.speedScreen().get();
        StartTest.select(activity, R.id.navigation_item_history);
    }

    @Test
    public void listsRunsNewestFirstAndOpensAndDeletesDetail() throws Exception {
        RecyclerView list = activity.findViewById(R.id.list_history_test);
        // getChildCount counts attached row views, so this checks that both rows were laid out,
        // not only that the adapter holds two items.
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("<unknown ssid>", text(newest, R.id.name_net));
        assertEquals("20.5 Mbps", text(newest, R.id.download_text_view));
        assertEquals("4.75 Mbps", text(newest, R.id.upload_text_view));
        assertEquals("HomeNet", text(list.getChildAt(1), R.id.name_net));

        newest.performClick();
        // Idling the main looper runs the fragment change posted by the click before the current
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.current(activity) instanceof DetailHistoryFragment);
        assertEquals("MOBILE", text(activity.getWindow().getDecorView(), R.id.description_type_connection));
        assertEquals("20.5 Mbps", text(activity.getWindow().getDecorView(), R.id.description_download));
        assertEquals("Warsaw", text(activity.getWindow().getDecorView(), R.id.description_city));
        // The mobile run hides the Wi-Fi block; the Wi-Fi run in the next test shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.block_additional_info_wifi).getVisibility());

        activity.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.current(activity) instanceof TestHistoryFragment);
        assertEquals(1, dao.countOf());
        // The list is looked up again after returning from the detail screen instead of reusing
        // the earlier reference.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list_history_test)).getChildCount());
    }

    @Test
    public void wifiRunShowsNetworkNameAndSignalWord() {
        ((RecyclerView) activity.findViewById(R.id.list_history_test)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_additional_info_wifi).getVisibility());
        assertEquals("\"HomeNet\"", text(detail, R.id.description_name_net));
        // The expected signal word is read from the string resource, so the check holds in any
        // locale.
        assertEquals(activity.getString(R.string.title_signal_wifi_good), text(detail, R.id.description_signal_net));

        activity.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.current(activity) instanceof TestHistoryFragment);
        // Back stays inside the same activity: it swaps the fragment and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
