/*
 * Runs as a started service that listens for connectivity broadcasts for as long as it is alive.
 * On each change, the receiver posts the current connection type to the default EventBus, manages
 * notifications and records Wi-Fi connection history. onCreate registers the receiver and
 * onDestroy unregisters it. Settings and the last seen network name are read through
 * SharedPreferencesFile. That stored name is compared against the current network so that repeated
 * broadcasts for one network are not counted twice.
 */
package com.mimevo.speedtest.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.db.elements.HistoryConnectWifiTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.PushDisplayControllerEnum;
import com.mimevo.speedtest.enums.TypeInternetConnectionEnum;
import com.mimevo.speedtest.utils.InternetUtils;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import de.greenrobot.event.EventBus;

public class NetworkService extends Service {

    /**
     * Static, so the reference is shared across service instances; onDestroy unregisters whatever
     * receiver it points at when it is non-null.
     */
    private static NetworkReceiver networkReceiver;

    /**
     * An inner (non-static) class, so showPushNotification can call the enclosing service's
     * startForeground.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        private final EventBus eventBus = EventBus.getDefault();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Preferences are initialized first because both helpers below read them.
            SharedPreferencesFile.initSharedReferences(context);
            if (eventBus != null) {
                // Subscribers receive a TypeInternetConnectionEnum value: WIFI, MOBILE or
                // NOT_CONNECTION.
                eventBus.post(InternetUtils.getTypeInternetConnection(context));
            }
            showPushNotification(context);
            saveDataConnectWiFi(context);
        }

        private void saveDataConnectWiFi(Context context) {
            // Only Wi-Fi is recorded. Any other state clears the stored name, so reconnecting to
            // the same network later counts as a new connection.
            if (InternetUtils.getTypeInternetConnection(context) == TypeInternetConnectionEnum.WIFI) {
                try {
                    String mPreviousNameWiFi = SharedPreferencesFile.getNameWifi();
                    String current = InternetUtils.getNameCurrentWiFi(context);
                    // Quotes are stripped so that a quoted SSID such as "\"Home\"" is stored and
                    // compared as Home.
                    current = current.replaceAll("\"", "");

                    // The count increases only when the network name differs from the last one
                    // stored, so repeated broadcasts on one network add nothing.
                    if (!mPreviousNameWiFi.equals(current)) {
                        long date = System.currentTimeMillis();
                        HistoryConnectWifiTab historyConnectWifiTab = HelperFactory.getHelper().getHistoryConnectWifiDAO().getHistoryConnectWifiByName(current);
                        // A network with no stored row gets a new one, and the increment below is
                        // applied to its starting count.
                        if (historyConnectWifiTab == null) {
                            historyConnectWifiTab = new HistoryConnectWifiTab(current, date);
                        }
                        historyConnectWifiTab.setCountConnect(historyConnectWifiTab.getCountConnect() + 1);
                        historyConnectWifiTab.setDateLastConnect(date);
                        HelperFactory.getHelper().getHistoryConnectWifiDAO().createOrUpdate(historyConnectWifiTab);
                    }
                    // Stored even when unchanged, so the next broadcast compares against the
                    // current network.
                    SharedPreferencesFile.setNameWifi(current);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                SharedPreferencesFile.setNameWifi("");
            }
        }

        /**
         * On Android O and later, this creates the channel and puts the service in the foreground.
         * It then posts a user-visible notification that opens MainActivity, but only when the
         * stored setting allows it.
         */
        private void showPushNotification(Context context) {
            PushDisplayControllerEnum controllerEnum = SharedPreferencesFile.getPushDisplayControllerEnum();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across broadcasts
            // instead of creating new ones.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is named after the current controller title, and the same id is used
                // by both notifications below.
                NotificationChannel notificationChannel = new NotificationChannel("speedtest_notification",
                        controllerEnum.getIdStringTitle(context), NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(context.getApplicationContext(), "speedtest_notification")
                        .setSmallIcon(R.drawable.ic_push)
                        .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_push)).getBitmap())
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.description_notification))
                        .setOngoing(false);

                // Id 102 is separate from the status notification's 101, so the foreground
                // notification and the status notification can both be shown.
                startForeground(102, builderNotification.build());
            }

            // The stored PushDisplayControllerEnum decides whether this change is announced and
            // supplies its title and text.
            if (controllerEnum.isShowNotification(context)) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "speedtest_notification")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notification)).getBitmap())
                        .setContentTitle(controllerEnum.getIdStringTitle(context))
                        .setContentText(context.getString(controllerEnum.getIdStringDescription()))
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX)
                        .setOngoing(false);
                mBuilder.setContentIntent(intent);
                if (notificationManager != null) {
                    // The fixed id 101 makes each new status notification replace the previous one
                    // rather than stack.
                    notificationManager.notify(101, mBuilder.build());
                }
            }
        }
    }


    @Override
    public void onCreate () {
        super.onCreate();
        // Listens for CONNECTIVITY_ACTION, so onReceive runs on each connectivity change while the
        // service lives.
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            // Unregistering before super.onDestroy stops broadcasts from reaching a destroyed
            // service.
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
        // true also removes the foreground notification with id 102.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the receiver.
        return START_STICKY;
    }
}
