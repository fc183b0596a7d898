/*
 * Starts ServiceBlockAudio2 from background work, using startForegroundService on API 26 and above
 * and plain startService on older versions. Any exception turns into a failure result.
 */
package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class StartBlockingWorker extends Worker {

    public StartBlockingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent i = new Intent(context, ServiceBlockAudio2.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
            // Success only means the start call returned without throwing, not that the service is
            // already running.
            return Result.success();
        }catch (Exception exception){
            exception.getMessage();
            return Result.failure();
        }
    }
}
