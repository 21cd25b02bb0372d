/*
 * Runs DatabaseHelper against the Robolectric application. Each test inserts clocks first and
 * attaches time zones to them by the returned clock ID. It then reads everything back through
 * getAllClock to check what update, delete, main-zone switching and ordering did. The static zone
 * item list is loaded before the helper is built and before any TimeZoneDetail is created from a
 * zone ID.
 */
package com.bridario.multitimezoneclock.helper;

import android.graphics.Color;

import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;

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
public class DatabaseHelperTest {
    private DatabaseHelper database;

    @Before
    public void setUp() {
        TimeZoneItem.prepareTimeZoneItemList(RuntimeEnvironment.getApplication());
        database = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertUpdateAndDeleteTimeZone() {
        long clockID = clock(0);
        TimeZoneDetail tokyo = insert("Asia/Tokyo", clockID, true);
        // Only the in-memory object gets the colour here; it reaches the database through the
        // later updateTimeZone, as the RED check after that call proves.
        tokyo.setTimeZoneColor(Color.RED);
        insert("Europe/London", clockID, false);

        TimeZoneDetail stored = stored(0, "Asia/Tokyo");
        assertTrue(stored.isMainTimeZone());
        assertEquals("Asia/Tokyo name", stored.getUserDefinedTimeZoneName());
        assertEquals(tokyo.getTimeZoneDetailID(), stored.getTimeZoneDetailID());

        tokyo.setUserDefinedTimeZoneName("Home");
        tokyo.setMainTimeZone(false);
        // updateTimeZone returns the count of changed rows, which is one for this single existing
        // zone.
        assertEquals(1, database.updateTimeZone(tokyo));
        stored = stored(0, "Asia/Tokyo");
        assertEquals("Home", stored.getUserDefinedTimeZoneName());
        assertEquals(Color.RED, stored.getTimeZoneColor());
        assertFalse(stored.isMainTimeZone());

        assertEquals(1, database.deleteTimeZone(tokyo));
        assertNull(stored(0, "Asia/Tokyo"));
        // A second delete of the same row finds nothing and returns 0, while London stays on the
        // clock.
        assertEquals(0, database.deleteTimeZone(tokyo));
        assertEquals(1, database.getAllClock().get(0).getTimeZoneList().size());
    }

    @Test
    public void mainSwitchClearsTheOtherZonesOfThatClockOnly() {
        long first = clock(0);
        long second = clock(1);
        insert("Asia/Tokyo", first, true);
        TimeZoneDetail london = insert("Europe/London", first, true);
        insert("America/New_York", second, true);

        // London is made main on the first clock, so Tokyo there loses the flag, while New York,
        // main on the second clock, keeps it.
        assertEquals(1, database.setCurrentTimeZoneStatus(london.getTimeZoneDetailID(), first));
        assertFalse(stored(0, "Asia/Tokyo").isMainTimeZone());
        assertTrue(stored(0, "Europe/London").isMainTimeZone());
        assertTrue(stored(1, "America/New_York").isMainTimeZone());
    }

    @Test
    public void clocksComeInSequenceWithTheirZonesByOffset() {
        // The sequence-1 clock is inserted first, so the checks below show that getAllClock orders
        // by sequence, not by insertion order.
        long second = clock(1);
        long first = clock(0);
        insert("Asia/Tokyo", first, true);
        insert("America/New_York", first, false);
        insert("Europe/London", first, false);
        insert("Asia/Kolkata", second, true);

        List<ClockDetail> clocks = database.getAllClock();
        assertEquals(first, clocks.get(0).getClockDetailId());
        assertEquals(second, clocks.get(1).getClockDetailId());
        List<TimeZoneDetail> zones = clocks.get(0).getTimeZoneList();
        assertEquals(3, zones.size());
        // Zones come back westmost offset first (New York, London, Tokyo), although Tokyo was
        // inserted first.
        assertEquals("America/New_York", zones.get(0).getTimeZoneID());
        assertEquals("Europe/London", zones.get(1).getTimeZoneID());
        assertEquals("Asia/Tokyo", zones.get(2).getTimeZoneID());
        // The row ID from insertClock is a long, while getTimeZoneListByClockID takes an int.
        assertEquals(1, database.getTimeZoneListByClockID((int) second).size());
    }

    private long clock(int sequence) {
        ClockDetail clock = new ClockDetail();
        clock.setSequence(sequence);
        return database.insertClock(clock);
    }

    private TimeZoneDetail insert(String timeZoneID, long clockID, boolean isMain) {
        TimeZoneDetail zone = new TimeZoneDetail(timeZoneID);
        // Every name gets a fixed suffix, which the stored-name check relies on.
        zone.setUserDefinedTimeZoneName(timeZoneID + " name");
        zone.setMainTimeZone(isMain);
        zone.setTimeZoneDetailID(database.insertTimeZone(zone, clockID));
        return zone;
    }

    /**
     * clockIndex is the position in getAllClock's sequence order, not a clock ID; a missing zone
     * gives null, as the check after deletion expects.
     */
    private TimeZoneDetail stored(int clockIndex, String timeZoneID) {
        return database.getAllClock().get(clockIndex).getTimeZoneByTimeZoneID(timeZoneID);
    }
}
