package unnamed

import android.os.CountDownTimer
import android.view.View

/**
 * Counts down the seconds before the trial dialog can be closed: the close countdown label shows
 * the seconds left, and at the end the close image replaces it and becomes clickable.
 */
class CloseCountdownTimer(val fragment: TrialDialogFragment, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        val binding = fragment.layoutBinding ?: return
        binding.closeCountdown.text = ((millisUntilFinished + 999L) / 1000L).toString()
    }

    override fun onFinish() {
        val binding = fragment.layoutBinding ?: return
        binding.closeCountdown.visibility = View.GONE
        binding.closeImage.visibility = View.VISIBLE
        binding.closeImage.isClickable = true
    }
}
