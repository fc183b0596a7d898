package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenromex.microphoneblockfree.BlockUtils;
import com.zenromex.microphoneblockfree.NotificationConfigActivity;
import com.zenromex.microphoneblockfree.R;

import java.util.HashMap;
import java.util.List;

/**
 * Fills NotificationConfigActivity's spinners with the installed apps. Step 0 runs on the
 * activity's background thread and reads the app list; it then posts step 1 to the main thread,
 * which appends the apps after each spinner's first entry and refreshes both adapters.
 */
public final class LoadAppsTask implements Runnable {
    public final NotificationConfigActivity activity;
    public final int step;
    public List<HashMap<String, String>> apps;

    public LoadAppsTask(NotificationConfigActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            LoadAppsTask show = new LoadAppsTask(activity, 1);
            show.apps = BlockUtils.getInstalledApps(activity);
            activity.mainHandler.post(show);
            return;
        }
        for (HashMap<String, String> app : apps) {
            activity.firstAppNames.add(app.get("nameOfApp"));
            // The "description" entry holds the package name, stored as the app id.
            activity.firstAppIds.add(app.get("description"));
            activity.secondAppNames.add(app.get("nameOfApp"));
            activity.secondAppIds.add(app.get("description"));
        }
        ((ArrayAdapter<?>) ((Spinner) activity.findViewById(R.id.notiSpinnerFirst)).getAdapter()).notifyDataSetChanged();
        ((ArrayAdapter<?>) ((Spinner) activity.findViewById(R.id.notiSpinnerSecond)).getAdapter()).notifyDataSetChanged();
    }
}
