package com.almelin.android.cpmg;

import android.app.Application;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Hands Helper the application context and its tracker before any activity runs.
 */
public class CloudPrintMyGmailApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Helper.context = getApplicationContext();
		Helper.tracker = new GoogleAnalyticsTracker();
	}
}
