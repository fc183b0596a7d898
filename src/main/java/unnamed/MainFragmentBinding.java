/*
 * Holds the main screen's views as final fields, so MainFragment and the helpers it hands the
 * binding to reach each view through one object instead of searching the view tree again. The
 * caller hands in every view, and the class does no lookup of its own. Once the binding is built,
 * the references never change. Other classes reach it through MainFragment.getBinding(), which
 * MainActionRunnable checks for null before hiding tutorialText.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The views of layout activity_main_fragment, looked up once by MainFragment.onCreateView.
 */
public final class MainFragmentBinding {
    /**
     * The root of the layout. getRoot returns this same reference.
     */
    public final RelativeLayout rootView;
    /**
     * The badge card shows one MainCardType variant (app list, trial or untrack), as
     * MainFragment.updateBadge chooses.
     */
    public final CardView badgeActiveCard;
    public final LottieAnimationView badgeProAnimation;
    public final LinearLayout badgeTextContainer;
    public final TextView badgeTextSubtitle;
    public final TextView badgeTextTitle;
    public final ImageView badgeTrialAppIcon;
    public final LottieAnimationView discountAnimation;
    public final TextView discountBoxSubtitle;
    public final TextView discountBoxTitle;
    public final CardView discountCardView;
    public final Button discountCountdownLabel;
    public final CardView infoBadgeCardView;
    public final TextView infoDescription;
    public final TextView infoNumberOfAppsNewOne;
    public final CardView infoNumberOfAppsNewOneContainer;
    public final TextView infoNumberOfAppsText;
    public final LinearLayout layoutAbove;
    public final RelativeLayout mainButtonContainer;
    public final LinearLayout notificationActiveLayout;
    public final LinearLayout notificationActiveLayout2;
    public final LinearLayout textContainer;
    /**
     * MainActionRunnable action 1 sets this to GONE after its fade-out, so it stops taking space
     * in the layout rather than only being invisible.
     */
    public final TextView tutorialText;
    public final TextView unlockClickToTextButton;
    /**
     * This image and unlockTextButton and unlockTextButton2 together form the lock button whose
     * taps MainClickHandler handles.
     */
    public final ImageView unlockImageButton;
    public final TextView unlockTextButton;
    public final TextView unlockTextButton2;
    public final ImageView untrackAppIcon;

    /**
     * The arguments are positional and many share a type, so swapping two TextViews or two
     * LinearLayouts still compiles and silently binds the wrong view. Keep every call in the same
     * order as the fields.
     */
    public MainFragmentBinding(RelativeLayout rootView, CardView badgeActiveCard,
            LottieAnimationView badgeProAnimation, LinearLayout badgeTextContainer,
            TextView badgeTextSubtitle, TextView badgeTextTitle, ImageView badgeTrialAppIcon,
            LottieAnimationView discountAnimation, TextView discountBoxSubtitle,
            TextView discountBoxTitle, CardView discountCardView, Button discountCountdownLabel,
            CardView infoBadgeCardView, TextView infoDescription, TextView infoNumberOfAppsNewOne,
            CardView infoNumberOfAppsNewOneContainer, TextView infoNumberOfAppsText,
            LinearLayout layoutAbove, RelativeLayout mainButtonContainer,
            LinearLayout notificationActiveLayout, LinearLayout notificationActiveLayout2,
            LinearLayout textContainer, TextView tutorialText, TextView unlockClickToTextButton,
            ImageView unlockImageButton, TextView unlockTextButton, TextView unlockTextButton2,
            ImageView untrackAppIcon) {
        this.rootView = rootView;
        this.badgeActiveCard = badgeActiveCard;
        this.badgeProAnimation = badgeProAnimation;
        this.badgeTextContainer = badgeTextContainer;
        this.badgeTextSubtitle = badgeTextSubtitle;
        this.badgeTextTitle = badgeTextTitle;
        this.badgeTrialAppIcon = badgeTrialAppIcon;
        this.discountAnimation = discountAnimation;
        this.discountBoxSubtitle = discountBoxSubtitle;
        this.discountBoxTitle = discountBoxTitle;
        this.discountCardView = discountCardView;
        this.discountCountdownLabel = discountCountdownLabel;
        this.infoBadgeCardView = infoBadgeCardView;
        this.infoDescription = infoDescription;
        this.infoNumberOfAppsNewOne = infoNumberOfAppsNewOne;
        this.infoNumberOfAppsNewOneContainer = infoNumberOfAppsNewOneContainer;
        this.infoNumberOfAppsText = infoNumberOfAppsText;
        this.layoutAbove = layoutAbove;
        this.mainButtonContainer = mainButtonContainer;
        this.notificationActiveLayout = notificationActiveLayout;
        this.notificationActiveLayout2 = notificationActiveLayout2;
        this.textContainer = textContainer;
        this.tutorialText = tutorialText;
        this.unlockClickToTextButton = unlockClickToTextButton;
        this.unlockImageButton = unlockImageButton;
        this.unlockTextButton = unlockTextButton;
        this.unlockTextButton2 = unlockTextButton2;
        this.untrackAppIcon = untrackAppIcon;
    }

    /**
     * Returns the root passed to the constructor, the view that holds the whole screen.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
