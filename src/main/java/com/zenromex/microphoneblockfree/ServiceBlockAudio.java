/*
 * Keeps the microphone blocked while the "isCameraLocked" preference is set and the time is
 * outside the disabled hours, and mirrors that state in an ongoing notification and the lock
 * widget. Each start command re-reads the "blockMicrophone" preferences. It then blocks by muting
 * through AudioManager and/or running a MediaRecorder, chosen by "blockingMethod", or calls
 * stopBlocking to undo both. The notification uses the static BlockUtils.notificationBuilder,
 * which onCreate builds once and later calls restyle. refreshNotification sets the unlocked look
 * and postNotification publishes under id 0. onDestroy unregisters the screen-off receiver and
 * also runs stopBlocking.
 */
package com.zenromex.microphoneblockfree;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

import unnamed.AppUtils;

public class ServiceBlockAudio extends Service {
	private BroadcastReceiver unlockReceiver;
	private SharedPreferences prefs;
	private AudioManager audioManager;
	/**
	 * Start-command flags. The two click flags come from the intent, and showErrorAfter5Min is
	 * copied from preferences; refreshNotification and stopBlocking read them later.
	 */
	private Boolean isAfterInAppClick = false, showErrorAfter5Min = false, isNotificationClick = false;
	private MediaRecorder recorder;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		unlockReceiver = new UnlockReceiver();

		registerReceiver(unlockReceiver, theFilter);

		// Mode 0 is Context.MODE_PRIVATE; the same file name is shared with the periodic check
		// service.
		prefs = getSharedPreferences("blockMicrophone", 0);

		if (prefs.getString("appLanguageCode", "none") != "none") {
			Context context = getApplicationContext();
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			// The saved code replaces the configuration locale, and updateConfiguration applies it
			// to the app resources so later getString calls in notifications and toasts use that
			// language.
			conf.locale = new Locale(prefs.getString("appLanguageCode", "en"));
			res.updateConfiguration(conf, dm);
		}

