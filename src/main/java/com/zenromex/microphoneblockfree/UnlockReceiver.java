/*
 * On a screen-off broadcast, runs FlashDiscountUpdater with true on AsyncTask's executor, but only
 * once a positive "installedDate" is stored in the "blockMicrophone" preferences.
 */
package com.zenromex.microphoneblockfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import unnamed.FlashDiscountUpdater;

public class UnlockReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		long installedDate = sharedPreferences.getLong("installedDate", 0);
		// A missing key reads as 0, so every broadcast is ignored until an install date has been
		// saved.
		if(installedDate<=0){
			return;
		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			AsyncTask.execute(new FlashDiscountUpdater(context, true));
		}

	}

}
