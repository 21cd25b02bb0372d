/*
 * Stores clocks and their time zones in a local SQLite database of two tables, clock and timeZone,
 * where each timeZone row points to its clock through clockId. SQLiteOpenHelper runs onCreate once
 * to build both tables, and each public method opens the database, runs one insert, update, delete
 * or query and closes it again. Reads build ClockDetail objects ordered by sequence and fill each
 * with its TimeZoneDetail rows through a private overload that reuses the caller's open
 * connection. Writes stamp created or last-updated times as local text from getDateTime.
 */
package com.bridario.multitimezoneclock.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bridario.multitimezoneclock.model.data.ClockDetail;
import com.bridario.multitimezoneclock.model.data.TimeZoneDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String CLASS_NAME = DatabaseHelper.class.getSimpleName();
    /**
     * Version 1 is the schema onCreate builds; raising it makes SQLiteOpenHelper call onUpgrade on
     * existing installs instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "MultiTimeZoneClock";

    /**
     * Clock table name and columns name
     */
    private static final String TABLE_CLOCK = "clock";
    private static final String COLUMN_PK_ID = "id";
    private static final String COLUMN_CLOCK_SEQUENCE = "sequence";
    private static final String COLUMN_CLOCK_CLOCK_TYPE = "clockType";


    /**
     * TimeZone table name and columns name
     */
    private static final String TABLE_TIMEZONE = "timeZone";
    private static final String COLUMN_TIMEZONE_FK_CLOCK_ID = "clockId";
    private static final String COLUMN_TIMEZONE_ID = "timeZoneId";
    private static final String COLUMN_TIMEZONE_DISPLAY_NAME = "displayName";
    private static final String COLUMN_TIMEZONE_COLOR = "displayColor";
    private static final String COLUMN_TIMEZONE_IS_MAIN = "isMain";
    private static final String COLUMN_CREATED_DATE = "createdDateTime";
    private static final String COLUMN_LAST_UPDATED_DATE = "lastUpdatedDateTime";

    /**
     * Dates are kept as the text that getDateTime produces; lastUpdatedDateTime stays null until a
     * row is first updated.
     */
    private static final String QUERY_CREATE_CLOCK = "CREATE TABLE "+TABLE_CLOCK+" (" +
            COLUMN_PK_ID+" INTEGER PRIMARY KEY," +
            COLUMN_CLOCK_SEQUENCE+" INTEGER," +
            COLUMN_CLOCK_CLOCK_TYPE+" INTEGER," +
            COLUMN_CREATED_DATE +" DATETIME," +
            COLUMN_LAST_UPDATED_DATE +" DATETIME" +
            ")";

    /**
     * The color column is declared REAL, but reads take it back with getInt, so a fractional value
     * would lose its fraction.
     */
    private static final String QUERY_CREATE_TIMEZONE = "CREATE TABLE "+TABLE_TIMEZONE+" (" +
            COLUMN_PK_ID+" INTEGER PRIMARY KEY," +
            COLUMN_TIMEZONE_FK_CLOCK_ID+" INTEGER," +
            COLUMN_TIMEZONE_ID+" TEXT," +
            COLUMN_TIMEZONE_DISPLAY_NAME+" TEXT," +
            COLUMN_TIMEZONE_COLOR+" REAL," +
            COLUMN_CREATED_DATE +" DATETIME," +
            COLUMN_LAST_UPDATED_DATE +" DATETIME," +
            COLUMN_TIMEZONE_IS_MAIN+" INTEGER," +
            "FOREIGN KEY("+COLUMN_TIMEZONE_FK_CLOCK_ID+") REFERENCES "+TABLE_CLOCK+"("+COLUMN_PK_ID+")" +
            ")";

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The clock table is created before timeZone, whose clockId is declared as a foreign key
        // to clock.id.
        db.execSQL(QUERY_CREATE_CLOCK);
        db.execSQL(QUERY_CREATE_TIMEZONE);

        Log.d(CLASS_NAME, "DB Created : "+DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only logs, so if DATABASE_VERSION is raised without adding steps here, existing
        // tables keep their old columns.
        Log.d(CLASS_NAME, "Nothing to update currently");
    }

    public long insertClock(ClockDetail clockDetail){
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLOCK_SEQUENCE, clockDetail.getSequence());
        // The stored value is the integer from the clock type, and getAllClock hands that integer
        // back to setClockType.
        values.put(COLUMN_CLOCK_CLOCK_TYPE, clockDetail.getClockType().getClockType());
        values.put(COLUMN_CREATED_DATE, getDateTime());
        Log.d(CLASS_NAME, "Clock insert");
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 if SQLite rejects the row; callers pass this id on
        // as the clockID of insertTimeZone.
        long id = db.insert(TABLE_CLOCK, null, values);
        db.close();
        return id;
    }

    public long insertTimeZone(TimeZoneDetail timeZoneDetail, long clockID){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMEZONE_ID, timeZoneDetail.getTimeZoneID());
        values.put(COLUMN_TIMEZONE_DISPLAY_NAME, timeZoneDetail.getUserDefinedTimeZoneName());
        values.put(COLUMN_TIMEZONE_COLOR, timeZoneDetail.getTimeZoneColor());
        // The boolean is stored as 1 or 0, and the reader turns any non-zero value back into true.
        values.put(COLUMN_TIMEZONE_IS_MAIN, timeZoneDetail.isMainTimeZone());
        values.put(COLUMN_TIMEZONE_FK_CLOCK_ID, clockID);
        values.put(COLUMN_CREATED_DATE, getDateTime());
        Log.d(CLASS_NAME, "Time Zone "+timeZoneDetail.getTimeZoneID()+" insert");
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert(TABLE_TIMEZONE, null, values);
        db.close();
        return id;
    }

    /**
     * Clears the main flag on every time zone of one clock except the given row, so at most that
     * row keeps it. Example: clock 3 has rows 5, 6 and 7 and row 6 is kept, so rows 5 and 7 become
     * 0 and the method returns 2.
     */
    public int setCurrentTimeZoneStatus(long timeZoneDetailIDtoIgnore, long clockID){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMEZONE_IS_MAIN, false);

        Log.d(CLASS_NAME, "Time Zone "+timeZoneDetailIDtoIgnore+" to be ignore");
        SQLiteDatabase db = this.getWritableDatabase();
        int update = db.update(TABLE_TIMEZONE, values, COLUMN_PK_ID + " != ? and " + COLUMN_TIMEZONE_FK_CLOCK_ID+" = "+clockID, new String[]{String.valueOf(timeZoneDetailIDtoIgnore)});
        db.close();

        return update;
    }

    /**
     * Only the name, color and main flag change; the zone id and clockId keep their values, and
     * the row is found by its primary key, not by zone id.
     */
    public int updateTimeZone(TimeZoneDetail timeZoneDetail){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMEZONE_DISPLAY_NAME, timeZoneDetail.getUserDefinedTimeZoneName());
        values.put(COLUMN_TIMEZONE_COLOR, timeZoneDetail.getTimeZoneColor());
        values.put(COLUMN_TIMEZONE_IS_MAIN, timeZoneDetail.isMainTimeZone());
        values.put(COLUMN_LAST_UPDATED_DATE, getDateTime());
        Log.d(CLASS_NAME, "Time Zone "+timeZoneDetail.getTimeZoneID()+" updated");
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows changed, which is 0 if no row has that key.
        int update = db.update(TABLE_TIMEZONE, values, COLUMN_PK_ID + " = ?", new String[]{String.valueOf(timeZoneDetail.getTimeZoneDetailID())});
        db.close();
        return update;
    }

    public int deleteTimeZone(TimeZoneDetail timeZoneDetail){
        Log.d(CLASS_NAME, "Time Zone "+timeZoneDetail.getTimeZoneID()+" deleted");
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the timeZone row, matched by primary key; its clock row remains.
        int update = db.delete(TABLE_TIMEZONE, COLUMN_PK_ID + " = ?", new String[]{String.valueOf(timeZoneDetail.getTimeZoneDetailID())});
        db.close();
        return update;
    }

    /**
     * Loads every clock in ascending sequence order, each with its time zones already attached;
     * with no clocks it returns an empty list.
     */
    public List<ClockDetail> getAllClock(){
        List<ClockDetail> clockDetails = new ArrayList<>();

        String selectQuery = "SELECT * FROM "+TABLE_CLOCK+" ORDER BY "+COLUMN_CLOCK_SEQUENCE;

        Log.d(CLASS_NAME, "Executing: "+selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                ClockDetail clockDetail = new ClockDetail();

                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_PK_ID));
                clockDetail.setClockDetailId(id);
                clockDetail.setSequence(cursor.getInt(cursor.getColumnIndex(COLUMN_CLOCK_SEQUENCE)));
                clockDetail.setClockType(cursor.getInt(cursor.getColumnIndex(COLUMN_CLOCK_CLOCK_TYPE)));
                // The private overload takes the already open db and does not close it, so the
                // outer cursor stays usable; the public overload would close the connection
                // partway through this loop.
                clockDetail.getTimeZoneList().addAll(getTimeZoneListByClockID(id, db));

                clockDetails.add(clockDetail);
            }while (cursor.moveToNext());
        }
        cursor.close();

        // The cursor is closed before the database, and both come after the last nested query.
        db.close();

        return clockDetails;
    }

    /**
     * A standalone lookup that opens its own connection and closes it once the list is built.
     */
    public List<TimeZoneDetail> getTimeZoneListByClockID(int clockID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TimeZoneDetail> timeZoneDetailList = getTimeZoneListByClockID(clockID, db);
        db.close();
        return timeZoneDetailList;
    }

    private List<TimeZoneDetail> getTimeZoneListByClockID(int clockID, SQLiteDatabase db){
        List<TimeZoneDetail> timeZoneDetailList = new ArrayList<>();

        // Rows come back in table order, so the sort below alone decides the order callers see.
        String selectQuery = "SELECT * FROM " + TABLE_TIMEZONE + " WHERE "+COLUMN_TIMEZONE_FK_CLOCK_ID+"="+clockID;

        Log.d(CLASS_NAME, "Executing: "+selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                String timeZoneID = cursor.getString(cursor.getColumnIndex(COLUMN_TIMEZONE_ID));
                TimeZoneDetail timeZoneDetail = new TimeZoneDetail(timeZoneID);
                timeZoneDetail.setTimeZoneDetailID(cursor.getInt(cursor.getColumnIndex(COLUMN_PK_ID)));
                // Turns the stored integer back into a boolean, so 0 reads as false and 1 as true.
                timeZoneDetail.setMainTimeZone(cursor.getInt(cursor.getColumnIndex(COLUMN_TIMEZONE_IS_MAIN)) != 0);
                timeZoneDetail.setTimeZoneColor(cursor.getInt(cursor.getColumnIndex(COLUMN_TIMEZONE_COLOR)));
                timeZoneDetail.setUserDefinedTimeZoneName(cursor.getString(cursor.getColumnIndex(COLUMN_TIMEZONE_DISPLAY_NAME)));

                timeZoneDetailList.add(timeZoneDetail);
            }while (cursor.moveToNext());
        }
        cursor.close();

        // The list is sorted with TimeZoneDetailComparator built from an empty string, so any
        // change to that comparator changes the order of every clock's zones.
        Collections.sort(timeZoneDetailList, new TimeZoneDetail.TimeZoneDetailComparator(""));


        return timeZoneDetailList;
    }

    /**
     * Formats the current moment in the device's default time zone as year-month-day and 24-hour
     * time, so text stamps from the same zone sort in time order.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
