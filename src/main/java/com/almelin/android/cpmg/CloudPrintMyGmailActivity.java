/*
 * Shows a paged list of mail messages and lets the user print a chosen message's body as text or
 * HTML through Helper's cloud print calls. onCreate prepares credentials and the reader, then
 * either opens PasswordChange when a username or password is empty or calls startData. startData
 * builds an empty EMailArrayAdapter and an EndlessScrollListener, which loads pages in the
 * background and reports progress back through setProgressVisibilityTop and setProgressVisibility.
 * Tapping a row runs GetBodyTask to fetch the body off the UI thread, then showMessageDialog
 * offers the print choices. The static resetFlag, set by doReset, makes the next onResume reload
 * the list.
 */
package com.almelin.android.cpmg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class CloudPrintMyGmailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = "CloudPrintMyGmailActivity";
	private LinearLayout m_vwStatusBar;
	private TextView m_vwStatusBarText;
	/**
	 * Self reference so the dialog builder and print calls inside anonymous listeners get the
	 * activity.
	 */
	private CloudPrintMyGmailActivity context;
	private ListView lv_main;
	private LinearLayout v_progress;
	private ProgressBar v_progressTop;
	private LinearLayout v_adContainer;
	/**
	 * Set by startData and read by onResume, so a list already built in onCreate is not loaded a
	 * second time when onResume follows.
	 */
	private boolean dataStarted = false;
	private AdView adView;
	/**
	 * Static, so a reset requested through doReset is seen by whichever instance resumes next;
	 * startData clears it.
	 */
	private static boolean resetFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		context = this;
		
		// Credentials and reader are prepared before startData, because the scroll listener it
		// creates starts reading mail at once.
		Helper.setCred();
		Helper.resetReader();
		
		v_progressTop = (ProgressBar) findViewById(R.id.progressIndicator);
		v_adContainer = (LinearLayout) findViewById(R.id.adContainer);
		
		if(Helper.isShowingAds()){
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			if(adView != null){
				if(isOrientationPortrait()){
					adView.setVisibility(View.VISIBLE);
				}else{
					adView.setVisibility(View.GONE);
				}
				
				// Add the adView to it
				v_adContainer.addView(adView);
				
				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
				
				Log.d(TAG, "Ads Shown");
			}
		}else{
			Log.d(TAG, "Ads Not Shown");
		}		
		
		Helper.tracker.trackPageView("/HomeScreen");

		// With a missing credential nothing is loaded here; dataStarted stays false, so onResume
		// starts the data when the user comes back with both values set.
		if(Helper.isStringEmpty(Helper.username) || Helper.isStringEmpty(Helper.password)){
			Intent i = new Intent(this, PasswordChange.class);
			startActivity(i);
		}else{
			startData();
		}
	}

	public static void doReset() {
		resetFlag = true;
	}

	@Override
	protected void onResume() {
		// Loads again when a reset was requested, or when nothing is loaded yet and both
		// credentials are present.
		if(resetFlag || (!isDataStarted() && !Helper.isStringEmpty(Helper.username) && !Helper.isStringEmpty(Helper.password))){
			startData();
		}		
		super.onResume();
	}
	
	protected void showStatusBar(String statusText) {
		m_vwStatusBar = (LinearLayout) findViewById(R.id.statusBar);
		m_vwStatusBarText = (TextView) findViewById(R.id.statusBarText);
		m_vwStatusBar.setVisibility(View.VISIBLE);
		m_vwStatusBarText.setEllipsize(TextUtils.TruncateAt.END);
		m_vwStatusBarText.setSingleLine();
		m_vwStatusBarText.setText(statusText);
	}

	/**
	 * Each call replaces the adapter and scroll listener, so paging restarts at page 0 with an
	 * empty list.
	 */
	public void startData() {
		setDataStarted(true);
		
		lv_main = (ListView) findViewById(R.id.listView1);
		EMailArrayAdapter eaa = new EMailArrayAdapter(this,
				R.layout.email_view, new ArrayList<EMailItem>());

		// Add footer
		if(lv_main.getFooterViewsCount() < 1){
	        View v = getLayoutInflater().inflate(R.layout.lv_footer, null);
	        v_progress = (LinearLayout) v.findViewById(R.id.linearLayoutProgress);
	        lv_main.addFooterView(v);
		}else{
			setProgressVisibility(true);
		}
        
        lv_main.setAdapter(eaa);
        
        // Make the listview respond to scrolling
        lv_main.setOnScrollListener(new EndlessScrollListener(this, (EMailArrayAdapter) ((HeaderViewListAdapter) lv_main.getAdapter()).getWrappedAdapter()));
        
        // Item clicks
        lv_main.setOnItemClickListener(this);
        resetFlag = false;
	}
	
	public boolean isOrientationPortrait(){
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * v_progress is only assigned when the footer is inflated, so this must not run before the
	 * first startData.
	 */
	public void setProgressVisibility(boolean visible){
		if(visible){
			v_progress.setVisibility(View.VISIBLE);
		}else{
			v_progress.setVisibility(View.GONE);
		}
		v_progress.requestLayout();
	}
	
	public void setProgressVisibilityTop(boolean visible){
		if(visible){
			v_progressTop.setVisibility(View.VISIBLE);
		}else{
			v_progressTop.setVisibility(View.GONE);
		}
		v_progressTop.getParent().requestLayout();
	}
	
	public void onClick(View v) {
	}
	
	/**
	 * Positive button reads "No Body" when the body is empty and then prints nothing; the negative
	 * button reads "Print as HTML" only when the body looks like HTML, otherwise "Cancel" and does
	 * nothing.
	 */
	private void showMessageDialog(final String subject, final String body){
		boolean isHtml = Helper.isStringHtml(body);
		String titleFirst = "Print Text";
		String titleSecond = "Cancel";
		if(isHtml){
			titleSecond = "Print as HTML";
		}
		if(Helper.isStringEmpty(body)){
			titleFirst = "No Body";
		}
		new AlertDialog.Builder(context).setTitle(subject).setMessage(body)
				.setPositiveButton(titleFirst,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								if(!Helper.isStringEmpty(body)){
									Helper.tracker.trackPageView("/PrintText");
									Helper.printCloud(context, body, subject);
								}								
							}
						})
				.setNegativeButton(titleSecond, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								if(isHtml){
									Helper.tracker.trackPageView("/PrintHtml");
									Helper.printCloudHtml(context, body, subject);
								}
							}
						}).show();		
	}

	/**
	 * EMailItem.getBody may read from the mail server, so it runs in the background behind a
	 * cancelable progress dialog.
	 */
	private class GetBodyTask extends AsyncTask<EMailItem, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(CloudPrintMyGmailActivity.this);
		private String body;
		private EMailItem item;

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading Message Body...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			this.dialog.show();
		}

		@Override
		protected Boolean doInBackground(final EMailItem... args) {
			item = args[0];
			body = item.getBody();
			if(body != null){
				return true;
			}else{
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}			
			// Runs whatever the outcome: body may be null or the error text that getBody returns
			// when the message no longer matches.
			showMessageDialog(item.getSubject(), body);
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		EMailItem item;
		
		item = (EMailItem) lv_main.getAdapter().getItem(position);
		// The loading footer row holds no item.
		if(item == null){
			return;
		}
		new GetBodyTask().execute(item);
		Helper.tracker.trackPageView("/ViewItem");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.refresh:
				// Refresh resets the reader, then rebuilds the list from page 0.
				Helper.resetReader();
				startData();
				Helper.tracker.trackPageView("/RefreshData");
	            return true;
	        case R.id.settings:
				Intent i = new Intent(this, MyPreferencesActivity.class);
				startActivity(i);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	

	public boolean isDataStarted() {
		return dataStarted;
	}

	public void setDataStarted(boolean dataStarted) {
		this.dataStarted = dataStarted;
	}
}
