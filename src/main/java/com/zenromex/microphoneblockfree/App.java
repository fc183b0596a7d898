package com.zenromex.microphoneblockfree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: keeps itself and the "blockMicrophone" preferences where every part of the app
 * reads them (App.k and App.l are the names PrefsProvider reads).
 */
public class App extends Application {

	public static App instance;
	public static App k;
	public static Context context;
	public static SharedPreferences sharedPrefs;
	public static SharedPreferences l;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		k = this;
		context = this;
		sharedPrefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		l = sharedPrefs;
	}
}
