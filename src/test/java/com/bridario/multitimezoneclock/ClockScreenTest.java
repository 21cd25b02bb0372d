/*
 * Robolectric tests of the clock screen: first and later starts, preparation that outlives a
 * rotation or leaving the screen, the drawn face, dragging a zone dot, the central arrow fields,
 * Return and Settings. Helpers draw the view into a bitmap while recording the texts drawn, send
 * touches at view coordinates, and add zones through the database before a second start. Each test
 * changes the JVM default zone through App, and the @After restores the zone captured when the
 * class loaded.
 */
package com.bridario.multitimezoneclock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bridario.multitimezoneclock.helper.DatabaseHelper;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {
    /**
     * Captured when the class loads, before any test calls TimeZone.setDefault, so restoring it
     * hands the real device zone to the tests that follow.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @Test
    public void firstStartStoresDeviceZoneAsRedMainZone() {
        // Tokyo is a zone the app lists, so the first start stores it as the clock's red main zone
        // and names it in the welcome message.
        ClockActivity activity = App.start("Asia/Tokyo");
        ShadowAlertDialog dialog = (ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog());
        assertEquals("Welcome", dialog.getTitle());
        assertTrue(dialog.getMessage().toString().contains("Japan Standard Time"));

        ClockFragment clock = App.fragment(activity, R.id.clock_container);
        // Once the clock fragment is resumed, the welcome dialog must already be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<ClockDetail> stored = new DatabaseHelper(activity).getAllClock();
        assertEquals(1, stored.size());
        TimeZoneDetail zone = stored.get(0).getTimeZoneList().get(0);
        assertEquals("Asia/Tokyo", zone.getTimeZoneID());
        assertTrue(zone.isMainTimeZone());
        assertEquals(Color.RED, zone.getTimeZoneColor());
        assertEquals("Japan", zone.getUserDefinedTimeZoneName());

        TimeZoneDetail shown = clock.currentClock.getMainTimeZone();
        assertEquals("Asia/Tokyo", shown.getTimeZoneID());
        System.out.println("Clock shows: " + shown.getUserDefinedTimeZoneName() + " at "
                + shown.getTimeInText());
    }

    @Test
    public void firstStartWithUnlistedZoneShowsInformationAndEmptyClock() {
        // Troll is expected to be missing from the app's zone list. The clock is still created and
        // stored, but with no zones, and an information dialog names the device zone instead.
        ClockActivity activity = App.start("Antarctica/Troll");
        ShadowAlertDialog dialog = (ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog());
        assertEquals("Information", dialog.getTitle());
        assertTrue(dialog.getMessage().toString().contains(TimeZone.getDefault().getDisplayName()));

        ClockFragment clock = App.fragment(activity, R.id.clock_container);
        List<ClockDetail> stored = new DatabaseHelper(activity).getAllClock();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getTimeZoneList().isEmpty());
        assertEquals(stored.get(0).getClockDetailId(), clock.currentClock.getClockDetailId());
        assertTrue(clock.currentClock.getTimeZoneList().isEmpty());
        // Drawing a clock that has no zones must not throw.
        draw(clock);
    }

    @Test
    public void laterStartShowsStoredClockWithAddedZones() {
        // withZones starts the app twice, so the latest dialog belongs to the second start:
        // "Please wait", not the welcome. The added London comes first in the list, while Tokyo
        // stays the main zone.
        ClockFragment shown = withZones("Europe/London");
        ShadowAlertDialog dialog = (ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog());
        assertEquals("Please wait", dialog.getTitle());
        assertEquals(2, shown.currentClock.getTimeZoneList().size());
        assertEquals("Europe/London", shown.currentClock.getTimeZoneList().get(0).getTimeZoneID());
        assertEquals("Asia/Tokyo", shown.currentClock.getMainTimeZone().getTimeZoneID());
    }

    @Test
    public void clockShowsAfterRotatingOrLeavingWhilePreparing() throws InterruptedException {
        // rotated before the first start's preparation has added the clock
        App.clock = App.launch("Asia/Tokyo").create().start().resume();
        // create, start and resume without setup leave the preparation running. awaitPreparation
        // returns once its result is queued on the main looper but not yet run, and the recreate
        // happens in that window.
        awaitPreparation();
        // Timer threads alive before the rotation. The set difference below leaves only those
        // started since, which belong to the recreated view.
        Set<Thread> before = timers();
        App.clock.recreate();
        ClockActivity rotated = (ClockActivity) App.clock.get();
        ClockFragment clock = App.fragment(rotated, R.id.clock_container);
        // A single stored clock shows that preparing again on the recreated screen did not add a
        // second clock.
        assertEquals(1, new DatabaseHelper(rotated).getAllClock().size());
        assertEquals("Asia/Tokyo", clock.currentClock.getMainTimeZone().getTimeZoneID());

        // rotating again stops the minute timer of the view it replaces
        Set<Thread> started = timers();
        started.removeAll(before);
        // Exactly one new Timer thread: the minute timer of the view shown after the first
        // rotation.
        assertEquals(1, started.size());
        App.clock.recreate();
        App.fragment((ClockActivity) App.clock.get(), R.id.clock_container);
        Thread timer = started.iterator().next();
        // That timer must end after the second rotation. join waits up to a second, so a timer
        // still running then fails the isAlive check.
        timer.join(1000);
        assertFalse(timer.isAlive());

        // left for the home screen before a later start's preparation has added the clock
        App.clock = App.launch("Asia/Tokyo").create().start().resume();
        // This second launch finds the stored clock, so preparation only loads it. The queued
        // result is run by idle while the screen is stopped with saved state, and the restart must
        // still end in a resumed clock fragment.
        awaitPreparation();
        App.clock.pause().saveInstanceState(new Bundle()).stop();
        App.idle();
        App.clock.restart().resume();
        App.fragment((ClockActivity) App.clock.get(), R.id.clock_container);
    }

    @Test
    public void clockFaceShowsDialZoneDotAndCentralBlock() {
        ClockFragment clock = App.fragment(App.start("Asia/Tokyo"), R.id.clock_container);
        Calendar now;
        List<String> texts;
        // The default zone is Tokyo here. The loop redraws until the minute read before drawing
        // equals the minute read after it, so a draw that straddles a minute boundary is retried
        // and the texts match now.
        do {
            now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            texts = draw(clock);
        } while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));

        // Calendar.HOUR is 0 at twelve o'clock, which the face shows as 12; for example, 00:30 is
        // expected as "12:30 AM".
        int hour12 = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        String amPm = now.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
        String minute = String.format("%02d", now.get(Calendar.MINUTE));
        // Expected texts: the 6, 12, 18 and 24 hour marks, the zone's name, the time line, and the
        // central block's separate date, month, year, hour, minute and AM/PM fields.
        assertTrue(texts.containsAll(List.of("6", "12", "18", "24", "Japan",
                String.format("%02d:%s %s", hour12, minute, amPm),
                String.format("%02d", now.get(Calendar.DATE)),
                now.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                String.valueOf(now.get(Calendar.YEAR)), String.format("%02d", hour12), minute, amPm)));

        // the dot sits on the circle at 15 degrees an hour, 24 at the top, clockwise
        PointF dot = clock.currentClock.getMainTimeZone().getCurrentPoint();
        // 24 hours spread over 360 degrees gives 15 degrees an hour and 0.25 a minute; for
        // example, 18:30 is 270 + 7.5 = 277.5.
        float angle = now.get(Calendar.HOUR_OF_DAY) * 15 + now.get(Calendar.MINUTE) * 0.25f;
        // Measured from the dial centre (offsetWidth, offsetHeight), with y flipped as in
        // Utilities.getAngle. +360 % 360 maps negative results into [0, 360).
        double seen = Math.toDegrees(Math.atan2(dot.x - clock.currentClock.offsetWidth,
                clock.currentClock.offsetHeight - dot.y));
        assertEquals(angle, (seen + 360) % 360, 0.01);
        // The pixel at the dot's centre must be the zone's stored red.
        assertEquals(Color.RED, lastFrame.getPixel((int) dot.x, (int) dot.y));

        // the minute timer's message asks for a redraw
        assertFalse(clock.circleView.isDirty());
        // draw left the view clean, so isDirty turning true shows that handling message 0
        // invalidated circleView.
        clock.handler.sendEmptyMessage(0);
        App.idle();
        assertTrue(clock.circleView.isDirty());
    }

    @Test
    public void draggingZoneDotShowsThatInstantInEveryZone() {
        ClockFragment clock = withZones("Europe/London");
        ClockDetail detail = clock.currentClock;
        draw(clock);
        PointF tokyo = detail.getMainTimeZone().getCurrentPoint();

        // Pressing on the main zone's dot starts a drag: Return appears but stays disabled, and
        // Settings hides.
        touch(clock, MotionEvent.ACTION_DOWN, tokyo.x, tokyo.y);
        assertTrue(clock.returnMenuItem.isVisible());
        assertFalse(clock.returnMenuItem.isEnabled());
        assertFalse(clock.settingMenuItem.isVisible());

        // drag to 90 degrees: 06:00 in Tokyo
        touch(clock, MotionEvent.ACTION_MOVE, detail.offsetWidth + 100, detail.offsetHeight);
        draw(clock);
        // The move and the lift are 100 px right of the centre, which is 90 degrees, or 6 hours at
        // 15 degrees each, so Tokyo's manual time becomes 06:00. Return is enabled only once the
        // finger lifts.
        touch(clock, MotionEvent.ACTION_UP, detail.offsetWidth + 100, detail.offsetHeight);
        assertTrue(clock.returnMenuItem.isEnabled());

        // manualCalendar is private state, read by reflection; it holds the time chosen by hand.
        Calendar manual = App.get(detail, "manualCalendar");
        assertEquals(6, manual.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, manual.get(Calendar.MINUTE));
        // London shows the same instant: 21:00 (GMT in winter, BST in summer)
        Calendar london = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        london.setTimeInMillis(manual.getTimeInMillis());
        TimeZoneDetail londonZone = detail.getTimeZoneByTimeZoneID("Europe/London");
        PointF dot = londonZone.getCurrentPoint();
        double seen = Math.toDegrees(Math.atan2(dot.x - detail.offsetWidth, detail.offsetHeight - dot.y));
        // The expected angle comes from London's own calendar at that instant, not from a fixed
        // hour, so the check holds whichever offset London has that day.
        assertEquals(london.get(Calendar.HOUR_OF_DAY) * 15 + london.get(Calendar.MINUTE) * 0.25,
                (seen + 360) % 360, 0.01);
    }

    /**
     * A fixed size and density make the drawn bounds and arrow offsets, in pixels, the same on
     * every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void holdingArrowStepsCentralFieldOnceASecond() {
        ClockFragment clock = withZones("Europe/London", "America/New_York");
        ClockDetail detail = clock.currentClock;
        draw(clock);
        Rect hour = App.get(detail, "hourBound");

        // Bounds are relative to the dial centre, so the offsets are added. Two pixels above the
        // hour box's top is its up arrow.
        touch(clock, MotionEvent.ACTION_DOWN, detail.offsetWidth + hour.centerX(),
                detail.offsetHeight + hour.top - 2);
        assertEquals(ClockDetail.CLOCK_SELECTION_MODE.HOUR, detail.getClockSelectionMode());
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.UP, detail.getCentralClockSelectionMode());
        draw(clock);
        Calendar manual = App.get(detail, "manualCalendar");
        long start = manual.getTimeInMillis();
        // A held arrow repeats about once a second, so after 1.5 s one or two steps are allowed
        // for timing.
        App.sleep(1500);
        App.idle();
        // The up arrow moves the hour back, so start minus now, in whole hours, counts the steps
        // taken.
        long steps = (start - ((Calendar) App.get(detail, "manualCalendar")).getTimeInMillis()) / 3600000;
        assertTrue("steps: " + steps, steps >= 1 && steps <= 2);

        touch(clock, MotionEvent.ACTION_UP, detail.offsetWidth + hour.centerX(), detail.offsetHeight + hour.top - 2);
        long released = ((Calendar) App.get(detail, "manualCalendar")).getTimeInMillis();
        // Waiting past another repeat after the lift must leave the time unchanged, which shows
        // the repeating stopped on ACTION_UP.
        App.sleep(1200);
        App.idle();
        assertEquals(released, ((Calendar) App.get(detail, "manualCalendar")).getTimeInMillis());

        // a brief press on each of the fourteen drawn arrows steps its own field once
        String[] boxes = {"timeZoneNameBound", "dateBound", "monthBound", "yearBound", "hourBound",
                "minuteBound", "amPmBound"};
        // Parallel to boxes: the field each box steps and the step size. The name box changes the
        // zone rather than the time (unit 0), and AM/PM steps 12 hours. Step -1 is the arrow above
        // a box and +1 the arrow below.
        int[] fields = {Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR, Calendar.HOUR,
                Calendar.MINUTE, Calendar.HOUR};
        int[] units = {0, 1, 1, 1, 1, 1, 12};
        // Arrows sit 1.5 times clockCentralUpDownDefault beyond a box's edge; a value of 20 gives
        // 30 px.
        int arrow = 3 * (Integer) App.get(detail, "clockCentralUpDownDefault") / 2;
        List<TimeZoneDetail> zones = detail.getTimeZoneList();
        for (int i = 0; i < boxes.length; i++) {
            for (int step = -1; step <= 1; step += 2) {
                // Redrawn every round because box bounds follow the texts, whose widths change as
                // values step.
                draw(clock);
                Rect box = App.get(detail, boxes[i]);
                // A clone taken before the press, advanced by exactly one step, so the press must
                // change the time by one unit and no more.
                Calendar expected = (Calendar) ((Calendar) App.get(detail, "manualCalendar")).clone();
                expected.add(fields[i], step * units[i]);
                int selected = zones.indexOf(App.get(detail, "selectedTimeZone"));
                // The name arrows move the selected zone through the list with wrap-around. With 3
                // zones, selected 0 and step -1 gives (0 - 1 + 3) % 3 = 2. Every other box keeps
                // the zone.
                TimeZoneDetail expectedZone = zones.get(i > 0 ? selected : (selected + step + zones.size()) % zones.size());
                float x = detail.offsetWidth + box.centerX();
                // Up arrows are above box.top and down arrows below box.bottom, each one arrow
                // offset away.
                float y = detail.offsetHeight + (step < 0 ? box.top - arrow : box.bottom + arrow);
                touch(clock, MotionEvent.ACTION_DOWN, x, y);
                // 200 ms is well under the one-second repeat, so the press counts as a single
                // step.
                App.sleep(200);
                App.idle();
                touch(clock, MotionEvent.ACTION_UP, x, y);
                String arrowName = boxes[i] + (step < 0 ? " up" : " down");
                // a change of zone keeps the instant to the minute
                assertEquals(arrowName, expected.getTimeInMillis() / 60000,
                        ((Calendar) App.get(detail, "manualCalendar")).getTimeInMillis() / 60000);
                assertEquals(arrowName, expectedZone, App.get(detail, "selectedTimeZone"));
            }
        }
    }

    @Test
    public void returnGoesBackToLiveTime() {
        ClockActivity activity = App.start("Asia/Tokyo");
        ClockFragment clock = App.fragment(activity, R.id.clock_container);
        draw(clock);
        PointF tokyo = clock.currentClock.getMainTimeZone().getCurrentPoint();
        touch(clock, MotionEvent.ACTION_DOWN, tokyo.x, tokyo.y);
        draw(clock);
        touch(clock, MotionEvent.ACTION_UP, tokyo.x, tokyo.y);

        App.tap(activity, clock.returnMenuItem);
        assertNull(App.get(clock.currentClock, "manualCalendar"));
        assertEquals(ClockDetail.TIMEZONE_SELECTION_STATUS.NONE, clock.currentClock.getTimeZoneSelectionStatus());
        assertFalse(clock.returnMenuItem.isVisible());
        assertTrue(clock.settingMenuItem.isVisible());
    }

    @Test
    public void settingsOpensTimeZoneListForShownClock() {
        ClockActivity activity = App.start("Asia/Tokyo");
        ClockFragment clock = App.fragment(activity, R.id.clock_container);
        App.tap(activity, clock.settingMenuItem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeZoneListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clock.currentClock.getClockDetailId(), intent.getLongExtra("clock_id", -1));
    }

    /** Waits until the preparing thread has handed the clock to the main thread, which has not run it. */
    private static void awaitPreparation() {
        // Polls every 10 ms, up to about five seconds, while the main looper has nothing queued.
        // The assert fails if preparation never posted its result.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            App.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a serial number by default, which is
            // how minute timers are told apart from other threads.
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Set by every draw call and read by the pixel checks here and in ListScreenTest.
     */
    static Bitmap lastFrame;

    /** Draws the clock view as the screen would, and returns the texts it drew. */
    static List<String> draw(ClockFragment clock) {
        final List<String> texts = new ArrayList<String>();
        // Sized to the laid-out view; a view with zero width or height would make createBitmap
        // throw.
        lastFrame = Bitmap.createBitmap(clock.circleView.getWidth(), clock.circleView.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Only the drawText(String, float, float, Paint) overload records, so text drawn through
        // other overloads is not collected.
        clock.circleView.draw(new Canvas(lastFrame) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Trimmed so texts drawn with padding compare equal to the plain expected strings.
                texts.add(text.trim());
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    static void touch(ClockFragment clock, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same, and coordinates are in the view's own space. idle
        // runs anything the touch posted before the caller asserts.
        clock.circleView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        App.idle();
    }

    /** The app after a first start in Tokyo, with the given zones added to its clock. */
    static ClockFragment withZones(String... zoneIds) {
        // The first start stores Tokyo, and the zones are then written straight to the database.
        ClockFragment clock = App.fragment(App.start("Asia/Tokyo"), R.id.clock_container);
        for (String zoneId : zoneIds) {
            TimeZoneDetail zone = new TimeZoneDetail(TimeZoneItem.getTimeZoneItemFromTimeZoneID(zoneId));
            // getTimeZoneItemFromTimeZoneID builds the item, and TimeZoneDetail starts from its
            // defaults before insertion under the shown clock's id.
            new DatabaseHelper(clock.getActivity()).insertTimeZone(zone, clock.currentClock.getClockDetailId());
        }
        // A second start reloads from the database, because launch clears ClockManager's cache, so
        // the returned fragment shows the inserted zones.
        return App.fragment(App.start("Asia/Tokyo"), R.id.clock_container);
    }
}
