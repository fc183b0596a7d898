package unnamed;

import android.view.View;

import com.zenromex.microphoneblockfree.MainFragment;

/**
 * Deferred actions of the main screen: 0 starts the blocking service when its notification is not
 * showing (MainFragment.onResume), 1 removes the tutorial text once it has faded out
 * (MainFragment.fadeInButtons).
 */
public final class MainActionRunnable implements Runnable {
    public final MainFragment fragment;
    public final int actionId;

    public MainActionRunnable(MainFragment fragment, int actionId) {
        this.fragment = fragment;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        switch (actionId) {
            case 0:
                if (fragment.isAdded()) {
                    AppUtils.startProtectionService(fragment.requireContext(), false);
                }
                return;
            case 1:
                if (fragment.getBinding() != null) {
                    fragment.getBinding().tutorialText.setVisibility(View.GONE);
                }
                return;
        }
    }
}
