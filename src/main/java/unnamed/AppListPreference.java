package unnamed;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The installed apps that ask for the microphone, and the counts of them kept in the app's
 * preferences ("appsWithPermissionNumber", "numberOfMicrophoneInternetApps").
 */
public final class AppListPreference {

    private AppListPreference() {
    }

    /**
     * Other installed apps requesting RECORD_AUDIO, each as "nameOfApp" (label) and "description"
     * (package name), like BlockUtils.getInstalledApps.
     */
    public static List<HashMap<String, String>> getMicrophoneApps(PackageManager packageManager) {
        List<HashMap<String, String>> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.requestedPermissions == null || info.packageName.equals(AppUtils.getAppId())
                    || !Arrays.asList(info.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO)) {
                continue;
            }
            HashMap<String, String> app = new HashMap<>();
            ApplicationInfo applicationInfo = info.applicationInfo;
            app.put("nameOfApp", applicationInfo != null ? applicationInfo.loadLabel(packageManager).toString() : info.packageName);
            app.put("description", info.packageName);
            app.put("internet", String.valueOf(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)));
            apps.add(app);
        }
        return apps;
    }

    /**
     * Counts the microphone apps, and those of them that may also use the internet.
     */
    public static void initSharedPrefsValues(PackageManager packageManager) {
        List<HashMap<String, String>> apps = getMicrophoneApps(packageManager);
        int withInternet = 0;
        for (HashMap<String, String> app : apps) {
            if (Boolean.parseBoolean(app.get("internet"))) {
                withInternet++;
            }
        }
        PrefsProvider.getSharedPrefs().edit()
                .putInt("appsWithPermissionNumber", apps.size())
                .putInt("numberOfMicrophoneInternetApps", withInternet)
                .apply();
    }

    /**
     * Keeps today's list of microphone apps (package names, as a JSON array) under "appsJSON".
     */
    public static void saveAppsJSONForDailyCounter(PackageManager packageManager) {
        JSONArray packages = new JSONArray();
        for (HashMap<String, String> app : getMicrophoneApps(packageManager)) {
            packages.put(app.get("description"));
        }
        PrefsProvider.getSharedPrefs().edit().putString("appsJSON", packages.toString()).apply();
    }
}
