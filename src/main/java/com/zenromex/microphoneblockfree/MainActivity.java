/*
 * The main screen, and the launcher activity once onboarding is done: a toolbar above a ViewPager
 * that holds MainFragment (page 0) and SettingsFragment (page 1). The toolbar's settings icon opens
 * the settings page and its back icon returns to the main page. An install without
 * "installedDate" (onboarding never finished) is sent to OnboardingActivity. Otherwise, on a fresh
 * start, a free-limits notification tap is handed on to BuyActivity2, ActivationBottomSheet is shown
 * while the microphone or notification permission is missing, and TrialDialogFragment when
 * OfferManager says a trial dialog is due.
 */
package com.zenromex.microphoneblockfree;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.ActivationBottomSheet;
import unnamed.AppUtils;
import unnamed.OfferManager;
import unnamed.TrialDialogFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Page 0 is MainFragment, page 1 SettingsFragment.
     */
    public ViewPager viewPager;

    public SharedPreferences prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        viewPager = findViewById(R.id.viewPager);
        // The adapter's default behaviour calls setUserVisibleHint on the page that is shown, which
        // both fragments use to redraw themselves and the toolbar.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainFragment() : new SettingsFragment();
            }
        });
        findViewById(R.id.toolbarSettingsIcon).setOnClickListener(v -> viewPager.setCurrentItem(1));
        findViewById(R.id.toolbarBackIcon).setOnClickListener(v -> viewPager.setCurrentItem(0));
        updateToolbar();

        // OnboardingFragment stores "installedDate" when onboarding finishes.
        if (prefs.getLong("installedDate", 0) <= 0) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }
        prefs.edit().putLong("lastTimeWeOpenedMain", System.currentTimeMillis()).apply();

        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("informAboutFreeLimits", false)) {
                // A free user's notification tap (ServiceBlockAudio2): the buy screen tells why nothing is blocked.
                startActivity(new Intent(this, BuyActivity2.class).putExtras(getIntent()));
            } else if (OfferManager.isActivationDialogRequired() && !arePermissionsGranted()) {
                new ActivationBottomSheet().show(getSupportFragmentManager(), "ActivationBottomSheet");
            } else if (OfferManager.isTrialDialogDue(false)) {
                showTrialDialog("main", prefs.getBoolean("isFreeTrialAvailable", false));
            }
        }
    }

    /**
     * RECORD_AUDIO, and from API 33 on also POST_NOTIFICATIONS.
     */
    public boolean arePermissionsGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void showTrialDialog(String source, boolean isTrial) {
        TrialDialogFragment dialog = new TrialDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTrial", isTrial);
        args.putString("source", source);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "TrialDialogFragment");
    }

    /**
     * Shows the settings icon on the main page and the back icon on the settings page, and makes
     * the toolbar buttons fully visible.
     */
    public void updateToolbar() {
        boolean settingsShown = viewPager != null && viewPager.getCurrentItem() == 1;
        findViewById(R.id.toolbarSettingsIcon).setVisibility(settingsShown ? View.GONE : View.VISIBLE);
        findViewById(R.id.toolbarBackIcon).setVisibility(settingsShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbarButtons).setAlpha(1f);
    }

    /**
     * Called by SettingsFragment when its page is shown.
     */
    public void onSettingsChanged() {
        updateToolbar();
    }

    /**
     * Called by ActivationBottomSheet once both permissions are granted: closes the sheet and shows
     * the main page.
     */
    public void openMainScreen() {
        Fragment sheet = getSupportFragmentManager().findFragmentByTag("ActivationBottomSheet");
        if (sheet instanceof DialogFragment) {
            ((DialogFragment) sheet).dismissAllowingStateLoss();
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Called by TrialDialogFragment on every dismiss; a purchase or a started flash discount
     * changes the main screen, so its lock, badge and discount card are redrawn.
     */
    public void onTrialDialogClosed(boolean purchased) {
        updateToolbar();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment && ((MainFragment) fragment).getBinding() != null) {
                ((MainFragment) fragment).updateLockState();
                ((MainFragment) fragment).startDiscountCountdown();
            }
        }
    }
}
