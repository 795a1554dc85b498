/*
 * Connection states; only WIFI lets PushDisplayControllerEnum show a notification.
 */
package com.mimevo.speedtest.enums;

public enum TypeInternetConnectionEnum {
    WIFI,
    MOBILE,
    NOT_CONNECTION
}
