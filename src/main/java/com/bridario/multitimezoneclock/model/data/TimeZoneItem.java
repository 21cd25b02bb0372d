/*
 * Loads the selectable time zones from the timezones XML resource into one shared static list
 * sorted by raw UTC offset. Each entry holds its TimeZone, a display name, offset text and extra
 * names used in search. prepareTimeZoneItemList must run before getTimeZoneItemFromTimeZoneID or
 * getAllTimeZoneList, since both read that list. isTimeZoneFiltered matches search text against an
 * item's fields, and the nested comparator orders items by offset or by name.
 */
package com.bridario.multitimezoneclock.model.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.bridario.multitimezoneclock.R;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeZoneItem {
    private static final String XML_TAG_TIMEZONE = "timezone";
    private static final String XML_ATTRIBUTE_ID = "id";
    private static final String XML_ATTRIBUTE_CITY_NAME = "cityName";
    private static final String XML_ATTRIBUTE_SHORT_NAME = "shortName";
    private static final String XML_ATTRIBUTE_DEFAULT_NAME = "defaultName";
    private static final String XML_ATTRIBUTE_IS_IMPORTANT = "isImportant";

    /**
     * The empty field selects ordering by raw offset; it sorts the list after loading.
     */
    private static TimeZoneItemComparator timeZoneItemComparator = new TimeZoneItemComparator("");

    /**
     * Shared by every caller; it stays null until prepareTimeZoneItemList runs.
     */
    private static ArrayList<TimeZoneItem> timeZoneItems = null;

    private TimeZone timeZone = null;
    private String timeZoneName = "";
    private String timeZoneOffset = "";

    public String cityName = "";
    public String shortName = "";
    public String defaultName = "";

    private boolean isImportant = false;

    boolean isTimeZoneSelected = false;

    public TimeZoneItem() {
    }

    /**
     * The name is the zone ID with underscores turned into spaces. The offset text is the short
     * standard-time name followed by a signed hours:minutes value from the raw offset.
     */
    public TimeZoneItem(TimeZone timeZone) {
        this.timeZone = timeZone;
        this.timeZoneName = timeZone.getID().replace("_", " ");

        int rawOffset = timeZone.getRawOffset();
        // Example: rawOffset −12600000 gives sign "-", 12600000/3600000 = 3 hours and
        // 12600000/60000 % 60 = 30 minutes, so the text ends in "-03:30".
        this.timeZoneOffset = timeZone.getDisplayName(false, TimeZone.SHORT) + " "
                + String.format("%s%02d:%02d", (rawOffset < 0) ? "-" : "+",
                Math.abs(rawOffset) / 3600000, Math.abs(rawOffset) / 60000 % 60);
    }

    public static ArrayList<TimeZoneItem> getAllTimeZoneList() {
        return timeZoneItems;
    }

    /**
     * A linear scan that returns the first item whose zone ID matches exactly, or null when none
     * does.
     */
    public static TimeZoneItem getTimeZoneItemFromTimeZoneID(String timeZoneID) {
        TimeZoneItem timeZoneItemFound = null;

        for (TimeZoneItem timeZoneItem : timeZoneItems) {
            if (timeZoneItem.getTimeZone().getID().compareTo(timeZoneID) == 0) {
                timeZoneItemFound = timeZoneItem;
                break;
            }
        }

        return timeZoneItemFound;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public static void prepareTimeZoneItemList(Context context) {
        // The file is parsed only when the list is missing or empty, so later calls reuse the
        // loaded list.
        if (timeZoneItems == null || timeZoneItems.size() <= 0) {
            timeZoneItems = new ArrayList<>();

            try {
                XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);

                // Skips to the root element's start tag; the next call then steps inside it.
                while (xrp.next() != XmlPullParser.START_TAG) {
                    continue;
                }
                xrp.next();

                // Each pass handles one child element, and each child's end tag is consumed at the
                // bottom of the loop. An end tag at the top of the loop is therefore the root's
                // closing tag.
                while (xrp.getEventType() != XmlPullParser.END_TAG) {
                    // Skips whitespace text and other events up to the next child's start tag.
                    while (xrp.getEventType() != XmlPullParser.START_TAG) {
                        if (xrp.getEventType() == XmlPullParser.END_DOCUMENT) {
                        }

                        xrp.next();
                    }
                    
                    if (xrp.getName().equals(TimeZoneItem.XML_TAG_TIMEZONE)) {
                        addItem(xrp);
                    }
                    
                    // For a timezone element, nextText in addItem has already left the parser on
                    // its end tag, so this loop does not move. For another element, it moves to
                    // the first end tag that follows.
                    while (xrp.getEventType() != XmlPullParser.END_TAG) {
                        xrp.next();
                    }
                    xrp.next();
                }

                xrp.close();

                Collections.sort(timeZoneItems, timeZoneItemComparator);
            } catch (XmlPullParserException e) {
                Log.e(TimeZoneItem.class.getName(), "Ill-formatted timezones.xml file");
            } catch (IOException e) {
                Log.e(TimeZoneItem.class.getName(), "Unable to read timezones.xml file");
            }
        }
    }

    /**
     * Values read here replace the constructor's name and offset text. A failure inside one
     * element prints a stack trace and leaves that element out.
     */
    private static void addItem(XmlResourceParser xrp) {
        try {
            String timeZoneID = xrp.getAttributeValue(null, TimeZoneItem.XML_ATTRIBUTE_ID);
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneID);
            TimeZoneItem timeZoneItem = new TimeZoneItem(timeZone);

            timeZoneItem.cityName = xrp.getAttributeValue(null, TimeZoneItem.XML_ATTRIBUTE_CITY_NAME);
            timeZoneItem.shortName = xrp.getAttributeValue(null, TimeZoneItem.XML_ATTRIBUTE_SHORT_NAME);
            timeZoneItem.defaultName = xrp.getAttributeValue(null, TimeZoneItem.XML_ATTRIBUTE_DEFAULT_NAME);
            timeZoneItem.isImportant = xrp.getAttributeBooleanValue(null, TimeZoneItem.XML_ATTRIBUTE_IS_IMPORTANT, false);

            // nextText returns the element's text content and leaves the parser on its end tag,
            // which the loop in prepareTimeZoneItemList depends on.
            String timeZoneName = xrp.nextText();
            timeZoneItem.setTimeZoneName(timeZoneName);

            String timeZoneOffset = Utilities.getTimeZoneNameWithOffset(timeZone);
            timeZoneItem.setTimeZoneOffset(timeZoneOffset);

            timeZoneItems.add(timeZoneItem);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The query is trimmed and lowercased, then tested as a substring of the name, offset text,
     * city, short and default names in that order, stopping at the first match; an empty query
     * matches every item.
     */
    public boolean isTimeZoneFiltered(String textToSearch) {
        boolean isTimeZoneFiltered = false;

        textToSearch = textToSearch.trim().toLowerCase();

        if (this.getTimeZoneName().toLowerCase().contains(textToSearch)) {
            isTimeZoneFiltered = true;
        } else if (this.getTimeZoneOffset().toLowerCase().contains(textToSearch)) {
            isTimeZoneFiltered = true;
        } else if (this.cityName.toLowerCase().contains(textToSearch)) {
            isTimeZoneFiltered = true;
        } else if (this.shortName.toLowerCase().contains(textToSearch)) {
            isTimeZoneFiltered = true;
        } else if (this.defaultName.toLowerCase().contains(textToSearch)) {
            isTimeZoneFiltered = true;
        }

        return isTimeZoneFiltered;
    }

    /**
     * Same rules as the detail comparator: an empty field sorts by raw offset, "name" (any case)
     * sorts by timeZoneName, and any other field treats all items as equal.
     */
    public static class TimeZoneItemComparator implements Comparator<TimeZoneItem> {
        private final String field;

        public TimeZoneItemComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(TimeZoneItem obj1, TimeZoneItem obj2) {
            int result = 0;

            if (this.field.compareTo("") == 0) {
                if (obj1.getTimeZone().getRawOffset() != obj2.getTimeZone().getRawOffset()) {
                    result = obj1.getTimeZone().getRawOffset() > obj2.getTimeZone().getRawOffset() ? 1 : -1;
                }
            } else if (this.field.toLowerCase().compareTo("name") == 0) {
                result = obj1.getTimeZoneName().compareTo(obj2.getTimeZoneName());
            }

            return result;
        }
    }
}
