/*
 * Each test resets the app, gives the system a network stats binder, opens the speed screen and
 * installs five packages, then sets usage access and switches to the traffic fragment. The shadows
 * answer each per-uid query from BUCKETS, so the totals on screen follow from the numbers in
 * setUp. One test checks the rows and their formatted totals; the other checks the dialog shown
 * without access and the settings screen its positive button opens.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.enums.FragmentEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 9: the app traffic screen asks for usage access, and with it lists the apps that used the
 * network, heaviest first. The device's network statistics are stood in for by the shadows below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTrafficTest.ShadowStatsManager.class, AppTrafficTest.ShadowStats.class})
public class AppTrafficTest {
    /** Sent and received bytes of each bucket, per network type and uid. */
    static final Map<String, long[][]> BUCKETS = new HashMap<>();
    // Bytes in a mebibyte; the expected 5.0MB and 3.0MB texts count in these units.
    private static final long MB = 1024 * 1024;
    private MainActivity activity;

    /** The statistics of a uid on a network type, as the buckets in BUCKETS. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        /**
         * Keys are "type/uid", so the Wi-Fi and mobile stats of one uid are separate entries, and
         * a uid with no entry gets no buckets and so no traffic.
         */
        @Implementation
        protected NetworkStats queryDetailsForUid(int networkType, String subscriberId, long start, long end, int uid) {
            // The object is built without a real constructor; the shadow extracted from it then
            // carries the buckets.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ((ShadowStats) Shadow.extract(stats)).buckets =
                    BUCKETS.getOrDefault(networkType + "/" + uid, new long[0][]);
            return stats;
        }
    }

    /** Hands out the buckets one by one. */
    @Implements(NetworkStats.class)
    public static class ShadowStats {
        long[][] buckets;
        /**
         * Index of the next bucket to hand out; each NetworkStats starts at 0 because each
         * instance has its own shadow.
         */
        int next;

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            if (next >= buckets.length) {
                return false;
            }
            // Bucket has no setters, so the byte counts go into its private fields by reflection:
            // index 0 holds sent bytes and index 1 holds received bytes.
            ReflectionHelpers.setField(bucket, "mTxBytes", buckets[next][0]);
            ReflectionHelpers.setField(bucket, "mRxBytes", buckets[next][1]);
            next++;
            return true;
        }

        @Implementation
        protected boolean hasNextBucket() {
            return next < buckets.length;
        }

        @Implementation
        protected void close() {
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        BUCKETS.clear();
        // Registers a binder whose calls return null or zero, so the network stats service can be
        // looked up in the test.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        // The packages are installed after the activity starts; the list is built only when the
        // traffic fragment is opened.
        activity = StartTest.speedScreen().get();
        install("com.example.video", "Video", 10100, true);
        // Video's total sums sent and received over its buckets: (1+1)+(0+2)+(1+0) = 5 MB, shown
        // as 5.0MB.
        BUCKETS.put(ConnectivityManager.TYPE_WIFI + "/10100", new long[][]{{MB, MB}, {0, 2 * MB}, {MB, 0}});
        install("com.example.chat", "Chat", 10101, true);
        // 512 + 1024 = 1536 bytes, shown as 1.5KB.
        BUCKETS.put(ConnectivityManager.TYPE_WIFI + "/10101", new long[][]{{512, 1024}});
        install("com.example.maps", "Maps", 10102, true);
        // Maps has only mobile traffic, (1+1)+(0+1) = 3 MB, so it shows only if mobile stats are
        // read too.
        BUCKETS.put(ConnectivityManager.TYPE_MOBILE + "/10102", new long[][]{{MB, MB}, {0, MB}});
        // Idle has internet but no buckets, so its total is 0 and it gets no row.
        install("com.example.idle", "Idle", 10103, true);
        // Offline has Wi-Fi traffic but no INTERNET permission, so it gets no row either; with
        // Idle that leaves three rows.
        install("com.example.offline", "Offline", 10104, false);
        BUCKETS.put(ConnectivityManager.TYPE_WIFI + "/10104", new long[][]{{0, 4096}});
    }

    @Test
    public void withUsageAccessListsAppsHeaviestFirst() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        activity.switchFragment(FragmentEnum.APP_TRAFFIC_FRAGMENT, null);
        // The rows do not appear at once, so the test polls until the list has children, within
        // the given limit.
        SpeedTestTest.waitFor(() -> {
            RecyclerView shown = activity.findViewById(R.id.list_app);
            return shown != null && shown.getChildCount() > 0;
        }, 10);
        RecyclerView list = activity.findViewById(R.id.list_app);
        assertEquals(3, list.getChildCount());
        assertEquals("Video", HistoryTest.text(list.getChildAt(0), R.id.name));
        assertEquals("5.0MB", HistoryTest.text(list.getChildAt(0), R.id.traffic_app));
        assertEquals("Maps", HistoryTest.text(list.getChildAt(1), R.id.name));
        assertEquals("3.0MB", HistoryTest.text(list.getChildAt(1), R.id.traffic_app));
        assertEquals("Chat", HistoryTest.text(list.getChildAt(2), R.id.name));
        assertEquals("1.5KB", HistoryTest.text(list.getChildAt(2), R.id.traffic_app));
    }

    @Test
    public void withoutUsageAccessInfoDialogOpensUsageSettings() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        activity.switchFragment(FragmentEnum.APP_TRAFFIC_FRAGMENT, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Without usage access the screen shows this dialog instead of a list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list_app)).getChildCount());
    }

    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats op for this app's own uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
    }

    private void install(String packageName, String label, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) {
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
