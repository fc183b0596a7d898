package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zenromex.microphoneblockfree.NotificationConfigActivity;

/**
 * Stores the app picked in one of NotificationConfigActivity's spinners (slot 0 the first, 1 the
 * second quick-launch app). A Spinner reports its initial selection once after setAdapter; the
 * activity's firstSpinnerReady / secondSpinnerReady flags, false until then, make that first
 * callback a no-op, so only real picks are saved.
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int slot;
    public final NotificationConfigActivity activity;

    public ItemSelectedListener(int slot, NotificationConfigActivity activity) {
        this.slot = slot;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (slot == 0) {
            if (activity.firstSpinnerReady) {
                activity.prefs.edit()
                        .putString("notificationFirstAppOpenId", activity.firstAppIds.get(position))
                        .putString("notificationFirstAppOpenName", activity.firstAppNames.get(position))
                        .commit();
                NotificationConfigActivity.refreshNotificationState(activity);
            }
            activity.firstSpinnerReady = true;
        } else {
            if (activity.secondSpinnerReady) {
                activity.prefs.edit()
                        .putString("notificationSecondAppOpenId", activity.secondAppIds.get(position))
                        .putString("notificationSecondAppOpenName", activity.secondAppNames.get(position))
                        .commit();
                NotificationConfigActivity.refreshNotificationState(activity);
            }
            activity.secondSpinnerReady = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
