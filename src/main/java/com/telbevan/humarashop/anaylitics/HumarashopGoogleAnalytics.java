package com.telbevan.humarashop.anaylitics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.telbevan.humarashop.mobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton that caches one Google Analytics tracker per Target. Tracker lookup and
 * creation are synchronized.
 */
public class HumarashopGoogleAnalytics {
	
	public enum Target  {

		APP,
		// Consider marking each of these with which tracker (e.g., roll-up, ecommerce, or another
		// app-specific tracker) they're intended to be used with.
		ECOMMERCE_TRACKER
	}

	public void onPurchaseConfirmed(List purchaseRecordList) {

	}

	/**
	 * Public and mutable. getInstance creates it on the first call.
	 */
	public static HumarashopGoogleAnalytics instance = null;
	
	// Map of Trackers register per Target.
	private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();

	public void trackScreenView(String screenName, Context context) {
		// Without a context no tracker can be built, so the screen view is dropped silently.
		if(context==null) return;
	    Tracker t = getGoogleAnalyticsTracker(context);
	    if (t == null) return;
	    t.setScreenName(screenName);

	    // Send a screen view.
	    t.send(new HitBuilders.ScreenViewBuilder().build());
		// Pushes queued hits out now instead of waiting for the periodic dispatch.
		GoogleAnalytics.getInstance(context).dispatchLocalHits();
	}
	
	/**
	 * when analytic happens
	 */
	public void trackEvent(String category, String action,String screenName, Context context) {
		// Failures are logged and swallowed so event tracking does not interrupt the caller.
		try {
			com.google.android.gms.analytics.Tracker tracker = getGoogleAnalyticsTracker(context); // Get our app's Google Analytics Tracker.
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(screenName).build()); // Send the event
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Track when any exceptions should be reported
	 */
	public void trackException(Exception e, Context context) {
		// Reports the name of the calling thread, which may differ from the thread that threw e.
		Thread thr = Thread.currentThread();
		// A null exception sends nothing. This method has no catch, so tracker failures reach the
		// caller.
		if (e != null) {
			getGoogleAnalyticsTracker(context).send(
					new HitBuilders.ExceptionBuilder()
							.setDescription(
									new StandardExceptionParser(context, null)
											// Context and optional collection of package names
											// to be used in reporting the exception.
											.getDescription(thr.getName(), // The name of the thread on which the exception occurred.
													e)) // The exception.
							.setFatal(false) // The exception is not fatal.
							.build());
		}
	}

	/**
	 * Track when timings occur
	 */
	private void trackTiming(String category, long intervalInMilliseconds, String name,
	                         String label, Context context) {
		try {

			Tracker tracker = getGoogleAnalyticsTracker(context); // Get our app's Google Analytics Tracker.

			// Timings with a null or empty category are not sent.
			if (category != null && category.length() > 0) {
		        tracker.send(new HitBuilders.TimingBuilder()
	                .setCategory(category)
	                .setValue(intervalInMilliseconds)
	                .setVariable(name)
	                .setLabel(label)
	                .build());
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the Google Analytics app tracker
	 */
	public synchronized Tracker getGoogleAnalyticsTracker(Context applicationContext) {
	    // Goes through the singleton, so every caller shares the same cached APP tracker.
	    return getInstance().get(Target.APP, applicationContext);
	}

	/**
	 * Get this singleton instance of HumarashopGoogleAnalytics.
	 */
	public static synchronized HumarashopGoogleAnalytics getInstance() {
	    // Created on the first call. Synchronized so concurrent callers get the same instance.
	    if (instance == null) instance = new HumarashopGoogleAnalytics();
	    return instance;
	}

	/**
	 * Get the Google Analytics tracker
	 */
	synchronized public Tracker get(Target target, Context context) {
	    try {
	        // A tracker is built once per target and cached. Later calls ignore the context
	        // argument.
	        if (!mTrackers.containsKey(target)) {
		        Tracker tracker = null;

	            switch (target) {
	                case APP:
		                try {
			                tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker_prod);
		                } catch (Exception e) {
			                // Retry once before giving up
			                try {
				                tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker_prod);
			                } catch (Exception e1) {
				                e.printStackTrace();
				                tracker = null;
			                }
		                }

	                    //Create tracker and set property so that the profit can be sent
			            // in Indian Rupees
	                    tracker.set("&cu", "INR");

	                    // Reached only when set succeeded. If both creation attempts fail, set
	                    // throws and nothing is cached, so the next call tries again.
	                    mTrackers.put(target, tracker);
	                    break;
	                default:
	                    // Only APP is handled. This exception is caught below, and get then
	                    // returns null.
	                    throw new IllegalArgumentException("Unhandled analytics target " + target);
	            }
	        }
	    } catch (Exception e) {
		    e.printStackTrace();
	    }

	    // Null when tracker creation failed.
	    return mTrackers.get(target);
	}

}
