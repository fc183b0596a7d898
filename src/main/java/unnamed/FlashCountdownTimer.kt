package unnamed

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Refreshes the flash offer's expiry time once a second in [textView]: the offer description,
 * then the time left (TrialDialogFragment.flashExpiryText), then the highest-discount line.
 */
class FlashCountdownTimer(
    val fragment: TrialDialogFragment,
    val textView: TextView,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        if (!fragment.isAdded) return
        val description = fragment.plainDescription
        val expiry = fragment.flashExpiryText
        textView.text = (if (description == null) expiry else "$description $expiry") +
                fragment.highestYearText
    }

    override fun onFinish() {
        onTick(0L)
    }
}
