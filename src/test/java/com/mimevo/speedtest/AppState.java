package com.mimevo.speedtest;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mimevo.speedtest.controllers.SpeedTestController;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static fields from one test to the next; this drops them and opens
 * the database of this test's application, so that each test starts as a fresh install.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws Exception {
        // Field names are given as strings, so renaming either field makes reset throw
        // NoSuchFieldException at run time, not at compile time.
        clear(SharedPreferencesFile.class, "sPref");
        clear(ThemeEnum.class, "mThemeLiveData");
        SpeedTestController.setGetSpeedTestHostsHandler(null);
        // OpenHelperManager would otherwise hand back the previous test's helper; clearing it
        // makes the next line open the database of this test's application.
        OpenHelperManager.setHelper(null);
        HelperFactory.setHelper(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because both fields are static.
        field.set(null, null);
    }
}
