/*
 * Decides at each launch whether to show a rating dialog or go straight to the Login screen. The
 * decision is stored in the private SharedPreferences file "apprater": a launch counter, the
 * first-launch time and a "dontshowagain" flag. Every path writes "0" to the save_password config
 * value. app_launched hands its own SharedPreferences editor to showRateDialog, so the no-thanks
 * button can add "dontshowagain" to the same editor and commit it later. All three dialog buttons
 * record a "rate" config value and dismiss the dialog. Later and no-thanks then open Login, while
 * rate opens Login only for a "1" setting.
 */
package com.belrovik.adaptermodels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.framework.activity.Login;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	/**
	 * The dialog shows only while the incremented count is below this, so launches 1 to 3 show it.
	 * For example the first launch gives 0 + 1 = 1, which is below 4, and the fourth launch gives
	 * 4, which skips the dialog.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT = 4;
	private final static String APP_TITLE = "TvConnect";
	private final static String APP_PNAME = "com.cablelinks.cable";// Package
																	// Name


	public static void app_launched(Context mContext, String param_rechargepassseting) {

		// save password off at app launched...
		DBTransactionFunctions.updateConfigvalues("save_password", "0");

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once no-thanks has stored true, the counter is no longer touched and Login opens at
		// once.
		if (prefs.getBoolean("dontshowagain", false)) {
			// Go to login screen...

			Intent intent = new Intent(mContext, Login.class);
			// CLEAR_TOP drops any activities above an existing Login, and NO_HISTORY keeps Login
			// off the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			// finish() casts mContext to Activity, so a non-Activity context throws
			// ClassCastException here.
			mContext.startActivity(intent);
			((Activity) mContext).finish();

			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 is the default and means no time has been saved yet. The first launch records
		// the current time, and later launches keep that value.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show the dialog only during the first launches
		if (launch_count < LAUNCHES_UNTIL_PROMPT) {
			// Showing the dialog does not block, so the commit below runs straight away and saves
			// the count whichever button is pressed later.
			showRateDialog(mContext, editor, param_rechargepassseting);
		} else {

			// Skip Dialog and go to login screen
			Intent intent = new Intent(mContext, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			mContext.startActivity(intent);
			((Activity) mContext).finish();

		}

		// Writes the launch count, and the first-launch time if it was new, on both branches.
		editor.commit();
	}

	/**
	 * If building the dialog throws, the stack trace is printed and neither a dialog nor Login
	 * appears.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, final String param_rechargePassSetting) {

		final Dialog dialog = new Dialog(mContext);

		try {

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_rate);

			TextView later = (TextView) dialog.findViewById(R.id.later);
			TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);

			TextView rate = (TextView) dialog.findViewById(R.id.rate);

			later.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Later does not set "dontshowagain", so the dialog comes back on the next
					// launch while the count is below the limit.
					DBTransactionFunctions.updateConfigvalues("rate",
							"0");


					DBTransactionFunctions.updateConfigvalues("save_password", "0");

					dialog.dismiss();

					// Go to login screen
					Intent intent = new Intent(mContext, Login.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					mContext.startActivity(intent);
					((Activity) mContext).finish();

				}
			});

			nothanks.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a null editor nothing is saved to preferences or config, but the user
					// still goes to Login.
					if (editor != null) {
						editor.putBoolean("dontshowagain", true);

						DBTransactionFunctions.updateConfigvalues("save_password", "0");

						DBTransactionFunctions.updateConfigvalues("rate",
						"0");

						editor.commit();
					}

					dialog.dismiss();

					// Go to login screen
					Intent intent = new Intent(mContext, Login.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					mContext.startActivity(intent);
					((Activity) mContext).finish();

				}
			});

			rate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						DBTransactionFunctions.updateConfigvalues("rate",
								"1");


						// also save password to off when app is rate

						DBTransactionFunctions.updateConfigvalues("save_password", "0");

						// Only a setting of exactly "1" leads to Login. For any other value the
						// dialog is dismissed and the current screen stays.
						if (param_rechargePassSetting.equals("1")) {

							// Go to login screen
							Intent intent = new Intent(mContext, Login.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}

						dialog.dismiss();
					} catch (Exception anfe) {
						// Any failure in the block above shows this toast and then applies the
						// same "1" rule for opening Login.
						Toast.makeText(mContext,
								"You don't have Google Play installed",
								Toast.LENGTH_LONG).show();

						// on failure, go to login screen

						if (param_rechargePassSetting.equals("1")) {

							// Go to login screen
							Intent intent = new Intent(mContext, Login.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}

						anfe.printStackTrace();
					}
				}
			});

			dialog.show();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
