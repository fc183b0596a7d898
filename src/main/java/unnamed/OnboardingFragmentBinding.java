/*
 * Inflates one onboarding page and looks up each of its views by id once, so the page code reads
 * fields instead of calling findViewById again. The constructor is private, which leaves inflate
 * as the only way to get a binding. If an id is missing from the layout, findViewById returns null
 * and the matching field stays null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.zenromex.microphoneblockfree.R;

/**
 * The views of one onboarding page (layout onboarding_fragment).
 */
public final class OnboardingFragmentBinding {
    private final FrameLayout rootView;
    public final TextView welcomeHeader;
    public final LinearLayout welcomeContentContainer;
    public final ImageView welcomeIcon;
    public final TextView welcomeTitle;
    public final LinearLayout introText;
    public final TextView welcomeText;
    public final LinearLayout trialSwitchLineContainer;
    public final LinearLayout trialSwitchContainer;
    public final TextView trialSwitchText;
    public final MaterialSwitch trialSwitch;
    public final TextView trialDetails;
    public final LinearLayout welcomeStartUsBottomContainer;
    public final Button welcomeStartUse;
    public final ProgressBar welcomeStartUseProgress;
    public final LinearLayout welcomeAgreeTosLayout;
    public final TextView welcomeAgreeTos;

    /**
     * Each lookup searches the whole inflated tree under rootView and takes the first match. Ids
     * must therefore be unique within onboarding_fragment for the intended view to be found.
     */
    private OnboardingFragmentBinding(FrameLayout rootView) {
        this.rootView = rootView;
        welcomeHeader = rootView.findViewById(R.id.welcomeHeader);
        welcomeContentContainer = rootView.findViewById(R.id.welcomeContentContainer);
        welcomeIcon = rootView.findViewById(R.id.welcomeIcon);
        welcomeTitle = rootView.findViewById(R.id.welcomeTitle);
        introText = rootView.findViewById(R.id.introText);
        welcomeText = rootView.findViewById(R.id.welcomeText);
        trialSwitchLineContainer = rootView.findViewById(R.id.trialSwitchLineContainer);
        trialSwitchContainer = rootView.findViewById(R.id.trialSwitchContainer);
        trialSwitchText = rootView.findViewById(R.id.trialSwitchText);
        trialSwitch = rootView.findViewById(R.id.trialSwitch);
        trialDetails = rootView.findViewById(R.id.trialDetails);
        welcomeStartUsBottomContainer = rootView.findViewById(R.id.welcomeStartUsBottomContainer);
        welcomeStartUse = rootView.findViewById(R.id.welcomeStartUse);
        welcomeStartUseProgress = rootView.findViewById(R.id.welcomeStartUseProgress);
        welcomeAgreeTosLayout = rootView.findViewById(R.id.welcomeAgreeTosLayout);
        welcomeAgreeTos = rootView.findViewById(R.id.welcomeAgreeTos);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToParent false, which returns the layout's own root rather than
     * parent, so the cast below gets the page root; parent still supplies the layout params. With
     * attachToParent true, parent must not be null, or addView throws a NullPointerException.
     */
    public static OnboardingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.onboarding_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException if the layout's root is not a FrameLayout.
        return new OnboardingFragmentBinding((FrameLayout) root);
    }
}
