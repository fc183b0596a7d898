/*
 * Checks the two places that open TrialDialogFragment, MainActivity at launch and onboarding's
 * purchase flow, and what each does when the dialog's close button is tapped. Both tests go
 * through closeShownDialog. It idles the looper, finds the fragment by tag, asserts its dialog is
 * showing, clicks closeImage and asserts the fragment is gone.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PurchaseFlow;
import unnamed.TrialDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class TrialDialogTest {

	@Before
	public void setUp() throws Exception {
		// Only the key store part of TestHost.start is done here, so WorkManager is not
		// initialized and onboarding state is left to each test.
		AndroidKeyStoreStandIn.install();
	}

	@Test
	public void mainScreenOpensTheDueTrialDialogAndItsCloseTellsMainActivity() {
		// A fresh installedDate together with isFreeTrialAvailable makes the trial dialog due when
		// MainActivity starts.
		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis()).putBoolean("isFreeTrialAvailable", true).commit();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// onTrialDialogClosed redraws the toolbar, which makes its buttons fully visible again
		activity.findViewById(R.id.toolbarButtons).setAlpha(0f);
		// Alpha was zeroed first, so the assertion below passes only if closing the dialog
		// restored it.
		closeShownDialog(activity);
		assertEquals(1f, activity.findViewById(R.id.toolbarButtons).getAlpha(), 0f);
	}

	@Test
	public void onboardingOpensTheTrialDialogAndItsCloseMovesToTheNextSlide() {
		OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		// Index 4 is the fifth slide; false switches without the scroll animation.
		activity.viewPager.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		// The call slide 5's trial switch makes (OnboardingFragment.onDirectPurchaseClicked)
		PurchaseFlow.start(activity, "onboarding_voluntary", true, 2);
		closeShownDialog(activity);
		// Idles 200 ms so a delayed page change runs; closing on index 4 is expected to land on
		// index 5.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(5, activity.viewPager.getCurrentItem());
	}

	private static void closeShownDialog(FragmentActivity activity) {
		ShadowLooper.idleMainLooper();
		// If no dialog was shown this is null and the next line throws, which fails the test.
		TrialDialogFragment dialog = (TrialDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TrialDialogFragment");
		assertTrue(dialog.getDialog().isShowing());
		dialog.getDialog().findViewById(R.id.closeImage).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("TrialDialogFragment"));
	}
}
