/*
 * Set on ServiceBlockAudio2's MediaRecorder. A recorder error leaves the blocking state as it is.
 */
package unnamed;

import android.media.MediaRecorder;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }
}
