/*
 * On each connectivity broadcast, stores NetworkUtil's status string in shared preferences under
 * SH_NET_STATUS, where TockenService reads it and compares it with "1" before syncing.
 */
package com.belrovik.framework.networkutility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrovik.framework.utilities.SharedUtilities;

public class NetworkChangeReceiver extends BroadcastReceiver {
	SharedUtilities shutil;
	@Override
	public void onReceive(Context context, final Intent intent) {

		String status = NetworkUtil.getConnectivityStatusString(context);
		shutil = new SharedUtilities(context);
		SharedUtilities.setSharedPreferences(context, SharedUtilities.SH_NET_STATUS, status);
	}
}
