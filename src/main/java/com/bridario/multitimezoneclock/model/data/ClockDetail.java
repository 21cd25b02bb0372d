/*
 * Models one clock that shows several time zones and draws it on an Android Canvas as a 24-hour
 * dial. Each zone's time becomes a marker at 15 degrees per hour, with the zone's name above it
 * and its time below it. A central readout shows the name, date and 12-hour time of the selected
 * zone, or of the main zone when none is selected. Each draw records where the markers sit and
 * where the central text boxes are, and CheckTimeZoneTouched and setSelectedTimeZoneNewPoint
 * hit-test against those records, so a draw has to come before any touch handling. A touch either
 * drags a marker around the dial or picks an arrow on a central field; updateTimer then steps the
 * edited calendar one unit per call. The selection runs from a touch, through
 * setSelectionStatusPostSelected, to resetTouchedTimeZone, and analytics events are sent along the
 * way.
 */
package com.bridario.multitimezoneclock.model.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bridario.multitimezoneclock.R;
import com.bridario.multitimezoneclock.helper.AnalyticsConstants;
import com.bridario.multitimezoneclock.model.ui.ClockSection;
import com.bridario.multitimezoneclock.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ClockDetail
{
	// bounds of the central texts, used for drawing and touch detection
	private final Rect timeZoneNameBound           = new Rect ();
	private final Rect dateBound                   = new Rect ();
	private final Rect monthBound                  = new Rect ();
	private final Rect yearBound                   = new Rect ();
	private final Rect hourBound                   = new Rect ();
	private final Rect minuteBound                 = new Rect ();
	private final Rect amPmBound                   = new Rect ();
	/**
	 * Half the side of the square touch area around each marker in CheckTimeZoneTouched, and the
	 * radius of the ring drawn around the selected marker; setResources replaces the default with
	 * a dimension in pixels.
	 */
	public        int  timezoneTouchRadius         = 30;
	/**
	 * Canvas size stored by setCanvasHeightWidth; while either value is zero, the public
	 * drawCanvas draws nothing.
	 */
	public        int  canvasWidth                 = 0;
	public        int  canvasHeight                = 0;
	public        int  diameter                    = 0;
	/**
	 * Half the canvas size, which is its center. Drawing is translated to this point, and touch
	 * coordinates have it subtracted before they are compared with the central text boxes.
	 */
	public        int  offsetWidth                 = 0;
	public        int  offsetHeight                = 0;
	/**
	 * Zero until the first draw after a size change computes it.
	 */
	float    radius                                 = 0;
	/**
	 * Calendar being edited while a zone is selected; null means every zone shows its live time.
	 * The first draw during a selection seeds it from the selected zone, and resetTouchedTimeZone
	 * clears it.
	 */
	Calendar manualCalendar                         = null;
	// values that are read from the resources
	private int clockDetailDistance       = 50;
	/**
	 * Half-widths of the arrow triangles in the default, pressed and held states; the sum of the
	 * default and held sizes also sets the height of the arrow touch bands in
	 * getCentralClockSelectionMode.
	 */
	private int clockCentralUpDownDefault = 5;
	private int clockCentralUpDownSelected                   = 5;
	private int clockCentralUpDownProcessed                  = 5;
	private long        clockDetailId                        = 0;
	private int         sequence                             = 0;
	private CLOCK_TYPE  clockType                            = CLOCK_TYPE.FRAGMENT;
	/**
	 * Width of the ring left outside the dial for the hour numbers; recalculateRadius sets it
	 * before the radius is fixed.
	 */
	private int         minimumNumberDistance                = 15;
	private ClockSection                        clockSection                        = new ClockSection ();
	/**
	 * Created on first use by getTimeZoneList, so callers always get a list and never null.
	 */
	private ArrayList<TimeZoneDetail>           timeZoneList                        = null;
	private TIMEZONE_SELECTION_STATUS           timeZoneSelectionStatus             = TIMEZONE_SELECTION_STATUS.NONE;
	private CLOCK_SELECTION_MODE                clockSelectionMode                  = CLOCK_SELECTION_MODE.NONE;
	private CENTRAL_CLOCK_SELECTION_MODE        centralClockSelectionMode           = CENTRAL_CLOCK_SELECTION_MODE.NONE;
	private TimeZoneDetail                      selectedTimeZone;
	/**
	 * Cached result of getMainTimeZone; deleteTimeZone and resetMainTimeZone clear it so that it
	 * is found again.
	 */
	private TimeZoneDetail                      mainTimeZone;
	/**
	 * Point the user is dragging, projected onto the dial and relative to the center;
	 * drawTimeZonePointers turns it into an hour and minute.
	 */
	private PointF                              currentTimeZonePoint                = null;
	/**
	 * Grows the rectangle by space on every side, for example (0,0,10,10) with space 4 becomes
	 * (-4,-4,14,14).
	 */
	private static void offsetBoundForSpace ( Rect bound, int space )
	{
		bound.left += -space;
		bound.right += space;
		bound.top += -space;
		bound.bottom += space;
	}
	public long getClockDetailId ()
	{
		return clockDetailId;
	}
	public void setClockDetailId ( long clockDetailId )
	{
		this.clockDetailId = clockDetailId;
	}
	public int getSequence ()
	{
		return sequence;
	}

	public void setSequence ( int sequence )
	{
		this.sequence = sequence;
	}

	public CLOCK_TYPE getClockType ()
	{
		return clockType;
	}
	public void setClockType ( CLOCK_TYPE clockType )
	{
		this.clockType = clockType;
	}
	/**
	 * Maps a stored integer to a type; any value other than 1 gives FRAGMENT.
	 */
	public void setClockType ( int clockType )
	{
		this.clockType = CLOCK_TYPE.getClockType ( clockType );
	}
	public ClockSection getClockSection ()
	{
		return clockSection;
	}
	/**
	 * Returns the live list itself, so adding or removing entries changes what the next draw
	 * shows.
	 */
	public ArrayList<TimeZoneDetail> getTimeZoneList ()
	{
		if ( timeZoneList == null )
			timeZoneList = new ArrayList<TimeZoneDetail> ();
		return timeZoneList;
	}

	/**
	 * Linear search that returns the first entry whose ID matches exactly. An empty ID returns
	 * null without searching, and the ID must not be null because equals is called on it.
	 */
	public TimeZoneDetail getTimeZoneByTimeZoneID ( String timeZoneID )
	{
		if ( ! timeZoneID.equals ( "" ) )
		{
			ArrayList<TimeZoneDetail> timeZoneDetailList = getTimeZoneList ();
			for ( TimeZoneDetail timeZoneDetail : timeZoneDetailList )
			{
				if ( timeZoneDetail.getTimeZoneID ().compareTo ( timeZoneID ) == 0 )
				{
					return timeZoneDetail;
				}
			}
		}
		return null;
	}
	/**
	 * Scans the whole list without stopping, so if several entries are flagged the last one wins.
	 * When none is flagged the cache stays null and every call scans again.
	 */
	public TimeZoneDetail getMainTimeZone ()
	{
		if ( mainTimeZone == null )
		{
			ArrayList<TimeZoneDetail> timeZoneDetailList = getTimeZoneList ();
			for ( TimeZoneDetail timeZoneDetail : timeZoneDetailList )
			{
				if ( timeZoneDetail.isMainTimeZone () )
				{
					mainTimeZone = timeZoneDetail;
				}
			}
		}
		return mainTimeZone;
	}

	/**
	 * Removal uses the list's equals lookup. The main-zone cache is cleared in case the removed
	 * entry was the main one; selectedTimeZone is left unchanged.
	 */
	public void deleteTimeZone ( TimeZoneDetail timeZoneDetail )
	{
		ArrayList<TimeZoneDetail> timeZoneDetailList = getTimeZoneList ();
		timeZoneDetailList.remove ( timeZoneDetail );
		mainTimeZone = null;
	}

	/**
	 * Draws into a new ARGB_8888 bitmap. The translation and the radius come from the size stored
	 * by setCanvasHeightWidth, not from width and height.
	 */
	public Bitmap GetClockBitmap ( int width, int height )
	{
		Bitmap    bitmap = Bitmap.createBitmap ( width, height, Bitmap.Config.ARGB_8888 );
		Canvas    canvas = new Canvas ( bitmap );
		drawCanvas ( canvas, width, height );
		return bitmap;
	}
	/**
	 * Clearing the radius makes the next draw compute it again; a diameter of 400 gives an offset
	 * of 200 in each direction only for a 400 by 400 canvas, since the offsets are half of each
	 * side.
	 */
	public void setCanvasHeightWidth ( int canvasWidth, int canvasHeight )
	{
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		diameter = Utilities.getDiameter ( canvasWidth, canvasHeight );
		offsetWidth = canvasWidth / 2;
		offsetHeight = canvasHeight / 2;
		// the next draw computes the radius for the new size
		radius = 0;
	}

	public void drawCanvas ( Canvas canvas )
	{
		if ( ( canvasWidth > 0 ) && ( canvasHeight > 0 ) )
		{
			drawCanvas ( canvas, canvasWidth, canvasHeight );
		}
	}
	/**
	 * Reads pixel dimensions and passes the theme to the section paints and to every zone
	 * currently in the list; zones added later need their own setResources call. The radius is not
	 * cleared here, so new number sizes only take effect after the next size change.
	 */
	public void setResources ( Resources resources, boolean isDarkTheme )
	{
		clockSection.setResources ( resources, isDarkTheme );
		timezoneTouchRadius = resources.getDimensionPixelOffset ( R.dimen.clock_timezone_touch_radius );
		clockDetailDistance = resources.getDimensionPixelOffset ( R.dimen.clock_detail_distance );
		clockCentralUpDownDefault = resources.getDimensionPixelOffset ( R.dimen.clock_central_up_down_default );
		clockCentralUpDownSelected = resources.getDimensionPixelOffset ( R.dimen.clock_central_up_down_selected );
		clockCentralUpDownProcessed = resources.getDimensionPixelOffset ( R.dimen.clock_central_up_down_processed );
		ArrayList<TimeZoneDetail> timeZoneDetails = getTimeZoneList ();
		for ( TimeZoneDetail timeZoneDetail : timeZoneDetails )
		{
			timeZoneDetail.setResources ( resources, isDarkTheme );
		}
	}

	/**
	 * Steps the edited calendar by one unit while an arrow on a central field is held, and returns
	 * true only when it changed something, so the caller knows to redraw. Nothing happens in NONE
	 * or TIMEZONE mode, or before a draw has seeded manualCalendar.
	 */
	public boolean updateTimer ()
	{
		boolean returnValue = false;
		if ( ( clockSelectionMode != CLOCK_SELECTION_MODE.NONE ) && ( clockSelectionMode != CLOCK_SELECTION_MODE.TIMEZONE ) )
		{
			if ( manualCalendar != null )
			{
				switch ( clockSelectionMode )
				{
					case TIME_ZONE_NAME:
						// Stepping down needs a selected zone to find the current index; stepping
						// up does not.
						if ( ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP ) || ( ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN ) && ( selectedTimeZone != null ) ) )
						{
							int index         = getTimeZoneList ().indexOf ( selectedTimeZone );
							int maximumIndex  = getTimeZoneList ().size () - 1;
							// Up moves backward through the list and wraps: with three zones and
							// index 0, up gives index 2, and down from index 2 gives index 0.
							if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
							{
								returnValue = true;
								if ( --index < 0 )
								{
									index = maximumIndex;
								}
							}
							else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
							{
								returnValue = true;
								if ( ++index > maximumIndex )
								{
									index = 0;
								}
							}
							// The calendar is converted through the newly chosen zone before that
							// zone becomes selected, so the edited time follows into the new zone.
							manualCalendar = getTimeZoneList ().get ( index ).getManualTimeForTimeZone ( manualCalendar );
							selectedTimeZone = getTimeZoneList ().get ( index );
						}
						break;
					case DATE:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							// Calendar.add carries into larger fields: one day before the 1st
							// lands on the last day of the previous month, and a month after
							// January 31 lands on the last day of February.
							manualCalendar.add ( Calendar.DATE, - 1 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.DATE, 1 );
						}
						break;
					case MONTH:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.MONTH, - 1 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.MONTH, 1 );
						}
						break;
					case YEAR:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.YEAR, - 1 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.YEAR, 1 );
						}
						break;
					case HOUR:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.HOUR, - 1 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.HOUR, 1 );
						}
						break;
					case MINUTE:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.MINUTE, - 1 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.MINUTE, 1 );
						}
						break;
					case AM_PM:
						if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.UP )
						{
							returnValue = true;
							// Twelve hours flips between AM and PM, and can also change the date.
							manualCalendar.add ( Calendar.HOUR, - 12 );
						}
						else if ( centralClockSelectionMode == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
						{
							returnValue = true;
							manualCalendar.add ( Calendar.HOUR, 12 );
						}
						break;
				}
			}
		}
		return returnValue;
	}
	private void drawCanvas ( Canvas canvas, int startX, int startY )
	{
		if ( radius <= 0 )
		{
			// The radius is computed only while it is not positive, so the first draw after each
			// size change fixes it.
			// recalculateRadius also sets minimumNumberDistance, which drawTextNumbers reads, so
			// it has to run first. With a diameter of 400 and "88" measuring 40 by 28, the
			// distance is 50 and the radius is 150.
			radius = ( diameter / 2 - recalculateRadius () );
		}
		// From here on the origin is the center of the canvas, so every later coordinate in this
		// draw is relative to the center.
		canvas.translate ( offsetWidth, offsetHeight );
		// Draw conceptual layers of the clock over one another
		// Base layer on which the circle is drawn
		canvas.drawCircle ( 0, 0, radius, clockSection.getClockMainCirclePaint () );
		// The circle, the numbers and the markers are drawn in this order, so each layer covers
		// the ones drawn before it; drawTimeZonePointers also draws the central text last.
		drawTextNumbers ( canvas, radius );
		drawTimeZonePointers ( canvas, radius );
	}

	/**
	 * Relies on the number paint from clockSection, so its result changes only if that paint
	 * changes before the next size change.
	 */
	private float recalculateRadius ()
	{
		// Measure a two digit number to find the space the numbers need
		Rect numberRect = new Rect ();
		String maxNumberString = "88";
		clockSection.getClockNumberPaint ().getTextBounds ( maxNumberString, 0, maxNumberString.length (), numberRect );
		// The larger of height and width plus a margin is the minimum number distance
		if ( numberRect.height () > numberRect.width () )
		{
			minimumNumberDistance = numberRect.height () + 10;
		}
		else
		{
			minimumNumberDistance = numberRect.width () + 10;
		}
		// The radius is reduced by this distance to leave room for the numbers
		return ( minimumNumberDistance );
	}
	private void drawCentralTextBound ( Canvas canvas, Rect bound, CLOCK_SELECTION_MODE clockSelectionModeCurrent )
	{
		drawCentralTextBound ( canvas, bound, clockSelectionModeCurrent, true );
	}
	/**
	 * The box is always drawn. The triangles grow only for the field that matches the current
	 * clockSelectionMode; every other field gets default-sized arrows.
	 */
	private void drawCentralTextBound ( Canvas canvas, Rect bound, CLOCK_SELECTION_MODE clockSelectionModeCurrent, boolean includeTriangle )
	{
		canvas.drawRect ( bound, clockSection.getCentralClockSelectorPaint () );
		if ( includeTriangle )
		{
			CENTRAL_CLOCK_SELECTION_MODE centralClockSelectionModeToStore = CENTRAL_CLOCK_SELECTION_MODE.NONE;
			if ( clockSelectionMode == clockSelectionModeCurrent )
			{
				centralClockSelectionModeToStore = centralClockSelectionMode;
			}
			int centerX = bound.centerX ();
			// The triangle bases sit one default size outside the box, so the arrows never touch
			// it.
			int top     = bound.top - clockCentralUpDownDefault;
			int bottom  = bound.bottom + clockCentralUpDownDefault;
			int upDown  = clockCentralUpDownDefault;
			// The up arrow takes the pressed size when the field is selected or its down arrow is
			// held, and the held size when it is held itself; the down arrow below mirrors this.
			if ( ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.SELECTED ) || ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.DOWN ) )
			{
				upDown = clockCentralUpDownSelected;
			}
			else if ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.UP )
			{
				upDown = clockCentralUpDownProcessed;
			}
			Path upArrowPath = new Path ();
			// Triangle with its apex pointing away from the box: with top -45 and size 8, the base
			// runs from centerX-8 to centerX+8 at -45 and the apex is at -53.
			upArrowPath.moveTo ( centerX - upDown, top );
			upArrowPath.lineTo ( centerX, top - upDown );
			upArrowPath.lineTo ( centerX + upDown, top );
			upArrowPath.lineTo ( centerX - upDown, top );
			canvas.drawPath ( upArrowPath, clockSection.getCentralClockSelectorPaint () );
			upDown = clockCentralUpDownDefault;
			if ( ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.SELECTED ) || ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.UP ) )
			{
				upDown = clockCentralUpDownSelected;
			}
			else if ( centralClockSelectionModeToStore == CENTRAL_CLOCK_SELECTION_MODE.DOWN )
			{
				upDown = clockCentralUpDownProcessed;
			}
			Path downArrowPath = new Path ();
			downArrowPath.moveTo ( centerX - upDown, bottom );
			downArrowPath.lineTo ( centerX, bottom + upDown );
			downArrowPath.lineTo ( centerX + upDown, bottom );
			downArrowPath.lineTo ( centerX - upDown, bottom );
			canvas.drawPath ( downArrowPath, clockSection.getCentralClockSelectorPaint () );
		}
	}
	// Draws the hour numbers around the clock
	private void drawTextNumbers ( Canvas canvas, float radius )
	{
		// Covers only the quarter marks: the angles 90, 180, 270 and 360 give the labels 6, 12, 18
		// and 24.
		for ( float angleNumber = 90f; angleNumber <= 360; angleNumber += 90f )
		{
			// Numbers sit in the middle of the outer ring; with a radius of 150 and a distance of
			// 50 they are placed 175 from the center.
			PointF pointForAngle = Utilities.returnXYForAngle ( angleNumber, radius + minimumNumberDistance / 2 );
			float  x             = pointForAngle.x;
			float  y             = pointForAngle.y;
			int    hourNumber    = ( (int) angleNumber / 15 );
			String text          = String.valueOf ( hourNumber );
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyphs are centered vertically on the point.
			canvas.drawText ( text, x, y - ( clockSection.getClockNumberPaint ().ascent () + clockSection.getClockNumberPaint ().descent () ) / 2, clockSection.getClockNumberPaint () );
		}
	}
	/**
	 * Stacks the zone names vertically around the center: the first half of the list upward and
	 * the rest downward, each name with an indicator dot to its left.
	 */
	private void showTimeZoneDetails ( Canvas canvas )
	{
		double size       = getTimeZoneList ().size ();
		// For 4 zones the start point is 2, so indices 1 and 0 go upward and 2 and 3 go downward
		// from height 0; for 5 zones it is 3, with indices 2 to 0 upward and 3 and 4 downward. An
		// empty list draws nothing.
		double startPoint = Math.ceil ( size / 2 );
		Log.d ( getClass ().getCanonicalName (), "Start Point " + startPoint + "for size " + size + " ceil " + Math.ceil ( startPoint ) + " floor " + Math.floor ( startPoint ) );
		int   padding       = 5;
		float startHeight   = 0;
		if ( size % 2 != 0 )
		{
			// With an odd count, the starting height is half the text height of the entry at the
			// start index.
			startHeight = getTimeZoneList ().get ( (int) Math.ceil ( size / 2 ) ).getUserDefinedTextHeight () / 2;
		}
		float currentHeight = startHeight;
		// The upward pass draws and then moves up; the downward pass below moves down first, so
		// the two passes never draw on the same line.
		for ( int i = (int) startPoint - 1; i >= 0; i -- )
		{
			TimeZoneDetail timeZoneDetail = getTimeZoneList ().get ( i );
			canvas.drawText ( timeZoneDetail.getUserDefinedTimeZoneName (), 0, currentHeight, timeZoneDetail.getTimeZoneTextPaint () );
			// The dot sits to the left of half the text width by two indicator radii plus 2
			// pixels, vertically on the middle of the text bounds.
			canvas.drawCircle ( - ( timeZoneDetail.getUserDefinedTextWidth () / 2 ) - ( 2f * timeZoneDetail.getTimeZoneIndicatorRadius () ) - 2, currentHeight + timeZoneDetail.getUserDefinedTextBounds ().centerY (), timeZoneDetail.getTimeZoneIndicatorRadius (), timeZoneDetail.getTimeZoneIndicatorPaint () );
			currentHeight -= ( timeZoneDetail.getUserDefinedTextHeight () + padding );
		}
		currentHeight = startHeight;
		for ( int i = (int) startPoint; i < getTimeZoneList ().size (); i ++ )
		{
			TimeZoneDetail timeZoneDetail = getTimeZoneList ().get ( i );
			currentHeight += ( timeZoneDetail.getUserDefinedTextHeight () + padding );
			canvas.drawText ( timeZoneDetail.getUserDefinedTimeZoneName (), 0, currentHeight, timeZoneDetail.getTimeZoneTextPaint () );
			canvas.drawCircle ( - ( timeZoneDetail.getUserDefinedTextWidth () / 2 ) - ( 2f * timeZoneDetail.getTimeZoneIndicatorRadius () ) - 2, currentHeight + timeZoneDetail.getUserDefinedTextBounds ().centerY (), timeZoneDetail.getTimeZoneIndicatorRadius (), timeZoneDetail.getTimeZoneIndicatorPaint () );
		}
	}
	private void drawTimeZonePointers ( Canvas canvas, float radius )
	{
		// Editing happens only while a selection is active and a zone is selected; otherwise every
		// marker below shows live time.
		if ( ( getTimeZoneSelectionStatus () != TIMEZONE_SELECTION_STATUS.NONE ) && ( selectedTimeZone != null ) )
		{
			if ( manualCalendar == null )
			{
				// The first draw after a selection copies the selected zone's live time into the
				// calendar, and updateTimer and dragging then change that copy.
				manualCalendar = selectedTimeZone.getCurrentTimeForTimeZone ();
			}
			if ( ( clockSelectionMode == CLOCK_SELECTION_MODE.TIMEZONE ) && ( currentTimeZonePoint != null ) )
			{
				float angle = Utilities.getAngle ( currentTimeZonePoint );
				// The angle becomes an hour and a minute: 200.5 degrees gives hour 13, and the
				// remaining 5.5 degrees times 4 gives minute 22.
				int   hours = (int) angle / 15;
				int   min   = (int) ( ( angle - hours * 15 ) * 4.0f );
				// Dragging across the 24 / 0 mark moves the date: going from 23:40 to 00:10 adds a
				// day, and going the other way removes one.
				if ( hours <= 1 && manualCalendar.get ( Calendar.HOUR_OF_DAY ) >= 23 )
				{
					manualCalendar.add ( Calendar.DAY_OF_MONTH, 1 );
				}
				if ( hours >= 23 && manualCalendar.get ( Calendar.HOUR_OF_DAY ) <= 1 )
				{
					manualCalendar.add ( Calendar.DAY_OF_MONTH, - 1 );
				}
				manualCalendar.set ( Calendar.HOUR_OF_DAY, hours );
				manualCalendar.set ( Calendar.MINUTE, min );
			}
		}
		TimeZoneDetail currentTimeZoneDetail = null;
		for ( TimeZoneDetail timeZoneDetail : getTimeZoneList () )
		{
			Calendar timeZoneTime              = null;
			boolean  centralClockTimeZoneToSet = false;
			// The selected zone shows the edited calendar itself, and every other zone shows it
			// converted to that zone, so all markers move together while editing.
			if ( ( getTimeZoneSelectionStatus () == TIMEZONE_SELECTION_STATUS.NONE ) || ( selectedTimeZone == null ) )
			{
				timeZoneTime = timeZoneDetail.getCurrentTimeForTimeZone ();
			}
			else
			{
				if ( timeZoneDetail == selectedTimeZone )
				{
					centralClockTimeZoneToSet = true;
					timeZoneTime = manualCalendar;
				}
				else
				{
					timeZoneTime = timeZoneDetail.getManualTimeForTimeZone ( manualCalendar );
				}
			}
			// Find the angle for the radius with the system radius
			int minutes = timeZoneTime.get ( Calendar.MINUTE );
			int hours = timeZoneTime.get ( Calendar.HOUR_OF_DAY );
			CharSequence time = timeZoneDetail.getTimeInText ( timeZoneTime );
			// each hour makes 15 degrees and each minute 0.25 degrees
			float angle = (float) ( ( hours * 15 ) + ( minutes * 0.25 ) );
			// Based on the angle, get the x and y position
			PointF pointForAngle = Utilities.returnXYForAngle ( angle, radius );
			// Stored in view coordinates by adding the center back, because CheckTimeZoneTouched
			// compares it with raw touch coordinates.
			timeZoneDetail.setCurrentPoint ( new PointF ( pointForAngle.x + offsetWidth, pointForAngle.y + offsetHeight ) );
			if ( centralClockTimeZoneToSet )
			{
				// the canvas is translated to the center, so the point is drawn relative to it
				canvas.drawCircle ( pointForAngle.x, pointForAngle.y, timezoneTouchRadius, clockSection.getTimeZoneSelectorPaint () );
			}
			// create a small circle around the point for the time zone
			canvas.drawCircle ( pointForAngle.x, pointForAngle.y, timeZoneDetail.getTimeZoneIndicatorRadius (), timeZoneDetail.getTimeZoneIndicatorPaint () );
			// draw the time zone name above the point
			PointF userDefinedTextPoint = new PointF ();
			// The name baseline is raised by the indicator radius plus 5 pixels, so the text
			// clears the dot.
			userDefinedTextPoint.set ( pointForAngle.x, pointForAngle.y - timeZoneDetail.getTimeZoneIndicatorRadius () - 5 );
			Point  offsetPoint      = getOffsetPointForText ( timeZoneDetail.getUserDefinedTimeZoneName (), userDefinedTextPoint, timeZoneDetail.getTimeZoneTextPaint () );
			canvas.drawText ( timeZoneDetail.getUserDefinedTimeZoneName (), offsetPoint.x, offsetPoint.y, timeZoneDetail.getTimeZoneTextPaint () );
			//draw the time in text format below the point
			PointF timeInTextPoint      = new PointF ( pointForAngle.x, pointForAngle.y + 2 * timeZoneDetail.getTimeZoneTextPaint ().descent () + timeZoneDetail.getTimeZoneIndicatorRadius () + 5 );
			Point  offsetTimeTextPoint  = getOffsetPointForText ( time.toString (), timeInTextPoint, timeZoneDetail.getTimeZoneTextPaint () );
			canvas.drawText ( time.toString (), offsetTimeTextPoint.x, offsetTimeTextPoint.y, timeZoneDetail.getTimeZoneTextPaint () );
		}
		// The central readout follows the selected zone, falls back to the main zone, and is
		// skipped when there is neither.
		if ( selectedTimeZone != null )
		{
			currentTimeZoneDetail = selectedTimeZone;
		}
		else if ( getMainTimeZone () != null )
		{
			currentTimeZoneDetail = getMainTimeZone ();
		}
		if ( currentTimeZoneDetail != null )
		{
			// The calendar may be null here, and drawCentralText then shows that zone's live time.
			drawCentralText ( canvas, currentTimeZoneDetail, manualCalendar );
		}
	}
	/**
	 * Lays out three centered rows: the zone name above the center, date, month and year on the
	 * center line, and hour : minute AM/PM below. Every field except the colon gets a tappable
	 * box, and these boxes are stored in the shared bound fields that touch handling reads later.
	 */
	private void drawCentralText ( Canvas canvas, TimeZoneDetail timeZoneDetail, Calendar manualCalendar )
	{
		Calendar currentCal         = null;
		if ( manualCalendar == null )
		{
			currentCal = timeZoneDetail.getCurrentTimeForTimeZone ();
		}
		else
		{
			currentCal = manualCalendar;
		}
		String centralTimeZoneName = timeZoneDetail.getUserDefinedTimeZoneName ();
		// Zero-padded, so day 5 shows as "05" and year 987 as "0987"; the month and AM/PM names
		// come from the default locale.
		String centralDate         = String.format ( "%02d", currentCal.get ( Calendar.DATE ) );
		String centralMonth        = currentCal.getDisplayName ( Calendar.MONTH, Calendar.SHORT, Locale.getDefault () );
		String centralYear         = String.format ( "%04d", currentCal.get ( Calendar.YEAR ) );
		// HOUR is 0 to 11, so midnight and noon both show as 12, told apart by the AM/PM field.
		String centralHour         = String.format ( "%02d", currentCal.get ( Calendar.HOUR ) == 0 ? 12 : currentCal.get ( Calendar.HOUR ) );
		String centralMinute       = String.format ( "%02d", currentCal.get ( Calendar.MINUTE ) );
		String centralAmPm         = currentCal.getDisplayName ( Calendar.AM_PM, Calendar.SHORT, Locale.getDefault () );
		String colonSeparator     = " : ";
		String separator    = "  ";
		timeZoneDetail.getTimeZoneCentralTextPaint ( true ).getTextBounds ( centralTimeZoneName, 0, centralTimeZoneName.length (), timeZoneNameBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralDate, 0, centralDate.length (), dateBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralMonth, 0, centralMonth.length (), monthBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralYear, 0, centralYear.length (), yearBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralHour, 0, centralHour.length (), hourBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralMinute, 0, centralMinute.length (), minuteBound );
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( centralAmPm, 0, centralAmPm.length (), amPmBound );
		Rect referenceBound = new Rect ();
		// All three date boxes take the height of "A" plus 5 pixels above and below, so they line
		// up even when glyphs such as descenders differ.
		timeZoneDetail.getTimeZoneCentralTextPaint ().getTextBounds ( "A", 0, 1, referenceBound );
		referenceBound.top -= 5;
		referenceBound.bottom += 5;
		dateBound.top = referenceBound.top;
		dateBound.bottom = referenceBound.bottom;
		monthBound.top = referenceBound.top;
		monthBound.bottom = referenceBound.bottom;
		yearBound.top = referenceBound.top;
		yearBound.bottom = referenceBound.bottom;
		// The AM/PM box copies the hour box's vertical extent so the two boxes line up.
		amPmBound.top = hourBound.top;
		amPmBound.bottom = hourBound.bottom;
		float dateWidth         = dateBound.width ();
		float monthWidth        = monthBound.width ();
		float yearWidth         = yearBound.width ();
		float hourWidth         = hourBound.width ();
		float minuteWidth       = minuteBound.width ();
		// AM/PM uses the advance width, which includes side spacing, while the other fields use
		// tight glyph bounds.
		float amPmWidth         = timeZoneDetail.getTimeZoneCentralTextPaint ().measureText ( centralAmPm );
		float spaceWidth        = timeZoneDetail.getTimeZoneCentralTextPaint ().measureText ( separator );
		float colonSeparatorWidth      = timeZoneDetail.getTimeZoneCentralTextPaint ().measureText ( colonSeparator );
		// Box bottom sits on the name baseline; the text is drawn at x 0, and the box is centered
		// on 0.
		timeZoneNameBound.offsetTo ( - timeZoneNameBound.width () / 2, - clockDetailDistance - timeZoneNameBound.height () );
		// (int)spaceWidth/2 - 1 pads each box to just under half a gap. With a space of 10 each
		// side grows by 4, so neighbouring boxes stay 2 pixels apart.
		offsetBoundForSpace ( timeZoneNameBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, timeZoneNameBound, CLOCK_SELECTION_MODE.TIME_ZONE_NAME );
		canvas.drawText ( centralTimeZoneName, 0, - clockDetailDistance, timeZoneDetail.getTimeZoneCentralTextPaint ( true ) );
		// The date row is centered: widths of 30, 40 and 60 with a space of 10 give 150, so the
		// date starts at -75, the month at -35 and the year at 15.
		float   maximumLength = dateWidth + monthWidth + yearWidth + 2.0f * spaceWidth;
		float   startX        = - maximumLength / 2;
		// Only the horizontal position changes; the top from the reference keeps the box around
		// baseline 0.
		dateBound.offsetTo ( (int) startX, dateBound.top );
		offsetBoundForSpace ( dateBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, dateBound, CLOCK_SELECTION_MODE.DATE );
		canvas.drawText ( centralDate, startX, 0, timeZoneDetail.getTimeZoneCentralTextPaint () );
		startX += dateWidth + spaceWidth;
		monthBound.offsetTo ( (int) startX, monthBound.top );
		offsetBoundForSpace ( monthBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, monthBound, CLOCK_SELECTION_MODE.MONTH );
		canvas.drawText ( centralMonth, startX, 0, timeZoneDetail.getTimeZoneCentralTextPaint () );
		startX += monthWidth + spaceWidth;
		yearBound.offsetTo ( (int) startX, yearBound.top );
		offsetBoundForSpace ( yearBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, yearBound, CLOCK_SELECTION_MODE.YEAR );
		canvas.drawText ( centralYear, startX, 0, timeZoneDetail.getTimeZoneCentralTextPaint () );
		maximumLength = hourWidth + colonSeparatorWidth + minuteWidth + spaceWidth + amPmWidth;
		startX = - maximumLength / 2;
		// The box bottom sits on the time row's baseline.
		hourBound.offsetTo ( (int) startX, clockDetailDistance - hourBound.height () );
		offsetBoundForSpace ( hourBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, hourBound, CLOCK_SELECTION_MODE.HOUR );
		canvas.drawText ( centralHour, startX, clockDetailDistance, timeZoneDetail.getTimeZoneCentralTextPaint () );
		startX += hourWidth;
		// The colon uses its own paint, gets no box and cannot be touched.
		canvas.drawText ( colonSeparator, startX, clockDetailDistance, timeZoneDetail.getTimeZoneCentralColonTextPaint () );
		startX += colonSeparatorWidth;
		minuteBound.offsetTo ( (int) startX, clockDetailDistance - minuteBound.height () );
		offsetBoundForSpace ( minuteBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, minuteBound, CLOCK_SELECTION_MODE.MINUTE );
		canvas.drawText ( centralMinute, startX, clockDetailDistance, timeZoneDetail.getTimeZoneCentralTextPaint () );
		startX += minuteWidth + spaceWidth;
		amPmBound.offsetTo ( (int) startX, clockDetailDistance - amPmBound.height () );
		offsetBoundForSpace ( amPmBound, (int) spaceWidth / 2 - 1 );
		drawCentralTextBound ( canvas, amPmBound, CLOCK_SELECTION_MODE.AM_PM );
		canvas.drawText ( centralAmPm, startX, clockDetailDistance, timeZoneDetail.getTimeZoneCentralTextPaint () );
	}
	// Returns the baseline point for the text, shifted so that the text stays within the canvas
	private Point getOffsetPointForText ( String textString, PointF point, Paint paint )
	{
		Rect textBound = new Rect ();
		paint.getTextBounds ( textString, 0, textString.length (), textBound );
		int halfWidth = textBound.width () / 2;
		textBound.left = (int) point.x - halfWidth;
		textBound.right = (int) point.x + halfWidth;
		int height = textBound.height ();
		textBound.top = (int) point.y - height;
		textBound.bottom = (int) point.y;
		// shift the text back inside the canvas bounds
		if ( textBound.left < -offsetWidth )
		{
			int offsetLeft = textBound.left - ( -offsetWidth );
			textBound.left -= offsetLeft;
			textBound.right -= offsetLeft;
		}
		// The right and bottom checks run after the left and top ones, so text larger than the
		// canvas ends up aligned to the right or bottom edge.
		if ( textBound.right > ( offsetWidth ) )
		{
			int offsetRight = textBound.right - ( offsetWidth );
			textBound.left -= offsetRight;
			textBound.right -= offsetRight;
		}
		if ( textBound.top < ( -offsetHeight ) )
		{
			int offsetTop = textBound.top - ( -offsetHeight );
			textBound.top -= offsetTop;
			textBound.bottom -= offsetTop;
		}
		if ( textBound.bottom > ( offsetHeight ) )
		{
			int offsetBottom = textBound.bottom - ( offsetHeight );
			textBound.top -= offsetBottom;
			textBound.bottom -= offsetBottom;
		}
		return new Point ( textBound.centerX (), textBound.bottom );
	}
	/**
	 * Touch coordinates are in view space. Markers are tested first and the first marker in list
	 * order wins; otherwise the central boxes from the last draw are tested. On any hit, analytics
	 * events are sent and the status becomes SELECTED, so the tracker must not be null when a hit
	 * occurs.
	 */
	public boolean CheckTimeZoneTouched ( float x, float y, Tracker tracker )
	{
		boolean returnValue = false;
		for ( TimeZoneDetail timeZoneDetail : getTimeZoneList () )
		{
			PointF currentPoint = timeZoneDetail.getCurrentPoint ();
			// The hit area is a square, so a touch 30 pixels away on both axes still counts when
			// the touch radius is 30.
			if ( ( currentPoint != null ) && ( Math.abs ( currentPoint.x - x ) <= timezoneTouchRadius ) && ( Math.abs ( currentPoint.y - y ) <= timezoneTouchRadius ) )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.TIMEZONE;
				// An edit already in progress carries over, converted into the touched zone.
				if ( ( manualCalendar != null ) && ( timeZoneDetail.getTimeZone () != selectedTimeZone.getTimeZone () ) )
				{
					//Convert when the central zone is different to the timezone selected.
					manualCalendar = timeZoneDetail.getManualTimeForTimeZone ( manualCalendar );
				}
				selectedTimeZone = timeZoneDetail;
				// Projects the touch onto the dial at once, so the next draw places the marker
				// there.
				setSelectedTimeZoneNewPoint ( x, y );
				Log.d ( "passion", "Time zone selected: " + timeZoneDetail.getUserDefinedTimeZoneName () );
				returnValue = true;
				break;
			}
		}
		// Every box is tested and a later match overwrites an earlier one, so where boxes overlap
		// the last in this order wins, with AM/PM last.
		if ( returnValue == false )
		{
			float X = x - offsetWidth;
			float Y = y - offsetHeight;
			CENTRAL_CLOCK_SELECTION_MODE touchedCentralClockSelectionMode = getCentralClockSelectionMode ( timeZoneNameBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.TIME_ZONE_NAME;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				returnValue = true;
				Log.d ( "passion", "time zone name region touched" );
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( dateBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.DATE;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				returnValue = true;
				Log.d ( "passion", "date region touched" );
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( monthBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.MONTH;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				returnValue = true;
				Log.d ( "passion", "month region touched" );
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( yearBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.YEAR;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				returnValue = true;
				Log.d ( "passion", "year region touched" );
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( hourBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.HOUR;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				returnValue = true;
				Log.d ( "passion", "hour region touched" );
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( minuteBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.MINUTE;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				Log.d ( "passion", "minute region touched" );
				returnValue = true;
			}
			touchedCentralClockSelectionMode = getCentralClockSelectionMode ( amPmBound, X, Y );
			if ( touchedCentralClockSelectionMode != CENTRAL_CLOCK_SELECTION_MODE.NONE )
			{
				clockSelectionMode = CLOCK_SELECTION_MODE.AM_PM;
				centralClockSelectionMode = touchedCentralClockSelectionMode;
				Log.d ( "passion", "minute region touched" );
				returnValue = true;
			}
		}
		if ( returnValue == true )
		{
			// A central field touched with nothing selected edits the main zone.
			if ( selectedTimeZone == null )
			{
				selectedTimeZone = getMainTimeZone ();
			}
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder ();
			builder.setCategory ( clockSelectionMode.getCategory () );
			builder.setAction ( AnalyticsConstants.ACTION_START );
			builder.setLabel ( selectedTimeZone.getTimeZoneID () );
			builder.setValue ( 1L );
			tracker.send ( builder.build () );
			if ( timeZoneSelectionStatus != TIMEZONE_SELECTION_STATUS.POST_SELECTED )
			{
				// after post selection the select event has already been sent, so it is not sent again
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder ( AnalyticsConstants.CATEGORY_CLOCK_INTERACT, ClockDetail.TIMEZONE_SELECTION_STATUS.SELECTED.getCategory () );
				tracker.send ( eventBuilder.setValue ( 1L ).build () );
			}
			// Set after the event check, so the check above sees the status from before this
			// touch.
			timeZoneSelectionStatus = TIMEZONE_SELECTION_STATUS.SELECTED;
		}
		return returnValue;
	}
	/**
	 * Inside the box's horizontal span, the band above it up to default plus held size is UP and
	 * the band below is DOWN, matching the largest arrow. These bands are tested before
	 * containment, so a touch exactly on the top edge counts as UP. With top -40, default 5 and
	 * held 8, any y from -53 to -40 is UP.
	 */
	private CENTRAL_CLOCK_SELECTION_MODE getCentralClockSelectionMode ( Rect bound, float x, float y )
	{
		if ( ( ( x >= bound.left ) && ( x <= bound.right ) ) )
		{
			if ( ( y <= bound.top ) && ( y >= bound.top - ( clockCentralUpDownProcessed + clockCentralUpDownDefault ) ) )
			{
				return CENTRAL_CLOCK_SELECTION_MODE.UP;
			}
			else if ( ( y >= bound.bottom ) && ( y <= bound.bottom + ( clockCentralUpDownProcessed + clockCentralUpDownDefault ) ) )
			{
				return CENTRAL_CLOCK_SELECTION_MODE.DOWN;
			}
		}
		if ( bound.contains ( (int) x, (int) y ) )
		{
			return CENTRAL_CLOCK_SELECTION_MODE.SELECTED;
		}
		return CENTRAL_CLOCK_SELECTION_MODE.NONE;
	}
	public void resetTouchedTimeZone ()
	{
		resetTouchedTimeZone ( null );
	}
	/**
	 * Ends the selection and drops the edited calendar, so the next draw returns every zone to
	 * live time. The return event is sent only when a tracker is given.
	 */
	public void resetTouchedTimeZone ( Tracker tracker )
	{
		timeZoneSelectionStatus = TIMEZONE_SELECTION_STATUS.NONE;
		clockSelectionMode = CLOCK_SELECTION_MODE.NONE;
		centralClockSelectionMode = CENTRAL_CLOCK_SELECTION_MODE.NONE;
		if ( tracker != null )
		{
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder ( AnalyticsConstants.CATEGORY_CLOCK_INTERACT, ClockDetail.TIMEZONE_SELECTION_STATUS.NONE.getCategory () );
			tracker.send ( eventBuilder.setValue ( -1L ).build () );
		}
		selectedTimeZone = null;
		currentTimeZonePoint = null;
		manualCalendar = null;
	}
	/**
	 * Keeps clockSelectionMode and the edited calendar, so the edited time stays on screen. A
	 * later CheckTimeZoneTouched then skips the selected event. The tracker and selectedTimeZone
	 * must not be null.
	 */
	public void setSelectionStatusPostSelected ( Tracker tracker )
	{
		timeZoneSelectionStatus = TIMEZONE_SELECTION_STATUS.POST_SELECTED;
		centralClockSelectionMode = CENTRAL_CLOCK_SELECTION_MODE.SELECTED;
		HitBuilders.EventBuilder eventBuilderSelect = new HitBuilders.EventBuilder ( AnalyticsConstants.CATEGORY_CLOCK_INTERACT, ClockDetail.TIMEZONE_SELECTION_STATUS.POST_SELECTED.getCategory () );
		tracker.send ( eventBuilderSelect.setValue ( 0L ).build () );
		// Closes the start event from CheckTimeZoneTouched with an end event in the same category
		// for the same zone.
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder ( clockSelectionMode.getCategory (), AnalyticsConstants.ACTION_END );
		eventBuilder.setLabel ( selectedTimeZone.getTimeZoneID () );
		eventBuilder.setValue ( -1L );
		tracker.send ( eventBuilder.build () );
	}
	public void resetMainTimeZone ()
	{
		mainTimeZone = null;
		resetTouchedTimeZone ();
	}
	/**
	 * In TIMEZONE mode the touch is moved along the line from the center to the dial radius. With
	 * the center at (200,200), a radius of 150 and a touch at (200,500), the distance is 300 and
	 * the scale is 0.5, so the stored point is (0,150). The return value is then left as it was.
	 */
	public CENTRAL_CLOCK_SELECTION_MODE setSelectedTimeZoneNewPoint ( float endX, float endY )
	{
		if ( clockSelectionMode != CLOCK_SELECTION_MODE.NONE )
		{
			if ( clockSelectionMode == CLOCK_SELECTION_MODE.TIMEZONE )
			{
				// project the touched point onto the clock circle
				PointF initialPoint   = new PointF ( offsetWidth, offsetHeight );
				PointF finalPoint     = new PointF ( endX, endY );
				double distanceRadius = Math.sqrt ( ( Math.pow ( ( initialPoint.x - finalPoint.x ), 2.0 ) ) + ( Math.pow ( ( initialPoint.y - finalPoint.y ), 2.0 ) ) );
				PointF newFinalPoint  = new PointF ( initialPoint.x + ( radius / (float) distanceRadius ) * ( finalPoint.x - initialPoint.x ), initialPoint.y + ( radius / (float) distanceRadius ) * ( finalPoint.y - initialPoint.y ) );
				currentTimeZonePoint = new PointF ( newFinalPoint.x - offsetWidth, newFinalPoint.y - offsetHeight );
			}
			else
			{
				// In the central modes, this works out again where the finger is over the chosen
				// field. Sliding from an arrow into the box turns UP into SELECTED, which stops
				// updateTimer from stepping, and sliding off the field gives NONE.
				float X = endX - offsetWidth;
				float Y = endY - offsetHeight;
				switch ( clockSelectionMode )
				{
					case TIME_ZONE_NAME:
						centralClockSelectionMode = getCentralClockSelectionMode ( timeZoneNameBound, X, Y );
						break;
					case DATE:
						centralClockSelectionMode = getCentralClockSelectionMode ( dateBound, X, Y );
						break;
					case MONTH:
						centralClockSelectionMode = getCentralClockSelectionMode ( monthBound, X, Y );
						break;
					case YEAR:
						centralClockSelectionMode = getCentralClockSelectionMode ( yearBound, X, Y );
						break;
					case HOUR:
						centralClockSelectionMode = getCentralClockSelectionMode ( hourBound, X, Y );
						break;
					case MINUTE:
						centralClockSelectionMode = getCentralClockSelectionMode ( minuteBound, X, Y );
						break;
					case AM_PM:
						centralClockSelectionMode = getCentralClockSelectionMode ( amPmBound, X, Y );
						break;
				}
			}
		}
		return ( centralClockSelectionMode );
	}
	public TIMEZONE_SELECTION_STATUS getTimeZoneSelectionStatus ()
	{
		return timeZoneSelectionStatus;
	}
	public CLOCK_SELECTION_MODE getClockSelectionMode ()
	{
		return this.clockSelectionMode;
	}
	public CENTRAL_CLOCK_SELECTION_MODE getCentralClockSelectionMode ()
	{
		return centralClockSelectionMode;
	}
	/**
	 * Which part of the clock a touch is acting on. Each value carries the analytics category used
	 * for the start and end events; NONE has an empty category.
	 */
	public enum CLOCK_SELECTION_MODE
	{
		NONE ( "" ), TIMEZONE ( AnalyticsConstants.CATEGORY_SELECT_TIMEZONE_NAME ), DATE ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_DATE ), MONTH ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_MONTH ), YEAR ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_YEAR ), HOUR ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_HOUR ), MINUTE ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_MINUTE ), AM_PM ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_AM_PM ), TIME_ZONE_NAME ( AnalyticsConstants.CATEGORY_SELECT_CENTRAL_TIMEZONE_NAME );
		private final String category;
		CLOCK_SELECTION_MODE ( String category )
		{
			this.category = category;
		}
		public String getCategory ()
		{
			return category;
		}
	}
	/**
	 * Where the finger is relative to a central field: inside the box, on the arrow above (which
	 * steps backward in updateTimer) or on the arrow below (which steps forward).
	 */
	public enum CENTRAL_CLOCK_SELECTION_MODE
	{
		NONE, SELECTED, UP, DOWN
	}
	/**
	 * Selection steps: SELECTED after a touch, POST_SELECTED after setSelectionStatusPostSelected,
	 * and NONE after a reset. Each value carries the action sent in the status event.
	 */
	public enum TIMEZONE_SELECTION_STATUS
	{
		NONE ( AnalyticsConstants.ACTION_TIMEZONE_SELECTION_STATUS_RETURN ),
		SELECTED ( AnalyticsConstants.ACTION_TIMEZONE_SELECTION_STATUS_SELECTED ),
		POST_SELECTED ( AnalyticsConstants.ACTION_TIMEZONE_SELECTION_STATUS_POST_SELECTED );
		private final String category;
		TIMEZONE_SELECTION_STATUS ( String category )
		{
			this.category = category;
		}
		public String getCategory ()
		{
			return category;
		}
	}
	public enum WIDGET_ORIENTATION
	{LANDSCAPE, PORTRAIT, SQUARE}
	public enum WIDGET_SUMMARY_SECTION_POSITION
	{NONE, LEFT, TOP, RIGHT, BOTTOM}
	public enum WIDGET_DISPLAY_MODE
	{
		DISPLAY_DETAIL_CLOCK, DISPLAY_DETAIL, DISPLAY_CLOCK
	}
	public enum WIDGET_DISPLAY_SIZE_CELL_MODE
	{
		WIDGET_2x2,
		WIDGET_2x3,
		WIDGET_3x3,
		WIDGET_3x4,
		WIDGET_4x4
	}
	/**
	 * Pairs each type with an integer code; getClockType(int) maps the code back to a type.
	 */
	public enum CLOCK_TYPE
	{
		FRAGMENT ( 0 ), WIDGET ( 1 ),;
		private int clockType = 0;
		CLOCK_TYPE ( int clockType )
		{
			this.clockType = clockType;
		}
		public static CLOCK_TYPE getClockType ( int clockType )
		{
			CLOCK_TYPE type = CLOCK_TYPE.FRAGMENT;
			switch ( clockType )
			{
				case 0:
					type = FRAGMENT;
					break;
				case 1:
					type = WIDGET;
					break;
				default:
					type = FRAGMENT;
			}
			return type;
		}
		public int getClockType ()
		{
			return this.clockType;
		}
	}
}
