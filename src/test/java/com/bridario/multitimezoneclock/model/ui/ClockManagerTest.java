/*
 * Robolectric tests for ClockManager's static clock cache: setUp clears that cache, opens the app
 * database and inserts one empty clock whose ID the tests look up. One test shows that
 * getClockList reads the database once and hands back the same list and detail objects afterwards.
 * The other shows that marking a zone main and calling setTimeZoneMainClockStatusForClock clears
 * the flag on the clock's other zones.
 */
package com.bridario.multitimezoneclock.model.ui;

import android.content.Context;

import com.bridario.multitimezoneclock.App;
import com.bridario.multitimezoneclock.helper.DatabaseHelper;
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
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ClockManagerTest {
    private Context app;
    private DatabaseHelper database;
    private long clockID;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TimeZoneItem.prepareTimeZoneItemList(app);
        // Nulls the cached list so that this test's first getClockList call reads the database
        // rather than reusing a list loaded by another test.
        App.set(ClockManager.class, null, "clockList", null);
        database = new DatabaseHelper(app);
        clockID = database.insertClock(new ClockDetail());
    }

    @Test
    public void clocksAreLoadedOnceAndShared() {
        List<ClockDetail> clocks = ClockManager.getClockList(app);
        // This clock is added after the first load, so the size check of 1 shows the cached list
        // is not reloaded.
        database.insertClock(new ClockDetail());
        assertSame(clocks, ClockManager.getClockList(app));
        assertEquals(1, clocks.size());
        assertSame(clocks.get(0), ClockManager.getClockDetail(clockID, app));
        assertNull(ClockManager.getClockDetail(clockID + 1, app));
    }

    @Test
    public void mainSwitchClearsOtherZonesAndFindsTheNewMain() {
        ClockDetail clock = ClockManager.getClockDetail(clockID, app);
        TimeZoneDetail tokyo = add(clock, "Asia/Tokyo", 1, true);
        TimeZoneDetail london = add(clock, "Europe/London", 2, false);
        assertSame(tokyo, clock.getMainTimeZone());

        london.setMainTimeZone(true);
        // Zone ID 2 is london, which is already flagged, so the call must unflag tokyo.
        ClockManager.setTimeZoneMainClockStatusForClock(clockID, 2, app);
        assertFalse(tokyo.isMainTimeZone());
        assertSame(london, clock.getMainTimeZone());
    }

    /**
     * Adds the zone only to the clock's in-memory list, not to the database.
     */
    private static TimeZoneDetail add(ClockDetail clock, String timeZoneID, long id, boolean isMain) {
        TimeZoneDetail zone = new TimeZoneDetail(timeZoneID);
        zone.setTimeZoneDetailID(id);
        zone.setMainTimeZone(isMain);
        clock.getTimeZoneList().add(zone);
        return zone;
    }
}
