// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, not served; own code):
// makes trackers and keeps every hit they send, in the log and in memory; with no Analytics service here, nothing is dispatched.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One instance per process. Hits sent by its trackers stay queued, as they do on a device that is
 * offline; getSentHits shows them.
 */
public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;
    private static final List<Map<String, String>> sHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Context mContext;
    private final Logger mLogger = new Logger() {
        @Override
        public void setLogLevel(int level) {
            Log.v(TAG, "log level " + level);
        }
    };

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /**
     * A tracker configured from an XML resource of the form
     * {@code <resources><string name="ga_trackingId">UA-...</string></resources>}; the tracking id
     * goes into every hit as "&tid".
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try {
            XmlResourceParser parser = mContext.getResources().getXml(configResId);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && "ga_trackingId".equals(name)) {
                    tracker.set("&tid", parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            // As the library does, a config it cannot read only gets a log line.
            Log.w(TAG, "tracker config " + configResId + " not read: " + e);
        }
        Log.v(TAG, "new tracker, config " + configResId);
        return tracker;
    }

    /** No Analytics service can be reached here, so the queued hits stay where they are. */
    public void dispatchLocalHits() {
        Log.v(TAG, "dispatchLocalHits: offline, " + sHits.size() + " hit(s) kept");
    }

    public Logger getLogger() {
        return mLogger;
    }

    static void record(Map<String, String> hit) {
        sHits.add(hit);
        Log.v(TAG, "hit " + hit);
    }

    /** Every hit sent so far (tracker fields merged in), oldest first. */
    public static List<Map<String, String>> getSentHits() {
        synchronized (sHits) {
            return new ArrayList<>(sHits);
        }
    }
}
