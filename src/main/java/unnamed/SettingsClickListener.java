package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.internal.Intrinsics;

import com.zenromex.microphoneblockfree.App;
import com.zenromex.microphoneblockfree.LanguageActivity;
import com.zenromex.microphoneblockfree.ListOfAppsActivity;
import com.zenromex.microphoneblockfree.MainActivity;
import com.zenromex.microphoneblockfree.NotificationConfigActivity;
import com.zenromex.microphoneblockfree.R;
import com.zenromex.microphoneblockfree.SettingsFragment;
import com.zenromex.microphoneblockfree.WidgetConfigure;

public final class SettingsClickListener implements View.OnClickListener {
    public final int actionId;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment fragment = this.fragment;
        switch (this.actionId) {
            case 0:
                String automatic = fragment.getString(R.string.automatic);
                automatic.getClass();
                String light = fragment.getString(R.string.light);
                light.getClass();
                String dark = fragment.getString(R.string.dark);
                dark.getClass();
                CharSequence[] items = {automatic, light, dark};

                int rememberedColor = 0;
                App app = App.instance;

                String color = PrefsProvider.getSharedPrefs().getString("colorTemplate", "undefined");
                if (color.equals("white")) {
                    color = "white";
                } else {
                    if (PrefsProvider.getSharedPrefs().getString("colorTemplate", "undefined").equals("dark")) {
                        color = "dark";
                    } else {
                        color = "undefined";
                    }
                }
                if (color.equals("white")) {
                    rememberedColor = 1;
                } else {
                    if (color.equals("dark")) {
                        rememberedColor = 2;
                    }
                }

                DialogBuilder builder = new DialogBuilder(fragment.requireActivity(), 0);
                DialogParams params = (DialogParams) builder.params;
                params.title = fragment.getString(R.string.selectTemplateColor);
                builder.setPositiveButton(fragment.getString(R.string.ok), null);
                String cancel = fragment.getString(R.string.cancel);
                params.negativeButtonText = cancel;
                params.negativeButtonListener = null;
                SettingsDialogListener listener = new SettingsDialogListener(fragment, 2);
                params.items = items;
                params.onClickListener = listener;
                params.checkedItem = rememberedColor;
                params.isSingleChoice = true;
                AlertDialog dialog = builder.create();

                fragment.dialog = dialog;
                dialog.show();
                return;
            case 1:
                DimensionUtils.show(fragment.requireActivity(), "settings", false);
                return;
            case 2:
                Intent goToLanguage = new Intent(fragment.getActivity(), LanguageActivity.class);
                fragment.startActivityForResult(goToLanguage, 599);
                return;
            case 3:
                Uri uri = Uri.parse("https://vendor-site.example/help-center/?lang=" + fragment.getString(R.string.lang));
                fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            case 4:
                int i = R.string.tellWhatYouLove;
                String loveText = fragment.getString(i);
                loveText.getClass();
                String hateText = fragment.getString(R.string.tellWhatYouNotLove);
                hateText.getClass();
                String bugText = fragment.getString(R.string.reportBug);
                bugText.getClass();
                String helpText = fragment.getString(R.string.requestHelp);
                helpText.getClass();
                CharSequence[] option = {loveText, hateText, bugText, helpText};
                DialogBuilder builder2 = new DialogBuilder(fragment.requireActivity(), 0);
                String contactText = fragment.getString(R.string.contactUs);
                DialogParams params3 = (DialogParams) builder2.params;
                params3.title = contactText;
                SettingsDialogListener listener3 = new SettingsDialogListener(fragment, 1);
                params3.items = option;
                params3.onClickListener = listener3;
                fragment.dialog = builder2.create();
                fragment.dialog.show();
                return;

            case 5:
                FragmentActivity activity = fragment.getActivity();
                activity.getClass();
                PurchaseFlow.rateUs((MainActivity) activity, "settings_rate_us");
                return;

            case 6:
                FragmentActivity activity4 = fragment.getActivity();
                activity4.getClass();
                PurchaseFlow.startPurchase((MainActivity) activity4, "settings", false, false);
                return;

            case 7:
                FragmentActivity activity5 = fragment.getActivity();
                activity5.getClass();
                PurchaseFlow.startPurchase((MainActivity) activity5, "settings", true, false);
                return;
            case 8:
                int descriptionRes = R.string.methodDefaultDescription;
                String desc = fragment.getString(descriptionRes);
                desc.getClass();
                String desc2 = fragment.getString(R.string.method1Desc);
                desc2.getClass();
                String desc3 = fragment.getString(R.string.method2Desc);
                desc3.getClass();
                CharSequence[] methodOfBlocking = {"\n" + desc + "\n", "\n" + desc2 + "\n", "\n" + desc3 + "\n"};

                int blockingMethod;
                SharedPreferences sharedPreferences = fragment.sharedPref;
                if (sharedPreferences != null) {
                    blockingMethod = sharedPreferences.getInt("blockingMethod", 0);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                    throw null;
                }
                DialogBuilder builder6 = new DialogBuilder(fragment.requireActivity(), 0);
                DialogParams params6 = (DialogParams) builder6.params;
                params6.title = fragment.getString(R.string.methodOfBlockingTitle);
                builder6.setPositiveButton(fragment.getString(R.string.ok), null);
                String cancel6 = fragment.getString(R.string.cancel);

                params6.negativeButtonText = cancel6;
                params6.negativeButtonListener = null;
                SettingsDialogListener listener6 = new SettingsDialogListener(fragment, 0);
                params6.items = methodOfBlocking;
                params6.onClickListener = listener6;
                params6.checkedItem = blockingMethod;
                params6.isSingleChoice = true;
                AlertDialog dialog6 = builder6.create();

                fragment.dialog = dialog6;
                fragment.dialog.show();
                return;
            case 9:
                SharedPreferences sharedPreferences9 = fragment.sharedPref;
                if (sharedPreferences9 != null) {
                    sharedPreferences9.edit().putBoolean("rated", true).apply();

                    FragmentActivity activity9 = fragment.requireActivity();
                    ReviewManager manager = ReviewHelper.createManager(activity9);
                    Task<ReviewInfo> task = manager.requestReviewFlow();
                    ReviewFlowListener listener9 = new ReviewFlowListener(manager, activity9, "settings_feedback", 4);
                    task.getClass();
                    task.addOnCompleteListener(listener9);

                    AlertDialog dialog9 = fragment.dialog;
                    if (dialog9 != null) {
                        dialog9.dismiss();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                throw null;
            case 10:
                FragmentActivity activity10 = fragment.getActivity();
                MainActivity activity10m = null;
                if (activity10 instanceof MainActivity) {
                    activity10m = (MainActivity) activity10;
                }
                if (activity10m != null && activity10m.findViewById(R.id.mainFragment) == null && activity10m.findViewById(R.id.settingsFragment) == null && activity10m.viewPager != null) {
                    activity10m.viewPager.setCurrentItem(0);
                }
                return;
            case 11:
                SharedPreferences sharedPreferences11 = fragment.sharedPref;
                if (sharedPreferences11 != null) {
                    int period = sharedPreferences11.getInt("autoblockPeriod", 5);
                    int nextPeriod = period + 5;
                    if (nextPeriod <= 20) {
                        period = nextPeriod;
                    } else {
                        period = 5;
                    }
                    SharedPreferences sharedPreferences22 = fragment.sharedPref;
                    if (sharedPreferences22 != null) {
                        sharedPreferences22.edit().putInt("autoblockPeriod", period).apply();
                        fragment.refreshSummaries();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                throw null;
            case 12:
                Intent blockApps = new Intent(fragment.getActivity(), ListOfAppsActivity.class);
                fragment.startActivity(blockApps);
                return;
            case 13:
                String lang = fragment.getString(R.string.lang);
                lang.getClass();
                String buyUrl = "https://vendor-site.example";
                if ((lang.length() > 1) && !lang.equals("")) {
                    buyUrl = "https://vendor-site.example" + "/" + lang + "/";
                }
                Uri webpage = Uri.parse(buyUrl + PurchaseFlow.urlSuffix(null, false));
                Intent browserIntent = new Intent("android.intent.action.VIEW", webpage);
                fragment.startActivity(browserIntent);
                return;
            case 14:
                Context context = fragment.requireActivity();
                int terms = R.string.termsOfServiceUrl;
                String url = context.getString(terms);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
                return;
            case 15:
                Uri uri1 = Uri.parse(fragment.getString(R.string.privacyPolicyUrl));
                Intent intent1 = new Intent("android.intent.action.VIEW", uri1);
                fragment.startActivity(intent1);
                return;

            case 16:
                Intent widget = new Intent(fragment.getActivity(), WidgetConfigure.class);
                fragment.startActivity(widget);
                return;
            default:
                Intent goToNotificationConfig = new Intent(fragment.getActivity(), NotificationConfigActivity.class);
                fragment.startActivity(goToNotificationConfig);
                return;
        }
    }
}
