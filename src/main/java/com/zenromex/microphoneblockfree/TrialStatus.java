package com.zenromex.microphoneblockfree;

import android.content.SharedPreferences;

/**
 * The free trial: it runs for a week from "installedDate".
 */
public class TrialStatus {

	static final long TRIAL_PERIOD = 7L * 24 * 60 * 60 * 1000;

	public static boolean isTrialActive(SharedPreferences prefs) {
		long installedDate = prefs.getLong("installedDate", 0);
		return installedDate > 0 && System.currentTimeMillis() < installedDate + TRIAL_PERIOD;
	}
}
