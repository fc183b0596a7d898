package com.zenromex.microphoneblockfree;

import android.content.Intent;

/**
 * Posted by CallReceiver 500 ms after the phone starts ringing while no blocking is running.
 * Starts ServiceBlockAudio, which, with "callInProgress" set, holds the microphone without muting
 * it, so the call keeps its audio.
 */
public class RingingBlockTask implements Runnable {
    private final CallReceiver receiver;

    public RingingBlockTask(CallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.context.startService(new Intent(receiver.context, ServiceBlockAudio.class));
    }
}
