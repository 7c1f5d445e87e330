/*
 * Stand-in for the analytics tracker: the analytics service is not rebuilt here, so each page view
 * is written to the log.
 */
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {
    public void trackPageView(String page) {
        Log.i("GoogleAnalyticsTracker", "Page view: " + page);
    }
}
