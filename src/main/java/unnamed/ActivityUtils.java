package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zenromex.microphoneblockfree.App;

/**
 * Asks for the permission of one activation step.
 */
public final class ActivityUtils {

    /**
     * Asks for the permission the request code stands for. A denial is stored once the system
     * tells that the user has refused before; when the system prompt will no longer appear after
     * that, the app's settings page is opened instead, where the permission can be allowed.
     *
     * @param info text shown before asking, none when empty
     */
    public static void askForAppPermissionsWithInfo(Activity activity, int requestCode, String info) {
        String permission;
        String deniedKey;
        if (requestCode == PermissionUtils.PermissionRequestCodes.NOTIFICATIONS_PERMISSION) {
            permission = Manifest.permission.POST_NOTIFICATIONS;
            deniedKey = "notification_already_denied";
        } else {
            permission = Manifest.permission.RECORD_AUDIO;
            deniedKey = "microphone_already_denied";
        }
        if (!info.isEmpty()) {
            Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
        }
        SharedPreferences prefs = App.sharedPrefs;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            prefs.edit().putBoolean(deniedKey, true).apply();
        } else if (prefs.getBoolean(deniedKey, false)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return;
        }
        PermissionUtils.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
