/*
 * Posted by ServiceBlockAudio2.scheduleMuteCheck: 3 s after a call ends it mutes the microphone
 * again, if the lock is still on and no call has started meanwhile.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;

import com.zenromex.microphoneblockfree.ServiceBlockAudio2;

public class DelayedAction implements Runnable {

    /**
     * Which delayed action this is; ServiceBlockAudio2 posts kind 11.
     */
    public final int kind;
    public final ServiceBlockAudio2 service;

    public DelayedAction(int kind, ServiceBlockAudio2 service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        SharedPreferences prefs = service.prefs;
        if (prefs.getBoolean("isCameraLocked", false) && service.audioManager.getMode() != AudioManager.MODE_IN_CALL) {
            service.audioManager.setMicrophoneMute(true);
        }
    }
}
