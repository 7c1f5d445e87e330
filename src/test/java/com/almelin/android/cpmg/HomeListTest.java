/*
 * Drives the home list against mail delivered to GreenMail, with waitFor running the main looper
 * while the list loads in the background. Checks cover the order and row text, the progress bar,
 * an empty inbox, the wrong-password dialog, and the message dialog whose print buttons lead to
 * PrintDialogActivity. They also cover the loading footer, refresh from the menu and the tracked
 * page view.
 */
package com.almelin.android.cpmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home list against GreenMail: paging, connection errors, opening a mail, printing it, refreshing and page tracking. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest extends MailTestBase {
	private CloudPrintMyGmailActivity home;
	private ListView list;

	private void startHome() {
		// Stored before the activity starts, so it reads these credentials instead of opening the
		// sign-in screen.
		storeCredentials("bob", "pw");
		home = Robolectric.buildActivity(CloudPrintMyGmailActivity.class).setup().get();
		list = home.findViewById(R.id.listView1);
	}

	private EMailArrayAdapter adapter() {
		// The footer makes the list wrap its adapter, so counts are taken from the inner adapter
		// and leave the footer out.
		return (EMailArrayAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> subjects() {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < adapter().getCount(); i++) {
			s.add(adapter().getItem(i).getSubject());
		}
		return s;
	}

	private AlertDialog waitForDialog(String title) throws InterruptedException {
		// Matching the title skips any earlier dialog that is still the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsNewestFirstPageByPageToTheFirstMail() throws Exception {
		// The list shows the newest first, so Mail 7, the last delivered, heads it; the wait ends
		// only once all seven are loaded.
		for (int i = 1; i <= 7; i++) {
			deliver("Mail " + i, "Body " + i, "text/plain");
		}
		startHome();
		waitFor(() -> adapter().getCount() == 7);
		assertEquals(List.of("Mail 7", "Mail 6", "Mail 5", "Mail 4", "Mail 3", "Mail 2", "Mail 1"), subjects());
		View row = adapter().getView(0, null, list);
		assertEquals("Mail 7", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
		// The second line reads as any text, " - ", then a size in K whose digits may carry a dot
		// or comma, depending on the locale.
		assertTrue(((TextView) row.findViewById(R.id.TextView02)).getText().toString().matches(".+ - [0-9.,]+K"));
		// The progress bar is hidden once the last mail is loaded.
		assertEquals(View.GONE, home.findViewById(R.id.linearLayoutProgress).getVisibility());
	}

	@Test
	public void emptyInboxShowsAnEmptyListWithoutError() throws Exception {
		startHome();
		waitFor(() -> home.findViewById(R.id.linearLayoutProgress).getVisibility() == View.GONE);
		// An empty inbox raises no dialog and leaves the adapter empty.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, adapter().getCount());
	}

	@Test
	public void wrongPasswordGivesDialogWhoseSettingsButtonOpensPasswordChange() throws Exception {
		deliver("Mail 1", "Body 1", "text/plain");
		// The wrong password makes the server refuse the login.
		storeCredentials("bob", "wrong");
		home = Robolectric.buildActivity(CloudPrintMyGmailActivity.class).setup().get();
		AlertDialog dialog = waitForDialog("Connection Error");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The looper runs so that the activity start caused by the click is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PasswordChange.class.getName(), next.getComponent().getClassName());
	}

	/** Taps the row of the only mail and returns the message dialog. */
	private AlertDialog openOnlyMail(String subject) throws Exception {
		startHome();
		waitFor(() -> adapter().getCount() == 1);
		// Position 0 is the mail; position 1 would be the footer.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return waitForDialog(subject);
	}

	private PrintDialogActivity.PrintDialogJavaScriptInterface print(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The looper runs so that the click's startActivity is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent printing = shadowOf(home).getNextStartedActivity();
		PrintDialogActivity activity = Robolectric.buildActivity(PrintDialogActivity.class, printing).setup().get();
		android.webkit.WebView webview = activity.findViewById(R.id.webview);
		// The page's scripts do not run here, so the test calls the bridge directly.
		assertEquals(PrintDialogActivity.PRINT_DIALOG_URL, shadowOf(webview).getLastLoadedUrl());
		// The bridge is fetched under the name the injected scripts use.
		return (PrintDialogActivity.PrintDialogJavaScriptInterface) shadowOf(webview).getJavascriptInterface("AndroidPrintDialog");
	}

	@Test
	public void textMailOpensInDialogAndPrintsAsText() throws Exception {
		deliver("Plain", "Hello there", "text/plain");
		AlertDialog dialog = openOnlyMail("Plain");
		assertEquals("Hello there", shadowOf(dialog).getMessage().toString().trim());
		// For a text mail, positive means Print Text and negative means Cancel.
		assertEquals("Print Text", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		PrintDialogActivity.PrintDialogJavaScriptInterface page = print(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("text/plain", page.getType());
		assertEquals("Plain", page.getTitle());
		assertEquals("Hello there", page.getContent().trim());
		// The ViewItem page view shows up under the tracker's log tag.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
				.anyMatch(log -> log.msg.endsWith("/ViewItem")));
	}

	@Test
	public void tappingTheLoadingFooterOpensNothing() throws Exception {
		deliver("Plain", "Hello there", "text/plain");
		startHome();
		waitFor(() -> adapter().getCount() == 1);
		// Position 1 is the footer after the only mail, and tapping it must open no dialog.
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void htmlMailOpensInDialogAndPrintsAsHtml() throws Exception {
		deliver("Rich", "<p>Hello</p>", "text/html");
		AlertDialog dialog = openOnlyMail("Rich");
		// For an HTML mail the negative button prints as HTML instead of cancelling.
		assertEquals("Print as HTML", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		PrintDialogActivity.PrintDialogJavaScriptInterface page = print(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("text/html", page.getType());
		assertEquals("Rich", page.getTitle());
		assertEquals("<p>Hello</p>", page.getContent().trim());
	}

	@Test
	public void refreshReloadsFromTheNewestMail() throws Exception {
		deliver("Mail 1", "Body 1", "text/plain");
		startHome();
		waitFor(() -> adapter().getCount() == 1);
		deliver("Mail 2", "Body 2", "text/plain");
		// Refresh reloads from the newest mail, so Mail 2 appears first without restarting the
		// activity.
		shadowOf(home).clickMenuItem(R.id.refresh);
		waitFor(() -> adapter().getCount() == 2);
		assertEquals(List.of("Mail 2", "Mail 1"), subjects());
	}
}
