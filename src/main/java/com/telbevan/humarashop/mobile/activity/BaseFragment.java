package com.telbevan.humarashop.mobile.activity;

import android.app.Fragment;

import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;

/**
 * Base of the app's screens. It times how long a screen takes to load and how long the user stays
 * on it, and sends both to Google Analytics. The timers need no attached Activity, so activities
 * also create plain instances just to time their pages.
 */
public class BaseFragment extends Fragment {

    /**
     * -1 marks "not started"; an end call then sends nothing.
     */
    private long pageSpeedStartTime = -1;
    private String pageSpeedScreenName;
    private long spentTimeStartTime = -1;
    private String spentTimeScreenName;

    public BaseFragment() {
    }

    public void startPageSpeedCapture(String screenName) {
        pageSpeedScreenName = screenName;
        pageSpeedStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the time since startPageSpeedCapture as a "Page Load" timing, once per start.
     */
    public void endPageSpeedCapture() {
        if (pageSpeedStartTime == -1)
            return;
        long elapsed = System.currentTimeMillis() - pageSpeedStartTime;
        pageSpeedStartTime = -1;
        if (!MJConfigProperty.GA_PAGE_SPPED_REQUIRED)
            return;
        HshopGoogleAnalytics.sendAppSpeed(false, false, elapsed, pageSpeedScreenName);
    }

    public void startSpentTimePageCapture(String screenName) {
        spentTimeScreenName = screenName;
        spentTimeStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the time since startSpentTimePageCapture as the time spent on the page, once per
     * start.
     */
    public void endSpentTimePageCapture() {
        if (spentTimeStartTime == -1)
            return;
        long elapsed = System.currentTimeMillis() - spentTimeStartTime;
        spentTimeStartTime = -1;
        if (!MJConfigProperty.GA_PAGE_SPENT_TIME_REQUIRED)
            return;
        HshopGoogleAnalytics.sendSpentTimeOnPage(elapsed, spentTimeScreenName);
    }
}
