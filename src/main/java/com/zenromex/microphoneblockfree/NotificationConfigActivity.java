/*
 * Shows and edits the settings of the blocking service's notification: the icon style and the two
 * quick-launch app actions. onCreate sets up the window, reads the "blockMicrophone" preferences
 * into four one-entry lists holding the saved app id and label, binds those lists to two spinners,
 * and runs LoadAppsTask on a single background thread. The toolbar, toggle and icon buttons get
 * ConfigClickListener handlers. refreshNotificationState redraws the views from preferences and
 * sends the service an "updateNotification" command. Both it and onCreate start the protection
 * service when its notification is not showing.
 */
package com.zenromex.microphoneblockfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Arrays;
import java.util.Iterator;

import unnamed.AppUtils;
import unnamed.ConfigClickListener;
import unnamed.ItemSelectedListener;
import unnamed.LoadAppsTask;

public class NotificationConfigActivity extends AppCompatActivity {
    /**
     * Opened in onCreate on the "blockMicrophone" file, which ServiceBlockAudio2 also reads, so
     * values written here change what the service shows.
     */
    public SharedPreferences prefs;
    public static final int performPackageAction = 0;
    /**
     * One worker thread, so queued tasks such as the app-list load run one at a time, in order,
     * off the UI thread.
     */
    public final java.util.concurrent.ExecutorService backgroundExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so code running on backgroundExecutor can post UI work back to the
     * UI thread through it.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Parallel lists for the two spinners: entry i of a names list labels the app whose id is
     * entry i of the matching ids list. onCreate seeds each list with one entry, which is either
     * the saved choice or a placeholder whose id is null.
     */
    public java.util.ArrayList<String> firstAppIds, firstAppNames, secondAppNames, secondAppIds;
    /**
     * Boxed, so both are null until onCreate sets them to false.
     */
    public Boolean firstSpinnerReady, secondSpinnerReady;

