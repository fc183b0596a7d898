/*
 * Builds the settings screen: onCreateView inflates the layout, checks that every required child
 * view exists, wraps them in a SettingsFragmentBinding and gives each clickable view a
 * SettingsClickListener carrying this fragment and an integer code. refreshSummaries fills the
 * blocking method, autoblock period and upgrade texts from the "blockMicrophone" preferences. It
 * runs once at creation and again from setUserVisibleHint when visible is true and isAdded()
 * returns true, right after MainActivity is told through onSettingsChanged. onActivityResult
 * restarts MainActivity when request 599 comes back with a true "saved" extra, and onDetach
 * dismisses the dialog and drops the binding.
 */
package com.zenromex.microphoneblockfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import unnamed.AppUtils;
import unnamed.ViewBinder;
import unnamed.ErrorReporter;
import unnamed.OfferManager;
import unnamed.SettingsClickListener;
import unnamed.SettingsFragmentBinding;

public final class SettingsFragment extends Fragment {

	/**
	 * Null until onCreateView finds every required view, and set back to null in onDetach, so
	 * refreshSummaries may only run between those two points.
	 */
	public SettingsFragmentBinding binding;
    /**
     * Assigned at the start of onCreateView, so it is already set when refreshSummaries first
     * runs.
     */
    public SharedPreferences sharedPref;

    public AlertDialog dialog;
    /**
     * The toolbar belongs to the host activity, not to this fragment's layout, and stays null when
     * getActivity() returns null.
     */
    public View toolbarView;

