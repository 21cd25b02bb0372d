/*
 * Lazily creates one analytics Tracker per application object and hands it to any caller through
 * the application context. getTracker is synchronized, so two first calls racing on different
 * threads still build only one Tracker. getTrackerFromContext casts the application context, so it
 * only works when the manifest names GlobalApplication as the application class; otherwise the
 * cast throws ClassCastException.
 */
package com.bridario.multitimezoneclock;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application; it holds the one app-wide analytics Tracker.
 */
public class GlobalApplication extends Application {
    // placeholder property id; the analytics stand-in sends nothing anywhere
    private static final String TRACKING_ID = "UA-XXXXX-Y";

    private Tracker tracker = null;

    synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }

        return tracker;
    }

    /**
     * Any context of the app leads to the same Tracker.
     */
    public static Tracker getTrackerFromContext(Context context) {
        return ((GlobalApplication) context.getApplicationContext()).getTracker();
    }
}
