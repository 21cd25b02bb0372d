/*
 * Holds fixed analytics values as public static constants in three groups: two integer indexes,
 * action labels and category labels; nothing here has behavior, and the string text itself is the
 * value sent.
 */
package com.bridario.multitimezoneclock.helper;

/**
 * {@link AnalyticsConstants} class stores constants used for analytics tracking.
 */
public class AnalyticsConstants {
    /**
     * The dimension index and the metric index are both 1, so they cannot be told apart by value
     * and callers must choose the right constant by name.
     */
    public static final int CUSTOM_DIMENSION_DEFAULT_TIMEZONE = 1;
    public static final int CUSTOM_METRIC_CLOCK_COUNT = 1;

    public static final String ACTION_START = "Start";
    public static final String ACTION_END = "End";
    public static final String ACTION_ADD = "Add";
    public static final String ACTION_EDIT = "Edit";
    public static final String ACTION_MANAGE = "Manage";
    public static final String ACTION_DELETE = "Delete";
    /**
     * The three timezone selection states map to Select, Post Selected and Return; editing any
     * text changes the label from then on.
     */
    public static final String ACTION_TIMEZONE_SELECTION_STATUS_SELECTED = "Select";
    public static final String ACTION_TIMEZONE_SELECTION_STATUS_POST_SELECTED = "Post Selected";
    public static final String ACTION_TIMEZONE_SELECTION_STATUS_RETURN = "Return";

    public static final String CATEGORY_VIEW_TIMEZONE = "View Timezone";
    public static final String CATEGORY_MANAGE_CLOCK = "Manage Clock";
    public static final String CATEGORY_CLOCK_INTERACT = "Clock Interaction";
    public static final String CATEGORY_MANAGE_TIMEZONE = "Manage Timezone";
    public static final String CATEGORY_INITIALIZE_MAIN_TIMEZONE = "Init Main Timezone";
    /**
     * The text reads Set Main Timezone Manually, which differs from the constant's name, so match
     * reported data by the string rather than the identifier.
     */
    public static final String CATEGORY_MANAGE_MAIN_TIMEZONE = "Set Main Timezone Manually";
    public static final String CATEGORY_SELECT_TIMEZONE_NAME = "Select Timezone Name";
    public static final String CATEGORY_SELECT_CENTRAL_MONTH = "Select Central Month";
    public static final String CATEGORY_SELECT_CENTRAL_DATE = "Select Central Date";
    public static final String CATEGORY_SELECT_CENTRAL_YEAR = "Select Central Year";
    public static final String CATEGORY_SELECT_CENTRAL_HOUR = "Select Central Hour";
    public static final String CATEGORY_SELECT_CENTRAL_MINUTE = "Select Central Minute";
    public static final String CATEGORY_SELECT_CENTRAL_AM_PM = "Select Central AM-PM";
    public static final String CATEGORY_SELECT_CENTRAL_TIMEZONE_NAME = "Select Central Timezone Name";
}
