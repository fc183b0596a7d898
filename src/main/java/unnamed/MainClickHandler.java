package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenromex.microphoneblockfree.MainFragment;

/**
 * The lock button of the main screen (the lock image and both of its texts). A tap toggles
 * "isCameraLocked" in the "blockMicrophone" preferences and sends ServiceBlockAudio2 a start
 * command (AppUtils.startProtectionService), which blocks or unblocks the microphone by that
 * flag, posts its notification and redraws the widgets. Locking needs RECORD_AUDIO: while it is missing, the tap only asks for it
 * with request code 171, and MainFragment.onRequestPermissionsResult taps again on a grant.
 */
public final class MainClickHandler implements View.OnClickListener {
    public final MainFragment fragment;
    /**
     * Asks for the permission, so its result comes back to this fragment.
     */
    public final Fragment permissionHost;

    public MainClickHandler(MainFragment fragment, Fragment permissionHost) {
        this.fragment = fragment;
        this.permissionHost = permissionHost;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.requireContext();
        SharedPreferences sharedPref = fragment.sharedPref;
        boolean lock = !sharedPref.getBoolean("isCameraLocked", false);
        if (lock && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permissionHost.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 171);
            return;
        }
        // commit writes synchronously, so the service reads the new state on its start command.
        sharedPref.edit().putBoolean("isCameraLocked", lock).commit();
        AppUtils.startProtectionService(context, true);
        fragment.updateLockState();
    }
}
