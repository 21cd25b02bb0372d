/*
 * Checks that TimeZoneDetail carries a wall time set in one zone over to the same instant in
 * another, through summer time and quarter-hour offsets. It also checks that its comparator orders
 * details by offset or by user-defined name, and that TimeZoneItem's comparator does the same for
 * items. The static zone item list is loaded before each test.
 */
package com.bridario.multitimezoneclock.model.data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneDetailTest {

    @Before
    public void prepareZones() {
        TimeZoneItem.prepareTimeZoneItemList(RuntimeEnvironment.getApplication());
    }

    @Test
    public void manualTimeIsConvertedToTheSameInstantInAnotherZone() {
        TimeZoneDetail tokyo = new TimeZoneDetail("Asia/Tokyo");
        TimeZoneDetail london = new TimeZoneDetail("Europe/London");
        TimeZoneDetail kathmandu = new TimeZoneDetail("Asia/Kathmandu");

        // Only year to minute are set, so seconds stay from the current time and each expectation
        // holds only to the minute.
        Calendar winter = tokyo.getCurrentTimeForTimeZone();
        winter.set(2026, Calendar.JANUARY, 15, 6, 0);
        // 06:00 in Tokyo, UTC+9, is 21:00 UTC on the 14th, which is London's wall time in winter.
        assertWallTime(london.getManualTimeForTimeZone(winter), 2026, Calendar.JANUARY, 14, 21, 0);
        // Kathmandu is UTC+5:45, so 21:00 plus 5:45 gives 02:45 on the 15th.
        assertWallTime(kathmandu.getManualTimeForTimeZone(winter), 2026, Calendar.JANUARY, 15, 2, 45);

        // summer time in London: one hour more
        Calendar summer = tokyo.getCurrentTimeForTimeZone();
        summer.set(2026, Calendar.JULY, 1, 6, 0);
        // In July London is UTC+1, so 21:00 UTC becomes 22:00 on 30 June.
        assertWallTime(london.getManualTimeForTimeZone(summer), 2026, Calendar.JUNE, 30, 22, 0);

        // back from London in summer to Tokyo
        Calendar londonSummer = london.getManualTimeForTimeZone(summer);
        // The round trip restores exactly 06:00 on 1 July.
        assertWallTime(tokyo.getManualTimeForTimeZone(londonSummer), 2026, Calendar.JULY, 1, 6, 0);

        // hours and minutes in another zone, today
        Calendar fromKathmandu = tokyo.getManualTimeForTimeZone(10, 0, TimeZone.getTimeZone("Asia/Kathmandu"));
        assertEquals(13, fromKathmandu.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, fromKathmandu.get(Calendar.MINUTE));
    }

    @Test
    public void comparatorsOrderByOffsetOrName() {
        TimeZoneDetail tokyo = named("Asia/Tokyo", "a");
        TimeZoneDetail london = named("Europe/London", "c");
        TimeZoneDetail newYork = named("America/New_York", "b");
        List<TimeZoneDetail> details = new ArrayList<TimeZoneDetail>(Arrays.asList(tokyo, london, newYork));
        // An empty key orders by offset, west to east; the key "Name" orders by user name, a, b,
        // c.
        Collections.sort(details, new TimeZoneDetail.TimeZoneDetailComparator(""));
        assertEquals(Arrays.asList(newYork, london, tokyo), details);
        Collections.sort(details, new TimeZoneDetail.TimeZoneDetailComparator("Name"));
        assertEquals(Arrays.asList(tokyo, newYork, london), details);
        // A key the comparator does not know makes every pair compare equal.
        assertEquals(0, new TimeZoneDetail.TimeZoneDetailComparator("colour").compare(tokyo, london));

        // items by offset: Greenwich, Nepal, Japan; by name: Greenwich, Japan, Nepal
        TimeZoneItem greenwich = london.getTimeZoneItem();
        TimeZoneItem japan = tokyo.getTimeZoneItem();
        TimeZoneItem nepal = TimeZoneItem.getTimeZoneItemFromTimeZoneID("Asia/Kathmandu");
        List<TimeZoneItem> items = new ArrayList<TimeZoneItem>(Arrays.asList(japan, nepal, greenwich));
        Collections.sort(items, new TimeZoneItem.TimeZoneItemComparator(""));
        assertEquals(Arrays.asList(greenwich, nepal, japan), items);
        // TimeZoneItem's comparator is given lowercase "name" here, while the detail comparator
        // above was given "Name".
        Collections.sort(items, new TimeZoneItem.TimeZoneItemComparator("name"));
        assertEquals(Arrays.asList(greenwich, japan, nepal), items);
    }

    private static TimeZoneDetail named(String timeZoneID, String name) {
        TimeZoneDetail detail = new TimeZoneDetail(timeZoneID);
        detail.setUserDefinedTimeZoneName(name);
        return detail;
    }

    /**
     * Comparing one list of all five fields shows every mismatch at once; month is Calendar's
     * zero-based value.
     */
    private static void assertWallTime(Calendar time, int year, int month, int day, int hour, int minute) {
        assertEquals(Arrays.asList(year, month, day, hour, minute), Arrays.asList(time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE)));
    }
}
