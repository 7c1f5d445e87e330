/*
 * Loads the cloud print dialog page in a WebView with JavaScript on. Once that exact URL finishes
 * loading, it injects two scripts. The first builds the print document from the type, title and
 * text in this activity's intent, read through the AndroidPrintDialog bridge. The second forwards
 * every window message back through the bridge, and a message starting with the close marker
 * finishes the activity.
 */
package com.almelin.android.cpmg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the cloud print service's dialog page, which takes the document handed in by
 * Helper.printCloud from the AndroidPrintDialog interface and posts a message when it is done.
 */
public class PrintDialogActivity extends Activity {
	static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CLOSE_MESSAGE = "cp-dialog-on-close";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only an exact URL match gets the scripts; any other page that finishes loading
				// in this view gets nothing.
				if(PRINT_DIALOG_URL.equals(url)){
					String js = "window." + JS_INTERFACE;
					// The three getters are called when the script runs, so the values come from
					// the intent that started this activity.
					view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
							+ js + ".getType()," + js + ".getTitle()," + js + ".getContent()))");
					view.loadUrl("javascript:window.addEventListener('message',function(evt){"
							+ js + ".onPostMessage(evt.data)},false)");
				}
			}
		});
		// The bridge is registered before loadUrl so that its name exists on the page that is
		// about to load.
		webview.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);
		webview.loadUrl(PRINT_DIALOG_URL);
	}

	final class PrintDialogJavaScriptInterface {
		@JavascriptInterface
		public String getType() {
			// This is the MIME type that Helper.print set, either text/plain or text/html.
			return getIntent().getType();
		}

		@JavascriptInterface
		public String getTitle() {
			return getIntent().getStringExtra(Intent.EXTRA_TITLE);
		}

		@JavascriptInterface
		public String getContent() {
			return getIntent().getStringExtra(Intent.EXTRA_TEXT);
		}

		@JavascriptInterface
		public void onPostMessage(String message) {
			// A prefix test rather than equals also closes on messages that carry extra text after
			// the marker.
			if(message.startsWith(CLOSE_MESSAGE)){
				finish();
			}
		}
	}
}
