/*
 * Checks the static zone list that prepareTimeZoneItemList builds from the application: its size,
 * its order by raw offset, the names and offset labels of single items, and the search filter
 * applied to them.
 */
package com.bridario.multitimezoneclock.model.data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneItemTest {

    @Before
    public void prepareZones() {
        TimeZoneItem.prepareTimeZoneItemList(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesEveryZoneOnceSortedByOffset() {
        List<TimeZoneItem> items = TimeZoneItem.getAllTimeZoneList();
        // Preparing a second time still leaves 59 items, so a repeated call does not add
        // duplicates.
        TimeZoneItem.prepareTimeZoneItemList(RuntimeEnvironment.getApplication());
        assertEquals(59, TimeZoneItem.getAllTimeZoneList().size());
        for (int i = 1; i < items.size(); i++) {
            // Equal raw offsets may sit in either order; only a decrease fails.
            assertTrue(items.get(i - 1).getTimeZone().getRawOffset() <= items.get(i).getTimeZone().getRawOffset());
        }
        // Etc/GMT+12 is UTC−12, its sign reversed by the POSIX convention, and Kiritimati is
        // UTC+14.
        assertEquals("Etc/GMT+12", items.get(0).getTimeZone().getID());
        assertEquals("Pacific/Kiritimati", items.get(items.size() - 1).getTimeZone().getID());

        TimeZoneItem tokyo = TimeZoneItem.getTimeZoneItemFromTimeZoneID("Asia/Tokyo");
        assertEquals("Japan Standard Time", tokyo.getTimeZoneName());
        assertEquals("(GMT+09:00) Japan Standard Time", tokyo.getTimeZoneOffset());
        assertEquals("Tokyo", tokyo.cityName);
        assertEquals("JST", tokyo.shortName);
        assertEquals("Japan", tokyo.defaultName);
        // Negative half-hour offsets keep the minus sign and the minutes, as in -03:30.
        assertEquals("(GMT-03:30) Newfoundland Standard Time",
                TimeZoneItem.getTimeZoneItemFromTimeZoneID("America/St_Johns").getTimeZoneOffset());
        // A zone ID absent from the list gives null.
        assertNull(TimeZoneItem.getTimeZoneItemFromTimeZoneID("Asia/Ulaanbaatar"));
    }

    @Test
    public void searchMatchesEachFieldTrimmedAndCaseBlind() {
        TimeZoneItem kathmandu = TimeZoneItem.getTimeZoneItemFromTimeZoneID("Asia/Kathmandu");
        // Each query hits a different field: the name, the offset text, the city with spaces and
        // capitals, and the short name.
        assertTrue(kathmandu.isTimeZoneFiltered("nepal time"));
        assertTrue(kathmandu.isTimeZoneFiltered("+05:45"));
        assertTrue(kathmandu.isTimeZoneFiltered(" KATHMANDU "));
        assertTrue(kathmandu.isTimeZoneFiltered("npt"));
        assertTrue(TimeZoneItem.getTimeZoneItemFromTimeZoneID("Europe/London").isTimeZoneFiltered("kingdom"));
        // An empty query still matches the item.
        assertTrue(kathmandu.isTimeZoneFiltered(""));
        assertFalse(kathmandu.isTimeZoneFiltered("tokyo"));
    }
}
