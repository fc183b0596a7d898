package com.zenromex.microphoneblockfree;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The application: keeps itself and the "blockMicrophone" preferences where every part of the app
 * reads them, and creates the "microphoneBlock" notification channel the blocking service posts on.
 */
public class App extends Application {

	public static App instance;
	public static Context context;
	public static SharedPreferences sharedPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this;
		sharedPrefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("microphoneBlock", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}
	}
}
