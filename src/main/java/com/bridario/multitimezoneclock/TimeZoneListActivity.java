package com.bridario.multitimezoneclock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.DialogUtilities;

/**
 * An activity representing a list of time zones. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link TimeZoneDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p/>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link com.bridario.multitimezoneclock.TimeZoneListFragment} and the item details
 * (if present) is a {@link TimeZoneDetailFragment}.
 * <p/>
 * This activity also implements the required
 * {@link TimeZoneListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class TimeZoneListActivity extends ActionBarActivity
        implements TimeZoneListFragment.Callbacks,TimeZoneDetailFragment.OnFragmentInteractionListener,ClockFragment.OnFragmentInteractionListener {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    TimeZoneListFragment listFragment = null;

    static final private String ARG_CLOCK_ID = "clock_id";

    private long mParamClockID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timezone_list);

        if (findViewById(R.id.timezone_detail_container) != null) {
            // The detail container view is only part of the two-pane layout.
            // If this view is present, then the activity should be in two-pane mode.
            mTwoPane = true;
        }

        // 0 when the launching intent has no "clock_id" extra. The same id is passed to every
        // fragment and detail activity opened from here.
        mParamClockID = getIntent().getLongExtra(ARG_CLOCK_ID, 0);

        // On recreation the fragment manager restores the list fragment and the detail container
        // itself. Adding them again here would stack a second copy.
        if (savedInstanceState == null) {

            listFragment =  TimeZoneListFragment.getTimeZoneListFragment(mParamClockID);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.timezone_list_container, listFragment)
                    .commit();

            if(mTwoPane) {
                loadClockViewInDetailFragment(mParamClockID);
            }
        } else {
            // the list fragment is restored by the fragment manager
            listFragment = (TimeZoneListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.timezone_list_container);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees this activity's visible
        // session.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Uses replace, not add, so the clock view takes the place of whatever detail fragment the
     * container holds, such as an open TimeZoneDetailFragment.
     */
    private void loadClockViewInDetailFragment(long paramClockID)
    {
        ClockFragment clockFragment =
                ClockFragment.newInstance(paramClockID);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.timezone_detail_container, clockFragment)
                .commit();
    }
    /**
     * Called from list fragment or detail fragment when
     * an item is selected.
     */
    @Override
    public void onItemSelected(String timeZoneId, TimeZoneListFragment.OPERATION_MODE operationMode, int position) {

        boolean isValid = true;

        if(operationMode != TimeZoneListFragment.OPERATION_MODE.DELETE) {


            // onItemSelected will be called in DELETE mode, after the item will be deleted.
            // thus calculation of the current selected time zone is not required for the delete operation mode.


            if(operationMode == TimeZoneListFragment.OPERATION_MODE.ADD) {


                // check for maximum allowed timezones per clock
                ClockDetail clockDetail = ClockManager.getClockDetail(mParamClockID, this);
                // Uses >=, so reaching the limit already blocks the add. For example, with a limit
                // of 5 and 5 zones on the clock, the dialog shows and nothing opens.
                int currentNumOfTimeZones = clockDetail.getTimeZoneList().size();
                int maxAllowedTimeZones = getResources().getInteger(R.integer.noOfTimeZonesPerClock);

                if(currentNumOfTimeZones >= maxAllowedTimeZones) {
                    isValid = false;
                    // The limit fills the format placeholder in the message resource.
                    String message = String.format(getResources().getString(R.string.max_timezones_per_clock_limit_message), maxAllowedTimeZones);
                    DialogUtilities.showAlertDialog(this, DialogUtilities.MESSAGE_TYPE.WARNING, message, true);
                }
            }

            if(isValid) {
                if (mTwoPane) {

                    // In two-pane mode, show the detail view in this activity by
                    // adding or replacing the detail fragment using a
                    // fragment transaction.
                    TimeZoneDetailFragment fragment =
                            TimeZoneDetailFragment.getTimeZoneDetailFragment(mParamClockID, timeZoneId, operationMode == TimeZoneListFragment.OPERATION_MODE.ADD);

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.timezone_detail_container, fragment)
                            .commit();
                } else {

                    // In single-pane mode, launch the detail activity
                    // for the selected item ID.
                    Intent detailIntent = new Intent(this, TimeZoneDetailActivity.class);
                    // The add mode is true only for ADD; EDIT opens an existing zone.
                    detailIntent.putExtra(TimeZoneDetailFragment.ARG_CLOCK_ID, mParamClockID);
                    detailIntent.putExtra(TimeZoneDetailFragment.ARG_TIME_ZONE_ID, timeZoneId);
                    detailIntent.putExtra(TimeZoneDetailFragment.ARG_IS_ADD_MODE, operationMode == TimeZoneListFragment.OPERATION_MODE.ADD);
                    startActivity(detailIntent);
                    // Slides forward; onBackPressed plays the mirrored pair so going back slides
                    // the other way.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        }
        else {      // if the item is in delete operation mode

            // The list is refreshed, and in two-pane mode the clock view is reloaded to reflect
            // the removed zone.
            onTimeZoneUpdated(false);
        }
    }

    /**
     * isInserted is not read; every update refreshes the list and, in two-pane mode, the clock
     * view. Needs listFragment to be set in onCreate first.
     */
    @Override
    public void onTimeZoneUpdated(boolean isInserted) {
        listFragment.updateList();
        if(mTwoPane) {
            loadClockViewInDetailFragment(mParamClockID);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
