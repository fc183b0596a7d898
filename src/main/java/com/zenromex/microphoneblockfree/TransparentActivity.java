package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.AppUtils;

/**
 * From API 31 the notification's quick-launch actions open this invisible activity, because apps
 * may no longer start activities from a service or receiver launched by a notification. It
 * launches the app chosen for the first or second action, unlocking first if the lock is on, and
 * closes at once.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("blockMicrophone", MODE_PRIVATE);

        String packageName = null;
        if (getIntent().getBooleanExtra("actionClickedFirst", false)) {
            packageName = prefs.getString("notificationFirstAppOpenId", getPackageName());
        } else if (getIntent().getBooleanExtra("actionClickedSecond", false)) {
            packageName = prefs.getString("notificationSecondAppOpenId", getPackageName());
        }

        if (packageName != null) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                if (prefs.getBoolean("isCameraLocked", false)) {
                    AppUtils.unlockMicrophone(this, "isNotificationClick");
                }
                startActivity(launchIntent);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }
}
