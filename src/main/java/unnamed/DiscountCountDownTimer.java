package unnamed;

import android.os.CountDownTimer;
import android.widget.Button;

import com.zenromex.microphoneblockfree.MainFragment;

import java.util.Locale;

/**
 * Counts the flash discount down on the main screen's countdown label as mm:ss, once a second, at
 * the given text size. At the end the label reads "00:00" and the fragment redraws the discount
 * card, which hides it once the discount is over.
 */
public final class DiscountCountDownTimer extends CountDownTimer {
    public final MainFragment fragment;
    public final Button label;
    public final int textSize;

    public DiscountCountDownTimer(MainFragment fragment, Button label, int textSize, long millisInFuture) {
        super(millisInFuture, 1000);
        this.fragment = fragment;
        this.label = label;
        this.textSize = textSize;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        label.setTextSize(textSize);
        label.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        label.setText("00:00");
        if (fragment.getBinding() != null) {
            fragment.startDiscountCountdown();
        }
    }
}
