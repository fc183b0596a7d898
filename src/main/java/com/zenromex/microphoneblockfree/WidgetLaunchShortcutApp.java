package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppUtils;

/**
 * Started by a shortcut pinned on WidgetConfigure: unblocks the microphone and starts the app
 * whose package is in the "appId" extra, then closes.
 */
public class WidgetLaunchShortcutApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        AppUtils.unlockMicrophone(this, "isAfterInAppClick");
        Intent launch = appId != null ? getPackageManager().getLaunchIntentForPackage(appId) : null;
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
