/*
 * Tests the app-list, notification, widget and list screens against one extra package,
 * com.example.recorder, which installRecorderApp adds to the shadow package manager before each
 * test with RECORD_AUDIO requested, the label Recorder, a blank icon and a launcher activity.
 * select picks spinner rows by text. Results are read from the activities' preferences, from
 * recorded starts, broadcasts and service starts, and from pinned shortcuts. The notification
 * screen loads in the background, so that test waits for its executor before touching the
 * spinners.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * Package that exists only in the shadow package manager.
	 */
	private static final String RECORDER = "com.example.recorder";

	@Before
	public void installRecorderApp() {
		AndroidKeyStoreStandIn.install();
		ShadowPackageManager pm = shadowOf(App.instance.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = RECORDER;
		// Requesting RECORD_AUDIO is what puts the package into the microphone app list, which
		// holds only this one entry.
		info.requestedPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = RECORDER;
		// The label Recorder is the text that select looks for in the notification spinners.
		info.applicationInfo.nonLocalizedLabel = "Recorder";
		pm.installPackage(info);
		// A 48x48 blank bitmap gives the package an icon drawable.
		pm.setApplicationIcon(RECORDER, new BitmapDrawable(App.instance.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		ComponentName main = new ComponentName(RECORDER, RECORDER + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// MAIN with LAUNCHER and DEFAULT makes the package resolve as launchable, which the widget
		// shortcut relies on to open it.
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Every row whose text contains name is selected in turn, so the last match wins; with no
	 * match the selection is left as it was. Idling afterwards lets the selection listener run.
	 */
	private static void select(Activity activity, int spinnerId, String name) {
		Spinner spinner = activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().contains(name)) {
				spinner.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listOfAppsShowsMicrophoneAppsAndOpensTheirAppInfo() {
		ListOfAppsActivity activity = Robolectric.buildActivity(ListOfAppsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.appsList);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		// The app info screen is opened for the recorder package through a package: URI.
		assertEquals("package:" + RECORDER, info.getDataString());
	}

	@Test
	public void notificationConfigActivityTogglesAndPicksAppsForTheService() throws Exception {
		// Seeded before the activity is built so it finds a first app already chosen.
		App.sharedPrefs.edit().putString("notificationFirstAppOpenId", RECORDER).commit();
		NotificationConfigActivity activity = Robolectric.buildActivity(NotificationConfigActivity.class).setup().get();
		// shutdown lets queued tasks finish and awaitTermination waits up to 5 seconds for them,
		// so the spinners are filled before they are used.
		activity.backgroundExecutor.shutdown();
		activity.backgroundExecutor.awaitTermination(5, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.notiCheckFirstButton).performClick();
		// The read default is true, so only a stored false passes.
		assertFalse(activity.prefs.getBoolean("notificationFirstAppEnabled", true));
		assertEquals(activity.getString(R.string.notificationFirstQuickDisabledTitle), ((TextView) activity.findViewById(R.id.notiCheckFirstTitle)).getText().toString());
		activity.findViewById(R.id.notiNotificationIconButton).performClick();
		// One click on the icon row stores notificationStyle 0; the read default is 1.
		assertEquals(0, activity.prefs.getInt("notificationStyle", 1));
		select(activity, R.id.notiSpinnerSecond, "Recorder");
		assertEquals(RECORDER, activity.prefs.getString("notificationSecondAppOpenId", null));
		((Spinner) activity.findViewById(R.id.notiSpinnerSecond)).setSelection(0);
		ShadowLooper.idleMainLooper();
		assertNull(activity.prefs.getString("notificationSecondAppOpenId", null));
		// The first broadcast carries clickEvent updateNotification, and a start of
		// ServiceBlockAudio2 is also recorded.
		Intent command = shadowOf(App.instance).getBroadcastIntents().get(0);
		assertEquals("updateNotification", command.getStringExtra("clickEvent"));
		assertEquals(ServiceBlockAudio2.class.getName(), shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void oldNotificationConfigTogglesTheNotificationAndPicksAnApp() {
		NotificationConfig activity = Robolectric.buildActivity(NotificationConfig.class).setup().get();
		activity.findViewById(R.id.notiNotificationAllowedButton).performClick();
		assertFalse(activity.prefs.getBoolean("isNotificationAllowed", true));
		// This older screen starts ServiceBlockAudio, not ServiceBlockAudio2.
		assertEquals(ServiceBlockAudio.class.getName(), shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.notiCheckSecondButton).performClick();
		assertTrue(activity.prefs.getBoolean("notificationSecondAppEnabled", false));
		select(activity, R.id.notiSpinnerFirst, "Recorder");
		// The first spinner here stores the app's name rather than its package.
		assertEquals("Recorder", activity.prefs.getString("notificationFirstAppOpenName", null));
	}

	@Test
	public void widgetConfigurePinsAShortcutThatLaunchesTheChosenApp() {
		WidgetConfigure activity = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
		activity.findViewById(R.id.widPlaceWidgetButton1).performClick();
		// Before an app is chosen, the place button pins no shortcut.
		assertTrue(activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
		// Matched by package name, since the widget spinner rows contain it.
		select(activity, R.id.widSpinner1, RECORDER);
		assertEquals(RECORDER, activity.preferences.getString("widgetFirstAppId", null));
		activity.findViewById(R.id.widPlaceWidgetButton1).performClick();
		ShortcutInfo shortcut = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
		assertEquals(WidgetLaunchShortcutApp.class.getName(), shortcut.getIntent().getComponent().getClassName());

		// The shortcut's activity starts the recorder's launcher activity and finishes;
		// isCameraLocked must be stored as false, as the read default is true.
		WidgetLaunchShortcutApp launcher = Robolectric.buildActivity(WidgetLaunchShortcutApp.class, shortcut.getIntent()).setup().get();
		assertEquals(RECORDER, shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", true));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void emptyListScreensOpen() {
		// Each of these screens must open without finishing itself.
		assertFalse(Robolectric.buildActivity(ListOfTestActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(ListOfRunningAppsActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(ListOfTestDailyActivity.class).setup().get().isFinishing());
	}
}
