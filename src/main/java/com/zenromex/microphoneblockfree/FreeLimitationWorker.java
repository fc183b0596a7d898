package com.zenromex.microphoneblockfree;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppUtils;

/**
 * Scheduled by ServiceBlockAudio2 for the start and the end of the free version's disabled hours.
 * It starts the service again, so it blocks or unblocks for the new hour and schedules the next
 * run, and has the notification's actions rebuilt.
 */
public final class FreeLimitationWorker extends Worker {

    public FreeLimitationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            AppUtils.startProtectionService(context, false);
            AppUtils.sendServiceCommand(context, "updateNotification");
            return Result.success();
        } catch (Exception exception) {
            return Result.failure();
        }
    }
}
