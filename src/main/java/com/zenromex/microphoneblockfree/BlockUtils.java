package com.zenromex.microphoneblockfree;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State and helpers shared by ServiceBlockAudio and the notification settings screen.
 */
public class BlockUtils {

    /**
     * ServiceBlockAudio's notification builder, configured once per process.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * The notification last shown; cleared when the notification settings cancel it.
     */
    public static Notification currentNotification;

    /**
     * True while this app's process is in the foreground.
     */
    public static boolean isAppInForeground(SharedPreferences prefs) {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Every app with a launcher activity, as maps with its label under "nameOfApp" and its package
     * name under "description".
     */
    public static List<HashMap<String, String>> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<HashMap<String, String>> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            HashMap<String, String> app = new HashMap<>();
            app.put("nameOfApp", resolveInfo.loadLabel(packageManager).toString());
            app.put("description", resolveInfo.activityInfo.packageName);
            apps.add(app);
        }
        return apps;
    }
}
