/*
 * Drives the blocking services through Robolectric controllers and checks what they change. It
 * looks at the AudioManager mute state, flags in App.sharedPrefs, notifications, broadcasts,
 * started services and activities, alarms and rows in DatabaseHelper's table. setUp calls
 * TestHost.startInstalled before every test. When one service starts another, the test takes the
 * recorded Intent and feeds it back by hand, since the shadow only records starts.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlockingServicesTest {

	private final AudioManager audio = (AudioManager) App.context.getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void setUp() {
		TestHost.startInstalled();
	}

	@Test
	public void notificationTapTogglesTheBlockAndDestroyUnblocks() throws Exception {
		// The second startCommand argument is the start id; later calls on the same controller
		// raise it to 2 and then 3.
		ServiceController<ServiceBlockAudio2> service = Robolectric.buildService(ServiceBlockAudio2.class, new Intent(App.context, ServiceBlockAudio2.class)).create().startCommand(0, 1);
		Notification shown = shadowOf(App.context.getSystemService(NotificationManager.class)).getNotification(256);
		// Sending the content intent and idling the main looper lets the tap's handling run before
		// the preference is read.
		shown.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertTrue(App.sharedPrefs.getBoolean("isCameraLocked", false));
		Intent command = shadowOf(App.instance).getNextStartedService();
		assertTrue(command.getBooleanExtra("isNotificationClick", false));
		// The recorded Intent goes back into the same controller, so the instance holding the
		// recorder sees the notification click.
		service.withIntent(command).startCommand(0, 2);
		assertTrue(audio.isMicrophoneMute());
		assertEquals(App.context.getString(R.string.microphoneIsBlocked), ShadowToast.getTextOfLatestToast());
		MediaRecorder first = service.get().recorder;
		// A new command releases the recorder that the previous command made, checked through the
		// recorder's shadow state.
		service.startCommand(0, 3);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

		shown.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", true));
		// Destroying the service must clear the mute set by the block.
		service.destroy();
		assertFalse(audio.isMicrophoneMute());
	}

	@Test
	public void olderServiceBlocksPostsItsNotificationAndRedrawsTheWidget() {
		// commit writes synchronously, so the flag is stored before the service is created.
		App.sharedPrefs.edit().putBoolean("isCameraLocked", true).commit();
		ServiceController<ServiceBlockAudio> service = Robolectric.buildService(ServiceBlockAudio.class, new Intent(App.context, ServiceBlockAudio.class)).create().startCommand(0, 1);
		assertTrue(audio.isMicrophoneMute());
		// The recorder is read by field name through ReflectionHelpers, not by direct field access
		// as in the test above.
		MediaRecorder first = ReflectionHelpers.getField(service.get(), "recorder");
		service.startCommand(0, 2);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		Notification shown = shadowOf(App.context.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("microphoneBlock", shown.getChannelId());
		assertEquals(App.context.getString(R.string.cameraIsBlocked), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The widget redraw is expected as the latest broadcast, so the last recorded one is
		// taken.
		Intent redraw = shadowOf(App.instance).getBroadcastIntents().get(shadowOf(App.instance).getBroadcastIntents().size() - 1);
		assertEquals(WidgetCameraLock.class.getName(), redraw.getComponent().getClassName());
	}

	@Test
	public void periodicCheckStoresARowInCheckMicrophoneTable() {
		App.sharedPrefs.edit().putBoolean("isCameraLocked", true).commit();
		// The exact count of 1 relies on the table starting empty for this test.
		Robolectric.buildService(ServicePeriodicCheckAudio.class, new Intent(App.context, ServicePeriodicCheckAudio.class)).create().startCommand(0, 1).destroy();
		try (DatabaseHelper helper = new DatabaseHelper(App.context); Cursor rows = helper.getReadableDatabase().rawQuery("SELECT date FROM checkMicrophoneTable", null)) {
			assertEquals(1, rows.getCount());
		}
		assertTrue(audio.isMicrophoneMute());
	}

	@Test
	public void endOfTheUnblockPeriodLocksMutesAndRestartsBlocking() {
		// The unblock period is on and phoneUnlocked is false; the checks below expect the lock
		// set, the period cleared, ServiceBlockAudio started and an alarm for
		// ServicePeriodicCheckAudio.
		App.sharedPrefs.edit().putBoolean("5minuteUnblockPeriod", true).putBoolean("phoneUnlocked", false).commit();
		Robolectric.buildService(BlockAgainAfter5Min.class, new Intent(App.context, BlockAgainAfter5Min.class)).create().startCommand(0, 1);
		assertTrue(App.sharedPrefs.getBoolean("isCameraLocked", false));
		assertFalse(App.sharedPrefs.getBoolean("5minuteUnblockPeriod", true));
		assertTrue(audio.isMicrophoneMute());
		assertEquals(ServiceBlockAudio.class.getName(), shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
		AlarmManager alarms = App.context.getSystemService(AlarmManager.class);
		// The alarm's PendingIntent is unwrapped to its saved Intent to see which service it
		// targets.
		assertEquals(ServicePeriodicCheckAudio.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void quickLaunchActionOpensTheChosenApp() {
		ComponentName skype = new ComponentName("com.skype.raider", "com.skype.raider.Main");
		// An activity with a MAIN and LAUNCHER filter lets the package manager resolve a launch
		// intent for that package.
		shadowOf(App.context.getPackageManager()).addActivityIfNotPresent(skype);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(App.context.getPackageManager()).addIntentFilterForActivity(skype, launcher);
		App.sharedPrefs.edit().putString("notificationFirstAppOpenId", "com.skype.raider").putBoolean("isCameraLocked", true).commit();

		// actionClickedFirst picks the app stored in notificationFirstAppOpenId, and handling the
		// click also clears isCameraLocked.
		Intent click = new Intent(App.context, ServiceOnClickNotificationWidget.class).putExtra("actionClickedFirst", true);
		Robolectric.buildService(ServiceOnClickNotificationWidget.class, click).create().startCommand(0, 1);
		assertEquals("com.skype.raider", shadowOf(App.instance).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", true));
	}
}
