/*
 * Shows or hides a blocking progress dialog. When built with a context and an Otto bus, it also
 * registers itself on the bus and creates SharedUtilities and Utilities, which sets Utilities'
 * static context.
 */
package com.belrovik.framework.utilities;

import android.app.ProgressDialog;
import android.content.Context;

import com.squareup.otto.Bus;

public class SyncUtility {
	Context context;
	Bus bus;
	SharedUtilities shutil;
	Utilities util;
	ProgressDialog dialog;
	public SyncUtility(Context context, Bus bus) {
		this.context=context;
		this.bus=bus;
		bus.register(this);
		shutil=new SharedUtilities(context);
		util=new Utilities(context);
	
		
	}
	
	public SyncUtility() {
		
		
	}
	
	/**
	 * "on" keeps the new dialog in the field that "off" later dismisses; an "off" without an
	 * earlier "on", or a null action, is caught and printed, and any other string does nothing.
	 */
	public void ProgressManager(Context context, String action, String desc) {
		try {
			


			switch (action.toString()) {

			case "on": {
				dialog = new ProgressDialog(context);
				dialog.setProgressNumberFormat(null);
				dialog.setMessage(desc+"....");


				dialog.setProgressPercentFormat(null);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				break;

			}

			case "off": {
				dialog.dismiss();

				break;

			}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	public void dailySync(){
		
		
	}

}
