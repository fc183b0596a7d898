package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (not served by any registry). Events and user properties are
 * only written to the log; nothing is sent anywhere.
 */
public final class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.d("FirebaseAnalytics", "event " + name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
	}
}
