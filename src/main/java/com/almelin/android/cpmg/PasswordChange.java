/*
 * Runs the sign-in screen. It fills the fields from the credentials Helper holds and from the
 * stored remember flag. On submit it refuses empty fields and puts the new credentials into
 * Helper. It then stores them, or removes them, according to the checkbox, drops the cached reader
 * and resets the home list before it closes.
 */
package com.almelin.android.cpmg;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sign-in screen. The credentials are stored for Helper.setCred only when "remember" is checked;
 * either way the home list reloads with them on return.
 */
public class PasswordChange extends Activity implements View.OnClickListener {
	private EditText editUsername;
	private EditText editPassword;
	private CheckBox checkBoxRemember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);

		editUsername = (EditText) findViewById(R.id.editUsername);
		editPassword = (EditText) findViewById(R.id.editPassword);
		checkBoxRemember = (CheckBox) findViewById(R.id.checkBoxRemember);
		// Shows the credentials held in memory. These can differ from the stored ones when
		// remember was off.
		editUsername.setText(Helper.username);
		editPassword.setText(Helper.password);
		// The checkbox starts unchecked when the flag was never stored.
		checkBoxRemember.setChecked(Helper.getPrefs().getBoolean(Helper.PREF_REMEMBER, false));
		findViewById(R.id.buttonSubmit).setOnClickListener(this);

		Helper.tracker.trackPageView("/PasswordChange");
	}

	public void onClick(View v) {
		String username = editUsername.getText().toString();
		String password = editPassword.getText().toString();
		// On refusal Helper keeps its previous credentials and the screen stays open.
		if(Helper.isStringEmpty(username) || Helper.isStringEmpty(password)){
			Toast.makeText(this, "Enter both username and password", Toast.LENGTH_SHORT).show();
			return;
		}
		Helper.username = username;
		Helper.password = password;

		boolean remember = checkBoxRemember.isChecked();
		// The flag goes into the same edit as the credentials, so one commit writes both.
		SharedPreferences.Editor editor = Helper.getPrefs().edit().putBoolean(Helper.PREF_REMEMBER, remember);
		if(remember){
			editor.putString(Helper.PREF_USERNAME, username).putString(Helper.PREF_PASSWORD, password);
		}else{
			// Unchecking also erases credentials remembered earlier, so a later Helper.setCred
			// reads empty strings.
			editor.remove(Helper.PREF_USERNAME).remove(Helper.PREF_PASSWORD);
		}
		editor.commit();

		// Dropping the reader first means the next load builds one with these credentials rather
		// than the old ones.
		Helper.resetReader();
		CloudPrintMyGmailActivity.doReset();
		finish();
	}
}
