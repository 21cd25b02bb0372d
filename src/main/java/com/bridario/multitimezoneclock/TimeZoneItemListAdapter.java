/*
 * Binds each TimeZoneItem to a row showing its name, offset and TimeZone ID. A click on either the
 * add button or the row becomes an ADD notification, sent to every registered TimeZoneListFragment
 * callback with the item's TimeZone ID and position. setCallback must be called before the first
 * click.
 */
package com.bridario.multitimezoneclock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridario.multitimezoneclock.model.data.TimeZoneItem;

import java.util.List;

/**
 * Adapter class that populates list of typical timezone items
 * 
 */
public class TimeZoneItemListAdapter extends ArrayAdapter<TimeZoneItem> {	

	private TimeZoneListFragment.Callbacks[] callBacks;

	public TimeZoneItemListAdapter(Context context, int resource,
			List<TimeZoneItem> objects) {
		super(context, resource, objects);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a fresh row is inflated; a recycled one is reused and its texts and listeners are
		// overwritten below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.time_zone_item, null);
		}
		final TimeZoneItem timeZoneItem = getItem(position);
		if (timeZoneItem != null) {
			TextView tvTimeZoneName = (TextView) vi
					.findViewById(R.id.tvTimeZoneName);
			tvTimeZoneName.setText(timeZoneItem.getTimeZoneName());
			
			TextView tvTimeZoneOffset = (TextView) vi
					.findViewById(R.id.tvTimeZoneOffset);
			tvTimeZoneOffset.setText(timeZoneItem.getTimeZoneOffset());
			
			TextView tvTimeZoneID = (TextView) vi
					.findViewById(R.id.tvTimeZoneID);
			// Shows the raw TimeZone ID, the same value passed to the callbacks on add.
			tvTimeZoneID.setText(timeZoneItem.getTimeZone().getID());
			ImageButton btAddTimeZone = (ImageButton) vi
					.findViewById(R.id.btAddTimeZone);
			btAddTimeZone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonClicked(timeZoneItem,position);
				}
			});
			//If user clicks on row itself, the timezone is added as well
			vi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonClicked(timeZoneItem,position);
				}
			});
			
		}
		return vi;
	}

	private void buttonClicked(TimeZoneItem timeZoneItem, int position) {
		// Callbacks get only the TimeZone ID and the row position, in array order, not the
		// TimeZoneItem itself.
		for(TimeZoneListFragment.Callbacks c : callBacks)
		{
			c.onItemSelected(timeZoneItem.getTimeZone().getID(),TimeZoneListFragment.OPERATION_MODE.ADD,position);
		}
	}

	/**
	 * Replaces the callback array; if it is left null, buttonClicked throws on the first click.
	 */
	public void setCallback(TimeZoneListFragment.Callbacks[] mCallbacks) {
		this.callBacks = mCallbacks;
	}
}
