/*
 * Drives ClockDetail's touch interface on a 400-pixel square canvas. setUp builds a clock with
 * Tokyo as main zone plus London and New York, gives it resources and a canvas size, and draws
 * once so each zone dot and text bound has a position. Tests touch with CheckTimeZoneTouched, move
 * the finger with setSelectedTimeZoneNewPoint and step the held field with updateTimer. They
 * usually draw again before reading manualCalendar.
 */
package com.bridario.multitimezoneclock.model.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.bridario.multitimezoneclock.App;
import com.bridario.multitimezoneclock.GlobalApplication;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClockDetailTest {
    private static final int SIZE = 400;
    private Tracker tracker;
    private ClockDetail clock;
    private TimeZoneDetail tokyo;
    private TimeZoneDetail london;
    private TimeZoneDetail newYork;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        TimeZoneItem.prepareTimeZoneItemList(app);
        tracker = GlobalApplication.getTrackerFromContext(app);
        clock = new ClockDetail();
        tokyo = zone("Asia/Tokyo");
        tokyo.setMainTimeZone(true);
        london = zone("Europe/London");
        newYork = zone("America/New_York");
        clock.setResources(app.getResources(), false);
        clock.setCanvasHeightWidth(SIZE, SIZE);
        // The tests read dot points and bounds as laid out by this draw.
        draw();
    }

    @Test
    public void touchHitsDotOnlyWithinTouchRadius() {
        PointF dot = london.getCurrentPoint();
        int reach = clock.timezoneTouchRadius;
        // One pixel past the reach on one axis misses, while an offset of the full reach on both
        // axes, below, still hits.
        assertFalse(clock.CheckTimeZoneTouched(dot.x + reach + 1, dot.y, tracker));
        assertEquals(ClockDetail.TIMEZONE_SELECTION_STATUS.NONE, clock.getTimeZoneSelectionStatus());

        assertTrue(clock.CheckTimeZoneTouched(dot.x + reach, dot.y - reach, tracker));
        assertEquals(ClockDetail.CLOCK_SELECTION_MODE.TIMEZONE, clock.getClockSelectionMode());
        assertEquals(ClockDetail.TIMEZONE_SELECTION_STATUS.SELECTED, clock.getTimeZoneSelectionStatus());
        draw();
        assertEquals(london.getTimeZone(), clock.manualCalendar.getTimeZone());
    }

    @Test
    public void touchAboveInsideAndBelowCentralFieldGivesUpSelectedDown() {
        Rect hour = bound("hourBound");
        // Bounds are treated as offsets from the canvas centre, so half the size is added to each.
        float x = SIZE / 2 + hour.centerX();
        float top = SIZE / 2 + hour.top;
        float bottom = SIZE / 2 + hour.bottom;
        // A point 20 pixels left of the hour field, at its mid height, touches nothing.
        assertFalse(clock.CheckTimeZoneTouched(SIZE / 2 + hour.left - 20, (top + bottom) / 2, tracker));

        // One pixel above the field selects the hour in UP mode, and Tokyo stays the main zone.
        assertTrue(clock.CheckTimeZoneTouched(x, top - 1, tracker));
        assertEquals(ClockDetail.CLOCK_SELECTION_MODE.HOUR, clock.getClockSelectionMode());
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.UP, clock.getCentralClockSelectionMode());
        assertSame(tokyo, clock.getMainTimeZone());

        // The finger's position keeps choosing the mode: inside the field gives SELECTED, below it
        // DOWN, and a point shifted a whole canvas width right gives NONE.
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.SELECTED,
                clock.setSelectedTimeZoneNewPoint(x, (top + bottom) / 2));
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.DOWN, clock.setSelectedTimeZoneNewPoint(x, bottom + 1));
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.NONE, clock.setSelectedTimeZoneNewPoint(x + SIZE, bottom + 1));
    }

    @Test
    public void updateTimerStepsHeldFieldAndWrapsZoneNames() {
        Rect name = bound("timeZoneNameBound");
        float x = SIZE / 2 + name.centerX();
        assertTrue(clock.CheckTimeZoneTouched(x, SIZE / 2 + name.top - 1, tracker));
        // Right after the touch updateTimer reports no step; after the next draw it steps the held
        // field.
        assertFalse(clock.updateTimer());
        draw();
        long instant = clock.manualCalendar.getTimeInMillis();

        // UP from the first zone wraps to the last; DOWN from the last wraps to the first
        assertTrue(clock.updateTimer());
        assertEquals(newYork.getTimeZone(), clock.manualCalendar.getTimeZone());
        // Moving below the name field turns UP into DOWN, so New York, the last zone, wraps to
        // Tokyo.
        clock.setSelectedTimeZoneNewPoint(x, SIZE / 2 + name.bottom + 1);
        assertTrue(clock.updateTimer());
        assertEquals(tokyo.getTimeZone(), clock.manualCalendar.getTimeZone());
        assertEquals(instant / 60000, clock.manualCalendar.getTimeInMillis() / 60000);

        Rect amPm = bound("amPmBound");
        assertTrue(clock.CheckTimeZoneTouched(SIZE / 2 + amPm.centerX(), SIZE / 2 + amPm.top - 1, tracker));
        int hour = clock.manualCalendar.get(Calendar.HOUR_OF_DAY);
        assertTrue(clock.updateTimer());
        // Stepping the AM/PM field moves the hour by twelve, for example 9 to 21 or 15 to 3.
        assertEquals((hour + 12) % 24, clock.manualCalendar.get(Calendar.HOUR_OF_DAY));

        Rect minute = bound("minuteBound");
        // Holding below the minute field moves the time by exactly one minute, 60000 ms, per tick.
        assertTrue(clock.CheckTimeZoneTouched(SIZE / 2 + minute.centerX(), SIZE / 2 + minute.bottom + 1, tracker));
        long before = clock.manualCalendar.getTimeInMillis();
        assertTrue(clock.updateTimer());
        assertEquals(60000, clock.manualCalendar.getTimeInMillis() - before);

        // Back inside the field the mode is SELECTED, and updateTimer does nothing.
        clock.setSelectedTimeZoneNewPoint(SIZE / 2 + minute.centerX(), SIZE / 2 + minute.centerY());
        assertFalse(clock.updateTimer());
    }

    @Test
    public void postSelectionKeepsTimeUntilReset() {
        PointF dot = london.getCurrentPoint();
        clock.CheckTimeZoneTouched(dot.x, dot.y, tracker);
        // 90 degrees is a quarter of the 24-hour dial, so London reads 6:00, as checked below.
        drag(90);
        clock.setSelectionStatusPostSelected(tracker);
        assertEquals(ClockDetail.TIMEZONE_SELECTION_STATUS.POST_SELECTED, clock.getTimeZoneSelectionStatus());
        assertEquals(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.SELECTED, clock.getCentralClockSelectionMode());
        // Once post-selected with the finger resting, updateTimer steps nothing and the dragged
        // time stays.
        assertFalse(clock.updateTimer());
        draw();
        assertEquals(6, clock.manualCalendar.get(Calendar.HOUR_OF_DAY));

        // touching another zone carries the same instant over into that zone
        long instant = clock.manualCalendar.getTimeInMillis();
        PointF tokyoDot = tokyo.getCurrentPoint();
        assertTrue(clock.CheckTimeZoneTouched(tokyoDot.x, tokyoDot.y, tracker));
        assertEquals(tokyo.getTimeZone(), clock.manualCalendar.getTimeZone());
        assertEquals(instant / 60000, clock.manualCalendar.getTimeInMillis() / 60000);

        // Reset clears both modes and drops manualCalendar, and the draw after it does not create
        // a new one.
        clock.resetTouchedTimeZone(tracker);
        assertEquals(ClockDetail.TIMEZONE_SELECTION_STATUS.NONE, clock.getTimeZoneSelectionStatus());
        assertEquals(ClockDetail.CLOCK_SELECTION_MODE.NONE, clock.getClockSelectionMode());
        assertNull(clock.manualCalendar);
        draw();
        assertNull(clock.manualCalendar);
    }

    @Test
    public void draggedAngleBecomesTimeAndMidnightChangesDate() {
        PointF dot = london.getCurrentPoint();
        clock.CheckTimeZoneTouched(dot.x, dot.y, tracker);
        // At 15 degrees an hour, 217.6 degrees is 14.507 hours, which reads as 14:30.
        drag(217.6f);
        assertEquals(14, clock.manualCalendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, clock.manualCalendar.get(Calendar.MINUTE));

        // 352.6 degrees is 23.507 hours, or 23:30; the calendar is copied here before the drag
        // over the top.
        drag(352.6f);
        assertEquals(23, clock.manualCalendar.get(Calendar.HOUR_OF_DAY));
        Calendar day = (Calendar) clock.manualCalendar.clone();
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DATE, 1);
        // 7.6 degrees is 0.507 hours, so crossing 24 clockwise gives 00:30 on the next day.
        drag(7.6f);
        assertEquals(0, clock.manualCalendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, clock.manualCalendar.get(Calendar.MINUTE));
        assertEquals(nextDay.get(Calendar.DAY_OF_YEAR), clock.manualCalendar.get(Calendar.DAY_OF_YEAR));
        // Dragging back across the top returns the date to the earlier day.
        drag(352.6f);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), clock.manualCalendar.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void smallerCanvasDrawsTheDialSmaller() {
        // On a half-size canvas the London dot lies within a quarter of the full size from the new
        // centre at 100, 100.
        clock.setCanvasHeightWidth(SIZE / 2, SIZE / 2);
        draw();
        PointF dot = london.getCurrentPoint();
        assertTrue(Math.hypot(dot.x - SIZE / 4, dot.y - SIZE / 4) < SIZE / 4);
    }

    /**
     * Zones join the clock's list in call order (Tokyo, London, New York), which sets the wrap
     * order tested above.
     */
    private TimeZoneDetail zone(String timeZoneID) {
        TimeZoneDetail zone = new TimeZoneDetail(TimeZoneItem.getTimeZoneItemFromTimeZoneID(timeZoneID));
        clock.getTimeZoneList().add(zone);
        return zone;
    }

    private void draw() {
        clock.drawCanvas(new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)));
    }

    /** Drags the selected dot to the angle, 24 at the top and clockwise, and draws. */
    private void drag(float angle) {
        // Points sit 100 pixels from the centre. x uses sine and y subtracts cosine because screen
        // y grows downward, so 0 degrees is straight up.
        double radians = Math.toRadians(angle);
        clock.setSelectedTimeZoneNewPoint((float) (SIZE / 2 + 100 * Math.sin(radians)),
                (float) (SIZE / 2 - 100 * Math.cos(radians)));
        draw();
    }

    private Rect bound(String name) {
        return App.get(clock, name);
    }
}
