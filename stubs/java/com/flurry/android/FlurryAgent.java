// Stand-in for the Flurry Analytics SDK class com.flurry.android.FlurryAgent: keeps the session
// state locally and writes events to the log; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** The contexts with an open session; the session lasts while any is open. */
	private static final ArrayList<Context> openContexts = new ArrayList<Context>();
	private static String apiKey;

	public static synchronized void onStartSession(Context context, String key) {
		if (openContexts.isEmpty()) {
			apiKey = key;
			Log.i(TAG, "session started");
		}
		openContexts.add(context);
	}

	public static synchronized void onEndSession(Context context) {
		if (openContexts.remove(context) && openContexts.isEmpty())
			Log.i(TAG, "session ended");
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters + (openContexts.isEmpty() ? " (no session)" : " (key " + apiKey + ")"));
	}
}
