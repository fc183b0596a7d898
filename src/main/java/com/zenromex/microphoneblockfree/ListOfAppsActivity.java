/*
 * Builds the list from AppListPreference.getMicrophoneApps, shows each app's label and icon
 * through a SimpleAdapter, and turns a tap into a system details intent for that package.
 */
package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

import unnamed.AppListPreference;
import unnamed.AppUtils;

/**
 * Lists the installed apps that may use the microphone. Choosing one opens its system app-info
 * page, where its microphone permission can be taken away.
 */
public class ListOfAppsActivity extends Activity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so this screen's strings load in the language stored under
        // "appLanguageCode".
        super.attachBaseContext(AppUtils.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_apps);
        List<HashMap<String, String>> apps = AppListPreference.getMicrophoneApps(getPackageManager());
        ListView list = findViewById(R.id.appsList);
        // "nameOfApp" fills the title view, while the package name under "description" goes to the
        // image view, where AppIconViewBinder turns it into the app's icon.
        list.setAdapter(new SimpleAdapter(this, apps, R.layout.dropdown_white,
                new String[]{"nameOfApp", "description"}, new int[]{R.id.dropdown_title, R.id.dropdown_image}));
        ((SimpleAdapter) list.getAdapter()).setViewBinder(new AppIconViewBinder(this));
        // The adapter and this lambda share the same apps list, so position picks the tapped app's
        // package, for example "package:" plus its package name.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + apps.get(position).get("description")))));
    }
}
