/*
 * Started on its own thread by ServiceBlockAudio2.unblockMicrophone: stops and releases the
 * MediaRecorder that holds the microphone, if one was started.
 */
package unnamed;

import android.media.MediaRecorder;

import com.zenromex.microphoneblockfree.ServiceBlockAudio2;

public class BackgroundTask implements Runnable {

    /**
     * Which background task this is; ServiceBlockAudio2 runs kind 16.
     */
    public final int kind;
    public final ServiceBlockAudio2 service;

    public BackgroundTask(int kind, ServiceBlockAudio2 service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        MediaRecorder recorder = service.recorder;
        if (recorder != null) {
            service.recorder = null;
            try {
                recorder.stop();
                recorder.reset();
            } catch (Exception e) {
            } finally {
                recorder.release();
            }
        }
    }
}
