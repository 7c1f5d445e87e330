/*
 * Tests the launcher activity without any mail server. With no credentials it opens the sign-in
 * screen. Its adContainer holds one banner, which is visible in portrait, hidden in landscape and
 * absent when showAds is off.
 */
package com.almelin.android.cpmg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher's start and its ad banner. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Activity home;

	private LinearLayout startHome() {
		home = Robolectric.buildActivity(CloudPrintMyGmailActivity.class).setup().get();
		// Returns the container after setup, so each test inspects the banner as built by
		// onCreate.
		return home.findViewById(R.id.adContainer);
	}

	@Test
	public void launcherWithoutCredentialsOpensPasswordChange() {
		startHome();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PasswordChange.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bannerShownInPortrait() {
		LinearLayout ads = startHome();
		// There is exactly one child, the banner.
		assertEquals(1, ads.getChildCount());
		assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void bannerHiddenInLandscape() {
		// In landscape the banner is still added but set to GONE.
		assertEquals(View.GONE, startHome().getChildAt(0).getVisibility());
	}

	@Test
	public void noBannerWithAdsOff() {
		Helper.getPrefs().edit().putBoolean("showAds", false).commit();
		// With ads off no banner is added at all, rather than being hidden.
		assertEquals(0, startHome().getChildCount());
	}
}
