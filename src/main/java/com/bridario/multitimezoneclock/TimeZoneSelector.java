/*
 * Lets the user search all time zones and pick one to add to the first clock in ClockManager's
 * list, or edit that clock's zones, in a single activity with no fragment. onCreate builds both
 * lists and their adapters, with this activity as the only callback. A row click goes to
 * onItemSelected, which either refreshes the list, warns that the clock already has the most zones
 * allowed, or opens TimeZoneDetailActivity. Text typed in the search view filters the full zone
 * list by name or offset.
 */
package com.bridario.multitimezoneclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.DialogUtilities;

import java.util.ArrayList;

public class TimeZoneSelector extends ActionBarActivity implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, TimeZoneListFragment.Callbacks {

    /**
     * Set in onCreateOptionsMenu, so it is null until the menu is built.
     */
    private SearchView mSearchView;
    private ListView lvTimeZoneList = null;
    private ListView lvSelectedTimeZoneList = null;

    TimeZoneItemListAdapter timeZoneItemListAdapter = null;
    TimeZoneDetailListAdapter timeZoneDetailListAdapter = null;

    /**
     * Every zone, including zones already on the clock.
     */
    ArrayList<TimeZoneItem> originalTimeZoneList = new ArrayList<TimeZoneItem>();
    ArrayList<TimeZoneItem> searchTimeZoneList = new ArrayList<TimeZoneItem>();
    ArrayList<TimeZoneDetail> selectedTimeZoneList = new ArrayList<TimeZoneDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone_selector);

        lvTimeZoneList = (ListView)findViewById(R.id.lvTimeZoneList);
        lvSelectedTimeZoneList = (ListView)findViewById(R.id.lvSelectedTimeZoneList);

        // The list from TimeZoneItem is used directly and not copied.
        originalTimeZoneList = TimeZoneItem.getAllTimeZoneList();
        // A separate copy, so clearing it during a search leaves originalTimeZoneList whole.
        searchTimeZoneList = new ArrayList<TimeZoneItem>(originalTimeZoneList);

        // Reads the time zones of the clock the app shows, at index 0 of the manager's list.
        ClockDetail clockDetail = ClockManager.getClockList(this).get(0);
        // Taken from the clock object, so the detail adapter shows that clock's own list.
        selectedTimeZoneList = clockDetail.getTimeZoneList();

        timeZoneItemListAdapter = new TimeZoneItemListAdapter(this, R.layout.time_zone_item, searchTimeZoneList);
        // Given the clock id as well as its zones.
        timeZoneDetailListAdapter = new TimeZoneDetailListAdapter(this, R.layout.time_zone_detail_item, selectedTimeZoneList, clockDetail.getClockDetailId());

        // Unlike the fragment, only this activity receives row clicks.
        timeZoneItemListAdapter.setCallback(new TimeZoneListFragment.Callbacks[] { this });
        timeZoneDetailListAdapter.setCallback(new TimeZoneListFragment.Callbacks[] { this });

        lvTimeZoneList.setAdapter(timeZoneItemListAdapter);
        lvSelectedTimeZoneList.setAdapter(timeZoneDetailListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock's zones may have changed in the detail screen.
        timeZoneDetailListAdapter.notifyDataSetChanged();
    }

    /**
     * Answers a row of either list as TimeZoneListActivity does on a phone.
     */
    @Override
    public void onItemSelected(String timeZoneId, TimeZoneListFragment.OPERATION_MODE operationMode, int position) {
        // Read again on every click, so the size check uses the clock's current zone count.
        ClockDetail clockDetail = ClockManager.getClockList(this).get(0);
        int maxAllowedTimeZones = getResources().getInteger(R.integer.noOfTimeZonesPerClock);

        // A delete is reported after the row is gone, so refreshing the detail list is enough.
        if(operationMode == TimeZoneListFragment.OPERATION_MODE.DELETE) {
            timeZoneDetailListAdapter.notifyDataSetChanged();
        }
        else if(operationMode == TimeZoneListFragment.OPERATION_MODE.ADD && clockDetail.getTimeZoneList().size() >= maxAllowedTimeZones) {
            // For example, with a limit of 4 and 4 zones already on the clock, an ADD click shows
            // this warning and opens nothing.
            String message = String.format(getResources().getString(R.string.max_timezones_per_clock_limit_message), maxAllowedTimeZones);
            DialogUtilities.showAlertDialog(this, DialogUtilities.MESSAGE_TYPE.WARNING, message, true);
        }
        else {
            Intent detailIntent = new Intent(this, TimeZoneDetailActivity.class);
            detailIntent.putExtra(TimeZoneDetailFragment.ARG_CLOCK_ID, clockDetail.getClockDetailId());
            detailIntent.putExtra(TimeZoneDetailFragment.ARG_TIME_ZONE_ID, timeZoneId);
            // True only for ADD; EDIT opens a zone that is already on the clock.
            detailIntent.putExtra(TimeZoneDetailFragment.ARG_IS_ADD_MODE, operationMode == TimeZoneListFragment.OPERATION_MODE.ADD);
            startActivity(detailIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.time_zone_selector, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);

        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_search)
        {
            // Opens the search view for typing when its menu item is clicked; the click still goes
            // on to the superclass.
            mSearchView.setIconified(false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the search view's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String filterText) {
        // Cleared first, so each call filters all zones again.
        searchTimeZoneList.clear();
        // A filter of "LON" becomes "lon" and keeps any zone whose lowercased name or offset
        // contains "lon"; an empty filter keeps every zone, since every string contains "".
        filterText = filterText.toLowerCase();
        for(TimeZoneItem timeZoneItem : originalTimeZoneList) {

            // The name, the offset and filterText are all lowercased before the test.
            // else-if adds each item at most once even when both fields match.
            if(timeZoneItem.getTimeZoneName().toLowerCase().contains(filterText))
                searchTimeZoneList.add(timeZoneItem);
            else if(timeZoneItem.getTimeZoneOffset().toLowerCase().contains(filterText))
                searchTimeZoneList.add(timeZoneItem);
        }
        // The adapter was built with searchTimeZoneList, which was changed in place.
        timeZoneItemListAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides or shows the selected list at once, with no fade, as the search box gains or loses
        // focus.
        if(hasFocus)
            lvSelectedTimeZoneList.setVisibility(View.GONE);
        else
            lvSelectedTimeZoneList.setVisibility(View.VISIBLE);
    }
}
