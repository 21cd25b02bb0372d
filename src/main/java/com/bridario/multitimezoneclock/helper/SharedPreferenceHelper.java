/*
 * Keeps a first-visit flag in a private SharedPreferences file; the constructor reads it once into
 * a field, isFirstVisit returns that cached copy, and setFirstVisit updates both the field and the
 * stored value.
 */
package com.bridario.multitimezoneclock.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private static final String KEY_FIRST_VISIT = "isFirstVisit";
    private static final String PREFERENCE_NAME = "MultiTimeZoneClockPreferences";
    SharedPreferences sharedPreferences = null;
    private boolean isFirstVisit = false;

    public SharedPreferenceHelper(Context context){
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An absent key defaults to true, so a fresh install reads as a first visit until
        // setFirstVisit stores false.
        isFirstVisit = sharedPreferences.getBoolean(KEY_FIRST_VISIT, true);
    }

    public void commitChanges(){
    }

    public boolean isFirstVisit() {
        return isFirstVisit;
    }

    public void setFirstVisit(boolean firstVisit) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        isFirstVisit = firstVisit;
        editor.putBoolean(KEY_FIRST_VISIT, firstVisit);
        // commit writes synchronously before returning, so a new instance created afterward reads
        // the updated value.
        editor.commit();
    }
}
