/*
 * Binds each TimeZoneDetail of one clock to a list row showing its user-defined name, offset text
 * and color, and sends row, edit and delete clicks through buttonClicked. Edit and row clicks go
 * straight to the registered TimeZoneListFragment callbacks. A delete first asks for confirmation,
 * removes the record from the database, then updates the cached ClockDetail from ClockManager and
 * sends an analytics event before notifying the callbacks. setCallback must be called before any
 * row is clicked, because buttonClicked loops over the callback array.
 */
package com.bridario.multitimezoneclock;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bridario.multitimezoneclock.helper.AnalyticsConstants;
import com.bridario.multitimezoneclock.helper.DatabaseHelper;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.DialogUtilities;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.List;

public class TimeZoneDetailListAdapter extends ArrayAdapter<TimeZoneDetail> {
	
	/**
	 * Receivers of EDIT and DELETE notifications, each notified in array order.
	 */
	private TimeZoneListFragment.Callbacks[] callback;
	/**
	 * ID of the clock whose timezones are listed; on delete it is used to fetch that clock's
	 * ClockDetail from ClockManager.
	 */
	long mClockID;
	public TimeZoneDetailListAdapter(Context context, int resource,
			List<TimeZoneDetail> objects, long clockID) {
		super(context, resource, objects);
		mClockID = clockID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a fresh row is inflated; a recycled row is reused and its texts and color are
		// overwritten below for the current item.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.time_zone_detail_item, null);

		}

		final TimeZoneDetail timeZoneDetail = getItem(position);
		if (timeZoneDetail != null) {

			TextView tvUserDefinedTimeZoneName = (TextView) vi
					.findViewById(R.id.tvUserDefinedTimeZoneName);
			tvUserDefinedTimeZoneName.setText(timeZoneDetail
					.getUserDefinedTimeZoneName());

			TextView tvSelectedTimeZoneDetail = (TextView) vi
					.findViewById(R.id.tvSelectedTimeZoneDetail);
			// Offset text comes from the TimeZoneItem when one exists, otherwise it is built from
			// the raw TimeZone; with neither, the row shows an empty string.
			String timeZoneName = "";
			if (timeZoneDetail.getTimeZoneItem() != null) {
				timeZoneName = timeZoneDetail.getTimeZoneItem().getTimeZoneOffset();
			}
			else if(timeZoneDetail.getTimeZone() !=null)
			{				
				timeZoneName = Utilities.getTimeZoneNameWithOffset(timeZoneDetail.getTimeZone());
			}			

			tvSelectedTimeZoneDetail.setText(timeZoneName);

			TextView tvTimeZoneColorInList = (TextView) vi
					.findViewById(R.id.tvTimeZoneColorInList);
			tvTimeZoneColorInList
					.setBackgroundColor(timeZoneDetail.getTimeZoneColor());

			ImageButton btEditTimeZone = (ImageButton) vi
					.findViewById(R.id.btEditTimeZone);
			btEditTimeZone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonClicked(v,timeZoneDetail.getTimeZoneID(),position);	
				}
			});
			
			// Clicking the row itself opens the timezone for editing
			vi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonClicked(v,timeZoneDetail.getTimeZoneID(),position);
				}
			});

			ImageButton btDeleteTimeZone = (ImageButton) vi
					.findViewById(R.id.btDeleteTimeZone);

			// The main timezone cannot be deleted, so its delete button is disabled and gets no
			// new listener.
			if (timeZoneDetail.isMainTimeZone()) {
				btDeleteTimeZone.setEnabled(false);
			} else {
				btDeleteTimeZone.setEnabled(true);
				btDeleteTimeZone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						buttonClicked(v,timeZoneDetail.getTimeZoneID(),position);

						
					}
				});

			}
		}
		return vi;
	}
	
	/**
	 * Dispatches by the clicked view's ID; position is the adapter position captured when the row
	 * was bound in getView.
	 */
	public void buttonClicked(View v,final String timeZoneID,final int position)
	{
		switch (v.getId()) {
		// No break here: the edit button falls through, so it and a row click both send the same
		// EDIT notification to every callback.
		case R.id.btEditTimeZone:
			
		case R.id.rlTimeZoneDetailItemView:
		{
			//Notifies TimeZoneListFragment activity select callback interface
			for(TimeZoneListFragment.Callbacks c : callback)
			{
				c.onItemSelected(timeZoneID,TimeZoneListFragment.OPERATION_MODE.EDIT,position);
			}
			break;
		}
		// Deletion looks the timezone up again in the cached ClockDetail by its ID rather than
		// using the bound row item, so the in-memory clock removes its own instance.
		case R.id.btDeleteTimeZone:
		{	
			//Get currently selected clock
			final ClockDetail clockDetail = ClockManager.getClockDetail(mClockID, getContext());
			//Get selected timezone detail
			final TimeZoneDetail timeZoneDetail = clockDetail.getTimeZoneByTimeZoneID(timeZoneID);
			String message = String.format(getContext().getString(R.string.message_delete_time_zone),timeZoneDetail.getUserDefinedTimeZoneName());

			DialogUtilities.showConfirmationDialog(getContext(), 
					getContext().getResources().getString(R.string.Warning),
					message,
					getContext().getResources().getString(R.string.title_delete),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatabaseHelper dbHelper = new DatabaseHelper(getContext());
							String timeZoneID = timeZoneDetail.getTimeZoneID();				
							int deleteStatus = dbHelper.deleteTimeZone(timeZoneDetail);
							// The in-memory clock, analytics and callbacks are updated only when
							// the database reports at least one deleted row; otherwise the dialog
							// just closes.
							if (deleteStatus > 0)
							{
								//Update parent clock information
								clockDetail.deleteTimeZone(timeZoneDetail);
								
								//Record that timezone is deleted	    	    
					    	    Tracker tracker = GlobalApplication.getTrackerFromContext(getContext());					    	    
					    	    // Value -1 marks a removal, alongside the add (1) and edit (0)
					    	    // events sent by TimeZoneDetailFragment for the same category.
					    	    tracker.send(new HitBuilders.EventBuilder(AnalyticsConstants.CATEGORY_MANAGE_TIMEZONE,AnalyticsConstants.ACTION_DELETE).setLabel(timeZoneID).setValue(-1).build());
								
								for(TimeZoneListFragment.Callbacks c : callback)
								{
									//Notify TimeZoneListFragment activity that timezone is deleted
									c.onItemSelected(timeZoneID,TimeZoneListFragment.OPERATION_MODE.DELETE,position);
								}
							}
							dialog.dismiss();
						}
					}, 
					"Cancel", 
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
						}
					});
			break;
		}}
	}
	
	/**
	 * Replaces the whole array; it must be set before the first click, since buttonClicked
	 * iterates it directly and a null array throws.
	 */
	public void setCallback(TimeZoneListFragment.Callbacks[] callbacks) {
		this.callback = callbacks;
	}

}
