/*
 * Below API 31, tells ServiceBlockAudio2 about call state changes: a ringing or active call clears
 * the mute so the call has a microphone, and the idle state schedules the mute again.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenromex.microphoneblockfree.ServiceBlockAudio2;

public class PhoneStateMonitor extends PhoneStateListener {

    public final ServiceBlockAudio2 service;

    public PhoneStateMonitor(ServiceBlockAudio2 service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            service.scheduleMuteCheck();
        } else {
            service.unmuteMicrophone();
        }
    }
}
