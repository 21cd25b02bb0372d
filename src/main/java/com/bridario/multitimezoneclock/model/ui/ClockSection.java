/*
 * Holds drawing settings for a clock face and hands out lazily built Paint objects for its circle,
 * numbers, border and selectors. Colors start as fixed grays and white. setResources replaces them
 * from theme-specific resources and drops the cached paints that depend on them, so the next
 * getter call rebuilds each of those with the new values. A paint reads its color and size fields
 * only when it is created, so changing a field without nulling its paint has no visible effect.
 * The widget type and number display mode are stored for callers and are not used by any paint.
 */
package com.bridario.multitimezoneclock.model.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridario.multitimezoneclock.R;

public class ClockSection {
    /**
     * Where clock numbers sit relative to the main circle; the default is INSIDE_CIRCLE.
     */
    public static enum CLOCK_NUMBER_DISPLAY_MODE {
        NO_DISPLAY,
        INSIDE_CIRCLE,
        OUTSIDE_CIRCLE
    }

    /**
     * Whether the face uses 12-hour or 24-hour numbering; the default is 12 hours.
     */
    public static enum CLOCK_WIDGET_TYPE {
        FORMAT_12_HOURS,
        FORMAT_24_HOURS
    }

    private CLOCK_WIDGET_TYPE clockWidgetType = CLOCK_WIDGET_TYPE.FORMAT_12_HOURS;
    private CLOCK_NUMBER_DISPLAY_MODE clockNumberDisplayMode = CLOCK_NUMBER_DISPLAY_MODE.INSIDE_CIRCLE;

    private int clockMainCircleColor = Color.argb(255, 128, 128, 128);
    private int clockNumberFontColor = Color.argb(255, 100, 100, 100);
    private int clockCentralSelectorColor = Color.argb(255, 100, 100, 100);
    private int timeZoneSelectorColor = Color.argb(255, 100, 100, 100);

    /**
     * setResources never changes the border color or width, so the border paint keeps white and a
     * width of 5 for the life of the object.
     */
    private int clockBorderColor = Color.WHITE;

    private float clockMainCircleWidth = 3f;
    private float clockNumberFontSize = 25f;
    private float clockBorderWidth = 5f;

    private Paint clockMainCirclePaint = null;
    private Paint clockNumberPaint = null;
    private Paint clockBorderPaint = null;
    private Paint centralClockSelectorPaint = null;
    private Paint timeZoneSelectorPaint = null;

    // Set resources
    public void setResources(Resources resource, boolean isDarkTheme){
        // Picks the dark or light color resources by isDarkTheme; the font size and circle width
        // come from dimensions that both themes share.
        if (isDarkTheme) {
            clockNumberFontColor = resource.getColor(R.color.clock_circle_number_color);
            clockMainCircleColor = resource.getColor(R.color.clock_circle_color);
            clockCentralSelectorColor = resource.getColor(R.color.clock_central_selector_color);
            timeZoneSelectorColor = resource.getColor(R.color.time_zone_selector_color);
        } else {
            clockNumberFontColor = resource.getColor(R.color.clock_circle_number_color_light);
            clockMainCircleColor = resource.getColor(R.color.clock_circle_color_light);
            clockCentralSelectorColor = resource.getColor(R.color.clock_central_selector_color_light);
            timeZoneSelectorColor = resource.getColor(R.color.time_zone_selector_color_light);
        }

        // getDimensionPixelSize returns whole pixels, which are widened to float here.
        clockNumberFontSize = resource.getDimensionPixelSize(R.dimen.clock_number_font_size);
        clockNumberPaint = null;//should renew if theme or number size changed

        clockMainCircleWidth = resource.getDimensionPixelSize(R.dimen.clock_main_circle_width);
        clockMainCirclePaint = null;//should renew if theme or circle width changed

        // The selector paints depend only on colors, so they are reset even though no size affects
        // them.
        centralClockSelectorPaint = null;//should renew if theme changed
        timeZoneSelectorPaint = null;//should renew if theme changed
    }

    public CLOCK_WIDGET_TYPE getClockWidgetType() {
        return clockWidgetType;
    }

    public void setClockWidgetType(CLOCK_WIDGET_TYPE clockWidgetType) {
        this.clockWidgetType = clockWidgetType;
    }

    public CLOCK_NUMBER_DISPLAY_MODE getClockNumberDisplayMode() {
        return clockNumberDisplayMode;
    }

    public void setClockNumberDisplayMode(CLOCK_NUMBER_DISPLAY_MODE clockNumberDisplayMode) {
        this.clockNumberDisplayMode = clockNumberDisplayMode;
    }

    /**
     * Built once per reset with centered alignment, so callers pass the x of a number's center
     * when drawing it.
     */
    public Paint getClockNumberPaint() {
        //Create only one style to save memory
        if (clockNumberPaint == null) {
            clockNumberPaint = new Paint();
            clockNumberPaint.setColor(clockNumberFontColor);
            clockNumberPaint.setTextSize(clockNumberFontSize);
            clockNumberPaint.setTextAlign(Paint.Align.CENTER);
            clockNumberPaint.setAntiAlias(true);
            clockNumberPaint.setDither(true);
        }

        return clockNumberPaint;
    }

    /**
     * Filled paint in the central selector color; it is rebuilt only after setResources has nulled
     * it.
     */
    public Paint getCentralClockSelectorPaint() {
        if (centralClockSelectorPaint == null) {
            centralClockSelectorPaint = new Paint();
            centralClockSelectorPaint.setColor(clockCentralSelectorColor);
            centralClockSelectorPaint.setStyle(Paint.Style.FILL);
            centralClockSelectorPaint.setAntiAlias(true);
            centralClockSelectorPaint.setDither(true);
        }

        return centralClockSelectorPaint;
    }

    public Paint getTimeZoneSelectorPaint() {
        if (timeZoneSelectorPaint == null) {
            timeZoneSelectorPaint = new Paint();
            timeZoneSelectorPaint.setColor(timeZoneSelectorColor);
            timeZoneSelectorPaint.setStyle(Paint.Style.FILL);
            timeZoneSelectorPaint.setAntiAlias(true);
            timeZoneSelectorPaint.setDither(true);
        }

        return timeZoneSelectorPaint;
    }

    public Paint getClockMainCirclePaint() {
        //Create only one style to save memory
        if (clockMainCirclePaint == null) {
            clockMainCirclePaint = new Paint();
            clockMainCirclePaint.setColor(clockMainCircleColor);
            clockMainCirclePaint.setStrokeWidth(clockMainCircleWidth);
            clockMainCirclePaint.setStyle(Paint.Style.STROKE);
            clockMainCirclePaint.setAntiAlias(true);
            clockMainCirclePaint.setDither(true);
        }

        return clockMainCirclePaint;
    }

    /**
     * The border paint is never reset, so it is built once and then kept.
     */
    public Paint getClockBorderPaint() {
        //Create only one style to save memory
        if (clockBorderPaint == null) {
            clockBorderPaint = new Paint();
            clockBorderPaint.setColor(clockBorderColor);
            clockBorderPaint.setStrokeWidth(clockBorderWidth);
            clockBorderPaint.setStyle(Paint.Style.STROKE);
            clockBorderPaint.setAntiAlias(true);
            clockBorderPaint.setDither(true);
        }

        return clockBorderPaint;
    }
}
