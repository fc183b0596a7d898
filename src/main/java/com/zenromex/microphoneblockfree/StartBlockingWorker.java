/*
 * Starts ServiceBlockAudio2 from background work, using ServiceStarter.start on API 26 and above
 * and plain startService on older versions. Any exception turns into a WorkFailure result.
 */
package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.ServiceStarter;
import unnamed.WorkFailure;
import unnamed.WorkResult;
import unnamed.WorkSuccess;

public final class StartBlockingWorker extends Worker {

    public StartBlockingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public WorkResult c() {
        Intent i = new Intent(a, ServiceBlockAudio2.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.start(a, i);
            } else {
                a.startService(i);
            }
            // Success only means the start call returned without throwing, not that the service is
            // already running.
            return new WorkSuccess();
        }catch (Exception exception){
            exception.getMessage();
            return new WorkFailure();
        }
    }
}
