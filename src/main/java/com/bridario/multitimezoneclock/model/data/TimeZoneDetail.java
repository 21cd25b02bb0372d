/*
 * Holds one clock entry's time zone together with what a clock view needs to draw it: sizes and
 * colors from resources, cached Paint objects, a display name and a stored screen point.
 * setResources loads dimensions and theme colors. It, setTimeZoneColor and setMainTimeZone drop
 * the cached paints, so the next paint getter rebuilds them from current values. Time queries
 * resolve the zone through the linked TimeZoneItem, or by ID when there is none, and return
 * Calendars for now, for a chosen hour and minute, or for a wall time moved between zones. The
 * nested comparator orders entries by raw offset or by name.
 */
package com.bridario.multitimezoneclock.model.data;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.format.DateFormat;

import com.bridario.multitimezoneclock.R;

import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

public class TimeZoneDetail {
    private static final String TIME_TEXT_DISPLAY_FORMAT = "hh:mm AA";
    /**
     * Pixel defaults used until setResources replaces them with dimension resources; the main/sub
     * pairs are chosen by isMainTimeZone.
     */
    private float mainTimeZoneIndicatorRadius = 8;
    private float subTimeZoneIndicatorRadius = 5;
    private float mainTimeZoneTextSize = 20;
    private float subTimeZoneTextSize = 15;
    private long timeZoneDetailID = 0;
    private float timeZoneCentralTextSize = 25;
    private int timeZoneCentralTextColor = Color.WHITE;
    private int timeZoneCentralColonTextColor = Color.WHITE;
    /**
     * Stays 0 until setTimeZoneColor is called; it becomes the fill color of the indicator paint.
     */
    private int timeZoneColor = 0;
    private int timeZoneTextColor = Color.WHITE;
    private int timeZoneTextShadowColor = Color.WHITE;
    private boolean isMainTimeZone = false;
    private String timeZoneID = "";
    /**
     * An empty string means no name was given; getUserDefinedTimeZoneName then fills it from the
     * zone's display name.
     */
    private String userDefinedTimeZoneName = "";

    // paints are created lazily and reset when their inputs change
    private Paint timeZoneIndicatorPaint = null;
    private Paint timeZoneTextPaint = null;
    private Paint timeZoneCentralTextPaint = null;
    private PointF currentPoint = null;
    private Paint timeZoneCentralColonTextPaint = null;

    private TimeZoneItem timeZoneItem;

    /**
     * The item must be non-null, because its zone's ID is read at once.
     */
    public TimeZoneDetail(TimeZoneItem timeZoneItem) {
        this.timeZoneItem = timeZoneItem;
        this.timeZoneID = timeZoneItem.getTimeZone().getID();
    }

    /**
     * The lookup reads the shared list from TimeZoneItem.prepareTimeZoneItemList, and the item
     * stays null when no entry has this ID.
     */
    public TimeZoneDetail(String timeZoneID) {
        this.timeZoneID = timeZoneID;
        this.timeZoneItem = TimeZoneItem.getTimeZoneItemFromTimeZoneID(timeZoneID);
    }

    /**
     * The paints read these sizes and colors only when they are built, so the paint caches are
     * cleared at the end to make the new values take effect.
     */
    public void setResources(Resources resources, boolean isDarkTheme) {
        mainTimeZoneIndicatorRadius = resources.getDimensionPixelSize(R.dimen.clock_main_time_zone_indicator_radius);
        mainTimeZoneTextSize = resources.getDimensionPixelSize(R.dimen.clock_main_time_zone_text_width);
        subTimeZoneIndicatorRadius = resources.getDimensionPixelSize(R.dimen.clock_sub_time_zone_indicator_radius);
        subTimeZoneTextSize = resources.getDimensionPixelSize(R.dimen.clock_sub_time_zone_text_width);
        timeZoneCentralTextSize = resources.getDimensionPixelSize(R.dimen.clock_time_zone_central_text_width);

        // The central text and colon colors swap between themes: dark uses the plain central color
        // for digits and the light one for the colon, and light does the reverse.
        if (isDarkTheme) {
            timeZoneTextColor = resources.getColor(R.color.clock_font_color);
            timeZoneTextShadowColor = resources.getColor(R.color.clock_font_shadow_color);
            timeZoneCentralTextColor = resources.getColor(R.color.timezone_central_text_color);
            timeZoneCentralColonTextColor = resources.getColor(R.color.timezone_central_text_color_light);
        } else {
            timeZoneTextColor = resources.getColor(R.color.clock_font_color_light);
            timeZoneTextShadowColor = resources.getColor(R.color.clock_font_shadow_color_light);
            timeZoneCentralTextColor = resources.getColor(R.color.timezone_central_text_color_light);
            timeZoneCentralColonTextColor = resources.getColor(R.color.timezone_central_text_color);
        }

        timeZoneIndicatorPaint = null;
        timeZoneTextPaint = null;
        timeZoneCentralTextPaint = null;
        timeZoneCentralColonTextPaint = null;
    }

