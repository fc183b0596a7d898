package unnamed;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events, the flags stored beside them, and the remote config string lengths the
 * A/B groups are checked with.
 */
public class Analytics {

	public static void logEvent(String eventName, Bundle params) {
		FirebaseAnalytics.getInstance(PrefsProvider.getAppContext()).logEvent(eventName, params);
	}

	public static void putFlag(String key, boolean value) {
		PrefsProvider.getSharedPrefs().edit().putBoolean(key, value).apply();
	}

	public static int getConfigLength(String key) {
		return RemoteConfig.getInstance().getString(key).length();
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}
}
