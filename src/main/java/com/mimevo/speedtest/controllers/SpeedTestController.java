/*
 * Holds one process-wide GetSpeedTestHostsHandler in a static field. initStartGetSpeedTestHosts
 * creates and starts a handler only when none is held, so repeated calls reuse it. Setting the
 * field to null makes the next init call start a fresh handler.
 */
package com.mimevo.speedtest.controllers;

import com.mimevo.speedtest.utils.GetSpeedTestHostsHandler;

public class SpeedTestController {
    private static GetSpeedTestHostsHandler mGetSpeedTestHostsHandler;

    public static void initStartGetSpeedTestHosts() {
        if (mGetSpeedTestHostsHandler == null) {
            mGetSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
            mGetSpeedTestHostsHandler.start();
        }
    }

    public static GetSpeedTestHostsHandler getSpeedTestHostsHandler() {
        return mGetSpeedTestHostsHandler;
    }

    public static void setGetSpeedTestHostsHandler(GetSpeedTestHostsHandler getSpeedTestHostsHandler) {
        mGetSpeedTestHostsHandler = getSpeedTestHostsHandler;
    }
}
