package com.telbevan.humarashop.mobile;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telbevan.humarashop.anaylitics.HumarashopGoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one lazily created Tracker per Target. initialize must be called exactly once before
 * getInstance.
 */
public class GoogleAnalyticsApp extends Application{
	private static GoogleAnalyticsApp sInstance;

	private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
	private final Context mContext;

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 *
	 * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
	 * storing them all in Application object helps ensure that they are created only once per
	 * application instance.
	 */
	public enum Target { APP,
		ECOMMERCE_TRACKER
	}

	private GoogleAnalyticsApp(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GoogleAnalyticsApp getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return sInstance;
	}

	public static synchronized void initialize(Context context) {
		if (sInstance != null) {
			throw new IllegalStateException("Extra call to initialize analytics trackers");
		}

		sInstance = new GoogleAnalyticsApp(context);
	}

	/**
	 * Returns a Tracker for the given target.
	 */
	public synchronized Tracker get(Target target) {
		// A tracker is created only on the first request for a target and cached after that.
		if (!mTrackers.containsKey(target)) {
			Tracker t = null;

			switch (target) {
			case APP:

				try {
					t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker_prod);	
				}catch(Exception e){
					try {
						if (sInstance == null) {
							initialize(mContext);
						}
						t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker_prod);
					} catch (Exception ee) {
						e.printStackTrace();
					}
				}

				// Both attempts failed: nothing is cached, so a later call tries again.
				if (t == null) {
					return null;
				}
				// "&cu" sets the currency for the tracker's hits to INR.
				t.set("&cu", "INR");
				break;


			default:
				// ECOMMERCE_TRACKER has no case, so requesting it throws.
				throw new IllegalArgumentException("Unhandled analytics target " + target);
			}//end of switch case

			mTrackers.put(target, t);
		} //end of if condition

		return mTrackers.get(target);
	}

	/**
	 * Returns the default GoogleAnalytics tracker.
	 */
	public synchronized Tracker getGoogleAnalyticsTracker() {
		// Goes through the singleton rather than this instance, so every caller gets the same APP
		// tracker.
		return getInstance().get(Target.APP);
	}


	/**
	 * Tracks events
	 */
	public void trackEvent(String event, String type, String label) {

		Tracker t = getGoogleAnalyticsTracker();
		// The tracker is created even when this check fails; only sending is skipped.
		if (t != null && HumarashopGoogleAnalytics.getInstance()!=null) {
			// Build and send an Event.
			t.send(new HitBuilders.EventBuilder()
			.setCategory(event)
			.setAction(type)
			.setLabel(label)
			.build());
		}
	}

	/**
	 * Tracks screenviews
	 */
	public void trackScreenView(String screenName) {

		Tracker t = getGoogleAnalyticsTracker();
		if (t == null) return;
		// Set screen name.
		t.setScreenName(screenName);
		// The screen name is set on the tracker whether or not the hit is sent, so it carries over
		// to later hits.
		if(HumarashopGoogleAnalytics.getInstance()!=null){
		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// Dispatch locally stored hits.
		GoogleAnalytics.getInstance(mContext).dispatchLocalHits();
	}
}
