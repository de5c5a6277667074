// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served here without a Firebase
// project; own code): logs events to the log and keeps them in memory; with no Firebase project nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;
    private static final List<Map<String, String>> sEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Records the event: its name under "name", then its parameters as text. */
    public void logEvent(String name, Bundle params) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("name", name);
        if (params != null) {
            for (String key : params.keySet()) {
                event.put(key, String.valueOf(params.get(key)));
            }
        }
        sEvents.add(event);
        Log.v(TAG, "event " + event);
    }

    /** Every event logged so far, oldest first. */
    public static List<Map<String, String>> getLoggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
