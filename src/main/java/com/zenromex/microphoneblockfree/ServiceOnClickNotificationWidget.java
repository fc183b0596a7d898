/*
 * Turns a click from a notification or widget into launching the launcher activity of a chosen
 * app. The intent extras are checked in a fixed order: the "actionClickedFirst" flag, then the
 * "actionClickedSecond" flag, then a "quickLaunchId" string, and only the first match is handled.
 * The two flag cases read the target package from stored preferences, falling back to this app's
 * own package, while the third uses the extra directly. Before each launch, AppUtils.unlockMicrophone
 * runs if the stored camera lock flag is set. A missing launch intent or any exception shows an
 * error toast instead.
 */
package com.zenromex.microphoneblockfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import unnamed.AppUtils;

public class ServiceOnClickNotificationWidget extends Service {

	public SharedPreferences sharedPrefs;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so this service is only reached through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sharedPrefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

		// A null intent skips every branch, so nothing is launched and the method just returns.
		if (intent != null) {
			if (intent.getBooleanExtra("actionClickedFirst", false)) {
				try {
					// getLaunchIntentForPackage returns null when the package is not installed or
					// has no launcher activity, which sends control to the error toast below.
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
							sharedPrefs.getString("notificationFirstAppOpenId", this.getPackageName()));
					if (LaunchIntent != null) {
						// The unlock happens only once a launch intent exists, so a failed lookup
						// leaves the lock state unchanged.
						if (sharedPrefs.getBoolean("isCameraLocked", false)) {
							AppUtils.unlockMicrophone(this, "isNotificationClick");

						}
						startActivity(LaunchIntent);
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
							.show();
				}
			} else if (intent.getBooleanExtra("actionClickedSecond", false)) {
				try {
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
							sharedPrefs.getString("notificationSecondAppOpenId", this.getPackageName()));
					if (LaunchIntent != null) {
						if (sharedPrefs.getBoolean("isCameraLocked", false)) {
							AppUtils.unlockMicrophone(this, "isNotificationClick");

						}
						startActivity(LaunchIntent);
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
							.show();
				}
			} else if (intent.getStringExtra("quickLaunchId") != null) {
				try {
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
							intent.getStringExtra("quickLaunchId"));
					if (LaunchIntent != null) {
						if (sharedPrefs.getBoolean("isCameraLocked", false)) {
							AppUtils.unlockMicrophone(this, "isNotificationClick");

						}
						startActivity(LaunchIntent);
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG)
							.show();
				}

			}
		}
		// With START_NOT_STICKY, the system does not recreate the service after killing it unless
		// new start requests are pending.
		return START_NOT_STICKY;
	}

}
