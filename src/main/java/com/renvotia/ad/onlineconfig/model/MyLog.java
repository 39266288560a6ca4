package com.renvotia.ad.onlineconfig.model;

import android.util.Log;

import com.renvotia.ad.onlineconfig.LocalConstants;

public class MyLog {

	/**
	 * Logs only while LocalConstants.DEBUG is on.
	 */
	public static void i(String tag, String msg) {
		if (LocalConstants.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
