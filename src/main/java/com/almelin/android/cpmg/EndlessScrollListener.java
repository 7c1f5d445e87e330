/*
 * Loads mail into the list a page at a time as the user nears the bottom. Constructing it with an
 * activity and adapter starts the first page; onScroll starts the next one when few rows remain
 * below the visible area. Each LoadEMailTask fills latestAdded in the background, and
 * onPostExecute appends it to the adapter and updates the progress views. The flags loading,
 * loadingDone, reachedEnd and connectError are shared between onScroll and the task and decide
 * when another page may start.
 */
package com.almelin.android.cpmg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

	private static final String TAG = "EndlessScrollListener";

	/**
	 * How many rows may remain below the visible ones before the next page is requested.
	 */
	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	/**
	 * Starts true because the constructor already launched the first page; onScroll clears it only
	 * after a finished load has made the list grow.
	 */
	private boolean loading = true;
	private boolean loadingDone = false;
	private boolean reachedEnd = false;
	private List<EMailItem> latestAdded = null;
	private EMailArrayAdapter adapter = null;
	/**
	 * Once set it is never cleared in this listener, so paging stops until startData builds a new
	 * one.
	 */
	private boolean connectError = false;
	private Activity activity;

	public EndlessScrollListener() {
	}

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	/**
	 * The activity must be a CloudPrintMyGmailActivity, since the task casts it to update progress
	 * views.
	 */
	public EndlessScrollListener(Activity context, EMailArrayAdapter eaa){
		adapter = eaa;
		activity = context;
		Log.d(TAG,"Starting to load most recent emails...");
		new LoadEMailTask().execute(currentPage);
		loading = true;		
	}
	
	private void addLatest() {
		adapter.addAll(latestAdded);
		adapter.notifyDataSetChanged();
		latestAdded = null;
	}	

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (adapter == null){
			adapter = ((EMailArrayAdapter) view.getAdapter());
		}
		
		// If the item has finished loading, check
		// if the total has increased to verify it has finished
		if (loadingDone) {
			// A load that adds no rows leaves loading true, so no further page is requested.
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
			loadingDone = false;
		}

		// Example: 10 rows in total, 6 visible, first visible 0 gives 4 <= 5, so a page starts;
		// the footer row counts in the total.
		if (!reachedEnd && !loading && !connectError && 
				((totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem))) {
			Log.d(TAG,"Starting to load emails...");
			// currentPage only advances once the previous page's rows appear, so it is the next page.
			new LoadEMailTask().execute(currentPage);
			loading = true;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private class LoadEMailTask extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * Page p covers indices p*2 to p*2+1: page 0 is 0..1, page 3 is 6..7.
		 */
		private final int itemsPerPage = 2;
		
		@Override
		protected void onPreExecute() {			
			((CloudPrintMyGmailActivity)activity).setProgressVisibilityTop(true);
		}

		@Override
		protected Boolean doInBackground(final Integer... args) {
			String uid, subject;
			Date sDate;
			int mNum;
			Message currMessage;
			Boolean b;
			
			try{
				// Replaced here in the background and consumed in onPostExecute, even when reading fails.
				latestAdded = new ArrayList<EMailItem>();
				// The reader is created on first use and kept in Helper for all later pages; an
				// address without "@" gets the Gmail domain appended.
				if(Helper.reader == null){
					String extra = "";
					if (!Helper.username.contains("@")){
						extra = "@gmail.com";
					}
					Helper.reader = new GMailReader("recent:" + Helper.username + extra, Helper.password);
				}
				
				int currPage = args[0];
				int from = currPage * itemsPerPage;
				int to = ((currPage + 1) * itemsPerPage) - 1;
				Message[] messages = Helper.reader.readAllMessagesDesc(from, to);
				EMailItem email;
								
				for (int i = 0; i < messages.length; i++) {
					currMessage = messages[i];
					subject = currMessage.getSubject();
					sDate = currMessage.getSentDate();
					mNum = currMessage.getMessageNumber();
					uid = Integer.toString(mNum);
					email = new EMailItem(subject);
					email.setUid(uid);
					email.setMessageNum(mNum);
					email.setDate(sDate);
					email.setMessage(currMessage);
					email.setSize(currMessage.getSize());
					// A message without a From address gets a null sender.
					email.setFrom(InternetAddress.toString(currMessage.getFrom()));
					latestAdded.add(email);
					
					Log.v(TAG,"added: " + subject + " - " + uid);
					
					// Body stays unset so EMailItem.getBody fetches it only when a row is opened.
					email.setBody(null);
				}
				
				// A last start of 1 from the reader marks the end of the mailbox, which stops
				// further paging.
				if (Helper.reader.getLastStart() == 1){
					reachedEnd = true;
				}				
				b = true;				
			}catch (final Exception e) {
				// Rows read before the failure stay in latestAdded and are still added to the
				// list.
				connectError = true;
				String err;
				
				if(e != null && e.getMessage() != null){
					err = e.getMessage();
				}else{
					err = "Connection Error";
				}
				Log.e(TAG,err);
				b = false;
			}
			
			return b;			
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			loadingDone = true;
			// Runs on the UI thread after the background step, so adding rows here is safe for the
			// adapter.
			addLatest();
			((CloudPrintMyGmailActivity)activity).setProgressVisibilityTop(false);
			
			// Both the end of mail and an error hide the footer progress row.
			if(reachedEnd){
				((CloudPrintMyGmailActivity)activity).setProgressVisibility(false);				
			}
			
			if(connectError){
				showErrorDialog();
				((CloudPrintMyGmailActivity)activity).setProgressVisibility(false);
			}			
		}

		protected void showErrorDialog() {
			Helper.tracker.trackPageView("/ErrorConnect");
			String msg = "There was a connection error. Please make sure you entered your username and password correctly. Also, make sure you have POP enabled on your Gmail account.";
			new AlertDialog.Builder(activity).setTitle("Connection Error")
					.setMessage(msg)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int which) {
								}
							})
					.setNegativeButton("Gmail Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int which) {
									// Lets the user open PasswordChange to correct the
									// credentials.
									Intent i = new Intent(activity, PasswordChange.class);
									activity.startActivity(i);
								}
							}).show();
		}		
	}
}