		// The builder is static and built only while it is null. The content intent and action
		// buttons added here stay fixed until it is null again, so later changes to the
		// notification-action preferences do not show until then.
		if (BlockUtils.notificationBuilder == null) {
			BlockUtils.notificationBuilder = new NotificationCompat.Builder(this, "microphoneBlock");
			Intent onClickIntent = new Intent(this, ServiceOnClickNotificationWidget.class);
			onClickIntent.putExtra("isNotificationClick", true);

			// Request codes 0, 1 and 2 keep the three PendingIntents to the same service distinct,
			// and FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
			PendingIntent onClickNotificationPendingIntent = PendingIntent.getService(this, 0, onClickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			BlockUtils.notificationBuilder.setOnlyAlertOnce(true);
			BlockUtils.notificationBuilder.setOngoing(true);
			BlockUtils.notificationBuilder.setWhen(0);
			BlockUtils.notificationBuilder.setContentIntent(onClickNotificationPendingIntent);

			if (prefs.getBoolean("notificationFirstAppEnabled", true)) {
				Intent onClickNotificationFirstClick = new Intent(this, ServiceOnClickNotificationWidget.class);
				onClickNotificationFirstClick.putExtra("actionClickedFirst", true);

				PendingIntent onClickNotificationPendingIntentFirst = PendingIntent.getService(this, 1, onClickNotificationFirstClick, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				BlockUtils.notificationBuilder.addAction(0, prefs.getString("notificationFirstAppOpenName", getString(R.string.notificationCofigureLauncher)),
						onClickNotificationPendingIntentFirst);
			}

			// The second action needs both a stored app id and the enabled flag; its label falls
			// back to a fixed name.
			if (prefs.getString("notificationSecondAppOpenId", null) != null && prefs.getBoolean("notificationSecondAppEnabled", false)) {
				Intent onClickNotificationSecondClick = new Intent(this, ServiceOnClickNotificationWidget.class);
				onClickNotificationSecondClick.putExtra("actionClickedSecond", true);

				PendingIntent onClickNotificationPendingIntentSecond = PendingIntent.getService(this, 2, onClickNotificationSecondClick, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				BlockUtils.notificationBuilder.addAction(0, prefs.getString("notificationSecondAppOpenName", "Skype"), onClickNotificationPendingIntentSecond);
			}

		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (unlockReceiver != null)
			unregisterReceiver(unlockReceiver);

		stopBlocking();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent; the fields then
		// keep their values from the previous start.
		if (intent != null) {
			isAfterInAppClick = intent.getBooleanExtra("isAfterInAppClick", false);
			isNotificationClick = intent.getBooleanExtra("isNotificationClick", false);
			showErrorAfter5Min = prefs.getBoolean("showErrorAfter5MinUnblock", false);
		}

		if (prefs.getBoolean("isNotificationAllowed", true)){

			// Shows the locked look only when blocking will actually be attempted below, using the
			// same two conditions.
			if (prefs.getBoolean("isCameraLocked", false) && !AppUtils.isInDisabledHours(prefs)) {
				if (prefs.getInt("notificationStyle", 1) == 0) {
					BlockUtils.notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.locked_main_max);
						BlockUtils.notificationBuilder.setLargeIcon(largeIcon);
					}

				} else {
					BlockUtils.notificationBuilder.setSmallIcon(R.drawable.locked_main_mini);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						BlockUtils.notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white2);
						Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.locked_main_max);
						BlockUtils.notificationBuilder.setLargeIcon(largeIcon);
					}
				}

				BlockUtils.notificationBuilder.setContentTitle(getString(R.string.cameraIsBlocked));
				BlockUtils.notificationBuilder.setContentText(getString(R.string.clickToUnlockCameraRow));

				postNotification();
			} else {

				refreshNotification();

			}
		} else {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels id 0, the same id postNotification uses.
			notificationManager.cancel(0);
		}

		if (prefs.getBoolean("isCameraLocked", false) && !AppUtils
				.isInDisabledHours(prefs)) {
			// Blocking needs the phone to be unlocked or a call to be in progress; both
			// preferences default so that an unset state counts as unlocked.
			if (prefs.getBoolean("phoneUnlocked", true) || prefs
					.getBoolean("callInProgress", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				// commit writes synchronously, so other components reading "blockingIsInProgress"
				// see it before the microphone is touched.
				editor.putBoolean("blockingIsInProgress", true);
				editor.commit();
				// Method 0 mutes and records, method 1 only records, and method 2 only mutes;
				// stopBlocking undoes them by the same mapping.
				if (prefs.getInt("blockingMethod", 0) == 0 || prefs
						.getInt("blockingMethod", 0) == 2) {

					// During a call muting is skipped, so with method 2 nothing is blocked while
					// the call lasts.
					if (!prefs.getBoolean("callInProgress", false)) {
						audioManager = (AudioManager) getApplicationContext()
								.getSystemService(Context.AUDIO_SERVICE);
						audioManager.setMicrophoneMute(true);
					}
				}

				if (prefs.getInt("blockingMethod", 0) != 2) {
					// A running recorder holds the microphone. Its output goes to /dev/null, so
					// nothing is stored. The one from an earlier start is released first.
					if (recorder != null) {
						recorder.release();
					}
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setAudioSamplingRate(8000);
					recorder.setOutputFile("/dev/null");

					try {
						// prepare or start throws when the microphone cannot be opened, for
						// example when another process already holds it; the catch below handles
						// that.
						recorder.prepare();
						recorder.start();

						if (isNotificationClick) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.cameraIsBlocked),
									Toast.LENGTH_LONG).show();
						}

						// A successful start clears the failure counter and both error flags.
						SharedPreferences.Editor resultEditor = prefs.edit();
						resultEditor.putLong("numberOfFailedBlocks", 0L);
						resultEditor.putBoolean("shouldBeLockedButNot", false);
						resultEditor.putBoolean("showErrorAfter5MinUnblock", false);
						resultEditor.commit();

					} catch (Exception e) {
						// Failure right after a user click turns the lock off and stops the
						// service. isNotificationClick is cleared first so refreshNotification
						// does not add its own toast next to the failure toast.
						if (isAfterInAppClick || this.isNotificationClick) {
							SharedPreferences.Editor resultEditor = prefs.edit();
							resultEditor.putBoolean("isCameraLocked", false);
							resultEditor.commit();

							this.isNotificationClick = false;
							refreshNotification();
							Toast.makeText(getApplicationContext(),
									getString(R.string.microphoneCantBeBlocked),
									Toast.LENGTH_LONG).show();
							// stopSelf leads to onDestroy, which unregisters the receiver and runs
							// stopBlocking.
							ServiceBlockAudio.this.stopSelf();
						}

						// The counter gives the unlocked notification only from the sixth
						// consecutive failure on: stored 5 becomes 6, and 6 > 5. Earlier failures
						// keep the locked look unless showErrorAfter5Min is set.
						Long numberOfFailedBlocks = prefs.getLong("numberOfFailedBlocks", 0) + 1;
						if (numberOfFailedBlocks > 5 || showErrorAfter5Min) {
							refreshNotification();
						}

						String exceptionMessage = "Exception - error" + numberOfFailedBlocks;
						// Records the failure so the next start continues the count; a success
						// resets it to 0.
						SharedPreferences.Editor resultEditor = prefs.edit();
						resultEditor.putBoolean("shouldBeLockedButNot", true);
						resultEditor.putLong("numberOfFailedBlocks", numberOfFailedBlocks);
						resultEditor.commit();

					}
				}
			}
		} else {
			// Reached when the lock is off or the time is inside the disabled hours.
			stopBlocking();

		}

		// Sends the standard widget update with every WidgetCameraLock id, so each placed widget
		// redraws with the new state.
		Intent intentWidget = new Intent(this, WidgetCameraLock.class);
		intentWidget.setAction("android.appwidget.action.APPWIDGET_UPDATE");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());

		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetCameraLock.class));
		intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

		sendBroadcast(intentWidget);

		// START_STICKY asks the system to recreate the service after it is killed, typically with
		// a null intent.
		return Service.START_STICKY;
	}

	/**
	 * When the app is not in the foreground, the shared builder's content intent is switched to
	 * open MainActivity. The switch persists on the static builder and replaces the service intent
	 * set in onCreate.
	 */
	private void postNotification() {
		if(!BlockUtils.isAppInForeground(prefs)) {
			Intent clickedNotificationIntent = new Intent(this, MainActivity.class);
			clickedNotificationIntent.putExtra("isNotificationClick", true);

			PendingIntent onClickPendingIntent = PendingIntent.getActivity(this, 0, clickedNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			BlockUtils.notificationBuilder.setContentIntent(onClickPendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, BlockUtils.notificationBuilder.build());
	}

    /**
     * Gives the notification the unlocked icons and text, toasting only when the start came from a
     * notification click, then posts it.
     */
    private void refreshNotification() {
        if (prefs.getInt("notificationStyle", 1) == 0) {
            BlockUtils.notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unlocked_main_max);
                BlockUtils.notificationBuilder.setLargeIcon(largeIcon);
            }

        } else {
            BlockUtils.notificationBuilder.setSmallIcon(R.drawable.unlocked_main_mini);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BlockUtils.notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white2);
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unlocked_main_max);
                BlockUtils.notificationBuilder.setLargeIcon(largeIcon);
            }
        }

        // The texts insert "autoblockPeriod" minutes (default 5), so a value of 10 reads as a
        // 10-minute unblock.
        if (prefs.getBoolean("5minuteUnblockPeriod", false) || showErrorAfter5Min) {
            if (isNotificationClick) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.micIsUnblockedFor5Minutes, prefs.getInt("autoblockPeriod", 5)),
                        Toast.LENGTH_LONG).show();
            }

            BlockUtils.notificationBuilder.setContentTitle(getString(R.string.micIsUnblockedFor5MinutesNotification, prefs.getInt("autoblockPeriod", 5)));
            BlockUtils.notificationBuilder.setContentText(getString(R.string.micWillBeBlockedIn5Min, prefs.getInt("autoblockPeriod", 5)));

        }
        else {
            if (isNotificationClick) {
                Toast.makeText(getApplicationContext(), getString(R.string.cameraIsUnblocked), Toast.LENGTH_LONG).show();
            }

            BlockUtils.notificationBuilder.setContentTitle(getString(R.string.cameraIsUnblocked));
            // Shows the stored count of microphone-capable apps, which is not recomputed here.
            BlockUtils.notificationBuilder.setContentText(prefs.getInt("numberOfMicrophoneApps", 0) + " " + getString(R.string.appsMayBeSpyingYou));
        }

        postNotification();

    }

	/**
	 * Undoes whichever blocking the current method applies and may schedule automatic re-blocking.
	 */
	private void stopBlocking() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("blockingIsInProgress", false);
		editor.commit();

		// Unmutes only while the phone is unlocked, and never for method 1, which does not mute.
		if (prefs.getBoolean("phoneUnlocked", true) && prefs.getInt("blockingMethod", 0) != 1) {
			audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMicrophoneMute(false);
		}

		// stop throws if the recorder never started, for example after a failed start; the empty
		// catch ignores that, and finally always releases it.
		if (recorder != null && prefs.getInt("blockingMethod", 0) != 2)
			try {
				recorder.stop();
				recorder.reset();
			} catch (Exception e) {
			} finally {
				recorder.release();
			}

		// Only a notification click during the 5-minute unblock period schedules re-blocking
		// through BlockAgainAfter5Min.
		if (isNotificationClick && prefs.getBoolean("5minuteUnblockPeriod", false)) {
			final int _id = 0;
			Intent autoblockIntent = new Intent(this, BlockAgainAfter5Min.class);
			PendingIntent blockPendingIntent = PendingIntent.getService(this, _id, autoblockIntent, PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The first trigger is autoblockPeriod minutes after now, so 5 gives 300000 ms. The
			// repeat is 600000000 ms, about 6.9 days. ELAPSED_REALTIME does not wake the device,
			// and reusing request code 0 with the same intent replaces any earlier alarm.
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 60000L * prefs.getInt("autoblockPeriod", 5),
					600000000L, blockPendingIntent);
		}

	}
}
