/*
 * Wraps Firebase Analytics to log a named event with a parameter bundle. Each getInstance call
 * builds a new wrapper, but all wrappers share one static analytics instance, fetched on first
 * construction.
 */
package com.telbevan.humarashop.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsApp {

    private static FirebaseAnalytics firebaseAnalytics;

    private FirebaseAnalyticsApp(Context context) {
        if (firebaseAnalytics == null)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseAnalyticsApp getInstance(Context context) {
        return new FirebaseAnalyticsApp(context);
    }

    public void postEvent(String eventName,Bundle bundle){
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
