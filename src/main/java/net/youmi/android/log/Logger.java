/*
 * Writes error messages to Android's log under one fixed tag.
 */
package net.youmi.android.log;

import android.util.Log;

public final class Logger {
	private static final String TAG = "YoumiSdk";

	private Logger() {
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
