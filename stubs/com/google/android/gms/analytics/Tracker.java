/*
 * Stand-in for the Google Analytics tracker: send only logs the hit; nothing leaves the machine.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d("Tracker", trackingId + " auto activity tracking " + enabled);
    }

    public void send(Map<String, String> hit) {
        // This only logs; the real tracker dispatches the hit.
        Log.d("Tracker", trackingId + " " + hit);
    }
}
