/*
 * Holds a widget's size, either as a fixed width and height or as the min and max bounds read from
 * an app widget options bundle. getWidth and getHeight report the max bounds in bundle mode and
 * the given size otherwise.
 */
package com.bridario.multitimezoneclock.utilities;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

public class WidgetDimensions {
    private boolean isBundleProvided = false;
    private int minWidth = 0;
    private int maxWidth = 0;
    private int minHeight = 0;
    private int maxHeight = 0;
    private int width = 0;
    private int height = 0;

    /**
     * The min and max values stay 0 in this mode.
     */
    public WidgetDimensions(int w, int h){
        width = w;
        height = h;
    }

    /**
     * A missing key reads as 0. AppWidgetManager gives these options in dp.
     */
    public WidgetDimensions(Bundle bundle){
        isBundleProvided = true;
        minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        maxWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        minHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        maxHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getWidth() {
        // Uses the max bound in bundle mode, so a min of 110 and a max of 180 gives 180.
        return isBundleProvided? maxWidth : width;
    }

    public int getHeight() {
        return isBundleProvided? maxHeight: height;
    }
}
