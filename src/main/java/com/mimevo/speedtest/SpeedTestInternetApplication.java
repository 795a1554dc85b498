package com.mimevo.speedtest;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.receivers.NetworkService;

/**
 * Opens the database, starts the connectivity service and watches the process coming to the
 * foreground. The app-open ad is a stand-in for the ad network: it never loads, so nothing shows.
 */
public class SpeedTestInternetApplication extends Application implements LifecycleObserver {
    public static String AD_UNIT_ID;

    @Override
    public void onCreate() {
        super.onCreate();
        // HelperFactory.getHelper returns null until this line has run, so the database helper is
        // set before the service or any screen can ask for it.
        HelperFactory.setHelper(getApplicationContext());
        // The ProcessLifecycleOwner calls onMoveToForeground on each ON_START of the whole
        // process, not of a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The connectivity tests pick up this start intent to build the service.
        startService(new Intent(this, NetworkService.class));
    }

    /**
     * Would load the app-open ad for AD_UNIT_ID; the ad stand-in never fills.
     */
    public static void init() {
    }

    /**
     * Called through SpeedTestInternetApplication_LifecycleAdapter on ON_START; with no app-open
     * ad loaded there is nothing to show.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
    }
}
