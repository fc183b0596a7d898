/*
 * Walks the first-run flow and the activation sheet. On a host set up by TestHost.start,
 * MainActivity records a start of OnboardingActivity, which the test builds itself, clicks
 * Continue through every page, taps start on the last page and answers the microphone request by
 * calling onRequestPermissionsResult directly, first denied, then granted. installedDate in
 * App.sharedPrefs shows the outcome: it stays 0 after the denial and is positive after the grant.
 * The second test seeds installedDate so MainActivity shows ActivationBottomSheet, and after each
 * grant pauses and resumes the activity so it looks at its permissions again.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	@Before
	public void setUp() {
		// Uses start rather than startInstalled, which the other screen tests use; the first test
		// here expects MainActivity to hand off to onboarding.
		TestHost.start();
	}

	@Test
	public void freshInstallWalksThePagesAndAGrantOnTheLastOneOpensTheMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start of onboarding is only recorded, so the test builds OnboardingActivity from
		// that intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

		OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
		int pages = onboarding.fragments.size();
		// The pager begins on item 0, so each Continue click should move it on by one; with 6
		// fragments the loop clicks 5 times and ends on item 5.
		for (int page = 1; page < pages; page++) {
			onboarding.findViewById(R.id.onboardingContinue).performClick();
			// The page change is posted to the main looper, so it must be idled before the current
			// item is read.
			ShadowLooper.idleMainLooper();
			assertEquals(page, onboarding.viewPager.getCurrentItem());
		}
		ShadowActivity shadow = shadowOf(onboarding);
		// The start button is looked up through the fragment's own view.
		onboarding.sixthFragment.getView().findViewById(R.id.welcomeStartUse).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION, request.requestCode);
		// Robolectric records the permission dialog as a started activity; taking it here keeps it
		// from being returned by the later getNextStartedActivity checks.
		shadow.getNextStartedActivity(); // the system's permission dialog
		assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

		// Same length as the request, every entry PERMISSION_DENIED (-1).
		int[] denied = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// Called directly because Robolectric does not answer permission requests itself.
		onboarding.onRequestPermissionsResult(PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION, request.requestedPermissions, denied);
		ShadowLooper.idleMainLooper();
		// After a denial nothing is started and installedDate keeps its read default 0.
		assertNull(shadow.getNextStartedActivity());
		assertEquals(0, App.sharedPrefs.getLong("installedDate", 0));

		// The grant is made in the shadow first so permission checks agree with the result passed
		// in; a new int array is all zeros, which equals PERMISSION_GRANTED.
		shadowOf(App.instance).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		onboarding.onRequestPermissionsResult(PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION, request.requestedPermissions, granted);
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(App.sharedPrefs.getLong("installedDate", 0) > 0);
		assertTrue(onboarding.isFinishing());
	}

	@Test
	public void activationSheetAsksForEachPermissionAndOpensTheMainScreenOnceBothAreGranted() {
		// With installedDate set, MainActivity stays open and shows the activation sheet instead
		// of onboarding.
		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis()).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ShadowLooper.idleMainLooper();
		DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ActivationBottomSheet");
		// The button lives in the sheet's dialog, not in the activity's view tree.
		View activate = sheet.getDialog().findViewById(R.id.activateButton);

		activate.performClick();
		// The first click asks for POST_NOTIFICATIONS, the second one for RECORD_AUDIO.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(App.instance).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// Pause then resume stands for the return from the system dialog; the sheet must still be
		// added because RECORD_AUDIO is still missing.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(sheet.isAdded());

		activate.performClick();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(App.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		// Once both are granted the sheet is removed and the pager is on item 0.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("ActivationBottomSheet"));
		assertEquals(0, main.viewPager.getCurrentItem());
	}
}
