/*
 * Runs as a sticky foreground service that keeps the microphone blocked or unblocked according to
 * the "blockMicrophone" preferences, and shows that state in an ongoing notification. Each start
 * command reposts the notification and picks the blocked or unblocked state. On the first command
 * it also registers a receiver for the notification's click broadcast and, depending on API level,
 * an audio-mode or call-state listener. Blocking mutes the system microphone, starts a
 * MediaRecorder, or does both, according to blockingMethod. A single notification builder, created
 * in onCreate, is changed in place before each post, and every post also schedules
 * FreeLimitationWorker. onDestroy unblocks the microphone and removes the receivers and listeners.
 */
package com.zenromex.microphoneblockfree;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import unnamed.AppUtils;
import unnamed.AudioModeListener;
import unnamed.BackgroundTask;
import unnamed.DelayedAction;
import unnamed.LicenseUtils;
import unnamed.OfferManager;
import unnamed.NotificationClickReceiver;
import unnamed.PhoneStateMonitor;
import unnamed.RecorderErrorListener;

public class ServiceBlockAudio2 extends android.app.Service {

    @Override
    public final void attachBaseContext(Context context) {
        // The base context goes through AppUtils.applyLocale, so getString calls in this service
        // resolve against the context it returns.
        super.attachBaseContext(AppUtils.applyLocale(context));
    }

    /**
     * Set only by blockMicrophone when recording is used; it stays null if recording never ran.
     */
    public MediaRecorder recorder;
    public AudioManager audioManager;
    /**
     * Built once in onCreate and kept for the life of the service. Its icon, colour, texts and
     * actions are changed in place, and it is built into a fresh Notification on each post.
     */
    public NotificationCompat.Builder notificationBuilder;

    public SharedPreferences prefs;
    /**
     * Copied from the extras of the latest start intent. They decide whether blocking or
     * unblocking shows a toast and how a recorder failure is handled.
     */
    public Boolean afterInAppClick = false, notificationClick = false;

    public UnlockReceiver unlockReceiver;