    @SuppressLint("SetTextI18n")
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Both conditions must hold: a false visible, or a false isAdded(), leaves the screen as it is.
        if (visible && isAdded()) {
            final var activity = getActivity();
            MainActivity mainActivity = null;
            // A host activity that is not a MainActivity skips the settings-changed call, but the
            // summaries are still refreshed.
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            }
            if(mainActivity != null) {
                mainActivity.onSettingsChanged();
            }
            refreshSummaries();
        }
    }
    @SuppressLint("SetTextI18n")
    public void refreshSummaries() {
        // Values 1 and 2 get their own text, and 0 or any other value falls back to the default
        // text; for example, a stored 7 shows methodDefault.
        int blockingMethod = sharedPref.getInt("blockingMethod", 0);
        if ((blockingMethod == 0)) {
            binding.methodOfBlockingText.setText(getString(R.string.methodDefault));
        }else if (blockingMethod == 1) {
            binding.methodOfBlockingText.setText(getString(R.string.method1));
        }else if (blockingMethod == 2) {
            binding.methodOfBlockingText.setText(getString(R.string.method2));
        }else {
            binding.methodOfBlockingText.setText(getString(R.string.methodDefault));
        }

        // An unset key counts as 5, so a fresh install shows "5", a line break and "min" at size
        // 13. A stored 0 shows the disabled text at size 22.
        int autoblockPeriod = sharedPref.getInt("autoblockPeriod", 5);
        if (autoblockPeriod == 0) {
            binding.autoblockPeriodNumber.setText(getString(R.string.disabled));
            binding.autoblockPeriodNumber.setTextSize(22);
        } else {
            // Reads the same key with the same default, so this equals autoblockPeriod.
            int timeForAutoblock = sharedPref.getInt("autoblockPeriod", 5);
            binding.autoblockPeriodNumber.setText(String.valueOf(timeForAutoblock) + "\n" + "min");
            binding.autoblockPeriodNumber.setTextSize(13);
        }
        // The text follows OfferManager.isPro(), while the upgrade button's visibility in
        // onCreateView follows AppUtils.isLicensed, which is a separate check.
        boolean isPaid = OfferManager.isPro();
        if (isPaid) {
            binding.updateToPaidDescription.setText(getString(R.string.buyManageSubscription));
        } else {
            binding.updateToPaidDescription.setText(getString(R.string.unlock_bonus_features));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 599:
                // The null checks guard getExtras(). A missing or false "saved" value, or any
                // other request code, does nothing.
                if (data != null && data.getExtras() != null && data.getExtras().getBoolean("saved")) {
                    // A fresh MainActivity is started, and then the current host activity is
                    // finished so the new one takes its place. The finish step is skipped when getActivity()
                    // returns null.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sharedPref = requireActivity().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        getResources().getBoolean(R.bool.isTablet);
        View view = inflater.inflate(R.layout.activity_settings_fragment, container, false);
        // Every required view must be present; the first missing one is reported by its resource name
        int id;
        // On a missing view, break jumps past this block with id still holding that view's id; on
        // success the block returns from inside. For example, if setButtonRate is absent, id
        // equals R.id.setButtonRate when the report below runs.
        missingView: {
            // Several views checked here, such as the trial texts, button, bottom layout and card,
            // are not kept in the binding; they only have to exist.
            id = R.id.buyStarTrialPaymentInfo;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.buyStartTrialButton;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.buyStartTrialDescription;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.buyStartTrialTitle;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.setAutoblockPeriodButton;
            LinearLayout autoblockPeriodButton = ViewBinder.findChildViewById(view, id);
            if (autoblockPeriodButton == null) {
                break missingView;
            }
            id = R.id.setAutoblockPeriodNumber;
            TextView autoblockPeriodNumber = ViewBinder.findChildViewById(view, id);
            if (autoblockPeriodNumber == null) {
                break missingView;
            }
            id = R.id.setBottomLayout;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.setButtonContact;
            LinearLayout contactButton = ViewBinder.findChildViewById(view, id);
            if (contactButton == null) {
                break missingView;
            }
            id = R.id.setButtonRate;
            LinearLayout rateButton = ViewBinder.findChildViewById(view, id);
            if (rateButton == null) {
                break missingView;
            }
            id = R.id.setBytePioneers;
            TextView bytePioneers = ViewBinder.findChildViewById(view, id);
            if (bytePioneers == null) {
                break missingView;
            }
            id = R.id.setConfigureWidget;
            LinearLayout configureWidgetButton = ViewBinder.findChildViewById(view, id);
            if (configureWidgetButton == null) {
                break missingView;
            }
            id = R.id.setHelpCenterButton;
            LinearLayout helpCenterButton = ViewBinder.findChildViewById(view, id);
            if (helpCenterButton == null) {
                break missingView;
            }
            id = R.id.setMethodOfBlocking;
            LinearLayout methodOfBlockingButton = ViewBinder.findChildViewById(view, id);
            if (methodOfBlockingButton == null) {
                break missingView;
            }
            id = R.id.setMethodOfBlockingTextView;
            TextView methodOfBlockingText = ViewBinder.findChildViewById(view, id);
            if (methodOfBlockingText == null) {
                break missingView;
            }
            id = R.id.setNotificationCategoryTitle;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.setNotificationIconButton;
            LinearLayout notificationIconButton = ViewBinder.findChildViewById(view, id);
            if (notificationIconButton == null) {
                break missingView;
            }
            id = R.id.setPrivacyPolicy;
            TextView privacyPolicy = ViewBinder.findChildViewById(view, id);
            if (privacyPolicy == null) {
                break missingView;
            }
            id = R.id.setShowLanguageDescription;
            TextView showLanguageDescription = ViewBinder.findChildViewById(view, id);
            if (showLanguageDescription == null) {
                break missingView;
            }
            id = R.id.setShowLanguagesViewButton;
            LinearLayout showLanguagesViewButton = ViewBinder.findChildViewById(view, id);
            if (showLanguagesViewButton == null) {
                break missingView;
            }
            id = R.id.setShowListViewButton;
            LinearLayout showListViewButton = ViewBinder.findChildViewById(view, id);
            if (showListViewButton == null) {
                break missingView;
            }
            id = R.id.setTempalateSwichButton;
            LinearLayout templateSwitchButton = ViewBinder.findChildViewById(view, id);
            if (templateSwitchButton == null) {
                break missingView;
            }
            id = R.id.setTermsOfService;
            TextView termsOfService = ViewBinder.findChildViewById(view, id);
            if (termsOfService == null) {
                break missingView;
            }
            id = R.id.setTrySecondApp;
            LinearLayout trySecondAppButton = ViewBinder.findChildViewById(view, id);
            if (trySecondAppButton == null) {
                break missingView;
            }
            id = R.id.setTryUntrackApp;
            LinearLayout tryUntrackAppButton = ViewBinder.findChildViewById(view, id);
            if (tryUntrackAppButton == null) {
                break missingView;
            }
            id = R.id.setUpdateToPaid;
            LinearLayout updateToPaidButton = ViewBinder.findChildViewById(view, id);
            if (updateToPaidButton == null) {
                break missingView;
            }
            id = R.id.setUpdateToPaidDescription;
            TextView updateToPaidDescription = ViewBinder.findChildViewById(view, id);
            if (updateToPaidDescription == null) {
                break missingView;
            }
            id = R.id.settingsTrialCardView;
            if (ViewBinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            // The arguments must follow SettingsFragmentBinding's constructor order, and the root
            // is cast on the assumption that the layout's top view is a LinearLayout.
            binding = new SettingsFragmentBinding((LinearLayout) view, autoblockPeriodButton, autoblockPeriodNumber,
                    contactButton, rateButton, bytePioneers, configureWidgetButton, helpCenterButton,
                    methodOfBlockingButton, methodOfBlockingText, notificationIconButton, privacyPolicy,
                    showLanguageDescription, showLanguagesViewButton, showListViewButton, templateSwitchButton,
                    termsOfService, trySecondAppButton, tryUntrackAppButton, updateToPaidButton,
                    updateToPaidDescription);
            var activity = getActivity();
            toolbarView = activity != null ? activity.findViewById(R.id.toolbar) : null;
            // Runs only after binding is assigned, because it writes into the binding's views.
            refreshSummaries();
            if (toolbarView != null) {
                // The back icon uses code 10, and in right-to-left layouts it is turned 180
                // degrees to face the other way.
                toolbarView.findViewById(R.id.toolbarBackIcon).setOnClickListener(new SettingsClickListener(this, 10));

                if (AppUtils.isRtl()) {
                    ((ImageView) toolbarView.findViewById(R.id.toolbarBackIcon)).setRotation(180);
                }
            }

            // Each listener's integer code picks the SettingsClickListener case: 4 contact, 1 rate,
            // 16 widget setup, 3 help, 8 blocking method, 6 upgrade, 17 notification icon, 15
            // privacy, 11 autoblock, 2 languages, 12 list view, 0 template, 14 terms, 7 second
            // app, and 13 (the vendor's site) for the untrack app and the bytePioneers text.
            binding.contactButton.setOnClickListener(new SettingsClickListener(this, 4));

            binding.autoblockPeriodButton.setOnClickListener(new SettingsClickListener(this, 11));

            binding.showLanguagesViewButton.setOnClickListener(new SettingsClickListener(this, 2));

            binding.showListViewButton.setOnClickListener(new SettingsClickListener(this, 12));

            binding.tryUntrackAppButton.setOnClickListener(new SettingsClickListener(this, 13));

            binding.bytePioneers.setOnClickListener(new SettingsClickListener(this, 13));

            binding.rateButton.setOnClickListener(new SettingsClickListener(this, 1));

            binding.configureWidgetButton.setOnClickListener(new SettingsClickListener(this, 16));

            binding.helpCenterButton.setOnClickListener(new SettingsClickListener(this, 3));

            binding.methodOfBlockingButton.setOnClickListener(new SettingsClickListener(this, 8));

            binding.updateToPaidButton.setOnClickListener(new SettingsClickListener(this, 6));

            // The upgrade listener is attached either way; only the button's visibility depends on
            // the license check.
            if (AppUtils.isLicensed(sharedPref)) {
                binding.updateToPaidButton.setVisibility(View.GONE);
            } else {
                binding.updateToPaidButton.setVisibility(View.VISIBLE);
            }

            binding.notificationIconButton.setOnClickListener(new SettingsClickListener(this, 17));

            binding.privacyPolicy.setOnClickListener(new SettingsClickListener(this, 15));

            binding.templateSwitchButton.setOnClickListener(new SettingsClickListener(this, 0));

            binding.termsOfService.setOnClickListener(new SettingsClickListener(this, 14));

            binding.trySecondAppButton.setOnClickListener(new SettingsClickListener(this, 7));

            // Formats the changeLanguageAbout string with 27 as its argument.
            binding.showLanguageDescription.setText(getString(R.string.changeLanguageAbout, 27));

            return binding.root;
        }
        // Reached only through a break. getResourceName gives the "package:id/name" form, and
        // returning null leaves no view and a null binding.
        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
	    // After this, binding is null until onCreateView runs again.
	    if (dialog != null) {
            dialog.dismiss();
        }
        binding = null;
    }

}
