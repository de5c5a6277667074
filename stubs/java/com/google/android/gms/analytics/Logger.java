// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger (play-services-analytics, not served; own code):
// the logger GoogleAnalytics.getLogger() hands out.
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);
}
