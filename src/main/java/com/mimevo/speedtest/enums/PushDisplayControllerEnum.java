/*
 * Decides whether a push notification may be shown and supplies its title and description.
 * isShowNotification can return true only while on Wi‑Fi, and it records state in
 * SharedPreferencesFile as a side effect: the last Wi‑Fi name for NEW_NETWORK and the last shown
 * time for ONCE_DAY. Because getIdStringTitle reads that stored Wi‑Fi name, call
 * isShowNotification first so the title names the current network.
 */
package com.mimevo.speedtest.enums;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.utils.InternetUtils;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import java.util.Calendar;
import java.util.TimeZone;

public enum PushDisplayControllerEnum {
    NEW_NETWORK(R.string.title_push_connect_wifi, R.string.description_push_connect_wifi),
    ONCE_DAY(R.string.app_name, R.string.description_push_once_day),
    NO_DISPLAY(0, 0);

    /**
     * String resource ids; 0 means no text, as for NO_DISPLAY.
     */
    private int idStringTitle;
    private int idStringDescription;

    PushDisplayControllerEnum(final int idStringTitle, final int idStringDescription) {
        this.idStringTitle = idStringTitle;
        this.idStringDescription = idStringDescription;
    }

    public boolean isShowNotification(final Context context) {
        if (InternetUtils.getTypeInternetConnection(context) == TypeInternetConnectionEnum.WIFI) {
            final boolean result;

            switch (this) {
                case NEW_NETWORK:
                    final String currentNameWifi = InternetUtils.getNameCurrentWiFi(context);
                    final String lastNameWifi = SharedPreferencesFile.getLastNameWifi();
                    result = !TextUtils.isEmpty(currentNameWifi) && !currentNameWifi.equals(lastNameWifi);
                    // Saved whether or not the result is true, so a network counts as new only
                    // once: last "Home", current "Cafe" gives true and stores "Cafe"; a second
                    // call on "Cafe" gives false.
                    SharedPreferencesFile.setLastNameWifi(currentNameWifi);
                    return result;
                case ONCE_DAY:
                    // shown at most once per day, only between 10:00 and 20:00
                    long currentDate = System.currentTimeMillis();
                    final long lastDate = SharedPreferencesFile.getLastImpressionDate();
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 10);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Today's 10:00 in the device's default zone; changing only the hour below
                    // keeps the same date for the 20:00 bound.
                    final long timeStartOfDay = calendar.getTimeInMillis();

                    calendar.set(Calendar.HOUR_OF_DAY, 20);
                    final long timeEndOfDay = calendar.getTimeInMillis();

                    // Bounds are exclusive: exactly 10:00:00.000 or 20:00:00.000 does not qualify.
                    // Days are counted in the device's time zone.
                    final TimeZone zone = calendar.getTimeZone();
                    // Day index is (millis + zone offset) / 86,400,000, the local calendar day,
                    // and the stored time must fall on an earlier one: with offset +3 h, 22:30 UTC
                    // becomes 01:30 local on the next day.
                    if (timeStartOfDay < currentDate && currentDate < timeEndOfDay
                            && ((lastDate + zone.getOffset(lastDate)) / DateUtils.DAY_IN_MILLIS) < ((currentDate + zone.getOffset(currentDate)) / DateUtils.DAY_IN_MILLIS)) {
                        // Saved only on success, so a refused check leaves today's single showing
                        // still available.
                        SharedPreferencesFile.setLastImpressionDate(currentDate);
                        return true;
                    }
                    return false;
            }
        }
        // Reached when not on Wi‑Fi or for NO_DISPLAY.
        return false;
    }

    /**
     * An id of 0 gives an empty title; NEW_NETWORK appends the stored Wi‑Fi name in parentheses.
     */
    public String getIdStringTitle(final Context context) {
        final String strTitle;
        if (idStringTitle == 0) {
            strTitle = "";
        } else {
            strTitle = context.getResources().getString(idStringTitle);
        }
        if (this == NEW_NETWORK) {
            return strTitle + " (" + SharedPreferencesFile.getLastNameWifi() + ")";
        }
        return strTitle;
    }

    /**
     * Raw resource id, 0 for NO_DISPLAY, so resolve it only when non-zero.
     */
    public int getIdStringDescription() {
        return idStringDescription;
    }
}
