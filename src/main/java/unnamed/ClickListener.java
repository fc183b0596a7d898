package unnamed;

import android.view.View;

import com.zenromex.microphoneblockfree.MainActivity;
import com.zenromex.microphoneblockfree.MainFragment;

/**
 * Click listener of the main screen's cards; the code tells them apart: 2 is the flash-discount
 * card, which opens the offer dialog for the running discount.
 */
public final class ClickListener implements View.OnClickListener {
    public final int actionId;
    public final MainFragment fragment;

    public ClickListener(int actionId, MainFragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (actionId) {
            case 2:
                if (fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.getActivity()).showTrialDialog("main_flash_discount", false);
                }
                return;
        }
    }
}
