package com.zenromex.microphoneblockfree;

import android.content.Intent;

/**
 * Posted by CallReceiver 3 s after the phone goes idle. Unless a new call has started meanwhile,
 * it starts ServiceBlockAudio again, which now mutes the microphone as well.
 */
public class CallEndedTask implements Runnable {
    private final CallReceiver receiver;

    public CallEndedTask(CallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (!receiver.prefs.getBoolean("callInProgress", false)) {
            receiver.context.startService(new Intent(receiver.context, ServiceBlockAudio.class));
        }
    }
}
