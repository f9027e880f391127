/*
 * Shows a custom-themed dialog that the back key and outside touches cannot close, with cancel, ok
 * and sync controls. showDialog creates the Dialog on its first call and reuses it afterwards,
 * reloading the layout each time. It then looks up the controls and hands them to
 * initDialogButton, which sets their click handlers. Cancel dismisses the dialog and sync shows a
 * toast.
 */
package com.belrovik.framework.adapterutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

public class DialogUtility {

	private Activity mActivity;
	private Dialog mDialog;
	TextView cancelButton, okButton;
	private ImageButton sync;

	public DialogUtility(Activity activity) {
		mActivity = activity;
	
	}

	public void showDialog() {
		// Created once per instance and reused by later calls.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
		}
		// The layout is set again on every call, which gives new views, so the controls are looked
		// up afresh below.
		mDialog.setContentView(R.layout.dialog_select_area);
		mDialog.setCancelable(false);
		mDialog.show();
		cancelButton = (TextView) mDialog
				.findViewById(R.id.dialog_media_cancel);
		okButton = (TextView) mDialog.findViewById(R.id.dialog_media_ok);
		sync=(ImageButton) mDialog.findViewById(R.id.area_syncbtn);
		// Must come after the lookups above, because it sets listeners on those fields.
		initDialogButton();
	}

	private void initDialogButton() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		sync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Utilities(mActivity);
				Utilities.showNormalToast(mActivity,"SYNC");

			}
		});
	}

}
