/*
 * From API 31, tells ServiceBlockAudio2 about audio mode changes: any call or ringing mode clears
 * the mute so the call has a microphone, and the return to normal mode schedules the mute again.
 */
package unnamed;

import android.media.AudioManager;

import com.zenromex.microphoneblockfree.ServiceBlockAudio2;

public class AudioModeListener implements AudioManager.OnModeChangedListener {

    public final ServiceBlockAudio2 service;

    public AudioModeListener(ServiceBlockAudio2 service) {
        this.service = service;
    }

    @Override
    public void onModeChanged(int mode) {
        if (mode == AudioManager.MODE_NORMAL) {
            service.scheduleMuteCheck();
        } else {
            service.unmuteMicrophone();
        }
    }
}
