package com.almelin.android.cpmg;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Stores the settings that Helper.isShowingAds, isForceHtml and isShowingFrom read.
 */
public class MyPreferencesActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		Helper.tracker.trackPageView("/Preferences");
	}
}
