/*
 * Runs the sign-up screen. A tap on submit reads six text fields and checks them in a fixed order.
 * If the saved network-status flag is "1", it shows a progress indicator and posts a
 * RegisterRequest on the application's shared Otto bus. The matching RegisterResponse comes back
 * through onRegisterResponse, which hides the progress indicator and returns to Login on success.
 * The activity registers on the bus in onCreate and unregisters in onDestroy, and without that
 * registration no response is delivered.
 */
package com.belrovik.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.ionnetwork.IONRequestDatatypes;
import com.belrovik.framework.ionnetwork.IONResponseDatatypes;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.SyncUtility;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.regex.Pattern;

public class Register extends Activity {
	Context context;
	Utilities utilobj;
	SyncUtility syncutil;
	// Event bus for network requests and their responses.
	Bus bus;

	FloatLabeledEditText etusername;
	FloatLabeledEditText etpassword;
	FloatLabeledEditText etphone;
	FloatLabeledEditText etemail;
	FloatLabeledEditText etconfpwd;
	FloatLabeledEditText etorgname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_activity_register);
		// Everything here shares one try block. If a line throws, the lines after it are skipped,
		// and that includes the view lookups that onclickSubmit relies on.
		try {
			this.context = this;
			utilobj = new Utilities(context);
			bus = ((AppFrameWork) getApplication()).bus;
			// Registering here lets Otto call onRegisterResponse on this instance, and onDestroy
			// undoes it.
			bus.register(this);
			syncutil = new SyncUtility();
			etusername = (FloatLabeledEditText) findViewById(R.id.edit_register_username);
			etpassword = (FloatLabeledEditText) findViewById(R.id.edit_register_password);
			etconfpwd = (FloatLabeledEditText) findViewById(R.id.edit_register_confpwd);
			etphone = (FloatLabeledEditText) findViewById(R.id.edit_register_mobileno);
			etemail = (FloatLabeledEditText) findViewById(R.id.edit_register_email);

			etorgname = (FloatLabeledEditText) findViewById(R.id.edit_register_orgname);

		} catch (Exception e) {
			utilobj.errorLog("Register-main", e.toString());
		}
	}

	/**
	 * Each check shows a toast and returns at the first failure, so one tap gives at most one
	 * message. The order is username, password, network name, phone, email, then password
	 * confirmation. For example, a 2-character username is reported even if every other field is
	 * also wrong.
	 */
	public void onclickSubmit(View v) {
		try {

			String userName = etusername.getText().toString();
			String pwd = etpassword.getText().toString();
			String conf_pwd = etconfpwd.getText().toString();
			String number = etphone.getText().toString();
			String email = etemail.getText().toString();
			String orgname = etorgname.getText().toString();
			try {
				if (userName.length() < 3) {
					utilobj.showNormalToast(context,
							"Username minimum 3 characters required");
					return;
				}

			} catch (Exception e) {
				utilobj.showNormalToast(context,
						"Username minimum 3 characters required");
				return;
			}
			try {
				if (pwd.length() < 3) {
					utilobj.showNormalToast(context,
							"Please Enter password with minimum 3 characters required");
					return;
				}

			} catch (Exception e) {
				utilobj.showNormalToast(context,
						"Please Enter password with minimum 3 characters required");
				return;
			}
			try {
				if (orgname.length() == 0) {
					utilobj.showNormalToast(context,
							"Please Enter  your network name");
					return;
				}

			} catch (Exception e) {
				utilobj.showNormalToast(context,
						"Please Enter your network name");
				return;
			}
			try {
				// Only the length is checked, inclusive from 10 to 14, and any characters are
				// accepted. For example, "98765" has length 5, which is below 10, so the toast is
				// shown.
				if ((number.length() < 10) || (number.length() > 14)) {
					utilobj.showNormalToast(context,
							"Please Enter your contact number");
					return;
				}

			} catch (Exception e) {
				utilobj.showNormalToast(context,
						"contact number minimum 10 characters required");
				return;
			}
			try {
				if (email.length() < 1) {
					utilobj.showNormalToast(context,
							"Please entere a valid email id.");
					return;
				} else if (etemail.getText().toString().length() > 0
						&& !Pattern
								.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")
								.matcher(etemail.getText().toString())
								.matches()) {
					utilobj.showNormalToast(getApplicationContext(),
							"you entered an invalid email id.. ");
					etemail.setFocusable(true);
					return;
				}
			} catch (Exception e) {
				utilobj.showNormalToast(context, " you entered an invalid email id..");
				return;
			}
			// The confirmation is compared last, so a mismatch is reported only after every other
			// field has passed.
			if (!pwd.equals(conf_pwd)) {
				utilobj.showNormalToast(context, " password doesnt match");
				return;
			}
			// Only the exact stored string "1" counts as online, and any other value opens the
			// no-connection dialog. The progress label "Registering" is switched off with the same
			// label in onRegisterResponse.
			if (SharedUtilities.SharedPreferencesContain(context,
					SharedUtilities.SH_NET_STATUS).equals("1")) {
				syncutil.ProgressManager(context, "on", "Registering");
				bus.post(new IONRequestDatatypes.RegisterRequest("Registration", userName, pwd,
						number, email, orgname));
			} else {
				showNetDisabledAlertToUser();
			}
		} catch (Exception e) {
			utilobj.errorLog("Register-submitButton", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and Login is then started explicitly in its
		// place.
		super.onBackPressed();
		try {
			Intent i = new Intent(this, Login.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			utilobj.errorLog("Register-Backbutton", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// If onCreate threw before bus.register ran, Otto's unregister throws. The catch only
			// prints the error, so super.onDestroy still runs.
			bus.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Subscribe
	public void onRegisterResponse(IONResponseDatatypes.RegisterResponse response) {
		syncutil.ProgressManager(context, "off", "Registering");
		if (response.isSuccess()) {
			utilobj.showNormalToast(context, response.status_msg);
			Intent i = new Intent(this, Login.class);
			startActivity(i);
			finish();
		} else {
			utilobj.showNormalToast(context, response.status_msg);
		}
	}

	// Shown when there is no network connection: "Online" opens the system
	// settings, "Cancel" goes back to the login screen.
	@SuppressLint("NewApi")
	public void showNetDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
				AlertDialog.THEME_TRADITIONAL);

		alertDialogBuilder
				.setMessage("Do you want to enable?")
				.setTitle("No Internet Connection")
				.setPositiveButton("Online",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// This opens the general system settings in a new task. The
								// register screen is not finished, so the user can return to it
								// and submit again.
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}

				);
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Cancel leaves registration entirely, and the typed fields are lost when
						// this activity finishes.
						startActivity(new Intent(Register.this, Login.class));
						finish();

					}
				});

		alertDialogBuilder.create().show();
		return;
	}
}
