/*
 * Registered by ServiceBlockAudio2 for "microphonefree.notification.clicked". The "clickEvent"
 * extra names what happened: "updateNotification" rebuilds the notification's actions and reposts
 * it; any other event (a tap on the notification or widget) toggles the lock, and the event name
 * is passed on as the boolean extra the service reads ("isNotificationClick").
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenromex.microphoneblockfree.ServiceBlockAudio2;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Which receiver this is; ServiceBlockAudio2 registers kind 2.
     */
    public final int kind;
    public final ServiceBlockAudio2 service;

    public NotificationClickReceiver(int kind, ServiceBlockAudio2 service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String clickEvent = intent.getStringExtra("clickEvent");
        if ("updateNotification".equals(clickEvent)) {
            service.buildNotificationActions();
            service.postNotificationAndScheduleWork();
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        if (prefs.getBoolean("isCameraLocked", false)) {
            AppUtils.unlockMicrophone(context, clickEvent);
        } else {
            prefs.edit().putBoolean("isCameraLocked", true).commit();
            Intent blockIntent = new Intent(context, ServiceBlockAudio2.class);
            blockIntent.putExtra(clickEvent, true);
            context.startService(blockIntent);
        }
    }
}
