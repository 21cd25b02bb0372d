/*
 * Shows one clock, picked by the id in the fragment arguments, on a CircleView that hands all
 * drawing to the ClockDetail fetched on each resume. A minute timer redraws the view through a
 * Handler. Touching a time zone starts a selection: the settings item is hidden and a disabled
 * return item is shown. Moving the finger may start a one-second timer that steps the central
 * clock up or down. Lifting the finger ends the selection and enables return, and choosing return
 * resets the touched time zone.
 */
package com.bridario.multitimezoneclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;
import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.ui.ClockManager;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass. Use the {@link ClockFragment#newInstance}
 * factory method to create an instance of this fragment.
 * 
 */
public class ClockFragment extends Fragment {
	// the fragment initialization parameter holding the clock id
	public static final String ARG_CLOCK_ID = "clockID";

	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	private long mParamClockID;
	CircleView circleView;
	ClockDetail currentClock = null;
	Tracker tracker;

	// redraws the clock once a minute
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			circleView.invalidate();

			return false;
		}
	});

	// steps the central clock while it is held up or down
	Handler centralClockUpDownHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Redraws only when updateTimer reports that the time changed, so a tick that changes
			// nothing costs no redraw.
			if (currentClock.updateTimer()) {
				Log.d("passion", "Time is updated, Invalidating");
				circleView.invalidate();
			}

			return false;
		}
	});

	// the minute timer of the current view, cancelled when the view is destroyed
	Timer timer = null;
	/**
	 * Non-null only while the central clock is stepping; cleared on every stop so the next step
	 * creates a new Timer, because a cancelled Timer cannot schedule again.
	 */
	Timer centralClockTimer = null;
	private CentralClockTimerTask centralClockTimerTask;
	MenuItem settingMenuItem = null;
	MenuItem returnMenuItem = null;

	private OnFragmentInteractionListener mListener;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param clockID
	 *            id of the clock to show.
	 * @return A new instance of fragment ClockFragment.
	 */

	public static ClockFragment newInstance(long clockID) {
		ClockFragment fragment = new ClockFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_CLOCK_ID, clockID);
		fragment.setArguments(args);
		return fragment;
	}

	public ClockFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		tracker = GlobalApplication.getTrackerFromContext(getActivity()
				.getApplication());

		setHasOptionsMenu(true);
		if (getArguments() != null) {
			mParamClockID = getArguments().getLong(ARG_CLOCK_ID);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The clock is replaced on every resume. The touch and menu handlers use it without a null
		// check, so they depend on this having run.
		currentClock = ClockManager.getClockDetail(mParamClockID, getActivity());
		boolean currentTheme = Utilities.isCurrentThemeDark(getActivity());
		currentClock.setResources(getResources(), currentTheme);
		
		// On a first resume the view is not laid out yet, so validateHeight does nothing and
		// onSizeChanged sizes the clock later. On later resumes the size is unchanged and
		// onSizeChanged does not fire, so validateHeight gives the newly fetched clock its
		// dimensions.
		if (circleView != null) {
			circleView.validateHeight();
			circleView.invalidate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		circleView = new CircleView(getActivity());

		// first redraw at the start of the next minute
		Calendar nextMinute = Calendar.getInstance();
		// For example, 10:37:25.300 becomes 10:38:00.000. A lenient Calendar rolls minute 60 over,
		// so 10:59:40 becomes 11:00:00.
		nextMinute.set(Calendar.MINUTE, nextMinute.get(Calendar.MINUTE) + 1);
		nextMinute.set(Calendar.SECOND, 0);
		nextMinute.set(Calendar.MILLISECOND, 0);

		// Each call to onCreateView makes its own Timer, and onDestroyView cancels it, so a
		// recreated view leaves no old timer posting redraws.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, nextMinute.getTime(), 60000);
		return circleView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast makes a host activity without the interface fail at attach time with a
			// readable message.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The activity adds this item before calling its super method, so it is normally present
		// here. It can still be null, which is why every later use checks it.
		settingMenuItem = menu.findItem(R.id.action_settings);

		// Order 1 places the item after settings, which has order 0. It stays hidden until a time
		// zone is touched.
		returnMenuItem = menu.add(Menu.NONE, R.id.action_return, 1,
				R.string.menu_item_return);
		boolean isDarkTheme = Utilities.isCurrentThemeDark(getActivity(), true);
		if (isDarkTheme) {
			returnMenuItem.setIcon(R.drawable.return_to_timezone);
		} else {
			returnMenuItem.setIcon(R.drawable.return_to_timezone_light);
		}
		returnMenuItem.setVisible(false);

		MenuItemCompat.setShowAsAction(returnMenuItem,
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_return:
			// Undoes the touched time zone, swaps the menu back to settings, and redraws the view.
			currentClock.resetTouchedTimeZone(getTracker());
			item.setVisible(false);
			if (settingMenuItem != null) {
				settingMenuItem.setVisible(true);
			}

			circleView.invalidate();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 * <p>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"
	 * >Communicating with Other Fragments</a> for more information.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Fetches the tracker again if the field is still null.
	 */
	private Tracker getTracker() {
		if (tracker == null) {
			tracker = GlobalApplication.getTrackerFromContext(getActivity()
					.getApplication());
		}

		return tracker;
	}

	public class CircleView extends View implements View.OnTouchListener {

		public CircleView(Context context) {
			super(context);
			setOnTouchListener(this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (currentClock != null) {
				currentClock.drawCanvas(canvas);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// When a time zone is hit, stepping starts if its mode is up or down. Return is
				// shown but disabled until the finger lifts.
				if (currentClock.CheckTimeZoneTouched(event.getX(),
						event.getY(), getTracker())) {
					setCentralClockTimer(currentClock
							.getCentralClockSelectionMode());

					// setting appropriate menu item status
					if (settingMenuItem != null) {
						settingMenuItem.setVisible(false);
					}

					if (returnMenuItem != null) {
						returnMenuItem.setVisible(true);
						returnMenuItem.setEnabled(false);
					}

					invalidate();
				}

				Log.d("passion", "Down " + event.getX() + " "
						+ event.getY());
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.d("passion", "Up " + event.getX() + " "
						+ event.getY());

				// Lifting the finger, or a cancelled gesture, ends the selection, enables return,
				// and always stops any stepping.
				if (currentClock.getTimeZoneSelectionStatus() == ClockDetail.TIMEZONE_SELECTION_STATUS.SELECTED) {
					currentClock.setSelectionStatusPostSelected(getTracker());
					invalidate();
					if (returnMenuItem != null) {
						returnMenuItem.setEnabled(true);
					}

					Log.d("passion", "Touch Reset");
				}

				// Stepping stops on every up or cancel, whatever the selection status.
				if (centralClockTimer != null) {
					centralClockTimerTask.cancel();
					centralClockTimer.cancel();
					centralClockTimer = null;
				}
				break;

			case MotionEvent.ACTION_MOVE:

				// Moves matter only during a selection. The new point decides whether stepping
				// starts or stops.
				if (currentClock.getTimeZoneSelectionStatus() == ClockDetail.TIMEZONE_SELECTION_STATUS.SELECTED) {
					ClockDetail.CENTRAL_CLOCK_SELECTION_MODE selectionMode = currentClock
							.setSelectedTimeZoneNewPoint(event.getX(),
									event.getY());
					setCentralClockTimer(selectionMode);
					this.invalidate();
				}
				break;
			default:
				break;
			}

			// Returning true consumes the down event, so the move and up events of the gesture
			// keep arriving here.
			return true;
		}

		/**
		 * UP or DOWN starts a timer that fires at once and then every 1000 ms, but only if none is
		 * running. Any other mode, including null, cancels both the task and the timer.
		 */
		private void setCentralClockTimer(ClockDetail.CENTRAL_CLOCK_SELECTION_MODE selectionMode) {
			if (selectionMode != null
					&& (selectionMode == ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.UP || selectionMode == ClockDetail.CENTRAL_CLOCK_SELECTION_MODE.DOWN)) {
				if (centralClockTimer == null) {
					centralClockTimer = new Timer();
					centralClockTimerTask = new CentralClockTimerTask();
					centralClockTimer.schedule(centralClockTimerTask, 0, 1000);
				}

			} else {
				if (centralClockTimer != null) {
					centralClockTimerTask.cancel();
					centralClockTimer.cancel();
					centralClockTimer = null;
				}
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
			super.onSizeChanged(w, h, oldWidth, oldHeight);

			if (currentClock != null) {
				currentClock.setCanvasHeightWidth(w, h);
			}

			Log.d("passion", "size changed. New:" + w + " " + h + " Old:"
					+ oldWidth + " " + oldHeight);
		}

		public void validateHeight() {
			int circleWidth = this.getWidth();
			int circleHeight = this.getHeight();
			if (currentClock != null && circleWidth > 0 && circleHeight > 0) {
				// Compares against the clock's stored canvas size and pushes only a real change.
				if (circleWidth != currentClock.canvasWidth
						|| circleHeight != currentClock.canvasHeight) {
					currentClock.setCanvasHeightWidth(circleWidth,
							circleHeight);
					Log.d("passion", "size changed in validate height New:"
							+ circleWidth + " " + circleHeight);
				}
			}
		}
	}

	public class CentralClockTimerTask extends TimerTask {
		@Override
		public void run() {
			// Like the minute timer, this only posts a message, so updateTimer and invalidate run
			// on the handler's thread, not the timer's.
			centralClockUpDownHandler.sendEmptyMessage(0);
		}
	}
}
