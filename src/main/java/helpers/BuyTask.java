/*
 * Runnable that the buy screen runs on its UI thread: action 0 scrolls the page to its end, and
 * any other action redraws the views through activity.updateViews.
 */
package helpers;

import android.view.View;
import android.widget.ScrollView;

import com.zenromex.microphoneblockfree.BuyActivity2;
import com.zenromex.microphoneblockfree.R;

public final class BuyTask implements Runnable {

    public final BuyActivity2 activity;
    public final int action;

    public BuyTask(BuyActivity2 activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Opened to buy the second app: its card is at the bottom
                ((ScrollView) activity.findViewById(R.id.buyScrollview)).fullScroll(View.FOCUS_DOWN);
                return;
            default:
                activity.updateViews();
        }
    }
}
