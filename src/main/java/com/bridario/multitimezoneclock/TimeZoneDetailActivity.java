/*
 * Shows the time zone detail fragment on a screen of its own. onCreate builds the fragment from
 * the intent's clock id, zone id and add-mode flag. The fragment reports a finished save through
 * onTimeZoneUpdated, which closes this screen. Back and Up both close it with the
 * left_in/right_out slide.
 */
package com.bridario.multitimezoneclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Single-pane screen holding a {@link TimeZoneDetailFragment}; on tablets the fragment sits
 * beside the list in {@link TimeZoneListActivity} instead.
 */
public class TimeZoneDetailActivity extends ActionBarActivity implements
		TimeZoneDetailFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timezone_detail);

		// On recreation the fragment manager restores the fragment already added.
		if (savedInstanceState == null) {
			// Missing extras fall back to clock id 0, a null zone id and edit mode, so every
			// caller must put all three values under the fragment's ARG_ keys.
			TimeZoneDetailFragment fragment = TimeZoneDetailFragment
					.getTimeZoneDetailFragment(
							getIntent().getLongExtra(TimeZoneDetailFragment.ARG_CLOCK_ID, 0),
							getIntent().getStringExtra(TimeZoneDetailFragment.ARG_TIME_ZONE_ID),
							getIntent().getBooleanExtra(TimeZoneDetailFragment.ARG_IS_ADD_MODE, false));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.timezone_detail_container, fragment).commit();
		}
	}

	/**
	 * Back to the list, which refreshes itself on resume.
	 */
	@Override
	public void onTimeZoneUpdated(boolean isAddMode) {
		// isAddMode is ignored, because add and edit both end by going back to the list.
		finish();
	}

	/**
	 * The slide mirrors the one that opened this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// overridePendingTransition has to come after the finish that super.onBackPressed starts,
		// so that the slide applies to this exit and not to the system default.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Up slides back the same way.
	 */
	@Override
	public boolean navigateUpTo(Intent upIntent) {
		boolean isNavigated = super.navigateUpTo(upIntent);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		return isNavigated;
	}
}
