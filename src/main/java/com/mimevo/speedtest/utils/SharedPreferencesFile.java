/*
 * Keeps app-wide settings and counters in one private SharedPreferences file through static
 * getters and setters on one shared handle. initSharedReferences must run before any other method.
 * Every accessor dereferences sPref and throws NullPointerException while it is still null. Each
 * setter opens an editor, writes one key and saves. All but setCurrentNumberTheme save with apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.mimevo.speedtest.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimevo.speedtest.enums.PushDisplayControllerEnum;

public class SharedPreferencesFile {

    /**
     * Name of the preferences file. The key constants below name entries inside it, so renaming
     * any of them makes earlier saved values read back as their defaults.
     */
    private static final String APP_SHARED_PREFS = "SharedPreferencesFile";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String CURRENT_NUMBER_THEME = "CURRENT_NUMBER_THEME";
    private static final String IS_SUBSCRIBE = "IS_SUBSCRIBE";
    private static final String IS_FIRST_OPENING = "IS_FIRST_OPENING";
    private static final String INDEX_PUSH_DISPLAY_ENUM = "INDEX_PUSH_DISPLAY_ENUM";
    private static final String COIN_COUNT = "COIN_COUNT";
    private static final String COUNT_START_BANNER = "COUNT_START_BANNER";
    private static final String COUNT_START = "COUNT_START";
    private static final String NAME_WIFI = "NAME_WIFI";
    private static final String LAST_IMPRESSION_DATE = "LAST_IMPRESSION_DATE";
    private static final String LAST_NAME_WIFI = "LAST_NAME_WIFI";
    private static final String IS_RATE_US = "IS_RATE_US";

    /**
     * Shared by every method. It stays null until initSharedReferences runs.
     */
    private static SharedPreferences sPref;

    /**
     * Only the first call opens the file; later calls with another Context are ignored.
     */
    public static void initSharedReferences(Context context) {
        if (sPref == null) {
            sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        }
    }

    public static String getToken() {
        // With no token saved, this returns the four-letter string "null" rather than a null
        // reference, so a null check does not detect an unset token.
        return sPref.getString(KEY_TOKEN, "null");
    }

    public static void setToken(String token) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }

    public static int getCurrentNumberTheme() {
        return sPref.getInt(CURRENT_NUMBER_THEME, 0);
    }

    public static void setCurrentNumberTheme(int number) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(CURRENT_NUMBER_THEME, number);
        // commit writes synchronously and blocks the calling thread until the file is saved,
        // unlike the apply that the other setters use.
        editor.commit();
    }

    public static boolean getIsSubscribe() {
        return sPref.getBoolean(IS_SUBSCRIBE, false);
    }

    public static void setIsSubscribe(boolean isSubscribe) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_SUBSCRIBE, isSubscribe);
        editor.apply();
    }

    public static boolean isFirstOpening() {
        // Defaults to true, so a fresh install reads as a first opening until setFirstOpening
        // stores false. Nothing in this class writes true back.
        return sPref.getBoolean(IS_FIRST_OPENING, true);
    }

    public static void setFirstOpening() {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_FIRST_OPENING, false);
        editor.apply();
    }

    public static int getCoinCount() {
        return sPref.getInt(COIN_COUNT, 0);
    }

    public static void setCoinCount(int number) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COIN_COUNT, number);
        editor.apply();
    }

    public static String getNameWifi() {
        return sPref.getString(NAME_WIFI, "");
    }

    public static void setNameWifi(String nameWifi) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(NAME_WIFI, nameWifi);
        editor.apply();
    }

    public static int getCountStartAppBanner() {
        return sPref.getInt(COUNT_START_BANNER, 0);
    }

    public static void setCountStartAppBanner(int count) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COUNT_START_BANNER, count);
        editor.apply();
    }

    public static int getCountStart() {
        return sPref.getInt(COUNT_START, 0);
    }

    /**
     * Stores the number as given. A caller that counts starts reads getCountStart and writes the
     * next value back itself.
     */
    public static void setCountStart(int number) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COUNT_START, number);
        editor.apply();
    }

    public static PushDisplayControllerEnum getPushDisplayControllerEnum() {
       // The enum is stored by ordinal, so saved indexes keep their meaning only while
       // PushDisplayControllerEnum keeps its constant order. An index past the last constant
       // throws ArrayIndexOutOfBoundsException. With nothing stored, index 0 gives the first
       // constant.
       return PushDisplayControllerEnum.values()[sPref.getInt(INDEX_PUSH_DISPLAY_ENUM, 0)];
    }

    public static void setPushDisplayControllerEnum(PushDisplayControllerEnum push) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(INDEX_PUSH_DISPLAY_ENUM, push.ordinal());
        editor.apply();
    }

    public static long getLastImpressionDate() {
        // 0 means nothing was saved yet. No unit is enforced here; the stored long is whatever the
        // caller passed.
        return sPref.getLong(LAST_IMPRESSION_DATE, 0);
    }

    public static void setLastImpressionDate(long date) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putLong(LAST_IMPRESSION_DATE, date);
        editor.apply();
    }

    public static String getLastNameWifi() {
        return sPref.getString(LAST_NAME_WIFI, "");
    }

    public static void setLastNameWifi(String nameWifi) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(LAST_NAME_WIFI, nameWifi);
        editor.apply();
    }

    public static boolean isRateUs() {
        return sPref.getBoolean(IS_RATE_US, false);
    }

    public static void setRateUs(boolean isRateUs) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_RATE_US, isRateUs);
        editor.apply();
    }
}
