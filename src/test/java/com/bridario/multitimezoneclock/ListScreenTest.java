/*
 * Robolectric tests of the time zone list, the detail screen opened from it, the two-pane tablet
 * layout and the selector. They cover what each list shows, search, adding, editing, main-zone
 * switching and deletion with their dialogs, and the slide back. Each test reaches the list
 * through App.openList after a fresh start. Helpers build rows as the adapter does, open the
 * detail activity from the intent a tap started, and read the clock from the database or from
 * ClockManager's cache.
 */
package com.bridario.multitimezoneclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridario.multitimezoneclock.helper.DatabaseHelper;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(DEVICE_ZONE);
        // UpShadow.upIntents is static, so Up intents recorded by one test would otherwise still
        // be there in the next.
        UpShadow.upIntents.clear();
    }

    @Test
    public void listShowsClockZonesAndAvailableZonesAndHeaderFolds() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        ListView clockZones = list(list, R.id.lvSelectedTimeZoneList);
        // After a first start in Tokyo, the clock holds that one zone.
        assertEquals(1, clockZones.getAdapter().getCount());
        View row = clockZones.getChildAt(0);
        assertEquals("Japan", text(row, R.id.tvUserDefinedTimeZoneName));
        // A raw offset of +9 h prints as "+09:00" beside the zone's long name.
        assertEquals("(GMT+09:00) Japan Standard Time", text(row, R.id.tvSelectedTimeZoneDetail));
        assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.tvTimeZoneColorInList).getBackground()).getColor());
        // On the main zone's row, delete is off and edit is on; the London row in the delete test
        // shows delete on for a zone that is not main.
        assertFalse(row.findViewById(R.id.btDeleteTimeZone).isEnabled());
        assertTrue(row.findViewById(R.id.btEditTimeZone).isEnabled());

        // The available list leaves out zones already on the clock: all zones minus Tokyo, with
        // position -1 confirming Tokyo is absent.
        assertEquals(TimeZoneItem.getAllTimeZoneList().size() - 1, available(list).size());
        assertEquals(-1, position(list, "Asia/Tokyo"));

        TextView header = (TextView) list.findViewById(R.id.tvSelectedTimeZoneList);
        // the header shows the unfolded arrow from the start
        assertEquals(fragment(list).navigationExpand.getConstantState(),
                header.getCompoundDrawables()[2].getConstantState());
        // The header arrow is compared by constant state, which drawables from the same resource
        // share, rather than by instance. A click on the header folds the clock's list.
        header.performClick();
        // folding fades the list out
        assertEquals(1f, (Float) App.get(clockZones.getAnimation(), "mFromAlpha"), 0f);
        assertEquals(0f, (Float) App.get(clockZones.getAnimation(), "mToAlpha"), 0f);
        // Advancing a second of looper time lets the fade end before the visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, clockZones.getVisibility());
        header.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, clockZones.getVisibility());
    }

    @Test
    public void emptyClockShowsMessageInsteadOfItsList() {
        TimeZoneListActivity list = App.openList("Antarctica/Troll");
        // With no zones, the clock's list is hidden, a message takes its place, and every zone
        // remains available.
        assertEquals(View.GONE, list.findViewById(R.id.lvSelectedTimeZoneList).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoTimeZoneMessage).getVisibility());
        assertEquals(TimeZoneItem.getAllTimeZoneList().size(), available(list).size());
    }

    @Test
    public void searchFiltersAvailableZonesAndHidesClockListWhileFocused() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        SearchView search = App.get(fragment(list), "searchView");
        // setQuery with submit false filters as typed, and matching ignores case, since
        // "kathmandu" finds Asia/Kathmandu.
        search.setQuery("kathmandu", false);
        assertEquals(1, available(list).size());
        assertEquals("Asia/Kathmandu", available(list).get(0).getTimeZone().getID());

        // While the search field has focus the clock's list is hidden; losing focus shows it
        // again.
        search.findViewById(R.id.search_src_text).requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, list.findViewById(R.id.lvSelectedTimeZoneList).getVisibility());
        search.findViewById(R.id.search_src_text).clearFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lvSelectedTimeZoneList).getVisibility());
    }

    @Test
    public void tappingAvailableZoneOpensDetailInAddMode() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailActivity detail = openDetail(list, availableRow(list, "Europe/London"));
        // openDetail has already taken the intent the tap started, so none remains.
        assertTrue(shadowOf(list).getNextStartedActivity() == null);
        View view = detailView(detail);
        assertEquals("Greenwich Mean Time", text(view, R.id.tvTimeZoneName));
        // London's raw offset is 0 all year, and the label leaves DST out, so it reads +00:00 in
        // any season.
        assertEquals("(GMT+00:00) Greenwich Mean Time", text(view, R.id.tvTimeZoneOffset));
        assertEquals("United Kingdom", text(view, R.id.etTimeZoneDisplayName));
        ToggleButton main = (ToggleButton) view.findViewById(R.id.tbIsMainTimeZone);
        // When adding to a clock that already has a main zone, the toggle starts off but can be
        // turned on.
        assertFalse(main.isChecked());
        assertTrue(main.isEnabled());
    }

    @Test
    public void firstZoneOfEmptyClockIsMainAndLocked() {
        TimeZoneListActivity list = App.openList("Antarctica/Troll");
        ToggleButton main = (ToggleButton) detailView(openDetail(list, availableRow(list, "Europe/London")))
                .findViewById(R.id.tbIsMainTimeZone);
        // An empty clock's first zone is forced to be main: checked and locked.
        assertTrue(main.isChecked());
        assertFalse(main.isEnabled());
    }

    @Test
    public void fullClockWarnsInsteadOfOpeningDetail() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        ClockDetail clock = clock(list);
        // Four zones are added only to the cached clock, not to the database, which makes five
        // with Tokyo; the limit check reads that in-memory list.
        for (String id : new String[] {"Europe/London", "Europe/Paris", "America/New_York", "Asia/Dubai"}) {
            clock.getTimeZoneList().add(new TimeZoneDetail(id));
        }
        // Kolkata is still available, but tapping it shows a warning and starts no activity.
        availableRow(list, "Asia/Kolkata").performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        ShadowAlertDialog warning = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Warning", warning.getTitle());
        assertEquals("A clock can hold at most 5 time zones.", warning.getMessage());
    }

    @Test
    public void tappingClockZoneOpensDetailInEditMode() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        View row = list(list, R.id.lvSelectedTimeZoneList).getChildAt(0);
        row.findViewById(R.id.btEditTimeZone).performClick();
        // Defaulting getBooleanExtra to true makes a missing add-mode extra fail the check.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("is_add_mode", true));
        assertEquals("Asia/Tokyo", intent.getStringExtra("time_zone_id"));

        // Clicking the row itself also starts the detail screen in edit mode for that zone.
        TimeZoneDetailActivity detail = openDetail(list, row);
        View view = detailView(detail);
        assertEquals("Japan", text(view, R.id.etTimeZoneDisplayName));
        ToggleButton main = (ToggleButton) view.findViewById(R.id.tbIsMainTimeZone);
        assertTrue(main.isChecked());
        // In edit mode the main zone's toggle stays checked and locked.
        assertFalse(main.isEnabled());
        assertEquals(Color.RED, detailFragment(detail).currentColor);
    }

    @Test
    public void colourButtonPicksColourOnSelectAndKeepsItOnCancel() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailFragment fragment = detailFragment(openDetail(list, availableRow(list, "Europe/London")));
        View button = fragment.getView().findViewById(R.id.ibTimeZoneColor);

        button.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pick a colour", shadowOf(picker).getTitle());
        ColorPicker colorPicker = (ColorPicker) picker.findViewById(R.id.cpTimeZone);
        // The colour is set on the picker, then the dialog's positive button is pressed.
        colorPicker.setColor(Color.BLUE);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        int picked = colorPicker.getColor();
        // Add mode starts from white, as the save test shows, so the picked colour must differ
        // from it.
        assertNotEquals(Color.WHITE, picked);
        assertEquals(picked, fragment.currentColor);
        // Checks the drawn button as well as the field, so the face shows the new colour.
        assertEquals(picked, pixel(button));

        button.performClick();
        colorPicker.setColor(Color.GREEN);
        // Cancel keeps the colour chosen before.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertEquals(picked, fragment.currentColor);
        assertEquals(picked, pixel(button));
    }

    /** The colour the button's face shows, left of its word. */
    static int pixel(View button) {
        Bitmap face = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(face));
        // Samples at a sixth of the width and half the height, where the colour swatch sits left
        // of the button's word.
        return face.getPixel(button.getWidth() / 6, button.getHeight() / 2);
    }

    @Test
    public void saveWritesZoneToDatabaseListAndClock() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailActivity detail = openDetail(list, availableRow(list, "Europe/London"));
        ((EditText) detailView(detail).findViewById(R.id.etTimeZoneDisplayName)).setText("Office");
        // save taps the save item through App.tap, so the detail activity's menu dispatch runs.
        save(detail);

        assertTrue(detail.isFinishing());
        TimeZoneDetail stored = stored(list, "Europe/London");
        assertEquals("Office", stored.getUserDefinedTimeZoneName());
        // A colour left untouched in add mode is stored as white.
        assertEquals(Color.WHITE, stored.getTimeZoneColor());
        assertFalse(stored.isMainTimeZone());

        // The detail screen has finished, so the list comes back through a full stop and restart,
        // which refreshes it.
        backToList();
        assertEquals(2, list(list, R.id.lvSelectedTimeZoneList).getAdapter().getCount());
        assertEquals(-1, position(list, "Europe/London"));
        // shownClock restarts the clock screen, so the new name must reach the clock it shows.
        assertEquals("Office", shownClock().getTimeZoneByTimeZoneID("Europe/London").getUserDefinedTimeZoneName());
    }

    @Test
    public void blankNameIsRefusedWithErrorOnField() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailActivity detail = openDetail(list, availableRow(list, "Europe/London"));
        EditText name = (EditText) detailView(detail).findViewById(R.id.etTimeZoneDisplayName);
        // A name of only spaces counts as blank.
        name.setText("  ");
        save(detail);
        // Refused: the field shows an error, the screen stays open, and nothing is stored.
        assertNotNull(name.getError());
        assertFalse(detail.isFinishing());
        assertNull(stored(list, "Europe/London"));
    }

    @Test
    public void makingAnotherZoneMainAsksThenSwitchesMainZone() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailActivity detail = openDetail(list, availableRow(list, "Europe/London"));
        ((ToggleButton) detailView(detail).findViewById(R.id.tbIsMainTimeZone)).setChecked(true);
        // Saving as main first asks for confirmation, so nothing is stored yet.
        save(detail);
        assertNull(stored(list, "Europe/London"));

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Make United Kingdom the main time zone of this clock?", shadowOf(confirm).getMessage());
        // The positive button confirms, and idle runs the save it triggers.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // After the switch London is main and Tokyo is not, in both the database and the cached
        // clock, which leaves one main zone.
        assertTrue(stored(list, "Europe/London").isMainTimeZone());
        assertFalse(stored(list, "Asia/Tokyo").isMainTimeZone());
        assertEquals("Europe/London", clock(list).getMainTimeZone().getTimeZoneID());
        assertFalse(clock(list).getTimeZoneByTimeZoneID("Asia/Tokyo").isMainTimeZone());
    }

    @Test
    public void deleteAfterConfirmRemovesZoneEverywhere() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        save(openDetail(list, availableRow(list, "Europe/London")));
        backToList();
        assertEquals(-1, position(list, "Europe/London"));
        ListView clockZones = list(list, R.id.lvSelectedTimeZoneList);
        // Row 1, built by the adapter, is London after Tokyo; a zone that is not main has delete
        // on.
        View londonRow = clockZones.getAdapter().getView(1, null, clockZones);
        assertTrue(londonRow.findViewById(R.id.btDeleteTimeZone).isEnabled());

        londonRow.findViewById(R.id.btDeleteTimeZone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete United Kingdom from this clock?", shadowOf(confirm).getMessage());
        // Confirming removes London from the database and the clock's list, and puts it back among
        // the available zones.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();

        assertNull(stored(list, "Europe/London"));
        assertEquals(1, clockZones.getAdapter().getCount());
        assertTrue(position(list, "Europe/London") >= 0);
        App.clock.restart().start().resume();
        App.idle();
        assertNull(shownClock().getTimeZoneByTimeZoneID("Europe/London"));
    }

    @Test
    public void backAndUpReturnToListWithSlide() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        TimeZoneDetailActivity detail = openDetail(list, availableRow(list, "Europe/London"));
        // The detail screen shows Up in its action bar.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the Up item; UpShadow records the intent navigateUpTo receives.
        App.tap(detail, new RoboMenuItem(android.R.id.home));
        assertEquals(1, UpShadow.upIntents.size());
        Intent up = UpShadow.upIntents.get(0);
        assertEquals(TimeZoneListActivity.class.getName(), up.getComponent().getClassName());
        // The Up intent carries the clock id, so the list reopens on the same clock.
        assertEquals(clock(list).getClockDetailId(), up.getLongExtra("clock_id", 0));
        // The slide set in navigateUpTo is left pending on the activity.
        assertEquals(R.anim.left_in, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out, shadowOf(detail).getPendingTransitionExitAnimationResourceId());

        detail = openDetail(list, availableRow(list, "Europe/London"));
        // Back finishes the screen with the same slide.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(R.anim.left_in, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * A 960dp-wide screen selects the two-pane layout, whose detail container starts out holding
     * the clock.
     */
    @Test
    @Config(qualifiers = "w960dp-h600dp")
    public void tabletShowsDetailBesideListThenUpdatedClock() {
        TimeZoneListActivity list = App.openList("Asia/Tokyo");
        assertTrue(App.fragment(list, R.id.timezone_detail_container) instanceof ClockFragment);

        availableRow(list, "Europe/London").performClick();
        // On this layout a tap swaps the detail fragment into the container instead of starting an
        // activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        TimeZoneDetailFragment detail = App.fragment(list, R.id.timezone_detail_container);
        // Save goes through the list activity, which hosts the detail fragment's menu items in
        // this layout.
        App.tap(list, new RoboMenuItem(R.id.action_save));

        // After the save the clock returns to the container showing London, and the detail
        // fragment is removed.
        ClockFragment clock = App.fragment(list, R.id.timezone_detail_container);
        assertNotNull(clock.currentClock.getTimeZoneByTimeZoneID("Europe/London"));
        assertEquals(2, list(list, R.id.lvSelectedTimeZoneList).getAdapter().getCount());
        assertEquals(-1, position(list, "Europe/London"));
        assertFalse(detail.isAdded());

        // the default white shows on the theme's background
        ClockScreenTest.draw(clock);
        PointF dot = clock.currentClock.getTimeZoneByTimeZoneID("Europe/London").getCurrentPoint();
        // London's dot is drawn in the default white, and the luminance check shows the theme's
        // background is dark behind it.
        assertEquals(Color.WHITE, ClockScreenTest.lastFrame.getPixel((int) dot.x, (int) dot.y));
        TypedValue background = new TypedValue();
        list.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue(Color.luminance(background.data) < 0.5f);
    }

    @Test
    public void selectorShowsEveryZoneWithSearchAndClockZonesBeside() {
        ClockActivity activity = App.start("Asia/Tokyo");
        App.fragment(activity, R.id.clock_container);
        // The selector is opened straight from an intent, not from a menu.
        TimeZoneSelector selector = App.open(TimeZoneSelector.class, new Intent(activity, TimeZoneSelector.class));
        ListView all = (ListView) selector.findViewById(R.id.lvTimeZoneList);
        ListView clockZones = (ListView) selector.findViewById(R.id.lvSelectedTimeZoneList);
        // Unlike the list screen, the selector lists every zone, including those already on the
        // clock.
        assertEquals(TimeZoneItem.getAllTimeZoneList().size(), all.getAdapter().getCount());
        assertEquals(1, clockZones.getAdapter().getCount());
        assertEquals("Japan", text(clockZones.getChildAt(0), R.id.tvUserDefinedTimeZoneName));

        // mSearchView is private and read by reflection.
        SearchView search = App.get(selector, "mSearchView");
        search.setQuery("Japan", false);
        assertEquals(1, all.getAdapter().getCount());
        search.findViewById(R.id.search_src_text).requestFocus();
        // Here the visibility changes without advancing the looper.
        assertEquals(View.GONE, clockZones.getVisibility());
        search.findViewById(R.id.search_src_text).clearFocus();
        assertEquals(View.VISIBLE, clockZones.getVisibility());

        // The filtered list's one row is Tokyo, and tapping it opens the detail screen in add
        // mode.
        all.getAdapter().getView(0, null, all).performClick();
        Intent add = shadowOf(selector).getNextStartedActivity();
        assertEquals(TimeZoneDetailActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Asia/Tokyo", add.getStringExtra("time_zone_id"));
        assertTrue(add.getBooleanExtra("is_add_mode", false));
        clockZones.getChildAt(0).performClick();
        Intent edit = shadowOf(selector).getNextStartedActivity();
        assertEquals("Asia/Tokyo", edit.getStringExtra("time_zone_id"));
        assertFalse(edit.getBooleanExtra("is_add_mode", true));
        // The edit intent carries the id of the first cached clock.
        assertEquals(ClockManager.getClockList(selector).get(0).getClockDetailId(), edit.getLongExtra("clock_id", 0));
    }

    static ListView list(TimeZoneListActivity list, int id) {
        return (ListView) list.findViewById(id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static TimeZoneListFragment fragment(TimeZoneListActivity list) {
        return App.fragment(list, R.id.timezone_list_container);
    }

    static List<TimeZoneItem> available(TimeZoneListActivity list) {
        return fragment(list).searchTimeZoneList;
    }

    /**
     * Scans the adapter in order and returns -1 when the zone is absent, which the tests use to
     * check that a zone is gone.
     */
    static int position(TimeZoneListActivity list, String timeZoneID) {
        ListView available = list(list, R.id.lvTimeZoneList);
        for (int i = 0; i < available.getAdapter().getCount(); i++) {
            if (((TimeZoneItem) available.getAdapter().getItem(i)).getTimeZone().getID().equals(timeZoneID)) {
                return i;
            }
        }
        return -1;
    }

    /** The row the user taps, as the list's adapter builds it. */
    static View availableRow(TimeZoneListActivity list, String timeZoneID) {
        ListView available = list(list, R.id.lvTimeZoneList);
        // A null convertView makes the adapter build a fresh row, complete with its click
        // handling.
        return available.getAdapter().getView(position(list, timeZoneID), null, available);
    }

    static TimeZoneDetailActivity openDetail(TimeZoneListActivity list, View row) {
        row.performClick();
        // The detail activity is built from the intent the tap started, the same way the system
        // would open it.
        TimeZoneDetailActivity detail = App.open(TimeZoneDetailActivity.class, shadowOf(list).getNextStartedActivity());
        App.fragment(detail, R.id.timezone_detail_container);
        return detail;
    }

    static TimeZoneDetailFragment detailFragment(TimeZoneDetailActivity detail) {
        return App.fragment(detail, R.id.timezone_detail_container);
    }

    static View detailView(TimeZoneDetailActivity detail) {
        return detailFragment(detail).getView();
    }

    static void save(TimeZoneDetailActivity detail) {
        App.tap(detail, new RoboMenuItem(R.id.action_save));
    }

    /** The list comes to the front again, as after the detail screen closes. */
    static void backToList() {
        // The full pause, stop, restart, start and resume cycle runs the list's resume path.
        App.list.pause().stop().restart().start().resume();
        App.idle();
    }

    static ClockDetail clock(TimeZoneListActivity list) {
        // The first clock in ClockManager's cache, which the screens share.
        return ClockManager.getClockList(list).get(0);
    }

    static TimeZoneDetail stored(TimeZoneListActivity list, String timeZoneID) {
        // Read fresh from the database each time, independent of the cache.
        return new DatabaseHelper(list).getAllClock().get(0).getTimeZoneByTimeZoneID(timeZoneID);
    }

    /** The clock the clock screen shows after it comes to the front again. */
    static ClockDetail shownClock() {
        // Bringing the clock screen back through restart, start and resume makes it show the clock
        // as it now stands.
        App.clock.restart().start().resume();
        App.idle();
        return ((ClockFragment) ((ClockActivity) App.clock.get()).getSupportFragmentManager()
                .findFragmentById(R.id.clock_container)).currentClock;
    }
}
