/*
 * Drives the app through system events in a Robolectric host: phone-state broadcasts, screen-off,
 * a WorkManager job and a home-screen widget. Each test then checks the shared preferences, the
 * microphone mute state, the started services or the widget text that result. Every test starts
 * from TestHost.startInstalled(), so onboarding counts as done and both permissions are granted.
 * Broadcasts are delivered by idling the main looper. Services the app starts are only recorded by
 * the shadow application, so startNextService takes the next recorded intent and runs a service
 * with it by hand.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

	/**
	 * Mute state is read from the same context the app uses, so it shows what the started service
	 * set.
	 */
	private final AudioManager audio = (AudioManager) App.context.getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void setUp() {
		TestHost.startInstalled();
	}

	@Test
	public void ringingUnblocksAndIdleBlocksAgainOnlyAfterInstall() {
		// With installedDate removed, the first ringing broadcast is expected to be ignored, so
		// callInProgress stays false.
		App.sharedPrefs.edit().remove("installedDate").putBoolean("isCameraLocked", true).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(App.sharedPrefs.getBoolean("callInProgress", false));

		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis()).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// Advances the main looper clock by 500 ms, so work the receiver posted with a delay runs
		// before the service intent is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		startNextService(ServiceBlockAudio.class);
		assertFalse(audio.isMicrophoneMute());

		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		// Three seconds of looper time must pass after IDLE before the re-blocking service intent
		// is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		startNextService(ServiceBlockAudio.class);
		assertTrue(audio.isMicrophoneMute());
	}

	@Test
	public void screenOffStartsTheWaitingFlashDiscount() throws Exception {
		// Any non-null value marks a waiting discount; the test only checks that the key is
		// removed.
		App.sharedPrefs.edit().putString("flashDiscountToActivateOnNextMain", "one").commit();
		// The service is created first, so anything it registers in onCreate is in place when
		// SCREEN_OFF is sent.
		Robolectric.buildService(ServiceBlockAudio2.class).create();
		App.context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Polls at most 50 times at 100 ms (about 5 s), since the key may be removed off the main
		// thread; the loop stops once it is gone.
		for (int i = 0; i < 50 && App.sharedPrefs.contains("flashDiscountToActivateOnNextMain"); i++) {
			Thread.sleep(100);
		}
		assertNull(App.sharedPrefs.getString("flashDiscountToActivateOnNextMain", null));
	}

	@Test
	public void workerStartsTheBlockingService() throws Exception {
		OneTimeWorkRequest request = OneTimeWorkRequest.from(StartBlockingWorker.class);
		// get() waits for the enqueue result; the test WorkManager from TestHost.start runs the
		// work synchronously, so its state is final right after.
		WorkManager.getInstance(App.context).enqueue(request).getResult().get();
		assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(App.context).getWorkInfoById(request.getId()).get().getState());
		// The worker's effect is only a recorded start intent; the service itself is not run here.
		assertEquals(ServiceBlockAudio2.class.getName(), shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void widgetShowsTheLockAndATapTogglesIt() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.context));
		int id = widgets.createWidget(WidgetCameraLock.class, R.layout.widget_layout);
		App.sharedPrefs.edit().putBoolean("isCameraLocked", true).commit();
		// Starting the service while isCameraLocked is true is what should push the blocked text
		// into the widget.
		Robolectric.buildService(ServiceBlockAudio2.class, new Intent(App.context, ServiceBlockAudio2.class)).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		View widget = widgets.getViewFor(id);
		assertEquals(App.context.getString(R.string.blockedUp), ((TextView) widget.findViewById(R.id.widgetText)).getText().toString());

		// The tap is expected to clear the lock; the default of true in the check makes a missing
		// key fail too.
		widget.findViewById(R.id.widgetImage).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(App.sharedPrefs.getBoolean("isCameraLocked", true));
	}

	/**
	 * Idling the main looper after sending lets the registered receivers handle the broadcast
	 * before the caller asserts.
	 */
	private void phoneState(String state) {
		App.context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Pops the next recorded start intent, asserts its target class, then runs onCreate and
	 * onStartCommand with that same intent and its extras.
	 */
	private void startNextService(Class<? extends android.app.Service> type) {
		Intent command = shadowOf(App.instance).getNextStartedService();
		assertEquals(type.getName(), command.getComponent().getClassName());
		Robolectric.buildService(ServiceBlockAudio.class, command).create().startCommand(0, 1);
	}
}
