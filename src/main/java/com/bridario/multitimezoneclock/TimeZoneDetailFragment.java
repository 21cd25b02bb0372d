package com.bridario.multitimezoneclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.bridario.multitimezoneclock.helper.AnalyticsConstants;
import com.bridario.multitimezoneclock.helper.DatabaseHelper;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneItem;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.DialogUtilities;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.TimeZone;

/*
 * TimezoneDetailFragment is used to edit details like name, color and main timezone status of a timezone in a clock
 */
public class TimeZoneDetailFragment extends Fragment {
	public static final String ARG_TIME_ZONE_ID = "time_zone_id";
	public static final String ARG_IS_ADD_MODE = "is_add_mode";
	public static final String ARG_CLOCK_ID = "clock_id";

	private EditText etTimeZoneDisplayName;
	private ToggleButton tbIsMainTimeZone;
	private ColorPicker colorPicker;
	private Button ibTimeZoneColor;

	// Selected color
	int currentColor = 0;
	// Flag to keep track if original state has been changed
	boolean isCurrentTimeZoneDefault = true;
	// Alert dialog for color picker
	AlertDialog colorPickerAlertDialog = null;

	private TimeZoneDetail timeZoneDetail;
	private boolean isAddMode;
	private String timeZoneID;
	private long clockID;
	private OnFragmentInteractionListener mListener;

