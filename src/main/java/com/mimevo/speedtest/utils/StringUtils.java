package com.mimevo.speedtest.utils;

/**
 * MORE_APPS_URL is a compile-time constant, so Java copies its value into every class that uses
 * it; those classes need recompiling after a change.
 */
public class StringUtils {
    /**
     * The store's listing of the publisher's apps.
     */
    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=Mimevo";
}
