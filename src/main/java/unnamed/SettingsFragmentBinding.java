/*
 * Holds final references to the settings screen's views, so callers reach each one through a field
 * instead of a lookup. The constructor is the only place the fields are set. It stores each
 * argument as given, with no null check, so a missing view shows up only when its field is first
 * used. Nothing here reads or changes the views; all behaviour stays with the code that uses the
 * fields.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of layout activity_settings_fragment, looked up once by SettingsFragment.onCreateView.
 */
public final class SettingsFragmentBinding {
    public final LinearLayout root;
    public final LinearLayout autoblockPeriodButton;
    public final TextView autoblockPeriodNumber;
    public final LinearLayout contactButton;
    public final LinearLayout rateButton;
    public final TextView bytePioneers;
    public final LinearLayout configureWidgetButton;
    public final LinearLayout helpCenterButton;
    public final LinearLayout methodOfBlockingButton;
    public final TextView methodOfBlockingText;
    public final LinearLayout notificationIconButton;
    public final TextView privacyPolicy;
    public final TextView showLanguageDescription;
    public final LinearLayout showLanguagesViewButton;
    public final LinearLayout showListViewButton;
    public final LinearLayout templateSwitchButton;
    public final TextView termsOfService;
    public final LinearLayout trySecondAppButton;
    public final LinearLayout tryUntrackAppButton;
    public final LinearLayout updateToPaidButton;
    public final TextView updateToPaidDescription;

    /**
     * Arguments come in the same order as the fields. Since many of them share a type, swapping
     * two LinearLayouts or two TextViews still compiles but binds the wrong views, so keep this
     * order in step with the call site.
     */
    public SettingsFragmentBinding(LinearLayout root, LinearLayout autoblockPeriodButton, TextView autoblockPeriodNumber,
            LinearLayout contactButton, LinearLayout rateButton, TextView bytePioneers, LinearLayout configureWidgetButton,
            LinearLayout helpCenterButton, LinearLayout methodOfBlockingButton, TextView methodOfBlockingText,
            LinearLayout notificationIconButton, TextView privacyPolicy, TextView showLanguageDescription,
            LinearLayout showLanguagesViewButton, LinearLayout showListViewButton, LinearLayout templateSwitchButton,
            TextView termsOfService, LinearLayout trySecondAppButton, LinearLayout tryUntrackAppButton,
            LinearLayout updateToPaidButton, TextView updateToPaidDescription) {
        this.root = root;
        this.autoblockPeriodButton = autoblockPeriodButton;
        this.autoblockPeriodNumber = autoblockPeriodNumber;
        this.contactButton = contactButton;
        this.rateButton = rateButton;
        this.bytePioneers = bytePioneers;
        this.configureWidgetButton = configureWidgetButton;
        this.helpCenterButton = helpCenterButton;
        this.methodOfBlockingButton = methodOfBlockingButton;
        this.methodOfBlockingText = methodOfBlockingText;
        this.notificationIconButton = notificationIconButton;
        this.privacyPolicy = privacyPolicy;
        this.showLanguageDescription = showLanguageDescription;
        this.showLanguagesViewButton = showLanguagesViewButton;
        this.showListViewButton = showListViewButton;
        this.templateSwitchButton = templateSwitchButton;
        this.termsOfService = termsOfService;
        this.trySecondAppButton = trySecondAppButton;
        this.tryUntrackAppButton = tryUntrackAppButton;
        this.updateToPaidButton = updateToPaidButton;
        this.updateToPaidDescription = updateToPaidDescription;
    }
}
