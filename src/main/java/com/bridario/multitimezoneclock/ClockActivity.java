package com.bridario.multitimezoneclock;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.bridario.multitimezoneclock.helper.SharedPreferenceHelper;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.DialogUtilities;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.TimeZone;

public class ClockActivity extends ActionBarActivity implements
		ClockFragment.OnFragmentInteractionListener {

	private static final String CLASS_NAME = ClockActivity.class
			.getSimpleName();
	private long currentClockID = 0l;
	Tracker tracker = null;
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		tracker = GlobalApplication.getTrackerFromContext(getApplication());
		tracker.enableAutoActivityTracking(true);

		setContentView(R.layout.activity_clock);

		// A fresh start prepares the data and adds the fragment, and so does a recreation before
		// the fragment was added. Otherwise the fragment manager restores the fragment already
		// added, so only the clock id is read back.
		if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.clock_container) == null) {
			initializeSystem();
		} else {
			// The key must match the one written in onSaveInstanceState; 0 is used when it is
			// absent.
			currentClockID = savedInstanceState.getLong("clockID", 0);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private boolean initializeSystem() {

		// preparing timezone items
		TimeZoneItem.prepareTimeZoneItemList(this);

		// getting shared preference information
		final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(
				this);

		// preparing specialized dialog information
		final boolean isFirstVisit = sharedPreferenceHelper.isFirstVisit();
		final String title;
		final String message;
		boolean isTimeZoneAvailable = true;

		if (isFirstVisit) {
			// preparing first run messages

			// preparing dialog title
			title = getString(R.string.dialog_title_welcome_message);

			// checking TimeZoneItem availability in the app
			TimeZoneItem item = TimeZoneItem
					.getTimeZoneItemFromTimeZoneID(TimeZone.getDefault()
							.getID());
			if (item != null) {
				// generating welcome message for the user
				message = String.format(
						getString(R.string.dialog_welcome_message),
						item.getTimeZoneName());
			} else {
				// Time Zone doesn't exist within the app
				message = String.format(
						getString(R.string.dialog_no_default_timezone_message),
						TimeZone.getDefault().getDisplayName());

				// changing status for information dialog
				isTimeZoneAvailable = false;
			}
		} else {
			// not first visit.
			// general wait message for user
			title = getString(R.string.dialog_title_wait_message);
			message = getString(R.string.dialog_wait_message);
		}

		// When the device time zone is unknown, preparation runs right here on the UI thread
		// behind an information dialog. In every other case a wait dialog is shown while a
		// background thread does the work.
		if (isFirstVisit && !isTimeZoneAvailable) {
			DialogUtilities.showAlertDialog(this,
					DialogUtilities.MESSAGE_TYPE.INFORMATION, message, true);
			// process all prerequisite
			ClockManager.prepareSystemForFirstTime(this);

			// marking the app as previously launched
			sharedPreferenceHelper.setFirstVisit(false);

			loadClockFragment();
		} else {
			progressDialog = ProgressDialog.show(this, title, message);

			// preparing the system in the background while the wait dialog is shown
			new Thread(new Runnable() {
				public void run() {

					// The first visit is marked done only after preparation finishes, so an
					// interrupted first run prepares again on the next launch. The flag is read
					// again under the lock, so an activity recreated meanwhile does not prepare twice.
					synchronized (ClockActivity.class) {
						if (new SharedPreferenceHelper(ClockActivity.this).isFirstVisit()) {
							// process all prerequisite
							ClockManager.prepareSystemForFirstTime(ClockActivity.this);

							// marking the app as previously launched
							sharedPreferenceHelper.setFirstVisit(false);
						}
					}

					// performing UI update tasks
					runOnUiThread(new Runnable() {
						public void run() {
							loadClockFragment();
							progressDialog.dismiss();
						}
					});

				}
			}).start();

		}

		return isFirstVisit;
	}

	private void loadClockFragment() {
		// Always shows the first clock in the list, so the list must not be empty or get(0)
		// throws. The preparing thread may end after the state was saved or the activity was
		// destroyed, so the commit allows state loss; a destroyed activity drops it.
		currentClockID = ClockManager.getClockList(ClockActivity.this).get(0)
				.getClockDetailId();
		ClockFragment clockFragment = ClockFragment
				.newInstance(currentClockID);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.clock_container, clockFragment).commitAllowingStateLoss();
		Log.e(CLASS_NAME, "process completed. dismissing dialog");
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (progressDialog != null) {
			Log.e(CLASS_NAME, "dialog dismissed in on pause method");
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onCreate reads back.
		outState.putLong("clockID", currentClockID);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// adding the settings item with an icon matching the current theme
		MenuItem menuItem = menu.add(Menu.NONE, R.id.action_settings, 0,
				R.string.action_settings);
		if (Utilities.isCurrentThemeDark(this, true)) {
			menuItem.setIcon(R.drawable.settings);
		} else {
			menuItem.setIcon(R.drawable.settings_light);
		}

		MenuItemCompat
				.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_settings:
			Intent intent = new Intent(this, TimeZoneListActivity.class);
			// Passes the shown clock to the settings screen under its own key, "clock_id".
			intent.putExtra("clock_id", currentClockID);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
