/*
 * Lets the user bind up to three home-screen shortcuts to installed apps and pin them to the
 * launcher. onCreate picks a white or black layout from the "colorTemplate" preference, fills
 * three spinners from one shared adapter of installed apps, wires the listeners, then draws the
 * previews. The "blockMicrophone" preferences hold each slot's chosen app id and name under keys
 * such as "widgetFirstAppId" and "widgetFirstAppName". updateWidgetPreviews reads these keys to
 * show icons and titles, and placeWidget1 to placeWidget3 read them to call pinWidgetShortcut.
 * Pinning uses the platform ShortcutManager on API 26 and up and the compat path on API 23 to 25.
 */
package com.zenromex.microphoneblockfree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;

/**
 * Each of the three slots runs its own copy of the same code, differing only in preference keys,
 * view ids and shortcut id, so a change to one slot usually belongs in all three.
 */
public class WidgetConfigure extends Activity {

    /**
     * Whichever of the two included toolbars is visible for the current color template; set in
     * onCreate.
     */
    private View toolbarView;
    /**
     * Container views for the three preview slots; they are null until onCreate looks them up, so
     * updateWidgetPreviews must not run before that.
     */
    private View firstWidgetView;
    private View secondWidgetView;
    private View thirdWidgetView;
    /**
     * Opened in onCreate with file name "blockMicrophone" and mode 0, which is
     * Context.MODE_PRIVATE.
     */
    SharedPreferences preferences;
    /**
     * Filled in onCreate with the "nameOfApp" and "description" values of each installed-app
     * entry, in list order.
     */
    List<String> appNames;
    List<String> descriptions;
    /**
     * Set to false on every onCreate; being package-private, they can be read and set by the
     * listener objects that receive this activity.
     */
    Boolean firstSpinnerChanged;
    Boolean secondSpinnerChanged;
    Boolean thirdSpinnerChanged;

