/*
 * Relays lifecycle events from the observed owner to SpeedTestInternetApplication, turning each
 * ON_START into one call to onMoveToForeground.
 */
package com.mimevo.speedtest;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SpeedTestInternetApplication_LifecycleAdapter implements GeneratedAdapter {
    final SpeedTestInternetApplication mReceiver;

    SpeedTestInternetApplication_LifecycleAdapter(SpeedTestInternetApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny have nothing to run on this receiver, so they end here.
        if (onAny) {
            return;
        }
        // Without a logger the call always runs; with one, approveCall decides for this name and
        // call type.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onMoveToForeground", 1))) {
            this.mReceiver.onMoveToForeground();
        }
    }
}
