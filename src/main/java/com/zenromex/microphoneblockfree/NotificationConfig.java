/*
 * Screen for the app's notification settings, all kept in the "blockMicrophone" preferences.
 * onCreate picks the white or black layout and toolbar from "colorTemplate". It fills two spinners
 * with a saved or placeholder entry followed by the installed apps, and wires four toggle buttons.
 * Each spinner pick or toggle is written with commit, and then refreshViews redraws icons and
 * texts from the stored values. Changing the icon style or the allowed flag also calls
 * updateNotification, which removes the shown notification and restarts ServiceBlockAudio so the
 * notification is built again.
 */
package com.zenromex.microphoneblockfree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationConfig extends Activity {
    /**
     * Set in onCreate before any view or listener uses it; refreshViews and every handler read
     * their state from here rather than from fields.
     */
    SharedPreferences prefs;
    private View toolbar;
    private LinearLayout firstButton;
    private LinearLayout secondButton;
    /**
     * Ids and names are parallel for each spinner: index i of both lists describes the same entry,
     * and onItemSelected uses the spinner position to index both.
     */
    List<String> firstSpinnerIds;
    List<String> firstSpinnerNames;
    List<String> secondSpinnerIds;
    List<String> secondSpinnerNames;
    /**
     * A Spinner reports a selection once when its adapter is set. These flags let that first
     * callback pass without saving, then stay true for real picks.
     */
    Boolean firstSpinnerReady;
    Boolean secondSpinnerReady;

    /**
     * Redraws every indicator from preferences, so it can be called after any change. Style 0 uses
     * the white mini icons. Any other style, default 1, uses the "2" variants from Lollipop on and
     * the main mini icons before it, each in a locked or unlocked form chosen by "isCameraLocked".
     */
    final void refreshViews() {
        if(prefs.getInt("notificationStyle",1) == 0) {
            if (prefs.getBoolean("isCameraLocked", false)) {
                ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.ic_locked_mini_white);
            }
            else {
                ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.ic_unlocked_mini_white);
            }
        }
        else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (prefs.getBoolean("isCameraLocked", false)) {
                    ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.ic_locked_mini_white2);
                } else {
                    ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.ic_unlocked_mini_white2);
                }
            }
            else {
                if (prefs.getBoolean("isCameraLocked", false)) {
                    ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.locked_main_mini);
                } else {
                    ((ImageView) (findViewById(R.id.notiNottificationIcon))).setImageResource(R.drawable.unlocked_main_mini);
                }
            }
        }
        // These defaults (true for the first app, false for the second, true for allowed below)
        // must match the ones in the click handlers, or a first tap on an unset key would show no
        // change.
        if (prefs.getBoolean("notificationFirstAppEnabled",true)) {
            ((ImageView) (findViewById(R.id.notiCheckFirstImage))).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationFirstQuickEnabledDescribtion));
        }
        else {
            ((ImageView) (findViewById(R.id.notiCheckFirstImage))).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationFirstQuickDisabledDescribtion));
        }
        if (prefs.getBoolean("notificationSecondAppEnabled",false)) {
            ((ImageView) (findViewById(R.id.notiCheckSecondImage))).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationSecondQuickEnabledDescribtion));
        }
        else {
            ((ImageView) (findViewById(R.id.notiCheckSecondImage))).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationSecondQuickDisabledDescribtion));
        }
        if (prefs.getBoolean("isNotificationAllowed", true)) {
            ((ImageView) (findViewById(R.id.notiNottificationAllowedIcon))).setImageResource(R.drawable.ic_checked_white);
        }
        else {
            ((ImageView) (findViewById(R.id.notiNottificationAllowedIcon))).setImageResource(R.drawable.ic_unchecked_white);
        }
    }

    // Drops the current notification and restarts the blocking service so it is shown again
    private void updateNotification() {
        // Redraws first, then clears BlockUtils.currentNotification along with all notifications
        // this app has shown.
        refreshViews();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        BlockUtils.currentNotification = null;
        Intent intent = new Intent(getApplicationContext(), ServiceBlockAudio.class);
        intent.putExtra("isAfterInAppClick", true);
        // stopService matches the service by component and ignores extras. Starting it again
        // delivers the isAfterInAppClick extra with the new start command.
        getApplicationContext().stopService(intent);
        getApplicationContext().startService(intent);
    }

    /**
     * Takes a View so its signature fits an android:onClick handler; it only ends the activity.
     */
    public void closeActivity(View view) {
        finish();
    }

    /**
     * setStatusBarColor exists only from Lollipop on, which is why each call below is also guarded
     * by an SDK check.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before the adapters are set, so the first automatic selection callback of each
        // spinner is skipped.
        firstSpinnerReady = false;
        secondSpinnerReady = false;
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        // Only the exact value "white", which is also the default, gives the white layout; any
        // other value gives the black one.
        if (prefs.getString("colorTemplate", "white").equals("white")) {
            setContentView(R.layout.notification_config_white);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        }
        else {
            setContentView(R.layout.notification_config_black);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        if (prefs.getString("colorTemplate", "white").equals("white")) {
            // Both toolbar includes are looked up in either layout, so each layout must hold both
            // ids; the visible one becomes toolbar.
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            toolbar = findViewById(R.id.toolbarWhiteInclude);
            ((ImageView) (toolbar.findViewById(R.id.toolbarMainLeftIcon))).setImageResource(R.drawable.ic_back_black);
        }
        else {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            toolbar = findViewById(R.id.toolbarBlackInclude);
            ((ImageView) (toolbar.findViewById(R.id.toolbarMainLeftIcon))).setImageResource(R.drawable.ic_back_white);
        }
        ((TextView)(toolbar.findViewById(R.id.toolbarText))).setText(getString(R.string.notificationSetting));
        ((ImageView) (toolbar.findViewById(R.id.toolbarShopIcon))).setVisibility(View.GONE);
        ((ImageView) (toolbar.findViewById(R.id.toolbarSettingsIcon))).setVisibility(View.GONE);
        ((ImageView) (toolbar.findViewById(R.id.toolbarMainLeftIcon))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            } });
        Spinner  firstSpinner = (Spinner) findViewById(R.id.notiSpinnerFirst);
        Spinner  secondSpinner = (Spinner) findViewById(R.id.notiSpinnerSecond);

        firstSpinnerNames = new ArrayList<>();
        secondSpinnerNames = new ArrayList<>();
        firstSpinnerIds = new ArrayList<>();
        secondSpinnerIds = new ArrayList<>();

        // Entry 0 of each spinner stands for the current choice. It holds the saved id and name if
        // an id is stored, and otherwise a null id with the "select application" label.
        if (prefs.getString("notificationFirstAppOpenId",null)!=null) {
            firstSpinnerIds.add(prefs.getString("notificationFirstAppOpenId",""));
            firstSpinnerNames.add(prefs.getString("notificationFirstAppOpenName",""));
        }
        else {
            // The check above found no value, so this adds null. Choosing this entry later writes
            // null through putString, which SharedPreferences treats as removing the key.
            firstSpinnerIds.add(prefs.getString("notificationFirstAppOpenId",null));
            firstSpinnerNames.add(getString(R.string.notificationSelectApplication));
        }
        if (prefs.getString("notificationSecondAppOpenId",null)!=null) {
            secondSpinnerIds.add(prefs.getString("notificationSecondAppOpenId",""));
            secondSpinnerNames.add(prefs.getString("notificationSecondAppOpenName",""));
        }
        else {
            secondSpinnerIds.add(prefs.getString("notificationSecondAppOpenId",null));
            secondSpinnerNames.add(getString(R.string.notificationSelectApplication));
        }
        // Every installed app from BlockUtils is appended to both spinners, with its "nameOfApp"
        // as the label and its "description" value as the stored id. A saved app therefore shows
        // at index 0 and again at its place in this list.
        List<HashMap<String, String>> someList = BlockUtils.getInstalledApps(this);
        Iterator<HashMap<String, String>> iter = someList.iterator();
        while (iter.hasNext()) {
            HashMap<String, String> hm1 = iter.next();
            firstSpinnerNames.add(hm1.get("nameOfApp"));
            firstSpinnerIds.add(hm1.get("description"));
            secondSpinnerNames.add(hm1.get("nameOfApp"));
            secondSpinnerIds.add(hm1.get("description"));
        }

        // The bold drawable lays out the closed spinner, and the simple one each dropdown row.
        int boldView = R.drawable.spinner_white_bold;
        int simpleView = R.drawable.spinner_white;
        // Only the exact value "black" switches these drawables, whereas the layout choice above
        // treats any value other than "white" as black.
        if (prefs.getString("colorTemplate", "white").equals("black")) {
            boldView = R.drawable.spinner_black_bold;
            simpleView = R.drawable.spinner_black;
        }
        //first spinner
        ArrayAdapter<String> firstSpinnerAdapter = new ArrayAdapter<>(this, boldView, firstSpinnerNames);
        firstSpinnerAdapter.setDropDownViewResource(simpleView);
        firstSpinner.setAdapter(firstSpinnerAdapter);
        firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Example: on opening, the spinner reports pos 0 while the flag is false, so
                // nothing is written and the flag turns true. A later pick at pos 3 stores
                // firstSpinnerIds.get(3) and firstSpinnerNames.get(3).
                if (firstSpinnerReady) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("notificationFirstAppOpenId", firstSpinnerIds.get(pos));
                    editor.putString("notificationFirstAppOpenName", firstSpinnerNames.get(pos));
                    editor.commit();
                }
                firstSpinnerReady = true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //second spinner
        ArrayAdapter<String> secondSpinnerAdapter = new ArrayAdapter<>(this, boldView, secondSpinnerNames);
        secondSpinnerAdapter.setDropDownViewResource(simpleView);
        secondSpinner.setAdapter(secondSpinnerAdapter);
        secondSpinner.setPrompt("Pick one");
        secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same first-callback skip and parallel-index write as the first spinner, applied
                // to the second app's keys.
                if (secondSpinnerReady) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("notificationSecondAppOpenId", secondSpinnerIds.get(pos));
                    editor.putString("notificationSecondAppOpenName", secondSpinnerNames.get(pos));
                    editor.commit();
                }
                secondSpinnerReady = true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        firstButton =  (LinearLayout)findViewById(R.id.notiCheckFirstButton);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Flips the stored flag using the same default, true, as refreshViews, so an unset key
            // becomes false on the first tap.
            if (prefs.getBoolean("notificationFirstAppEnabled",true)) {
                prefs.edit().putBoolean("notificationFirstAppEnabled",false).commit();
            }
            else {
                prefs.edit().putBoolean("notificationFirstAppEnabled",true).commit();
            }
            refreshViews();
            } });
        secondButton =  (LinearLayout)findViewById(R.id.notiCheckSecondButton);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default false here, as in refreshViews, so an unset key becomes true on the
                // first tap.
                if (prefs.getBoolean("notificationSecondAppEnabled",false)) {
                    prefs.edit().putBoolean("notificationSecondAppEnabled",false).commit();
                }
                else {
                    prefs.edit().putBoolean("notificationSecondAppEnabled",true).commit();
                }
                refreshViews();
            } });
        LinearLayout notificationIconButton =  (LinearLayout)findViewById(R.id.notiNotificationIconButton);
        notificationIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the style between 0 and 1; with the default 1, the first tap selects 0.
                // The notification is rebuilt so the new icon shows in it, not only on this
                // screen.
                if (prefs.getInt("notificationStyle",1) == 0) {
                    prefs.edit().putInt("notificationStyle",1).commit();
                    updateNotification();
                }
                else {
                    prefs.edit().putInt("notificationStyle",0).commit();
                    updateNotification();
                }
                refreshViews();
            } });
        LinearLayout notificationAllowedButton =  (LinearLayout)findViewById(R.id.notiNotificationAllowedButton);
        notificationAllowedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the allowed flag, default true, then rebuilds the notification so the
                // service starts again with the new value already stored.
                if (prefs.getBoolean("isNotificationAllowed", true)) {
                    prefs.edit().putBoolean("isNotificationAllowed",false).commit();
                    updateNotification();
                }
                else {
                    prefs.edit().putBoolean("isNotificationAllowed",true).commit();
                    updateNotification();
                }
                refreshViews();
            } });
        // Paints the initial state once all views and listeners are in place.
        refreshViews();
    }

    /**
     * These lifecycle methods add nothing to the superclass, so the screen is redrawn only in
     * onCreate and after its own clicks. A change stored elsewhere while it is open shows only
     * after the next tap here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