    /**
     * Renders a drawable into a new ARGB_8888 bitmap at its intrinsic size, for use as a shortcut
     * icon. Bitmap.createBitmap requires both sizes to be positive, so the drawable must report a
     * real intrinsic width and height.
     */
    private static @NonNull Bitmap toBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Stretching the bounds to the canvas makes the drawable fill the whole bitmap; without
        // setBounds it would draw at zero size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Refreshes the three slot previews from preferences. A slot with a stored app id gets that
     * app's icon and name at full opacity, and a slot with no id gets only its place button dimmed
     * to 0.6.
     */
    final void updateWidgetPreviews() {
        // The null default is what detects an unset slot; the later reads use "" only because the
        // id is known to exist by then.
        if(preferences.getString("widgetFirstAppId", null ) != null) {
            try {
                ((ImageView) firstWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(preferences.getString("widgetFirstAppId", "")));
                // From N_MR1 on, the badge view is shown and the title stays plain. Below that,
                // the title gets the same suffix character that the compat path adds to the short
                // label (API 25 also pins through that path).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((ImageView) firstWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) firstWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetFirstAppName", "") + "\uD83D\uDEE1");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((TextView) firstWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetFirstAppName", ""));
                }
            } catch (PackageManager.NameNotFoundException error) {
                // An app id whose package is no longer installed lands here; the title and badge
                // are skipped, but the button and image below still switch to full opacity.
                error.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton1)).setAlpha(1.0F);
            ((ImageView) firstWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0F);
        } else {
            // No app chosen for this widget yet
            ((TextView) findViewById(R.id.widPlaceWidgetButton1)).setAlpha(0.6F);
        }
        if(preferences.getString("widgetSecondAppId", null) != null) {
            try {
                ((ImageView) secondWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(preferences.getString("widgetSecondAppId", "")));
                // Same rule as the first slot, written as one branch: plain title plus badge from
                // N_MR1, suffixed title without badge below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((TextView) secondWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetSecondAppName", ""));
                    ((ImageView) secondWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) secondWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetSecondAppName", "") + "\uD83D\uDEE1");
                }
            } catch (PackageManager.NameNotFoundException error) {
                error.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton2)).setAlpha(1.0F);
            ((ImageView) secondWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0F);
        } else {
            // No app chosen for this widget yet
            ((TextView) findViewById(R.id.widPlaceWidgetButton2)).setAlpha(0.6F);
        }
        if(preferences.getString("widgetThirdAppId", null) != null) {
            try {
                ((ImageView) thirdWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(preferences.getString("widgetThirdAppId", "")));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((TextView) thirdWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetThirdAppName", ""));
                    ((ImageView) thirdWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) thirdWidgetView.findViewById(R.id.widgetAppTitle)).setText(preferences.getString("widgetThirdAppName", "") + "\uD83D\uDEE1");
                }
            } catch (PackageManager.NameNotFoundException error) {
                error.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton3)).setAlpha(1.0F);
            ((ImageView) thirdWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0F);
        } else {
            // No app chosen for this widget yet
            ((TextView) findViewById(R.id.widPlaceWidgetButton3)).setAlpha(0.6F);
        }
    }

    /**
     * Asks the launcher to pin a shortcut that starts WidgetLaunchShortcutApp with the chosen
     * package in the "appId" extra. id is the per-slot shortcut id, "id1" to "id3", so pinning a
     * slot again reuses the same id. Below API 23 neither branch matches and the call does
     * nothing, not even a toast.
     */
    private void pinWidgetShortcut(String id, String appId, String appName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutInfoIntent0 = new Intent(this, WidgetLaunchShortcutApp.class);
                shortcutInfoIntent0.putExtra("appId", appId);
                // A shortcut intent must carry an action, or building the ShortcutInfo throws;
                // ACTION_VIEW fills that role here.
                shortcutInfoIntent0.setAction(Intent.ACTION_VIEW);
                // The slot's dynamic shortcut is dropped before being added again below, so the id
                // points at the app chosen now, e.g. "id2" after slot two is switched to a new
                // app.
                shortcutManager.removeDynamicShortcuts(Arrays.asList(id));
                // Falls back to this app's icon if the target app's icon cannot be loaded
                Icon icon = Icon.createWithResource(this, R.drawable.app_icon);
                try {
                    // Bitmap icon made from the target's launcher icon; on NameNotFoundException
                    // the empty catch leaves the resource icon in place.
                    icon = Icon.createWithBitmap(toBitmap(getPackageManager().getApplicationIcon(appId)));
                } catch(PackageManager.NameNotFoundException e){
                }

                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, id).setShortLabel(appName)
                                .setLongLabel("Unlock camera and start: " + appName)
                                .setIcon(icon)
                                .setIntent(shortcutInfoIntent0)
                                .build();
                // The shortcut is published as a dynamic shortcut first, then the pin request is
                // made with the same info; the null callback means no result comes back to this
                // activity.
                shortcutManager.addDynamicShortcuts(Arrays.asList(pinShortcutInfo));
                shortcutManager.requestPinShortcut(pinShortcutInfo, null);
            } else { // Not supported
                Toast.makeText(this, getString(R.string.launcherNotSupported), Toast.LENGTH_SHORT).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                Intent shortcutInfoIntent0 = new Intent(this, WidgetLaunchShortcutApp.class);
                shortcutInfoIntent0.putExtra("appId", appId);
                shortcutInfoIntent0.setAction(Intent.ACTION_VIEW);
                // Falls back to this app's icon if the target app's icon cannot be loaded
                IconCompat icon = IconCompat.createWithResource(this, R.drawable.app_icon);
                try {
                    icon = IconCompat.createWithBitmap(toBitmap(getPackageManager().getApplicationIcon(appId)));
                } catch(PackageManager.NameNotFoundException e){
                }
                getSystemService(ShortcutManagerCompat.class);
                // Unlike the API 26 path, the short label here carries the same suffix character
                // that updateWidgetPreviews adds to titles below N_MR1.
                ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(this, id).setShortLabel(appName + "\uD83D\uDEE1")
                        .setLongLabel("Unlock camera and start: " + appName)
                        .setIntent(shortcutInfoIntent0)
                        .setIcon(icon)
                        .build();
                ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo, null);
                // Inside a branch that already needs at least M, this holds only on API 23
                // exactly; API 24 and 25 get no confirmation toast.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    Toast.makeText(this, getString(R.string.widgetAddedToHomescreen), Toast.LENGTH_LONG).show();
                }
            } else { // Not supported
                Toast.makeText(this, getString(R.string.launcherNotSupported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced before the activity reads any resources, so every getString
        // and layout on this screen goes through whatever AppUtils.applyLocale returns.
        super.attachBaseContext(AppUtils.applyLocale(base));
    }

    /**
     * The annotation only silences lint for setStatusBarColor; the SDK checks around each call
     * still keep it from running below Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleAdapter simpleAdapter;
        preferences = getSharedPreferences("blockMicrophone", 0);
        // Any colorTemplate value other than "white", including an unknown one, selects the black
        // layout and black status bar.
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            setContentView(R.layout.widget_config_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        } else {
            setContentView(R.layout.widget_config_black);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        // Both toolbars are in the layout. The one matching the template is shown and the other is
        // removed from layout, and toolbarView points at the shown one so the lookups below hit
        // the right copy.
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            toolbarView = findViewById(R.id.toolbarWhiteInclude);
            ((ImageView) toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_black);
        } else {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            toolbarView = findViewById(R.id.toolbarBlackInclude);
            ((ImageView) toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_white);
        }
        ((TextView) toolbarView.findViewById(R.id.toolbarText)).setText(getString(R.string.widgetTitle));
        ((ImageView) toolbarView.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
        ((ImageView) toolbarView.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);
        ((ImageView) toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new BackButtonListener(this));
        firstWidgetView = findViewById(R.id.wid1);
        secondWidgetView = findViewById(R.id.wid2);
        thirdWidgetView = findViewById(R.id.wid3);
        // Tapping a slot's preview image goes to that slot's own listener, which is given this
        // activity.
        firstWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new FirstWidgetClickListener(this));
        secondWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new SecondWidgetClickListener(this));
        thirdWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new ThirdWidgetClickListener(this));
        Spinner spinner1 = (Spinner) findViewById(R.id.widSpinner1);
        Spinner spinner2 = (Spinner) findViewById(R.id.widSpinner2);
        Spinner spinner3 = (Spinner) findViewById(R.id.widSpinner3);
        // Reset before the select listeners are attached, since a Spinner reports an initial
        // selection of its first row after layout even without a user tap.
        firstSpinnerChanged = false;
        secondSpinnerChanged = false;
        thirdSpinnerChanged = false;
        appNames = new ArrayList<String>();
        descriptions = new ArrayList<String>();
        // appNames and descriptions are meant to be indexed like the adapter rows. That holds only
        // while BlockUtils.getInstalledApps returns the same entries in the same order on each of its
        // calls in this method.
        for (HashMap<String, String> hashMap : BlockUtils.getInstalledApps(this)) {
            appNames.add(hashMap.get("nameOfApp"));
            descriptions.add(hashMap.get("description"));
        }
        // SimpleAdapter copies each map's "nameOfApp" into dropdown_title and "description" into
        // dropdown_image; the view binder set below gets the first chance to bind each view.
        String[] from = new String[]{"nameOfApp", "description"};
        int[] to = new int[]{R.id.dropdown_title, R.id.dropdown_image};
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            simpleAdapter = new SimpleAdapter(this, BlockUtils.getInstalledApps(this), R.layout.dropdown_white, from, to);
        } else {
            simpleAdapter = new SimpleAdapter(this, BlockUtils.getInstalledApps(this), R.layout.dropdown_black, from, to);
        }
        simpleAdapter.setViewBinder(new AppIconViewBinder(this));
        // One adapter serves all three spinners, so they always list the same apps in the same
        // order.
        spinner1.setAdapter(simpleAdapter);
        spinner2.setAdapter(simpleAdapter);
        spinner3.setAdapter(simpleAdapter);
        spinner1.setOnItemSelectedListener(new FirstSpinnerSelectListener(this));
        spinner2.setOnItemSelectedListener(new SecondSpinnerSelectListener(this));
        spinner3.setOnItemSelectedListener(new ThirdSpinnerSelectListener(this));
        // Runs last because it reads the slot views looked up above.
        updateWidgetPreviews();
    }

    /**
     * Pins slot one if both its app id and name are stored; otherwise it shows a toast and opens
     * the slot's spinner so an app can be picked. A public void method taking a View has the shape
     * a layout's android:onClick attribute needs.
     */
    public void placeWidget1(View v) {
        if(preferences.getString("widgetFirstAppId", null) != null && preferences.getString("widgetFirstAppId", null) != null && preferences.getString("widgetFirstAppName", null) != null) {
            // The " " defaults are never used, since the condition has already checked that both
            // keys are non-null.
            pinWidgetShortcut("id1", preferences.getString("widgetFirstAppId", " "), preferences.getString("widgetFirstAppName", " "));
        } else {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner1)).performClick();
        }
    }

    /**
     * Same as placeWidget1 for slot two, with shortcut id "id2".
     */
    public void placeWidget2(View v) {
        if(preferences.getString("widgetSecondAppId", null) != null && preferences.getString("widgetSecondAppId", null) != null && preferences.getString("widgetSecondAppName", null) != null) {
            pinWidgetShortcut("id2", preferences.getString("widgetSecondAppId", " "), preferences.getString("widgetSecondAppName", " "));
        } else {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner2)).performClick();
        }
    }

    /**
     * Same as placeWidget1 for slot three, with shortcut id "id3".
     */
    public void placeWidget3(View v) {
        if(preferences.getString("widgetThirdAppId", null) != null && preferences.getString("widgetThirdAppId", null) != null && preferences.getString("widgetThirdAppName", null) != null) {
            pinWidgetShortcut("id3", preferences.getString("widgetThirdAppId", " "), preferences.getString("widgetThirdAppName", " "));
        } else {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner3)).performClick();
        }
    }

    /**
     * Opens the slot-one spinner's dropdown as if it had been tapped; spinner2Show and
     * spinner3Show do the same for the other slots.
     */
    public void spinner1Show(View v) {
        ((Spinner)findViewById(R.id.widSpinner1)).performClick();
    }

    public void spinner2Show(View v) {
        ((Spinner)findViewById(R.id.widSpinner2)).performClick();
    }

    public void spinner3Show(View v) {
        ((Spinner)findViewById(R.id.widSpinner3)).performClick();
    }
}
