package unnamed

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Bottom sheet fragment of the app: its dialog is an OfferBottomSheetDialog in the sheet's theme. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    fun setTheme(theme: Int) {
        setStyle(STYLE_NORMAL, theme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return OfferBottomSheetDialog(requireContext(), theme)
    }
}
