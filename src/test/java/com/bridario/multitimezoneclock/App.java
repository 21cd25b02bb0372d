/*
 * Drives the app for the screen tests. launch sets the device zone, clears ClockManager's clock
 * cache and builds whichever activity the launcher intent names. start sets that activity up.
 * fragment pumps the main looper until a container's fragment is resumed, and openList goes from
 * the clock to the list. The static clock and list controllers keep the last screens so tests can
 * pause, restart or recreate them later. get and set reach private fields by reflection.
 */
package com.bridario.multitimezoneclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.Window;

import com.bridario.multitimezoneclock.model.ui.ClockManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: starts it from the launcher intent and waits for its screens.
 */
public final class App {
    /** The clock screen last started, and the time zone list last opened from it. */
    static ActivityController<? extends Activity> clock;
    static ActivityController<TimeZoneListActivity> list;

    private App() {
    }

    /** A new process: the app's in-memory caches are gone, the database and preferences stay. */
    static ClockActivity start(String deviceZone) {
        // setup runs the activity through create, start, resume and visible in one call.
        clock = launch(deviceZone).setup();
        ClockActivity activity = (ClockActivity) clock.get();
        // Every start is expected to show a dialog, such as the welcome or the wait dialog;
        // printing its title and message records in the log which one appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Shown: " + shadowOf(dialog).getTitle() + ": "
                + ((ShadowAlertDialog) shadowOf(dialog)).getMessage());
        return activity;
    }

    /** As start, but the screen is left for the test to create. */
    static ActivityController<? extends Activity> launch(String deviceZone) {
        // The zone is set before the activity exists so the first start reads it. clockList is
        // then nulled through a static field (owner null), which makes ClockManager reload from
        // the database.
        TimeZone.setDefault(TimeZone.getTimeZone(deviceZone));
        set(ClockManager.class, null, "clockList", null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            // Resolving the class named by the launcher component means the tests start whatever
            // activity the manifest marks as launcher. A missing class fails the test as an
            // AssertionError.
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the fragment the activity adds in the container, running the main thread. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, int containerId) {
        // Waits up to 500 rounds of 10 ms, about five seconds, because the clock is prepared off
        // the main thread and only later posted back to it. Each round first runs pending
        // main-thread work.
        for (int i = 0; i < 500; i++) {
            idle();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
            // A fragment that is found but not yet resumed is not returned, so callers always get
            // one with its view and menu ready.
            if (fragment != null && fragment.isResumed()) {
                return (T) fragment;
            }
            sleep(10);
        }
        throw new AssertionError("no fragment in the container");
    }

    /** From the clock's Settings item to the time zone list, as the user goes. */
    static TimeZoneListActivity openList(String deviceZone) {
        ClockActivity activity = start(deviceZone);
        ClockFragment clockFragment = fragment(activity, R.id.clock_container);
        tap(activity, clockFragment.settingMenuItem);
        // The clock is paused and stopped, as the system does when the list covers it, so later
        // tests can restart it and see what it shows after a refresh.
        clock.pause().stop();
        // The list is built from the very intent the Settings tap asked to start, so it gets the
        // clock id that screen put in.
        list = Robolectric.buildActivity(TimeZoneListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        fragment(list.get(), R.id.timezone_list_container);
        return list.get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps an action bar item. */
    static void tap(FragmentActivity activity, MenuItem item) {
        // Going through onMenuItemSelected runs the same dispatch a real tap does, reaching the
        // activity's and its fragments' item handlers. idle then runs whatever they posted.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass is not found and the test fails.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            // Pass a null owner for a static field, as launch does.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
