package com.almelin.android.cpmg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.util.regex.Pattern;

/**
 * State shared by the screens: the credentials, the mail reader, the tracker and the settings that
 * MyPreferencesActivity stores.
 */
public class Helper {
	public static final String PREF_USERNAME = "username";
	public static final String PREF_PASSWORD = "password";
	public static final String PREF_REMEMBER = "remember";
	/**
	 * A start or end tag such as <p>, </div> or <br/>; an address such as <a@b.c> is none.
	 */
	private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>");

	public static String username;
	public static String password;
	/**
	 * Built by the next page load with the current credentials once resetReader drops it.
	 */
	public static GMailReader reader;
	public static GoogleAnalyticsTracker tracker;
	/**
	 * The application context, set by CloudPrintMyGmailApplication before any activity runs.
	 */
	static Context context;

	public static SharedPreferences getPrefs(){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Reads the credentials that PasswordChange stored, or empty ones when none were remembered.
	 */
	public static void setCred(){
		username = getPrefs().getString(PREF_USERNAME, "");
		password = getPrefs().getString(PREF_PASSWORD, "");
	}

	public static void resetReader(){
		reader = null;
	}

	public static boolean isStringEmpty(String s){
		return TextUtils.isEmpty(s);
	}

	public static boolean isStringHtml(String s){
		return s != null && HTML_TAG.matcher(s).find();
	}

	public static boolean isShowingAds(){
		return getPrefs().getBoolean("showAds", true);
	}

	public static boolean isForceHtml(){
		return getPrefs().getBoolean("forceHtml", false);
	}

	public static boolean isShowingFrom(){
		return getPrefs().getBoolean("showFrom", false);
	}

	public static void printCloud(Context c, String body, String subject){
		print(c, body, subject, "text/plain");
	}

	public static void printCloudHtml(Context c, String body, String subject){
		print(c, body, subject, "text/html");
	}

	private static void print(Context c, String body, String subject, String type){
		Intent i = new Intent(c, PrintDialogActivity.class);
		i.setType(type);
		i.putExtra(Intent.EXTRA_TITLE, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		c.startActivity(i);
	}

	public static Bitmap pictureDrawable2Bitmap(PictureDrawable pd){
		Bitmap bmp = Bitmap.createBitmap(pd.getIntrinsicWidth(), pd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawPicture(pd.getPicture());
		return bmp;
	}

	public static String tempFilePath(String name){
		return new File(context.getCacheDir(), name).getPath();
	}
}
