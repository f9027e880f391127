package com.belrovik.framework.networkutility;

import android.content.Context;

import com.belrovik.framework.utilities.Utilities;

public class NetworkUtil {

	/**
	 * "1" when WIFI or MOBILE is connected, otherwise "0", the values kept under SH_NET_STATUS.
	 */
	public static String getConnectivityStatusString(Context context) {
		return Utilities.CheckNet(context) ? "1" : "0";
	}
}
