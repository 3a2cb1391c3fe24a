package com.privolio.android.thumbsdk.utils;

import android.util.Log;

public class TBrLog {

	private static final String TAG = "ThumbrSDK";

	/**
	 * Debug output of {@link #l(int, String)} is written while this is on.
	 */
	public static boolean bToastDebug = true;

	/**
	 * Writes a debug message while {@link #bToastDebug} is on.
	 */
	public static void l(int level, String message) {
		if (bToastDebug) {
			Log.d(TAG, "[" + level + "] " + message);
		}
	}

	/**
	 * Writes a failure at error level, whatever {@link #bToastDebug} says.
	 */
	public static void fl(int level, String message) {
		Log.e(TAG, "[" + level + "] " + message);
	}
}
