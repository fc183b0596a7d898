package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.zenromex.microphoneblockfree.NotificationConfigActivity;

/**
 * Taps on NotificationConfigActivity: 0 the back arrow, 1 and 2 the first and second quick-launch
 * toggles, 3 the notification icon style. A change is written to prefs and then shown on the
 * screen and in the service's notification.
 */
public final class ConfigClickListener implements View.OnClickListener {
    public final NotificationConfigActivity activity;
    public final int actionId;

    public ConfigClickListener(NotificationConfigActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = activity.prefs;
        switch (actionId) {
            case 0:
                activity.closeActivity(view);
                return;
            case 1:
                // Same default (true) as NotificationConfigActivity.updateViews.
                prefs.edit().putBoolean("notificationFirstAppEnabled", !prefs.getBoolean("notificationFirstAppEnabled", true)).commit();
                break;
            case 2:
                prefs.edit().putBoolean("notificationSecondAppEnabled", !prefs.getBoolean("notificationSecondAppEnabled", true)).commit();
                break;
            default:
                // Flips between 0 and 1; any value other than 0 counts as 1.
                prefs.edit().putInt("notificationStyle", prefs.getInt("notificationStyle", 1) == 0 ? 1 : 0).commit();
                break;
        }
        NotificationConfigActivity.refreshNotificationState(activity);
    }
}
