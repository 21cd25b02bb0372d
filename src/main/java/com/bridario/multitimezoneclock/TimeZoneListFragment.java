/*
 * Lists the time zones of one clock in two lists: the zones already on the clock, and the zones
 * that can still be added, which the search box filters. The clock id comes from the fragment
 * arguments in onCreate, before onCreateView builds both adapters, so resetTimeZoneList reads the
 * right clock. resetTimeZoneList rebuilds the zone data from ClockManager and must run after the
 * views are found, because it also sets their visibility. Row clicks reach the host activity and
 * this fragment's own handler through the shared mCallbacks array. updateList re-reads everything
 * when the fragment resumes and when the host reports a change.
 */
package com.bridario.multitimezoneclock;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.ArrayList;

/**
 * A list fragment representing a list of time zones. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed in a {@link com.bridario.multitimezoneclock.TimeZoneDetailFragment}.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class TimeZoneListFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener {

    /**
     * Stays 0 when the arguments have no clock id.
     */
    private long mClockID;

    /**
     * Backs lvTimeZoneList; built over searchTimeZoneList, not over originalTimeZoneList.
     */
    TimeZoneItemListAdapter timeZoneItemListAdapter = null;
    /**
     * Backs lvSelectedTimeZoneList, the zones already on the clock.
     */
    TimeZoneDetailListAdapter timeZoneDetailListAdapter = null;
    // arguments
    private static final String ARG_CLOCK_ID = "clock_id";

    /**
     * The zones not yet on the clock, rebuilt by resetTimeZoneList; searchTimeZoneList is filtered
     * from it.
     */
    ArrayList<TimeZoneItem> originalTimeZoneList = new ArrayList<TimeZoneItem>();
    /**
     * Cleared and refilled in place by onQueryTextChange, so it stays the same list object the
     * item adapter was built with.
     */
    ArrayList<TimeZoneItem> searchTimeZoneList = new ArrayList<TimeZoneItem>();
    ArrayList<TimeZoneDetail> selectedTimeZoneList = new ArrayList<TimeZoneDetail>();

    /**
     * Icon shown beside the header while the selected list is open; the light-theme version
     * replaces it in onCreateView.
     */
    Drawable navigationExpand = null;
    Drawable navigationCollapsed = null;

    /**
     * Null until onCreateOptionsMenu runs; updateList treats null as an empty query.
     */
    private SearchView searchView;

    private TextView tvSelectedTimeZoneList;
    private TextView tvNoTimeZoneMessage;
    private ListView lvTimeZoneList = null;
    private ListView lvSelectedTimeZoneList = null;

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback objects, which are notified of list item
     * clicks.
     */
    private Callbacks[] mCallbacks = new Callbacks[2];

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * Tells a callback which list a click came from: ADD from the available list, EDIT and DELETE
     * from the selected list.
     */
    public enum OPERATION_MODE {
        ADD,
        EDIT,
        DELETE;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(String timeZoneId, TimeZoneListFragment.OPERATION_MODE operationMode, int position);
    }

    /**
     * Fragment-side receiver in mCallbacks: it marks the clicked row as checked in its list, or
     * re-reads the data after a delete.
     */
    private Callbacks callbacks = new Callbacks() {
        @Override
        public void onItemSelected(String timeZoneId, OPERATION_MODE mode, int position) {

            // A mode not listed here does nothing.
            switch(mode) {
                case ADD:
                    lvTimeZoneList.setItemChecked(position, true);
                    break;
                case EDIT:
                    lvSelectedTimeZoneList.setItemChecked(position, true);
                    break;
                case DELETE:
                    updateList();
                    break;
            }
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TimeZoneListFragment() {
    }

    /**
     * Stores the clock id in the arguments so the fragment manager can rebuild the fragment with
     * the same clock.
     */
    public static TimeZoneListFragment getTimeZoneListFragment(long clockId) {

        // define arguments to pass to the fragment
        Bundle args = new Bundle();
        args.putLong(ARG_CLOCK_ID, clockId);

        TimeZoneListFragment fragment = new TimeZoneListFragment();

        // set arguments
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs onCreateView to have run first, because both adapters and the list views are used
     * here.
     */
    public void updateList() {
        resetTimeZoneList();

        timeZoneDetailListAdapter.notifyDataSetChanged();
        // The available list shows searchTimeZoneList, so it is refilled from the fresh zones
        // under the search text in force.
        onQueryTextChange(searchView == null ? "" : searchView.getQuery().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu is called and the search view is set up.
        setHasOptionsMenu(true);

        if (getArguments().containsKey(ARG_CLOCK_ID)) {
            // Read the clock id specified by the fragment arguments.
            mClockID = getArguments().getLong(ARG_CLOCK_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the view itself.
        View view =
                inflater.inflate(R.layout.fragment_timezone_list,
                        container, false);

        lvTimeZoneList = (ListView)view.findViewById(R.id.lvTimeZoneList);
        // Single choice lets the internal callback mark one clicked row as checked.
        lvTimeZoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lvSelectedTimeZoneList = (ListView)view.findViewById(R.id.lvSelectedTimeZoneList);
        lvSelectedTimeZoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        tvSelectedTimeZoneList = (TextView)view.findViewById(R.id.tvSelectedTimeZoneList);
        tvNoTimeZoneMessage = (TextView)view.findViewById(R.id.tvNoTimeZoneMessage);

        navigationExpand = getActivity().getResources().getDrawable(R.drawable.navigation_expand);
        navigationCollapsed = getActivity().getResources().getDrawable(R.drawable.navigation_collapse);

        // Swaps in the light icons when the theme is not dark, so the arrow is visible against the
        // background.
        if(!Utilities.isCurrentThemeDark(getActivity()))
        {
            navigationExpand = getActivity().getResources().getDrawable(R.drawable.navigation_expand_light);
            navigationCollapsed = getActivity().getResources().getDrawable(R.drawable.navigation_collapse_light);
        }

        tvSelectedTimeZoneList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A list that is INVISIBLE, part way through a fade-in, matches neither branch, so
                // a click during the animation does nothing.
                if(lvSelectedTimeZoneList.getVisibility() == View.VISIBLE)
                {
                    hideSelectedTimeZoneList();
                }
                else if(lvSelectedTimeZoneList.getVisibility() == View.GONE)
                {
                    showSelectedTimeZoneList();
                }
            }
        });

        // Fills originalTimeZoneList and selectedTimeZoneList before the adapters below are built
        // over them.
        resetTimeZoneList();

        // Starts unfiltered: every available zone is listed until a query is typed.
        searchTimeZoneList = new ArrayList<TimeZoneItem>(originalTimeZoneList);

        timeZoneItemListAdapter = new TimeZoneItemListAdapter(view.getContext(), R.layout.time_zone_item, searchTimeZoneList);
        timeZoneDetailListAdapter = new TimeZoneDetailListAdapter(view.getContext(), R.layout.time_zone_detail_item, selectedTimeZoneList, mClockID);

        // Both adapters get the same array, built in onAttach, which runs before onCreateView.
        timeZoneItemListAdapter.setCallback(mCallbacks);
        timeZoneDetailListAdapter.setCallback(mCallbacks);

        lvTimeZoneList.setAdapter(timeZoneItemListAdapter);
        lvSelectedTimeZoneList.setAdapter(timeZoneDetailListAdapter);

        return view;
    }

    private void resetTimeZoneList() {
        // For example, if every zone is A, B and C and the clock holds B, the available list ends
        // up as A and C.
        selectedTimeZoneList = ClockManager.getClockDetail(mClockID, getActivity()).getTimeZoneList();
        // A copy, so the removals below do not touch the list TimeZoneItem returns.
        originalTimeZoneList = new ArrayList<TimeZoneItem>(TimeZoneItem.getAllTimeZoneList());

        for(TimeZoneDetail timeZoneDetail : selectedTimeZoneList) {

            // Matching depends on TimeZoneItem equality; a clock zone with no match leaves the
            // list unchanged.
            if(originalTimeZoneList.contains(timeZoneDetail.getTimeZoneItem()))
                originalTimeZoneList.remove(timeZoneDetail.getTimeZoneItem());
        }

        // An empty clock hides its list and shows the no-zone message in its place.
        if(selectedTimeZoneList.size() > 0) {
            lvSelectedTimeZoneList.setVisibility(View.VISIBLE);
            tvNoTimeZoneMessage.setVisibility(View.GONE);
        }
        else {
            lvSelectedTimeZoneList.setVisibility(View.GONE);
            tvNoTimeZoneMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement listFragment's callbacks.");
        }

        // The host comes first, then the fragment's own receiver, so both hear each click.
        mCallbacks = new Callbacks[] { (Callbacks) activity, callbacks };
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only the fragment's own receiver remains once the host is gone.
        mCallbacks = new Callbacks[] { callbacks };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the clock's zones each time the fragment is shown again, for example after
        // returning from the detail screen.
        updateList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.time_zone_list, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Stored so updateList can reuse the current query text.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Focus on the search box hides the selected list, giving the search results more room.
        searchView.setOnQueryTextFocusChangeListener(this);
        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No menu item is handled here; every click goes to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            hideSelectedTimeZoneList();
        }
        else {
            showSelectedTimeZoneList();
        }
    }

    public void showSelectedTimeZoneList()
    {
        // Does nothing if the list is already VISIBLE.
        if(lvSelectedTimeZoneList.getVisibility() != View.VISIBLE) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

            // INVISIBLE keeps the list's layout space while it fades in; it turns VISIBLE when the
            // animation ends.
            lvSelectedTimeZoneList.setVisibility(View.INVISIBLE);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lvSelectedTimeZoneList.setVisibility(View.VISIBLE);
                    // The expand icon marks the list as open.
                    tvSelectedTimeZoneList.setCompoundDrawablesWithIntrinsicBounds(null, null, navigationExpand, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            lvSelectedTimeZoneList.startAnimation(fadeInAnimation);
        }
    }

    public void hideSelectedTimeZoneList()
    {
        // Does nothing if the list is already GONE; it stays visible during the fade and is
        // removed when the animation ends.
        if(lvSelectedTimeZoneList.getVisibility() != View.GONE) {

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lvSelectedTimeZoneList.setVisibility(View.GONE);
                    // The collapse icon marks the list as closed.
                    tvSelectedTimeZoneList.setCompoundDrawablesWithIntrinsicBounds(null, null, navigationCollapsed, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            lvSelectedTimeZoneList.startAnimation(fadeOutAnimation);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the search view's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String filterText) {
        // Cleared first, so every call starts over from all available zones rather than narrowing
        // the previous result.
        searchTimeZoneList.clear();
        for(TimeZoneItem timeZoneItem : originalTimeZoneList) {

            if(timeZoneItem.isTimeZoneFiltered(filterText))
                searchTimeZoneList.add(timeZoneItem);
        }
        // Tells the adapter that the list it was built with has new contents.
        timeZoneItemListAdapter.notifyDataSetChanged();
        return false;
    }

}
