/*
 * Exercises MainActivity's lock button under Robolectric and follows the command it sends to
 * ServiceBlockAudio2, checking the stored flag isCameraLocked, the state label, the microphone
 * mute state and notification 256. Robolectric only records startService calls, so the test takes
 * each recorded intent and drives one ServiceController with it. A first tap locks and a second
 * tap on the same activity unlocks. The second test denies RECORD_AUDIO before building the
 * activity and checks that the tap only requests the permission and stores nothing.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		TestHost.startInstalled();
	}

	@Test
	public void lockButtonBlocksTheMicrophoneAndASecondTapUnblocksIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains queued main-thread work so the screen has settled before the first tap.
		ShadowLooper.idleMainLooper();
		TextView state = activity.findViewById(R.id.unlockTextButton);
		AudioManager audio = (AudioManager) App.context.getSystemService(Context.AUDIO_SERVICE);

		activity.findViewById(R.id.unlockImageButton).performClick();
		assertTrue(App.sharedPrefs.getBoolean("isCameraLocked", false));
		assertEquals(activity.getString(R.string.locked), state.getText().toString());
		// Each getNextStartedService call takes the oldest recorded start, here the lock command
		// from the first tap.
		Intent command = shadowOf(App.instance).getNextStartedService();
		assertEquals(ServiceBlockAudio2.class.getName(), command.getComponent().getClassName());
		// create() then startCommand with flags 0 and startId 1 runs onStartCommand; the mute,
		// recorder and notification checks after it only hold once that has run.
		ServiceController<ServiceBlockAudio2> service = Robolectric.buildService(ServiceBlockAudio2.class, command).create().startCommand(0, 1);
		assertTrue(audio.isMicrophoneMute());
		assertNotNull(service.get().recorder);
		NotificationManager notifications = App.context.getSystemService(NotificationManager.class);
		assertNotNull(shadowOf(notifications).getNotification(256));

		activity.findViewById(R.id.unlockImageButton).performClick();
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", true));
		assertEquals(activity.getString(R.string.unlocked), state.getText().toString());
		// withIntent puts the unlock command from the second tap on the same controller, so it
		// reaches the service instance that holds the recorder; startId 2 follows the first.
		service.withIntent(shadowOf(App.instance).getNextStartedService()).startCommand(0, 2);
		assertFalse(audio.isMicrophoneMute());
	}

	@Test
	public void lockingWithoutTheMicrophonePermissionOnlyAsksForIt() {
		// Denied before the activity is built, so the click finds the permission missing.
		shadowOf(App.instance).denyPermissions(Manifest.permission.RECORD_AUDIO);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.unlockImageButton).performClick();
		// The read default is false, so this passes whether the flag is absent or stored as false.
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", false));
		// Robolectric keeps the last requestPermissions call; its first entry must be
		// RECORD_AUDIO.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}
}
