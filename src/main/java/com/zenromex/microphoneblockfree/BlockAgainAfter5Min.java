/*
 * When started, this service first cancels any alarm set with an equal intent for itself. Then,
 * only if the locked flag in the "blockMicrophone" preferences is off and the 5-minute unblock
 * flag is on, it ends that unblock period. Ending it sets the locked and error flags, clears the
 * period flag and starts ServiceBlockAudio. Unless "phoneUnlocked" is set, it also mutes the
 * microphone and schedules the repeating ServicePeriodicCheckAudio check. In every case the
 * service stops itself and is not restarted by the system.
 */
package com.zenromex.microphoneblockfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;

public class BlockAgainAfter5Min extends Service {
    private SharedPreferences prefs;
    public BlockAgainAfter5Min() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        Intent myIntent = new Intent(this, BlockAgainAfter5Min.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The PendingIntent built above equals any earlier one for this service with request code
        // 0, so this removes such an alarm and it cannot start the service again.
        alarmManager.cancel(pendingIntent);
        if (!prefs.getBoolean("isCameraLocked",false)) {
            if (prefs.getBoolean("5minuteUnblockPeriod",false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("5minuteUnblockPeriod", false);
                editor.putBoolean("isCameraLocked", true);
                editor.putBoolean("showErrorAfter5MinUnblock", true);
                // commit writes synchronously, so the new flags are stored before the services
                // below are started.
                editor.commit();
                stopSelf();
                if (!prefs.getBoolean("phoneUnlocked", false)) {
                    AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMicrophoneMute(true);
                    Intent myIntent1 = new Intent(getApplicationContext(), ServicePeriodicCheckAudio.class);
                    PendingIntent pendingIntent1 = PendingIntent.getService(getApplicationContext(),0,myIntent1,PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager1 = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    // The first run is 2 minutes from now (1000*60*2 = 120000 ms), then every
                    // checkerPeriod minutes, where the default 5 gives 300000 ms. The interval is
                    // inexact, and ELAPSED_REALTIME does not wake a sleeping device.
                    alarmManager1.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (1000 * 60 * 2), (prefs.getInt("checkerPeriod", 5)*60000), pendingIntent1);
                }
                Intent service = new Intent(getApplicationContext(), ServiceBlockAudio.class);
                startService(service);
            }
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
