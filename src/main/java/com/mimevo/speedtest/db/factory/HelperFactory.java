package com.mimevo.speedtest.db.factory;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mimevo.speedtest.db.DataBaseHelper;

/**
 * Holds the one DataBaseHelper of the app, set by the application at start.
 */
public class HelperFactory {
    /**
     * This is null until setHelper runs, and getHelper returns that null.
     */
    private static DataBaseHelper databaseHelper;

    public static DataBaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        // OpenHelperManager hands back the helper it already holds, so calling again returns the
        // same instance; AppState clears it first to get a new one.
        databaseHelper = OpenHelperManager.getHelper(context, DataBaseHelper.class);
    }
}
