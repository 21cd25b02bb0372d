/*
 * Stands in for the hidden android.app.ActivityClient under Robolectric, so that a navigate-up
 * call succeeds and tests can read which intent it was sent to.
 */
package com.bridario.multitimezoneclock;

import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no activity manager to carry out Up: this records each navigate-up request.
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class UpShadow {
    /**
     * The list is static, so entries from every call pile up across tests until a caller empties
     * it.
     */
    static final List<Intent> upIntents = new ArrayList<Intent>();

    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType,
            int resultCode, Intent resultData) {
        upIntents.add(destIntent);
        return true;
    }
}
