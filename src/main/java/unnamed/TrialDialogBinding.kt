package unnamed

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.materialswitch.MaterialSwitch

/** Views of layout modal_trial, bound by TrialDialogFragment.onCreateView. */
class TrialDialogBinding(
    val root: ConstraintLayout,
    val alternativeButton: Button,
    val alternativeLayout: ConstraintLayout,
    val buttonsContainer: ConstraintLayout,
    val closeCountdown: TextView,
    val closeImage: ImageView,
    val details: TextView,
    val discountsContainer: LinearLayout,
    val image: ImageView,
    val imageContainer: CardView,
    val lifetimeBenefits: TextView,
    val mainLayout: ConstraintLayout,
    val proAnimation: LottieAnimationView,
    val rootLayout: ConstraintLayout,
    val subscribeButton: Button,
    val subscribeDiscount: TextView,
    val subtitle: TextView,
    val subtitleContainer: LinearLayout,
    val subtitleLarge: TextView,
    val textContainer: LinearLayout,
    val title: TextView,
    val titleLarge: TextView,
    val trialButton: Button,
    val trialSwitch: MaterialSwitch,
    val trialSwitchContainer: LinearLayout,
    val trialSwitchLineContainer: LinearLayout,
    val trialSwitchText: TextView
)
