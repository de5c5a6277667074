// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (play-services-analytics, not served; own code):
// keeps tracker fields and hands each sent hit, merged with them, to GoogleAnalytics' record.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mFields = new HashMap<>();

    Tracker() {
    }

    /** A field sent with every later hit, e.g. "&cu" (currency). */
    public void set(String key, String value) {
        mFields.put(key, value);
    }

    /** The screen name ("&cd") sent with every later hit. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Sends a hit built by a HitBuilder; the hit's own fields win over the tracker's. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        if (params != null) {
            hit.putAll(params);
        }
        GoogleAnalytics.record(hit);
    }
}