    public int getTimeZoneColor() {
        return timeZoneColor;
    }

    public void setTimeZoneColor(int timeZoneColor) {
        this.timeZoneColor = timeZoneColor;
        timeZoneIndicatorPaint = null;
    }

    public boolean isMainTimeZone() {
        return isMainTimeZone;
    }

    /**
     * Both the indicator paint (stroke width from the radius) and the text paint (text size)
     * depend on this flag, so both are rebuilt on next use.
     */
    public void setMainTimeZone(boolean mainTimeZone) {
        isMainTimeZone = mainTimeZone;
        timeZoneIndicatorPaint = null;
        timeZoneTextPaint = null;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    /**
     * Without an item the ID is resolved directly through TimeZone.getTimeZone, which gives GMT
     * for an ID it does not know.
     */
    public TimeZone getTimeZone() {
        return this.timeZoneItem != null ? timeZoneItem.getTimeZone() : TimeZone.getTimeZone(timeZoneID);
    }

    public TimeZoneItem getTimeZoneItem() {
        return this.timeZoneItem;
    }

    public String getTimeInText() {
        Calendar currentTime = getCurrentTimeForTimeZone();
        return DateFormat.format(TIME_TEXT_DISPLAY_FORMAT, currentTime).toString();
    }

    public String getTimeInText(Calendar manualTime) {
        return DateFormat.format(TIME_TEXT_DISPLAY_FORMAT, manualTime).toString();
    }

    /**
     * The display name is fetched once and cached in the field; setting the name back to "" makes
     * the next call fetch it again.
     */
    public String getUserDefinedTimeZoneName() {
        if (this.userDefinedTimeZoneName.equals("") &&
                timeZoneItem != null) {
            this.userDefinedTimeZoneName = timeZoneItem.getTimeZone().getDisplayName();
        }

        return this.userDefinedTimeZoneName;
    }

    public void setUserDefinedTimeZoneName(String userDefinedTimeZoneName) {
        this.userDefinedTimeZoneName = userDefinedTimeZoneName;
    }

    public Paint getTimeZoneCentralTextPaint() {
        return getTimeZoneCentralTextPaint(false);
    }

    /**
     * The paint is shared, so the alignment is set again on every call; a caller that wants
     * centered text must pass true each time, or it gets the left alignment left by the previous
     * call.
     */
    public Paint getTimeZoneCentralTextPaint(boolean isCentralAlign) {
        if (this.timeZoneCentralTextPaint == null) {
            this.timeZoneCentralTextPaint = new Paint();
            this.timeZoneCentralTextPaint.setColor(this.timeZoneCentralTextColor);
            this.timeZoneCentralTextPaint.setTextSize(this.timeZoneCentralTextSize);

            this.timeZoneCentralTextPaint.setAntiAlias(true);
            this.timeZoneCentralTextPaint.setDither(true);
        }

        if (isCentralAlign) {
            this.timeZoneCentralTextPaint.setTextAlign(Paint.Align.CENTER);
        } else {
            this.timeZoneCentralTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        return this.timeZoneCentralTextPaint;
    }

    public Paint getTimeZoneCentralColonTextPaint() {
        if (this.timeZoneCentralColonTextPaint == null) {
            this.timeZoneCentralColonTextPaint = new Paint();
            this.timeZoneCentralColonTextPaint.setColor(this.timeZoneCentralColonTextColor);
            this.timeZoneCentralColonTextPaint.setTextSize(this.timeZoneCentralTextSize);

            this.timeZoneCentralColonTextPaint.setAntiAlias(true);
            this.timeZoneCentralColonTextPaint.setDither(true);
        }

        this.timeZoneCentralColonTextPaint.setTextAlign(Paint.Align.LEFT);

        return this.timeZoneCentralColonTextPaint;
    }

    public Paint getTimeZoneIndicatorPaint() {
        if (this.timeZoneIndicatorPaint == null) {
            this.timeZoneIndicatorPaint = new Paint();
            this.timeZoneIndicatorPaint.setColor(this.getTimeZoneColor());
            // The stroke width is the radius current when the paint is built (main or sub).
            this.timeZoneIndicatorPaint.setStrokeWidth(this.getTimeZoneIndicatorRadius());
            this.timeZoneIndicatorPaint.setStyle(Paint.Style.FILL);

            this.timeZoneIndicatorPaint.setAntiAlias(true);
            this.timeZoneIndicatorPaint.setDither(true);
        }

        return this.timeZoneIndicatorPaint;
    }

    public float getTimeZoneIndicatorRadius() {
        return isMainTimeZone() ? mainTimeZoneIndicatorRadius : subTimeZoneIndicatorRadius;
    }

    public float getTimeZoneTextSize() {
        return isMainTimeZone() ? mainTimeZoneTextSize : subTimeZoneTextSize;
    }

    public Paint getTimeZoneTextPaint() {
        if (this.timeZoneTextPaint == null) {
            this.timeZoneTextPaint = new Paint();
            this.timeZoneTextPaint.setColor(this.timeZoneTextColor);
            this.timeZoneTextPaint.setTextAlign(Paint.Align.CENTER);
            // The text size is captured here, so a change to the main flag only shows once
            // setMainTimeZone has cleared this paint.
            this.timeZoneTextPaint.setTextSize(this.getTimeZoneTextSize());

            // Shadow radius 3 with zero offset draws an even halo around the text in the shadow
            // color.
            this.timeZoneTextPaint.setShadowLayer(3, 0, 0, timeZoneTextShadowColor);

            this.timeZoneTextPaint.setAntiAlias(true);
            this.timeZoneTextPaint.setDither(true);
        }

        return this.timeZoneTextPaint;
    }

    public Calendar getCurrentTimeForTimeZone() {
        return Calendar.getInstance(getTimeZone());
    }

    /**
     * Today's date in this zone with the hour and minute replaced; seconds and milliseconds keep
     * their values from the current moment.
     */
    public Calendar getManualTimeForHoursMinutes(int hours, int minutes) {
        Calendar manualTime = Calendar.getInstance(getTimeZone());

        manualTime.set(Calendar.HOUR_OF_DAY, hours);
        manualTime.set(Calendar.MINUTE, minutes);

        return manualTime;
    }

    /**
     * Treats hours:minutes as a wall time in the given zone and returns a calendar in this entry's
     * zone at the matching instant. Each offset is raw plus DST savings when that zone is in
     * daylight time now. Example: this zone UTC+9, given zone UTC with no DST, 10:00 is set, then
     * 9h − 0h is added, which gives 19:00 here.
     */
    public Calendar getManualTimeForTimeZone(int hours, int minutes, TimeZone timeZone) {
        TimeZone currentTimeZone = getTimeZone();
        int currentTimeZoneOffset = currentTimeZone.getRawOffset();
        int timeZoneOffset = timeZone.getRawOffset();

        Calendar currentTime = Calendar.getInstance(currentTimeZone);
        if (currentTimeZone.inDaylightTime(currentTime.getTime())) {
            currentTimeZoneOffset += currentTimeZone.getDSTSavings();
        }

        if (timeZone.inDaylightTime(currentTime.getTime())) {
            timeZoneOffset += timeZone.getDSTSavings();
        }

        currentTime.set(Calendar.HOUR_OF_DAY, hours);
        currentTime.set(Calendar.MINUTE, minutes);

        // Moving the calendar by the offset difference turns the given zone's wall time into this
        // zone's wall time; a negative difference moves it back.
        currentTime.add(Calendar.MILLISECOND, currentTimeZoneOffset - timeZoneOffset);

        return currentTime;
    }

    /**
     * Like the hour/minute overload, but it copies the date as well, takes the source zone from
     * manualTime, and tests DST at the copied date instead of now.
     */
    public Calendar getManualTimeForTimeZone(Calendar manualTime) {
        TimeZone currentTimeZone = getTimeZone();
        TimeZone manualTimeZone = manualTime.getTimeZone();

        int currentTimeZoneOffset = currentTimeZone.getRawOffset();
        int timeZoneOffset = manualTimeZone.getRawOffset();

        Calendar currentTime = Calendar.getInstance(currentTimeZone);
        currentTime.set(Calendar.YEAR, manualTime.get(Calendar.YEAR));
        currentTime.set(Calendar.MONTH, manualTime.get(Calendar.MONTH));
        currentTime.set(Calendar.DAY_OF_MONTH, manualTime.get(Calendar.DAY_OF_MONTH));
        currentTime.set(Calendar.HOUR_OF_DAY, manualTime.get(Calendar.HOUR_OF_DAY));
        currentTime.set(Calendar.MINUTE, manualTime.get(Calendar.MINUTE));


        // DST is tested at the instant formed by reading the copied wall time in this zone, for
        // both zones, before the shift is applied.
        if (currentTimeZone.inDaylightTime(currentTime.getTime())) {
            currentTimeZoneOffset += currentTimeZone.getDSTSavings();
        }

        if (manualTimeZone.inDaylightTime(currentTime.getTime())) {
            timeZoneOffset += manualTimeZone.getDSTSavings();
        }

        currentTime.add(Calendar.MILLISECOND, currentTimeZoneOffset - timeZoneOffset);

        return currentTime;
    }

    /**
     * Measured with the text paint, so the bounds follow the main or sub text size; a new Rect is
     * made and measured on every call.
     */
    public Rect getUserDefinedTextBounds() {
        Rect textBounds = new Rect();

        // measure user defined time zone text
        this.getTimeZoneTextPaint().getTextBounds(
                getUserDefinedTimeZoneName(),
                0,
                getUserDefinedTimeZoneName().length(),
                textBounds);

        return textBounds;
    }

    /**
     * Width and height each measure the text again with a fresh bounds rectangle.
     */
    public int getUserDefinedTextWidth() {
        Rect textBounds = this.getUserDefinedTextBounds();
        return textBounds.width();
    }

    public int getUserDefinedTextHeight() {
        Rect textBounds = this.getUserDefinedTextBounds();
        return textBounds.height();
    }

    /**
     * Only stored here for the caller; nothing in this class reads it.
     */
    public PointF getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(PointF currentPoint) {
        this.currentPoint = currentPoint;
    }

    public long getTimeZoneDetailID() {
        return timeZoneDetailID;
    }

    public void setTimeZoneDetailID(long timeZoneDetailID) {
        this.timeZoneDetailID = timeZoneDetailID;
    }

    /**
     * An empty field sorts by raw offset, smallest first. "name", in any letter case, sorts by
     * display name. Any other field makes every pair compare as equal.
     */
    public static class TimeZoneDetailComparator implements Comparator<TimeZoneDetail> {
        private final String field;

        public TimeZoneDetailComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(TimeZoneDetail obj1, TimeZoneDetail obj2) {
            int result = 0;

            if (this.field.compareTo("") == 0) {
                // Only raw offsets are compared, so entries that differ only by DST sort as equal.
                if (obj1.getTimeZone().getRawOffset() != obj2.getTimeZone().getRawOffset()) {
                    result = obj1.getTimeZone().getRawOffset() > obj2.getTimeZone().getRawOffset() ? 1 : -1;
                }
            } else if (this.field.toLowerCase().compareTo("name") == 0) {
                result = obj1.getUserDefinedTimeZoneName().compareTo(obj2.getUserDefinedTimeZoneName());
            }

            return result;
        }
    }
}
