package unnamed

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The dialog of the app's bottom sheets (trial/discount offer, activation). */
class OfferBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme)