    /**
     * Redraws this screen from preferences and starts the protection service if its notification
     * is not among the active ones. It then sends "updateNotification", so the service gets the
     * command whether it was already running or has just been started.
     */
    public static void refreshNotificationState(NotificationConfigActivity notificationConfigActivity) {
        notificationConfigActivity.updateViews();

        NotificationManager notificationManager = (NotificationManager) notificationConfigActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notificationToRemoveAlreadyExists = false;

        // 256 is the id of the blocking service's foreground notification
        Iterator<StatusBarNotification> activeNotifications = Arrays.asList(notificationManager.getActiveNotifications()).iterator();
        // Stops at the first match. With no active notifications the loop never runs and the flag
        // stays false, so the service gets started.
        while (activeNotifications.hasNext()) {
            if (((StatusBarNotification) activeNotifications.next()).getId() == 256) {
                notificationToRemoveAlreadyExists = true;
                break;
            }
        }
        if (!notificationToRemoveAlreadyExists) {
            AppUtils.startProtectionService(notificationConfigActivity, false);
        }
        AppUtils.sendServiceCommand(notificationConfigActivity, "updateNotification");
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(AppUtils.applyLocale(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Up to API 34 the AndroidX edge-to-edge helper is used. On newer releases the bar colours
        // are set by hand in the branch below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdge.enable(this);
        } else {
            // Night mode comes from the current configuration. Light bars, which use dark icons,
            // are requested only when night mode is off.
            boolean isDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
            android.view.Window window = getWindow();
            android.view.View view = getWindow().getDecorView();
            // The compat controller picks the newest implementation the running API level supports.
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, view);
            controller.setAppearanceLightStatusBars(!isDarkMode);
            controller.setAppearanceLightNavigationBars(!isDarkMode);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
        // The window is configured before super.onCreate and before setContentView.
        super.onCreate(savedInstanceState);
        secondSpinnerReady = firstSpinnerReady = false;

        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        setContentView(R.layout.notification_config);

        // The title and the back arrow sit inside the included toolbar view, so they are looked up
        // through that view.
        View toolBar = findViewById(R.id.toolbar_activity);
        ((TextView) toolBar.findViewById(R.id.toolbarText)).setText(getString(R.string.notificationSetting));
        ((ImageView) toolBar.findViewById(R.id.toolbarBackIcon)).setOnClickListener(new ConfigClickListener(this, 0));

        // In right-to-left layouts the back arrow is turned 180 degrees so it points the other
        // way.
        if (AppUtils.isRtl()) {
            ((ImageView) toolBar.findViewById(R.id.toolbarBackIcon)).setRotation(180);
        }


        View view = findViewById(R.id.mainView);
        // Pads the content by the system bars, so nothing is drawn under them edge to edge.
        OnApplyWindowInsetsListener paddingListener = (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        };
        ViewCompat.setOnApplyWindowInsetsListener(view, paddingListener);

        firstAppNames = new java.util.ArrayList<>();
        secondAppNames = new java.util.ArrayList<>();
        firstAppIds = new java.util.ArrayList<>();
        secondAppIds = new java.util.ArrayList<>();

        // With a saved id, the stored name is shown, falling back to the "select application"
        // text. Without one, a placeholder label goes in. The spinner can then show the saved app
        // before the full list arrives.
        if (prefs.getString("notificationFirstAppOpenId", null) != null) {
            firstAppIds.add(prefs.getString("notificationFirstAppOpenId", ""));
            firstAppNames.add(prefs.getString("notificationFirstAppOpenName", getString(R.string.notificationSelectApplication)));
        } else {
            // In this branch the lookup returns null, so the id entry is null.
            firstAppIds.add(prefs.getString("notificationFirstAppOpenId", null));
            firstAppNames.add(getString(R.string.notificationSelectApplication));
        }

        // Same pattern for the second slot, except that a saved id with no saved name shows an
        // empty label.
        if (prefs.getString("notificationSecondAppOpenId", null) != null) {
            secondAppIds.add(prefs.getString("notificationSecondAppOpenId", ""));
            secondAppNames.add(prefs.getString("notificationSecondAppOpenName", ""));
        } else {
            secondAppIds.add(prefs.getString("notificationSecondAppOpenId", null));
            secondAppNames.add(getString(R.string.notificationSelectApplication));
        }

        // The spinners are bound before the load task is queued, so the adapters already wrap
        // these lists when the task runs.
        setupSpinners();
        LoadAppsTask loadAppsTask = new LoadAppsTask(this, 0);
        // Runs on the single background thread; onCreate continues without waiting for it.
        backgroundExecutor.execute(loadAppsTask);

        (findViewById(R.id.notiCheckFirstButton)).setOnClickListener(new ConfigClickListener(this, 1));
        (findViewById(R.id.notiCheckSecondButton)).setOnClickListener(new ConfigClickListener(this, 2));
        (findViewById(R.id.notiNotificationIconButton)).setOnClickListener(new ConfigClickListener(this, 3));

        // Same check as in refreshNotificationState: the service is started only when its
        // notification is not showing.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notificationToRemoveAlreadyExists = false;

        Iterator<StatusBarNotification> activeNotifications = Arrays.asList(notificationManager.getActiveNotifications()).iterator();
        while (activeNotifications.hasNext()) {
            if (((StatusBarNotification) activeNotifications.next()).getId() == 256) {
                notificationToRemoveAlreadyExists = true;
                break;
            }
        }
        if (!notificationToRemoveAlreadyExists) {
            AppUtils.startProtectionService(this, false);
        }
        // The views are drawn last, after the service may have been started.
        updateViews();
    }

    /**
     * Finishes the activity, whatever view is passed in.
     */
    public void closeActivity(View view) {
        finish();
    }

    /**
     * Reads every value from prefs on each call, so it reflects any change written before the call
     * and keeps no state of its own. The icon depends on two settings. notificationStyle 0 picks
     * the plain icon set, and any other value, including the default 1, picks the "2" set.
     * isCameraLocked picks between the locked and unlocked icon.
     */
    public final void updateViews() {
        if (prefs.getInt("notificationStyle", 1) == 0) {
            if (prefs.getBoolean("isCameraLocked", false)) {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_locked_mini_white);
            } else {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_unlocked_mini_white);
            }
        } else {
            if (prefs.getBoolean("isCameraLocked", false)) {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_locked_mini_white2);
            } else {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_unlocked_mini_white2);
            }
        }
        // Both toggles count as enabled when the key has never been written, which matches the
        // defaults ServiceBlockAudio2 uses when it builds its actions.
        if (prefs.getBoolean("notificationFirstAppEnabled", true)) {
            ((ImageView) findViewById(R.id.notiCheckFirstImage)).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationQuickEnabledDescribtion));
        } else {
            ((ImageView) findViewById(R.id.notiCheckFirstImage)).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationQuickDisabledDescribtion));
        }

        if (prefs.getBoolean("notificationSecondAppEnabled", true)) {
            ((ImageView) findViewById(R.id.notiCheckSecondImage)).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationQuickEnabledDescribtion));
        } else {
            ((ImageView) findViewById(R.id.notiCheckSecondImage)).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationQuickDisabledDescribtion));
        }
    }

    /**
     * Builds one ArrayAdapter per spinner directly over the name lists, so later changes to those
     * lists appear once the adapter is notified. Right-to-left locales get mirrored drawables. The
     * listeners carry 0 or 1 to tell the two spinners apart.
     */
    public final void setupSpinners() {
        Spinner firstSpinner = findViewById(R.id.notiSpinnerFirst);
        Spinner secondSpinner = findViewById(R.id.notiSpinnerSecond);

        int spinnerResId;
        int itemLayoutResId;
        if (AppUtils.isRtl()) {
            spinnerResId = R.drawable.spinner_rtl;
            itemLayoutResId = R.drawable.spinner_bold_rtl;
        } else {
            spinnerResId = R.drawable.spinner;
            itemLayoutResId = R.drawable.spinner_bold;
        }
        // The bold resource passed here draws the selected item in the closed spinner, and the
        // plain one set next draws the drop-down rows.
        ArrayAdapter tempFirstAdapter = new ArrayAdapter<>(this, itemLayoutResId, firstAppNames);
        tempFirstAdapter.setDropDownViewResource(spinnerResId);
        firstSpinner.setAdapter(tempFirstAdapter);

        firstSpinner.setOnItemSelectedListener(new ItemSelectedListener(0, this));
        ArrayAdapter tempAdapter = new ArrayAdapter<>(this, itemLayoutResId, secondAppNames);
        tempAdapter.setDropDownViewResource(spinnerResId);
        secondSpinner.setAdapter(tempAdapter);
        // Only the second spinner gets a prompt, and Spinner shows a prompt only in dialog mode.
        secondSpinner.setPrompt("Pick one");

        secondSpinner.setOnItemSelectedListener(new ItemSelectedListener(1, this));
    }
}
