/*
 * Four Wi‑Fi signal quality levels, from BAD to GREAT, each carrying the string resource id of its
 * display title, read through getIdTitleSignalWifi.
 */
package com.mimevo.speedtest.enums;

import com.mimevo.speedtest.R;

public enum TypeSignalWifiEnum {
    BAD(R.string.title_signal_wifi_bad),
    NORMAL(R.string.title_signal_wifi_normal),
    GOOD(R.string.title_signal_wifi_good),
    GREAT(R.string.title_signal_wifi_great);

    private int mIdTitleSignalWifi;

    TypeSignalWifiEnum(int idTitleSignalWifi) {
        this.mIdTitleSignalWifi = idTitleSignalWifi;
    }

    public int getIdTitleSignalWifi() {
        return mIdTitleSignalWifi;
    }
}
