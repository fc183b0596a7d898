/*
 * View binding for the activation sheet. inflate loads the layout and attaches it to the parent
 * only when asked, and the constructor looks up each child view once by id so callers can use the
 * fields directly. The layout's root must be a FrameLayout, since inflate casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenromex.microphoneblockfree.R;

/**
 * The views of the activation sheet (layout activation_dialog).
 */
public final class ActivationDialogBinding {
    private final FrameLayout rootView;
    public final LinearLayout mainLayout;
    public final ImageView closeImage;
    public final LinearLayout mainContainer;
    public final TextView headline;
    public final LinearLayout circlesContainer;
    /**
     * Each circle has a checked and an unchecked image, and which one of the pair is visible is
     * left to the caller.
     */
    public final ImageView circle2checked;
    public final ImageView circle2unchecked;
    public final ImageView circle3checked;
    public final ImageView circle3unchecked;
    public final TextView title;
    public final TextView subtitle;
    public final TextView tutorial;
    public final Button activateButton;
    public final FrameLayout imageContainer;
    public final ImageView image;

    /**
     * An id missing from the layout leaves its field null, because findViewById returns null
     * rather than throwing.
     */
    private ActivationDialogBinding(FrameLayout rootView) {
        this.rootView = rootView;
        mainLayout = rootView.findViewById(R.id.mainLayout);
        closeImage = rootView.findViewById(R.id.closeImage);
        mainContainer = rootView.findViewById(R.id.mainContainer);
        headline = rootView.findViewById(R.id.headline);
        circlesContainer = rootView.findViewById(R.id.circlesContainer);
        circle2checked = rootView.findViewById(R.id.circle2checked);
        circle2unchecked = rootView.findViewById(R.id.circle2unchecked);
        circle3checked = rootView.findViewById(R.id.circle3checked);
        circle3unchecked = rootView.findViewById(R.id.circle3unchecked);
        title = rootView.findViewById(R.id.title);
        subtitle = rootView.findViewById(R.id.subtitle);
        tutorial = rootView.findViewById(R.id.tutorial);
        activateButton = rootView.findViewById(R.id.activateButton);
        imageContainer = rootView.findViewById(R.id.imageContainer);
        image = rootView.findViewById(R.id.image);
    }

    /**
     * This is the root to hand to the dialog or sheet as its content view.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivationDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false so the returned view is the layout's own
        // root and not the parent. It is then added by hand when attachToParent is set, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activation_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivationDialogBinding((FrameLayout) root);
    }
}
