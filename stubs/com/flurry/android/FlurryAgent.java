/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), with only the members
 * that FlurryConnect calls. It does the SDK's local part: while logging is enabled it writes the
 * session and its events to android.util.Log under the tag FlurryAgent. Nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = false;
	private static boolean useHttps = false;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setUseHttps(boolean https) {
		useHttps = https;
	}

	public static void onStartSession(Context context, String apiKey) {
		log("session started with API key " + apiKey + ", https " + useHttps);
	}

	public static void onEndSession(Context context) {
		log("session ended");
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null, false);
	}

	public static void logEvent(String eventId, boolean timed) {
		logEvent(eventId, null, timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId, parameters, false);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		log("event " + eventId + " params " + parameters + " timed " + timed);
	}

	public static void endTimedEvent(String eventId) {
		log("timed event ended " + eventId);
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i(TAG, message);
		}
	}
}