	/**
	 * All three arguments are always put, so the containsKey check in onCreate passes for
	 * fragments built here.
	 */
	static TimeZoneDetailFragment getTimeZoneDetailFragment(long clockID, String timeZoneID, boolean isAddMode) {
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_CLOCK_ID, clockID);
		bundle.putString(ARG_TIME_ZONE_ID, timeZoneID);
		bundle.putBoolean(ARG_IS_ADD_MODE, isAddMode);
		TimeZoneDetailFragment fragment = new TimeZoneDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public TimeZoneDetailFragment() {
		timeZoneID = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// All three keys must be present. Otherwise timeZoneID stays null, clockID 0 and isAddMode
		// false, and onCreateView binds no fields.
		if (getArguments().containsKey(ARG_IS_ADD_MODE)
				&& getArguments().containsKey(ARG_TIME_ZONE_ID)
				&& getArguments().containsKey(ARG_CLOCK_ID)) {
			isAddMode = getArguments().getBoolean(ARG_IS_ADD_MODE);
			timeZoneID = getArguments().getString(ARG_TIME_ZONE_ID);
			clockID = getArguments().getLong(ARG_CLOCK_ID);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_timezone_detail,
				container, false);
		ClockDetail clockDetail = ClockManager
				.getClockDetail(clockID, getActivity());
		// Views are looked up and filled in only when a timezone ID was passed in the arguments.
		if (timeZoneID != null) {
			TimeZoneItem timeZoneItem;
			if (isAddMode) {
				timeZoneItem = TimeZoneItem
						.getTimeZoneItemFromTimeZoneID(timeZoneID);
				timeZoneDetail = new TimeZoneDetail(timeZoneItem);
				// The first timezone added to a clock with no timezones becomes its main timezone,
				// so its toggle starts checked and disabled.
				if (clockDetail.getTimeZoneList().isEmpty()) {
					timeZoneDetail.setMainTimeZone(true);
				}
			} else {

				timeZoneDetail = clockDetail
						.getTimeZoneByTimeZoneID(timeZoneID);										
				timeZoneItem = timeZoneDetail.getTimeZoneItem();
				
			}
			TextView tvTimeZoneName = (TextView) rootView
					.findViewById(R.id.tvTimeZoneName);

			TextView tvTimeZoneOffset = (TextView) rootView
					.findViewById(R.id.tvTimeZoneOffset);

			etTimeZoneDisplayName = (EditText) rootView
					.findViewById(R.id.etTimeZoneDisplayName);
			
			// When no TimeZoneItem exists for the ID, the raw ID is shown with underscores as
			// spaces, e.g. "America/New_York" becomes "America/New York".
			if (timeZoneItem != null) {
				tvTimeZoneName.setText(timeZoneItem.getTimeZoneName());
				tvTimeZoneOffset.setText(timeZoneItem.getTimeZoneOffset());
				if (isAddMode) {
					etTimeZoneDisplayName.setText(timeZoneItem.defaultName);
				}	
			} 
			else
			{
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneID);
				tvTimeZoneName.setText(timeZoneID.replace("_", " "));
				tvTimeZoneOffset.setText(Utilities.getTimeZoneNameWithOffset(timeZone));
			}
			
			tbIsMainTimeZone = (ToggleButton) rootView
					.findViewById(R.id.tbIsMainTimeZone);
			
			// White is the starting color in add mode; in edit mode the stored color replaces it
			// below.
			currentColor = Color.WHITE;
			
			tbIsMainTimeZone.setChecked(timeZoneDetail.isMainTimeZone());

			if (timeZoneDetail.isMainTimeZone()) {
				// If timezone is set as main timezone then user should not be
				// allowed to unset it
				tbIsMainTimeZone.setEnabled(false);
			} else {
				// If other timezone is selected, then main timezone will be set
				// to that time zone
				isCurrentTimeZoneDefault = false;
			}

			// if edit mode then override with stored data
			if (!isAddMode) {
				etTimeZoneDisplayName.setText(timeZoneDetail.getUserDefinedTimeZoneName());
				currentColor = timeZoneDetail.getTimeZoneColor();
			}

			ibTimeZoneColor = (Button) rootView
					.findViewById(R.id.ibTimeZoneColor);
			// Show selected color in button's background
			Drawable drawable =  ibTimeZoneColor.getBackground();
			// SRC_ATOP tints only where the background drawable is already drawn, so the button
			// keeps its shape.
			drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
			
			ibTimeZoneColor.setOnClickListener(new View.OnClickListener() {

				// Show Color Picker dialog upon button press
				@Override
				public void onClick(View v) {
					showColorSelectorDialog();
				}
			});
		}
		return rootView;
	}

	private void showColorSelectorDialog() {
		// The dialog is built once and reused. show() must come first, because the picker view can
		// only be found after the dialog has created its content.
		AlertDialog alertDialog = getColorPickerAlertDialog();
		//Display dialog with view
		alertDialog.show();
		//Get view and initialize color related parameters 
		colorPicker = (ColorPicker) alertDialog.findViewById(R.id.cpTimeZone);		
		// The new center always starts at the current selection. The old center shows the stored
		// color when editing and is hidden when adding, since nothing is stored yet.
		colorPicker.setColor(currentColor);
		colorPicker.setNewCenterColor(currentColor);
		if (!isAddMode) {
			colorPicker.setOldCenterColor(timeZoneDetail.getTimeZoneColor());	
		}
		else
		{
			colorPicker.setShowOldCenterColor(false);
		}
		
	}

	/**
	 * Created lazily on first use and kept for the life of this fragment instance.
	 */
	private AlertDialog getColorPickerAlertDialog() {
		if (colorPickerAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View dialogView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_color_picker, null);
			builder.setView(dialogView);
			builder.setTitle(R.string.dialog_title_color_picker);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.dialog_positive_select,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// colorPicker is assigned only after the dialog has been shown once.
							if (colorPicker != null) {
								currentColor = colorPicker.getColor();
								Drawable drawable =  ibTimeZoneColor.getBackground();
								drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
							}
							dialog.dismiss();

						}
					});
			builder.setNegativeButton(R.string.dialog_negative_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {							
							dialog.dismiss();
						}
					});
			colorPickerAlertDialog = builder.create();
		}

		return colorPickerAlertDialog;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails at attach time rather than at the first save, when onTimeZoneUpdated is
			// called.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.time_zone_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				Intent intent = new Intent(getActivity(),TimeZoneListActivity.class);
				intent.putExtra(ARG_CLOCK_ID, clockID);
				// clockID is passed back so the list screen reopens the same clock.
				NavUtils.navigateUpTo(getActivity(), intent);				
				// Consumed, so the activity does not navigate up a second time without the clock id.
				return true;
			}				
			case R.id.action_save:
			{
				// A blank or whitespace-only name aborts the save, and nothing is written.
				if (etTimeZoneDisplayName.getText().toString().trim().equals(""))
				{
					etTimeZoneDisplayName.setError("Please enter Display Name");					
					break;
				}										
				String message = String.format(getResources().getString(R.string.message_main_timezone_set), etTimeZoneDisplayName.getText());				
				// Confirmation is asked only when this zone was not main on opening and the toggle
				// is now checked. That path is the only one that passes true to saveTimeZone.
				if (isCurrentTimeZoneDefault || !tbIsMainTimeZone.isChecked()) {
					// For an add mode or edit mode where the main timezone is
					// unaffected
					saveTimeZone(false);
				} else {
					//When main time zone option is selected and user needs to notified
					DialogUtilities.showConfirmationDialog(getActivity(),
							getActivity().getResources().getString(R.string.Warning),
							message, null, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									saveTimeZone(true);									
									dialog.dismiss();
								}
							}, 
							null,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();							
								}
							});
				}										
															  
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Update newly added time zone or update existing timezone
	 * @param isMainTimeZone
	 * 
	 */
	private void saveTimeZone(boolean isMainTimeZone) {
		long timeZoneDetailID;
		// With no timeZoneDetail nothing is saved and the listener is not notified.
		if (timeZoneDetail != null) {
			// Update timezone detail with user selected data
			timeZoneDetail.setUserDefinedTimeZoneName(etTimeZoneDisplayName.getText().toString());		
			timeZoneDetail.setTimeZoneColor(currentColor);
			timeZoneDetail.setMainTimeZone(tbIsMainTimeZone.isChecked());

			// Update information on database
			DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());

			Tracker tracker = GlobalApplication
					.getTrackerFromContext(getActivity().getApplication());
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			eventBuilder.setCategory(AnalyticsConstants.CATEGORY_MANAGE_TIMEZONE);
			eventBuilder.setLabel(timeZoneID);
			ClockDetail clockDetail = ClockManager.getClockDetail(clockID,getActivity());

			// The previous main ID is read before the database and ClockManager are switched to
			// this zone. It stays empty when the main timezone is not changing or the clock had
			// none.
			String currentMainTimeZoneID = "";
			if (isMainTimeZone && clockDetail.getMainTimeZone() != null) {
				currentMainTimeZoneID = clockDetail.getMainTimeZone()
						.getTimeZoneID();
			}
			if (isAddMode) {
				// The new row ID is stored back on the detail so the main timezone update below
				// can refer to it.
				timeZoneDetailID = databaseHelper.insertTimeZone(timeZoneDetail,clockID);
				timeZoneDetail.setTimeZoneDetailID(timeZoneDetailID);
				clockDetail.getTimeZoneList().add(timeZoneDetail);
				// The event value is +1 for add and 0 for edit; the list adapter sends -1 for
				// delete.
				eventBuilder.setAction(AnalyticsConstants.ACTION_ADD).setValue(1);
			} else {
				timeZoneDetailID = timeZoneDetail.getTimeZoneDetailID();
				databaseHelper.updateTimeZone(timeZoneDetail);
				eventBuilder.setAction(AnalyticsConstants.ACTION_EDIT).setValue(0);
			}
			
			//Send tracker as soon as timezone is edited
			tracker.send(eventBuilder.build());

			if (isMainTimeZone) {
				//Changing event category to track manually changing main timezone
				eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory(AnalyticsConstants.CATEGORY_MANAGE_MAIN_TIMEZONE);
				// The "Delete" event for the old main timezone is sent only when one existed.
				if (!currentMainTimeZoneID.equals("")) {
					eventBuilder.setAction(AnalyticsConstants.ACTION_DELETE);
					eventBuilder.setLabel(currentMainTimeZoneID);
					tracker.send(eventBuilder.build());
				}

				// Update database to indicate main timezone
				databaseHelper.setCurrentTimeZoneStatus(timeZoneDetailID,clockID);
				ClockManager.setTimeZoneMainClockStatusForClock(clockID,timeZoneDetailID, getActivity());

				eventBuilder.setAction(AnalyticsConstants.ACTION_ADD);
				eventBuilder.setLabel(timeZoneID);
				tracker.send(eventBuilder.build());
			}

			
			// Notify TimeZoneListActivity to view changes in time zone list
			// after UI is updated
			
			mListener.onTimeZoneUpdated(isAddMode);
		}
	}

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface OnFragmentInteractionListener {
		/**
		 * Callback for when time zone details are updated
		 * 
		 * @param isAddMode
		 *            - flag that indicates current mode, add or edit
		 */
		public void onTimeZoneUpdated(boolean isAddMode);
	}
}
