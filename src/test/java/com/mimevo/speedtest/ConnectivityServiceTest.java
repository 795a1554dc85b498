/*
 * setUp resets the app, creates the service from the start the application queued, and subscribes
 * to EventBus for posted connection types. connect sets both network infos, the active network and
 * the Wi-Fi name in the shadows. broadcast sends the connectivity action and runs the main looper,
 * so the service handles it before any assertion. The tests then read the posted types, the
 * notifications, the per-name Wi-Fi count in the database and each alert mode's answer.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.PushDisplayControllerEnum;
import com.mimevo.speedtest.enums.TypeInternetConnectionEnum;
import com.mimevo.speedtest.receivers.NetworkService;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

/**
 * Job 8: the connectivity service started by the application reacts to each connectivity
 * broadcast; and the alert and Wi-Fi count rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityServiceTest {
    /**
     * Robolectric creates this application before each test, and its onCreate starts the
     * connectivity service that setUp then picks up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final Subscriber subscriber = new Subscriber();
    private NetworkService service;

    /**
     * EventBus finds onEvent by its name and calls it for each posted TypeInternetConnectionEnum,
     * so the class and method are public.
     */
    public static class Subscriber {
        final List<TypeInternetConnectionEnum> types = new ArrayList<>();

        public void onEvent(TypeInternetConnectionEnum type) {
            types.add(type);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        SharedPreferencesFile.initSharedReferences(app);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(NetworkService.class, started).create().startCommand(0, 1).get();
        // The default bus is shared by all tests, so the subscriber is unregistered in tearDown.
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void broadcastPostsTypeNotifiesAndCountsWifi() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "HomeNet");
        broadcast();

        assertEquals(List.of(TypeInternetConnectionEnum.WIFI), subscriber.types);
        // The service keeps itself in the foreground under id 102, apart from the alert posted
        // under 101.
        assertEquals(102, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(notifications).getNotification(101));
        assertEquals(1, count("HomeNet"));
    }

    @Test
    public void wifiConnectionsAreCountedPerName() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "HomeNet");
        broadcast();
        // A second broadcast on the same network leaves the count at 1, since only a change of
        // network counts.
        broadcast();
        assertEquals(1, count("HomeNet"));

        // Leaving for mobile and coming back to HomeNet counts as a new connection, which brings
        // it to 2.
        connect(ConnectivityManager.TYPE_MOBILE, null);
        broadcast();
        connect(ConnectivityManager.TYPE_WIFI, "HomeNet");
        broadcast();
        assertEquals(2, count("HomeNet"));

        connect(ConnectivityManager.TYPE_WIFI, "Office");
        broadcast();
        assertEquals(1, count("Office"));
        assertEquals(2, count("HomeNet"));
    }

    @Test
    public void alertFollowsStoredChoice() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "HomeNet");
        assertTrue(PushDisplayControllerEnum.NEW_NETWORK.isShowNotification(app));
        // The first call records the network, so asking again about the same one gives false.
        assertFalse(PushDisplayControllerEnum.NEW_NETWORK.isShowNotification(app));
        connect(ConnectivityManager.TYPE_WIFI, "Office");
        assertTrue(PushDisplayControllerEnum.NEW_NETWORK.isShowNotification(app));

        // Once a day, only between 10 and 20 h of the current day: the hour is the machine's.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SharedPreferencesFile.setLastImpressionDate(System.currentTimeMillis() - 86400000L);
        assertEquals(hour >= 10 && hour < 20, PushDisplayControllerEnum.ONCE_DAY.isShowNotification(app));
        // Whether or not the first ask showed, a second ask on the same day gives false.
        assertFalse(PushDisplayControllerEnum.ONCE_DAY.isShowNotification(app));
        // Days are local: a zone puts now at 19:00 or 11:00, and the last impression goes back
        // halfway to the UTC midnight before now, so only the local day count says whether it was
        // on the day before.
        TimeZone machineZone = TimeZone.getDefault();
        try {
            long now = System.currentTimeMillis();
            long utc = now % 86400000L;
            // Take 20:00 UTC now: local is 11:00 (offset −9 h) and back is 15.5 h, so the
            // impression falls at 19:30 local on the day before, yet at 04:30 UTC the same day,
            // and true is expected. Take 06:00 UTC now: local is 19:00 (+13 h) and back is 12.5 h,
            // so the impression falls at 06:30 local today but on the UTC day before, and false is
            // expected.
            long local = utc < 15 * 3600000L ? 19 * 3600000L : 11 * 3600000L;
            // The offset makes the local clock read exactly 11:00 or 19:00 now, both inside the 10
            // to 20 h window.
            TimeZone.setDefault(new SimpleTimeZone((int) (local - utc), "Local"));
            long back = (utc + local) / 2;
            SharedPreferencesFile.setLastImpressionDate(now - back);
            assertEquals(back > local, PushDisplayControllerEnum.ONCE_DAY.isShowNotification(app));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(machineZone);
        }

        assertFalse(PushDisplayControllerEnum.NO_DISPLAY.isShowNotification(app));
        connect(ConnectivityManager.TYPE_MOBILE, null);
        // On mobile there is no Wi-Fi name to be new, so NEW_NETWORK gives false.
        assertFalse(PushDisplayControllerEnum.NEW_NETWORK.isShowNotification(app));

        // With NO_DISPLAY stored, a new Wi-Fi network posts no alert under 101, while the service
        // stays in the foreground under 102.
        SharedPreferencesFile.setPushDisplayControllerEnum(PushDisplayControllerEnum.NO_DISPLAY);
        connect(ConnectivityManager.TYPE_WIFI, "Cafe");
        broadcast();
        assertNull(shadowOf(notifications).getNotification(101));
        assertEquals(102, shadowOf(service).getLastForegroundNotificationId());
    }

    private void broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the service before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String name) throws Exception {
        return HelperFactory.getHelper().getHistoryConnectWifiDAO().getHistoryConnectWifiByName(name).getCountConnect();
    }

    private void connect(int type, String ssid) {
        boolean wifi = type == ConnectivityManager.TYPE_WIFI;
        // Exactly one of the two networks is connected, and that one is also set as the active
        // network.
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, !wifi);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(connectivity).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(connection).setSSID(ssid);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
    }

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