    public NotificationClickReceiver notificationClickReceiver;
    /**
     * Only one of these two is created, chosen by API level: the audio-mode listener from API 31
     * and the call-state listener below it.
     */
    public PhoneStateMonitor phoneStateListener;
    public AudioModeListener audioModeListener;

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only used in started form, so onBind hands out no binder.
        return null;
    }

    @Override
    public final void onCreate() {
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // UnlockReceiver gets screen-off broadcasts. On API 33 and up it is registered through
        // registerReceiver with RECEIVER_NOT_EXPORTED.
        unlockReceiver = new UnlockReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(unlockReceiver, filter);
        }

        // Posts on channel "microphoneBlock". Alert-once keeps reposts on each state change from
        // sounding again, and ongoing keeps the notification from being swiped away.
        this.notificationBuilder = new NotificationCompat.Builder(this, "microphoneBlock");
        this.notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        this.notificationBuilder.setOnlyAlertOnce(true);
        this.notificationBuilder.setOngoing(true);
        this.notificationBuilder.setWhen(0);

        // The actions are read from preferences, so prefs must already be open when this runs.
        buildNotificationActions();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A service started in the foreground has to enter foreground promptly, so this comes
        // first. API 34 and up passes the microphone service type; older versions post directly
        // with id 256.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(256, this.notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(256, this.notificationBuilder.build());
            }
        } catch (Exception e) {
            // On API 31 and up, if the system refuses the foreground start, the service stops
            // itself and asks not to be recreated. Any other exception is ignored and startup
            // continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                stopSelf();
                return Service.START_NOT_STICKY;
            }
            e.toString();
        }

        // A sticky restart may deliver a null intent, in which case the old flags are kept. The
        // flags are read before the block or unblock below, so that step's toasts and failure
        // handling follow this command.
        if (intent != null) {
            afterInAppClick = intent.getBooleanExtra("isAfterInAppClick", false);
            notificationClick = intent.getBooleanExtra("isNotificationClick", false);
        }

        // The service unblocks when the lock flag is off or AppUtils reports disabled hours, and
        // blocks otherwise. The notification is updated before the audio change.
        if (!prefs.getBoolean("isCameraLocked", false) || AppUtils.isInDisabledHours(prefs)) {
            showUnlockedState();
            unblockMicrophone();
        } else {
            showLockedState();
            blockMicrophone();
        }

        // These null checks mean repeated start commands register the click receiver, and the
        // listener below, only once per service instance.
        if (notificationClickReceiver == null) {
            notificationClickReceiver = new NotificationClickReceiver(2, this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(notificationClickReceiver, new IntentFilter("microphonefree.notification.clicked"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationClickReceiver, new IntentFilter("microphonefree.notification.clicked"));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (audioModeListener == null) {
                audioModeListener = new AudioModeListener(this);
                // The listener is called on the main executor of the application context.
                audioManager.addOnModeChangedListener(getApplicationContext().getMainExecutor(), audioModeListener);
            }
        } else {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateMonitor(this);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Before API 31, call-state changes are watched through TelephonyManager instead.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }

    /**
     * Posts DelayedAction 3000 ms later, only when the lock is on, the method mutes (any
     * blockingMethod except 2) and the microphone is currently not muted. new Handler() binds to
     * the calling thread's looper, so the caller's thread must have one. prefs is reopened if it
     * is null.
     */
    public final void scheduleMuteCheck() {
        if (prefs == null) {
            prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        }

        if (prefs.getBoolean("isCameraLocked", false) && prefs.getInt("blockingMethod", 0) != 2 && !audioManager.isMicrophoneMute()) {
            new Handler().postDelayed(new DelayedAction(11, this), 3000);
        }
    }

    /**
     * Clears the system mute only while the lock is on, the method mutes and the microphone is
     * muted. prefs and audioManager are reopened if they are null.
     */
    public final void unmuteMicrophone() {
        if (prefs == null) {
            prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        }

        if (prefs.getBoolean("isCameraLocked", false) && prefs.getInt("blockingMethod", 0) != 2 && audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
        }
    }

    /**
     * Widgets get an update broadcast before anything else changes.
     */
    public final void blockMicrophone() {
        // blocking method 0 mutes and records, 1 only mutes, 2 only records
        int blockingMethod = prefs.getInt("blockingMethod", 0);
        updateWidgets();
        // With method 0 or 1 the system mute is set, except while the audio mode is MODE_IN_CALL.
        if (blockingMethod == 0 || blockingMethod == 1) {
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                audioManager.setMicrophoneMute(true);
            }

            // Method 1 shows its toast here because no recording follows. Method 0 shows its toast
            // only after the recorder has started.
            if (notificationClick && blockingMethod == 1) {
                Toast.makeText(this.getApplicationContext(), getString(R.string.microphoneIsBlocked), Toast.LENGTH_LONG).show();
            }
        }

        // If RECORD_AUDIO is not granted, the recording step is skipped without a message.
        if ((blockingMethod == 0 || blockingMethod == 2) && ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                // The recorder from an earlier start is released before it is replaced.
                if (recorder != null) {
                    recorder.release();
                }
                this.recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOnErrorListener(new RecorderErrorListener());
                recorder.setAudioSamplingRate(8000);

                // On API 29 and up the output is tmp_media in the app's files directory; earlier
                // versions are given the /dev/null path.
                File file = new File(this.getApplicationContext().getFilesDir(), "tmp_media");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    recorder.setOutputFile(file);
                } else {
                    recorder.setOutputFile("/dev/null");
                }
                // prepare must come before start, and a throw from either lands in the catch
                // below.
                recorder.prepare();
                recorder.start();
                if (notificationClick) {
                    Toast.makeText(this.getApplicationContext(), getString(R.string.microphoneIsBlocked), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // After a notification click, a failure opens MainActivity in a new task. After an
                // in-app click, the lock flag is turned off, the unlocked notification is shown
                // and a cannot-block toast appears. In any other case nothing happens. commit
                // writes the flag synchronously, before the notification changes.
                if (notificationClick) {
                    Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);
                } else if (afterInAppClick) {
                    prefs.edit().putBoolean("isCameraLocked", false).commit();
                    notificationClick = false;
                    showUnlockedState();
                    Toast.makeText(this.getApplicationContext(), getString(R.string.microphoneCantBeBlocked), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Unless the method is 2 (record only), the mute is cleared and the audio mode is reset to
     * normal. setMode may throw SecurityException, which is ignored. BackgroundTask then runs on a
     * new thread in every case, and the widgets are refreshed first.
     */
    public final void unblockMicrophone() {
        updateWidgets();
        if (prefs.getInt("blockingMethod", 0) != 2 && audioManager != null) {
            audioManager.setMicrophoneMute(false);
            try {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (SecurityException ignored) {
            }
        }

        Thread thread = new Thread(new BackgroundTask(16, this));
        thread.start();
    }

    /**
     * Red colour and unlocked icons, with the same notificationStyle rule as the configuration
     * screen. setContentTitle and setContentText cap the texts' length.
     */
    public final void showUnlockedState() {
        notificationBuilder.setColor(getResources().getColor(R.color.red, null));
        if (prefs.getInt("notificationStyle", 1) == 0) {
            notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white2);
        }

        Icon icon = Icon.createWithResource(this, R.drawable.unlocked_main_max);
        notificationBuilder.setLargeIcon(icon);

        // With 5minuteUnblockPeriod set, the title and text state autoblockPeriod minutes,
        // defaulting to 5 when the key is missing. Otherwise the text includes
        // appsWithPermissionNumber, which defaults to 0. A toast shows only while
        // notificationClick is set.
        if (prefs.getBoolean("5minuteUnblockPeriod", false)) {
            if (notificationClick) {
                Toast.makeText(this.getApplicationContext(), getString(R.string.micIsUnblockedFor5Minutes, prefs.getInt("autoblockPeriod", 5)), Toast.LENGTH_LONG).show();
            }
            notificationBuilder.setContentTitle(getString(R.string.micIsUnblockedFor5MinutesNotification, prefs.getInt("autoblockPeriod", 5)));
            notificationBuilder.setContentText(getString(R.string.micWillBeBlockedIn5Min, prefs.getInt("autoblockPeriod", 5)));
        } else {
            if (notificationClick) {
                Toast.makeText(this.getApplicationContext(), getString(R.string.microphoneIsUnblocked), Toast.LENGTH_LONG).show();
            }
            notificationBuilder.setContentTitle(getString(R.string.microphoneIsUnblocked));
            notificationBuilder.setContentText(getString(R.string.appsHaveAccessToYourMicrophone, prefs.getInt("appsWithPermissionNumber", 0)));
        }

        postNotificationAndScheduleWork();
    }

    /**
     * Green colour and locked icons with a fixed title and text. No toast is shown here.
     */
    public final void showLockedState() {
        notificationBuilder.setColor(getResources().getColor(R.color.greenLighter, null));
        if (prefs.getInt("notificationStyle", 1) == 0) {
            notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white2);
        }

        Icon icon = Icon.createWithResource(this, R.drawable.locked_main_max);
        notificationBuilder.setLargeIcon(icon);

        notificationBuilder.setContentTitle(getString(R.string.microphoneIsBlocked));
        notificationBuilder.setContentText(getString(R.string.clickToUnblockMicrophoneRow));
        postNotificationAndScheduleWork();
    }

    /**
     * Reposts the builder's current state as the foreground notification, ignoring any failure,
     * and then schedules the worker.
     */
    public final void postNotificationAndScheduleWork() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(256, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(256, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.toString();
        }

        // Run the worker at 20:00:05, or at 22:00:05 when already between the two
        Calendar now = Calendar.getInstance();
        // Example: at 10:00 the delay is timeToStart, 10h 0m 5s. At 21:00 timeToStart is negative
        // and timeToEnd is 1h 0m 5s, so that is used. At 23:00 both are negative, so 24 h is added
        // to timeToStart, giving 21h 0m 5s.
        Calendar scheduledStart = Calendar.getInstance();
        scheduledStart.set(Calendar.HOUR_OF_DAY, 20);
        scheduledStart.set(Calendar.MINUTE, 00);
        scheduledStart.set(Calendar.SECOND, 5);

        Calendar scheduledEnd = Calendar.getInstance();
        scheduledEnd.set(Calendar.HOUR_OF_DAY, 22);
        scheduledEnd.set(Calendar.MINUTE, 00);
        scheduledEnd.set(Calendar.SECOND, 5);

        long timeToStart = scheduledStart.getTimeInMillis() - now.getTimeInMillis();
        long timeToEnd = scheduledEnd.getTimeInMillis() - now.getTimeInMillis();

        long delay;
        if (timeToStart < 0 && timeToEnd <= 0) {
            delay = timeToStart + 24 * 60 * 60 * 1000;
        } else if (timeToStart < 0 && timeToEnd > 1) {
            delay = timeToEnd;
        } else {
            delay = timeToStart;
        }

        // Work is scheduled only for a positive delay, and another 3000 ms is added on top. The
        // tag "freeLimitationWorker" is attached to the request, and earlier work with that tag is
        // cancelled before the request is enqueued.
        if (delay > 0) {
            OneTimeWorkRequest.Builder alarmRequestBuilder = new OneTimeWorkRequest.Builder(FreeLimitationWorker.class);
            alarmRequestBuilder.setInitialDelay(delay + 3000, TimeUnit.MILLISECONDS);
            alarmRequestBuilder.addTag("freeLimitationWorker");
            OneTimeWorkRequest alarmRequest = alarmRequestBuilder.build();
            WorkManager workManager = WorkManager.getInstance(this);
            workManager.cancelAllWorkByTag("freeLimitationWorker");
            workManager.enqueue(alarmRequest);
        }
    }

    /**
     * Clears the actions, then rebuilds the content intent and up to two action buttons. In
     * disabled hours a tap opens MainActivity with free-limit info. For premium users, or when the
     * free limit is not active, a tap sends the service's own click broadcast. In every other case
     * a tap opens MainActivity with free-limit info and a different source. Request codes 168,
     * 169, 1 and 2 keep the PendingIntents apart, and FLAG_CANCEL_CURRENT replaces the earlier one
     * with the same code.
     */
    public final void buildNotificationActions() {
        notificationBuilder.clearActions();

        if (AppUtils.isInDisabledHours(prefs)) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("informAboutFreeLimits", true);
            notificationIntent.putExtra("source", "notification_disabled_hours");
            notificationIntent.putExtra("openedAfterNotificationClick", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = PendingIntent.getActivity(this, 168, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(intent);
        } else if (OfferManager.isPro() || !LicenseUtils.isFreeLimitActive()) {
            Intent intent = new Intent("microphonefree.notification.clicked");
            // setPackage limits the broadcast to this app, and the action matches the receiver
            // registered in onStartCommand.
            intent.setPackage(getPackageName());
            intent.putExtra("clickEvent", "isNotificationClick");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 169, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("informAboutFreeLimits", true);
            notificationIntent.putExtra("isAfterNotificationClick", true);
            notificationIntent.putExtra("source", "notification_or_widget");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = PendingIntent.getActivity(this, 168, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(intent);
        }

        // When the first action is enabled but no app has been chosen, the button opens the
        // configuration screen instead. Once an app is chosen, API 31 and up goes through
        // TransparentActivity and older versions go through ServiceOnClickNotificationWidget as a
        // service. Android 12 stops apps from starting activities out of services or receivers
        // launched from a notification. The label falls back to "Skype" when no name is stored.
        if (prefs.getBoolean("notificationFirstAppEnabled", true)) {
            if (prefs.getString("notificationFirstAppOpenId", null) == null) {
                Intent intent = new Intent(this.getApplicationContext(), NotificationConfigActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("openedAfterNotificationClick", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.addAction(0, getString(R.string.notificationCofigureLauncher), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(this.getApplicationContext(), TransparentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("actionClickedFirst", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.addAction(0, prefs.getString("notificationFirstAppOpenName", "Skype"), pendingIntent);
            } else {
                Intent intent = new Intent(this, ServiceOnClickNotificationWidget.class);
                intent.putExtra("actionClickedFirst", true);
                PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.addAction(0, prefs.getString("notificationFirstAppOpenName", "Skype"), pendingIntent);
            }
        }

        // The second action appears only when an app has been chosen and its toggle is on. Unlike
        // the first, it has no configure button.
        if (prefs.getString("notificationSecondAppOpenId", null) != null && prefs.getBoolean("notificationSecondAppEnabled", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(this.getApplicationContext(), TransparentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("actionClickedSecond", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.addAction(0, prefs.getString("notificationSecondAppOpenName", "Skype"), pendingIntent);
            } else {
                Intent intent = new Intent(this, ServiceOnClickNotificationWidget.class);
                intent.putExtra("actionClickedSecond", true);
                PendingIntent pendingIntent = PendingIntent.getService(this, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.addAction(0, prefs.getString("notificationSecondAppOpenName", "Skype"), pendingIntent);
            }
        }
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to WidgetCameraLock with the id of every placed widget. With
     * no widgets placed, the id array is empty.
     */
    public final void updateWidgets() {
        Intent intent = new Intent(this, WidgetCameraLock.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetCameraLock.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {
        // Unblocks first, so the microphone is not left muted after the service stops.
        unblockMicrophone();

        // Errors while unregistering, such as a receiver that was never registered, are ignored.
        // The listeners below are removed only if they were created.
        try {
            if (unlockReceiver != null) {
                unregisterReceiver(unlockReceiver);
            }
            if (notificationClickReceiver != null) {
                unregisterReceiver(notificationClickReceiver);
            }
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (audioManager != null && audioModeListener != null) {
                audioManager.removeOnModeChangedListener(audioModeListener);
            }
        }

        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
    }


}
