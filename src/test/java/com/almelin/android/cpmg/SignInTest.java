/*
 * Tests the sign-in and settings screens through Helper. Remembered credentials are kept in
 * preferences, and the home list loads with them after returning. Unremembered ones live only in
 * Helper, and an empty field is refused. Each settings checkbox flips the matching Helper getter.
 */
package com.almelin.android.cpmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in on PasswordChange and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends MailTestBase {

	/**
	 * The fields are filled after setup, which overwrites what onCreate copied from Helper; a null
	 * intent gets a default one.
	 */
	private static PasswordChange submit(Intent intent, String username, String password, boolean remember) {
		PasswordChange screen = Robolectric.buildActivity(PasswordChange.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.editUsername)).setText(username);
		((EditText) screen.findViewById(R.id.editPassword)).setText(password);
		((CheckBox) screen.findViewById(R.id.checkBoxRemember)).setChecked(remember);
		screen.findViewById(R.id.buttonSubmit).performClick();
		return screen;
	}

	@Test
	public void submitStoresRememberedCredentialsAndTheHomeListLoadsWithThem() throws Exception {
		deliver("Mail 1", "Body 1", "text/plain");
		ActivityController<CloudPrintMyGmailActivity> home = Robolectric.buildActivity(CloudPrintMyGmailActivity.class).setup();
		// With no stored credentials the home screen opens sign-in; the test reuses that intent to
		// follow the same path.
		Intent signIn = shadowOf(home.get()).getNextStartedActivity();
		// Finishing shows the input passed the empty-field check.
		assertTrue(submit(signIn, "bob", "pw", true).isFinishing());

		// Pausing and resuming brings the home screen back as on return from sign-in, and the list
		// then loads with the new credentials.
		home.pause().resume();
		ListView list = home.get().findViewById(R.id.listView1);
		// The count 2 comes from the outer adapter, so the footer is included.
		waitFor(() -> list.getAdapter().getCount() == 2); // the mail and the footer
		// setCred rereads the preferences, proving the credentials were stored and not just held
		// in Helper.
		Helper.setCred();
		assertEquals("bob", Helper.username);
		assertEquals("pw", Helper.password);
		// A new sign-in screen shows the box ticked from the stored flag.
		assertTrue(((CheckBox) Robolectric.buildActivity(PasswordChange.class).setup().get()
				.findViewById(R.id.checkBoxRemember)).isChecked());
	}

	@Test
	public void withoutRememberALaterSetCredFindsNothing() {
		submit(null, "bob", "pw", false);
		// Helper takes the credentials even when remember is off.
		assertEquals("bob", Helper.username);
		// The keys were removed, so setCred overwrites Helper's values with empty strings.
		Helper.setCred();
		assertEquals("", Helper.username);
		assertEquals("", Helper.password);
	}

	@Test
	public void anEmptyFieldIsRefused() {
		// Starting from null, an unchanged null afterwards shows nothing was assigned.
		Helper.username = null;
		PasswordChange screen = submit(null, "bob", "", true);
		assertFalse(screen.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(null, Helper.username);
	}

	@Test
	public void eachSettingChangesWhatHelperReads() {
		MyPreferencesActivity settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		// These are the getters' defaults: ads on, forceHtml off, showFrom off.
		assertTrue(Helper.isShowingAds());
		assertFalse(Helper.isForceHtml());
		assertFalse(Helper.isShowingFrom());
		// Each key must name a checkbox in the preferences resource; toggling it writes the shared
		// preferences that Helper reads at once.
		for (String key : new String[] { "showAds", "forceHtml", "showFrom" }) {
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
			box.setChecked(!box.isChecked());
		}
		assertFalse(Helper.isShowingAds());
		assertTrue(Helper.isForceHtml());
		assertTrue(Helper.isShowingFrom());
	}
}
