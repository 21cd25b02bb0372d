/*
 * Static helpers shared by the screens. One tells whether a theme is dark by reading the AppCompat
 * isLightTheme attribute, optionally through the action bar's theme overlay. One labels a time
 * zone with its GMT offset. Two convert between angles and points on a 24-hour dial, where 0
 * degrees is the top and angles grow clockwise.
 */
package com.bridario.multitimezoneclock.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.TypedValue;

import com.bridario.multitimezoneclock.R;

import java.util.TimeZone;

public class Utilities {

    /**
     * True when the context's theme is dark (not an AppCompat light theme).
     */
    public static boolean isCurrentThemeDark(Context context) {
        return isCurrentThemeDark(context, false);
    }

    /**
     * With isActionBar the answer is for the action bar, whose theme overlay may differ from the
     * content's, as in a light theme with a dark action bar.
     */
    public static boolean isCurrentThemeDark(Context context, boolean isActionBar) {
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();

        // The overlay is used only when the theme names one with a real resource id; otherwise the
        // content theme answers for the action bar too.
        if (isActionBar && theme.resolveAttribute(R.attr.actionBarTheme, value, true)
                && value.resourceId != 0) {
            Resources.Theme actionBarTheme = context.getResources().newTheme();
            actionBarTheme.setTo(theme);
            // The overlay is applied to a copy so the context's own theme is left unchanged, and
            // force=true lets the overlay's values replace the ones already set.
            actionBarTheme.applyStyle(value.resourceId, true);
            theme = actionBarTheme;
        }

        // A theme that does not define isLightTheme at all counts as dark.
        return !(theme.resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0);
    }

    /**
     * Raw offset (DST left out) then the zone's long name, e.g. "(GMT+05:30) India Standard Time".
     */
    public static String getTimeZoneNameWithOffset(TimeZone timeZone) {
        int rawOffset = timeZone.getRawOffset();
        // Worked example: +05:30 is 19800000 ms, so /3600000 gives 5 and /60000 % 60 gives 30.
        // Math.abs matters for -03:30, which is -12600000 ms: the signed value would print as -3
        // and -30, while abs with a "-" prefix gives "-03:30".
        return String.format("(GMT%s%02d:%02d) %s", (rawOffset < 0) ? "-" : "+",
                Math.abs(rawOffset) / 3600000, Math.abs(rawOffset) / 60000 % 60,
                timeZone.getDisplayName());
    }

    public static int getDiameter(int width, int height) {
        return Math.min(width, height);
    }

    /**
     * The point at angle degrees clockwise from the top of a circle of the given radius, relative
     * to its center in screen coordinates (y grows downwards).
     */
    public static PointF returnXYForAngle(float angle, float radius) {
        double radians = Math.toRadians(angle);
        // With radius 100, angle 0 gives (0, -100), above the centre, and angle 90 gives about
        // (100, 0), to the right.
        return new PointF((float) (radius * Math.sin(radians)), (float) (-radius * Math.cos(radians)));
    }

    /**
     * The inverse of returnXYForAngle: degrees clockwise from the top, in [0, 360).
     */
    public static float getAngle(PointF point) {
        // atan2(x, -y) swaps and negates the usual arguments so that 0 lands at the top and angles
        // grow clockwise. The point (100, 0) gives 90, and the point (-100, 0) gives -90, which
        // +360 % 360 turns into 270.
        float angle = (float) ((Math.toDegrees(Math.atan2(point.x, -point.y)) + 360) % 360);
        // a hair below 360 can round up to 360 as a float
        return angle < 360 ? angle : 0;
    }
}
