/*
 * Opens the settings page of MainActivity before each test by tapping the toolbar icon, then taps
 * its rows and checks what they store, show or start. openSettingsPage finds the SettingsFragment
 * among the activity's fragments and keeps it in a field that all helpers use. tap, pick and
 * cancel each click and then idle the main looper, so dialogs, preference writes and recorded
 * starts are in place before the next assertion. next() takes the oldest start recorded on
 * MainActivity, which holds the activity starts tapped from the fragment.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	/**
	 * Built once per test; next() reads the starts recorded on it.
	 */
	private MainActivity main;
	/**
	 * Stays null when no SettingsFragment is added, and every helper then throws a
	 * NullPointerException.
	 */
	private SettingsFragment settings;

	@Before
	public void openSettingsPage() {
		TestHost.startInstalled();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.toolbarSettingsIcon).performClick();
		ShadowLooper.idleMainLooper();
		// If several SettingsFragment instances are found, the last one is kept.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SettingsFragment) {
				settings = (SettingsFragment) fragment;
			}
		}
	}

	/**
	 * Clicks a view in the fragment's own layout and idles so any dialog or start it triggers is
	 * in place.
	 */
	private void tap(int id) {
		settings.getView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Clicks a row of the open dialog with position and id both equal to position; getChildAt
	 * needs that row to be a laid-out child of the list.
	 */
	private void pick(int position) {
		ListView list = settings.dialog.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses the negative button of the dialog the fragment holds.
	 */
	private void cancel() {
		settings.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns null once no unread start remains, which the tests use to prove a tap started
	 * nothing.
	 */
	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void blockingMethodDialogStoresThePickAndCancelKeepsIt() {
		// Item 1 is where the toolbar icon leads; the back icon test expects item 0 again.
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals(main.getString(R.string.methodDefault), settings.binding.methodOfBlockingText.getText().toString());
		tap(R.id.setMethodOfBlocking);
		// Index 2 stores blockingMethod 2 and shows the method2 text.
		pick(2);
		assertFalse(settings.dialog.isShowing());
		assertEquals(2, settings.sharedPref.getInt("blockingMethod", 0));
		assertEquals(main.getString(R.string.method2), settings.binding.methodOfBlockingText.getText().toString());
		tap(R.id.setMethodOfBlocking);
		assertTrue(settings.dialog.isShowing());
		// Cancel must leave both the stored pick and the shown text as they were.
		cancel();
		assertEquals(2, settings.sharedPref.getInt("blockingMethod", 0));
		assertEquals(main.getString(R.string.method2), settings.binding.methodOfBlockingText.getText().toString());
	}

	@Test
	public void autoblockPeriodStepsByFiveAndWrapsToFive() {
		// Number and unit are separated by a newline.
		assertEquals("5\nmin", settings.binding.autoblockPeriodNumber.getText().toString());
		tap(R.id.setAutoblockPeriodButton);
		assertEquals(10, settings.sharedPref.getInt("autoblockPeriod", 5));
		assertEquals("10\nmin", settings.binding.autoblockPeriodNumber.getText().toString());
		tap(R.id.setAutoblockPeriodButton);
		tap(R.id.setAutoblockPeriodButton);
		tap(R.id.setAutoblockPeriodButton);
		assertEquals("5\nmin", settings.binding.autoblockPeriodNumber.getText().toString());
	}

	@Test
	public void templateColorDialogStoresThePickAndCancelKeepsIt() {
		tap(R.id.setTempalateSwichButton);
		pick(2);
		// This pick is written to App.sharedPrefs, not to the fragment's sharedPref.
		assertEquals("dark", App.sharedPrefs.getString("colorTemplate", null));
		tap(R.id.setTempalateSwichButton);
		// On reopening, the dialog checks the stored pick again.
		assertEquals(2, settings.dialog.getListView().getCheckedItemPosition());
		cancel();
		assertEquals("dark", App.sharedPrefs.getString("colorTemplate", null));
	}

	@Test
	public void contactDialogWritesAnEmailOrAsksForAReview() {
		tap(R.id.setButtonContact);
		pick(2);
		// Row 2 starts a chooser that wraps a mailto intent to contactEmail with reportBug as the
		// subject.
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + main.getString(R.string.contactEmail), email.getDataString());
		assertEquals(main.getString(R.string.reportBug), email.getStringExtra(Intent.EXTRA_SUBJECT));
		tap(R.id.setButtonContact);
		// Row 0 marks rated, closes the dialog and starts nothing.
		pick(0);
		assertTrue(settings.sharedPref.getBoolean("rated", false));
		assertFalse(settings.dialog.isShowing());
		assertNull(next());
	}

	@Test
	public void rateUsAsksTheStoreForAReview() {
		tap(R.id.setButtonRate);
		// Robolectric has no Play Store: the review library answers PLAY_STORE_NOT_FOUND and the app logs the failure.
		boolean failed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// The |= keeps failed true once any log entry reports that failure event with
			// PLAY_STORE_NOT_FOUND.
			failed |= item.msg.startsWith("event review_dialog_in_app_failed") && item.msg.contains("PLAY_STORE_NOT_FOUND");
		}
		assertTrue(failed);
		assertNull(next());
	}

	@Test
	public void upgradeAndSecondAppOpenTheBuyScreenUnpaid() {
		assertEquals(main.getString(R.string.unlock_bonus_features), settings.binding.updateToPaidDescription.getText().toString());
		tap(R.id.setUpdateToPaid);
		Intent buy = next();
		assertEquals(BuyActivity2.class.getName(), buy.getComponent().getClassName());
		// The read default true makes a missing extra fail the check, as false does below.
		assertEquals("settings", buy.getStringExtra("source"));
		assertFalse(buy.getBooleanExtra("buySecondApp", true));
		tap(R.id.setTrySecondApp);
		assertTrue(next().getBooleanExtra("buySecondApp", false));
	}

	@Test
	public void languagePickRestartsMainActivity() {
		tap(R.id.setShowLanguagesViewButton);
		Intent request = next();
		assertEquals(LanguageActivity.class.getName(), request.getComponent().getClassName());
		LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, request).setup().get();
		ListView list = language.findViewById(R.id.languageList);
		// Row 9 must be the entry that stores fr.
		list.performItemClick(list.getChildAt(9), 9, 9);
		assertEquals("fr", App.sharedPrefs.getString("appLanguageCode", null));
		assertTrue(language.isFinishing());
		// The test hands the language screen's result to MainActivity itself, which then starts a
		// new MainActivity and finishes.
		shadowOf(main).receiveResult(request, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
		Intent restart = next();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(main.isFinishing());
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		// The restarted activity's first locale follows the stored language code.
		assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void rowsOpenTheirScreens() {
		tap(R.id.setShowListViewButton);
		assertEquals(ListOfAppsActivity.class.getName(), next().getComponent().getClassName());
		tap(R.id.setConfigureWidget);
		assertEquals(WidgetConfigure.class.getName(), next().getComponent().getClassName());
		tap(R.id.setNotificationIconButton);
		assertEquals(NotificationConfigActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void linksOpenTheBrowser() {
		// Each of the five rows must start an ACTION_VIEW with an https URL; next() takes one
		// start per row.
		int[] rows = {R.id.setHelpCenterButton, R.id.setTryUntrackApp, R.id.setBytePioneers, R.id.setPrivacyPolicy, R.id.setTermsOfService};
		for (int row : rows) {
			tap(row);
			Intent view = next();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString().startsWith("https://"));
		}
	}

	@Test
	public void backIconReturnsToTheMainPage() {
		main.findViewById(R.id.toolbarBackIcon).performClick();
		ShadowLooper.idleMainLooper();
		// The back icon returns the pager to item 0.
		assertEquals(0, main.viewPager.getCurrentItem());
	}
}
