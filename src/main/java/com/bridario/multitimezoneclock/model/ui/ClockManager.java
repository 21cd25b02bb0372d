/*
 * Keeps one process-wide list of clocks, loaded lazily from the database and shared by every
 * caller, and changes the main-time-zone flags on those cached objects. prepareSystemForFirstTime
 * seeds storage with a first clock holding the device's time zone and reports the outcome through
 * analytics events. Lookups and flag changes all go through getClockList, so they see the same
 * objects. Nothing here writes the cache back to the database or reloads it after an insert.
 */
package com.bridario.multitimezoneclock.model.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bridario.multitimezoneclock.GlobalApplication;
import com.bridario.multitimezoneclock.helper.AnalyticsConstants;
import com.bridario.multitimezoneclock.helper.DatabaseHelper;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;

import java.util.List;
import java.util.TimeZone;

public class ClockManager {
    private final static String CLASS_NAME = ClockManager.class.getSimpleName();
    /**
     * Static cache shared across the process; null means not loaded yet, and no method here clears
     * it once it is loaded.
     */
    private static List<ClockDetail> clockList = null;

    public static List<ClockDetail> getClockList(Context context) {
        // Only a call that finds the cache null reads the database; later calls return the same
        // list object and ignore the context passed. If getAllClock gives null, the next call
        // queries again.
        if (clockList == null){
            //Try to get the clock list from the database
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            clockList = dbHelper.getAllClock();
        }

        return clockList;
    }

    /**
     * Linear scan of the cached list; returns the first clock whose ID matches, or null when none
     * does.
     */
    public static ClockDetail getClockDetail(long clockDetailID, Context context){
        ClockDetail clockDetail = null;
        for(ClockDetail cd : getClockList(context)){
            if (cd.getClockDetailId() == clockDetailID) {
                clockDetail = cd;
                break;
            }
        }

        return clockDetail;
    }

    /**
     * Clears the main flag on every time zone of the matching clock except
     * changedTimeZoneDetailId, so at most that one can stay main; its own flag is left as the
     * caller set it. The loop has no break, so every clock is checked. The changes are made in
     * memory only.
     */
    public static void setTimeZoneMainClockStatusForClock(long clockDetailId, long changedTimeZoneDetailId, Context context) {
        for(ClockDetail clockDetail : getClockList(context)){
            if (clockDetail.getClockDetailId() == clockDetailId){
                for(TimeZoneDetail timeZoneDetail : clockDetail.getTimeZoneList()){
                    //Set main time zone setting for other time zone detail to false
                    if (timeZoneDetail.getTimeZoneDetailID() != changedTimeZoneDetailId){
                        timeZoneDetail.setMainTimeZone(false);
                    }
                }

                // Runs after all the other flags are cleared, so the clock sees the final flag
                // state.
                clockDetail.resetMainTimeZone();
            }
        }
    }

    /**
     * Returns true when every step finishes. Any exception is logged and gives false, but rows
     * inserted before the failure stay in the database.
     */
    public static boolean prepareSystemForFirstTime(Activity activity) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(activity);

            //Create a default clock first
            ClockDetail newClockDetail = new ClockDetail();
            newClockDetail.setSequence(0);  //Position 0 for fragment clock
            newClockDetail.setClockType(ClockDetail.CLOCK_TYPE.FRAGMENT);
            // The returned ID is needed both on the object and as the clock key for the time zone
            // row inserted below.
            long clockID = dbHelper.insertClock(newClockDetail);
            newClockDetail.setClockDetailId(clockID);

            //Add the device's default time zone as the main time zone
            TimeZone defaultTimeZone = TimeZone.getDefault();
            String timeZoneID = defaultTimeZone.getID();
            // The lookup can return null for a device zone ID it does not know, and then no time
            // zone is stored.
            TimeZoneItem timeZoneItem = TimeZoneItem.getTimeZoneItemFromTimeZoneID(timeZoneID);

            // Get tracker.
            Tracker tracker = GlobalApplication.getTrackerFromContext(activity.getApplication());

            // Build an Event.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(AnalyticsConstants.CATEGORY_INITIALIZE_MAIN_TIMEZONE)
                    .setAction(AnalyticsConstants.ACTION_MANAGE);

            // The label is set before the branch so the initialization event carries the device
            // zone ID in both cases.
            eventBuilder.setLabel(timeZoneID);

            // The add event is sent only after the insert returns. The initialization event gets
            // value 1 when a zone was added and 0 otherwise, so an unknown zone ID gives that ID
            // as the label with value 0.
            if (timeZoneItem != null) {
                TimeZoneDetail timeZoneDetail = new TimeZoneDetail(timeZoneItem);
                timeZoneDetail.setTimeZoneColor(Color.RED);
                timeZoneDetail.setUserDefinedTimeZoneName(timeZoneItem.defaultName);
                timeZoneDetail.setMainTimeZone(true);
                dbHelper.insertTimeZone(timeZoneDetail, clockID);

                // Build and send an Event.
                HitBuilders.EventBuilder addEventBuilder = new HitBuilders.EventBuilder()
                        .setCategory(AnalyticsConstants.CATEGORY_MANAGE_TIMEZONE)
                        .setAction(AnalyticsConstants.ACTION_ADD)
                        .setLabel(timeZoneID)
                        .setValue(1);

                // Send event after the default time zone has been inserted to database if available
                tracker.send(addEventBuilder.build());

                eventBuilder.setValue(1);

            } else {
                eventBuilder.setValue(0);
            }

            // Send the initialization event.
            tracker.send(eventBuilder.build());

        } catch (Exception e) {
            Log.e(CLASS_NAME, "Error occurred", e);
            return false;
        }

        return true;
    }

}
