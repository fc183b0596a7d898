package com.zenromex.microphoneblockfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * What the Robolectric host lacks before the app's code runs: the device key store and WorkManager's start-up.
 * startInstalled() also finishes onboarding ("installedDate"), grants the microphone and notification permissions and
 * drops the blocking notification's builder that an earlier test's service left in BlockUtils.
 */
final class TestHost {

	private TestHost() {
	}

	static void start() {
		AndroidKeyStoreStandIn.install();
		WorkManagerTestInitHelper.initializeTestWorkManager(App.context);
	}

	static void startInstalled() {
		start();
		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis()).commit();
		shadowOf(App.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
		BlockUtils.notificationBuilder = null;
	}
}
