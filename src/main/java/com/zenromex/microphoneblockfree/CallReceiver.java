/*
 * Handles phone-state broadcasts, but only after a positive "installedDate" is stored. Ringing
 * marks a call in progress and, while no blocking is running, schedules RingingBlockTask after 500
 * ms. If the locked flag is on and no blocking is running, it first opens and releases a throwaway
 * MediaRecorder on the camcorder source. Off-hook marks the call, and idle clears the mark and
 * schedules CallEndedTask after 3 seconds. Both tasks are given this receiver instance.
 */
package com.zenromex.microphoneblockfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
    Context context;
    SharedPreferences prefs;
    private MediaRecorder recorder;

    /**
     * commit is synchronous, so the flag is stored before any delayed task posted afterwards can
     * run.
     */
    private void markCallInProgress()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("callInProgress", true);
        editor.commit();
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        context = c;
        prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        // With the default 0, nothing below runs until an install time has been written.
        Long instalationTime = prefs.getLong("installedDate", 0);
        if(instalationTime>0)
        {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                if (prefs.getBoolean("isCameraLocked", false) && (!prefs.getBoolean("blockingIsInProgress", false))) {
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setAudioSamplingRate(8000);
                    // Output goes to /dev/null, so nothing is kept, and failures from prepare and
                    // start are ignored.
                    recorder.setOutputFile("/dev/null");
                    try {
                        recorder.prepare();
                        recorder.start();
                    } catch (Exception e) {
                    }
                    if (recorder != null) {
                        try {
                            recorder.stop();
                            recorder.reset();
                        } catch (Exception e) {
                        } finally {
                            // release sits in finally so the recorder is freed even when stop
                            // throws, as it does if start failed.
                            recorder.release();
                        }
                    }
                }
                markCallInProgress();
                if(!prefs.getBoolean("blockingIsInProgress", false)) {
                    // Handler() binds to the calling thread's looper, normally the main thread for
                    // onReceive, so the task runs there after onReceive has returned.
                    Handler time = new Handler();
                    time.postDelayed(new RingingBlockTask(this), 500);
                }
            }

            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                markCallInProgress();
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                // The flag is cleared at once, and the 3000 ms delay applies only to
                // CallEndedTask.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("callInProgress", false);
                editor.commit();
                Handler handler = new Handler();
                handler.postDelayed(new CallEndedTask(this), 3000);
            }
        }
    }
}
