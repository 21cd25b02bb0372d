/*
 * Declares the display modes of a summary section, visible only inside its package.
 */
package com.bridario.multitimezoneclock.model.ui;

public class SummarySection {
    enum SUMMARY_SECTION_DISPLAY_MODE {
        NONE,
        SINGLE_COLUMN,
        DOUBLE_COLUMN
    }
}
