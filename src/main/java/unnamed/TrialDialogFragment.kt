/*
 * Shows a bottom-sheet paywall that offers either a free trial or a discounted purchase, and picks
 * which one and how it looks from the numeric dialogType argument, remote config values, stored
 * preferences and OfferManager state. onCreate reads the arguments and the theme. onCreateView
 * then binds every view, resolves the offer into shared fields (isTrialOffer, offerType, the show
 * flags, the trial variant and color), logs one analytics event, starts billing, wires the buttons
 * and timers, and finally calls updateOfferViews and updateLayoutForOrientation, which redraw
 * everything from those fields. Purchase callbacks set isPro and redraw, so the same views switch
 * to an active-premium state with a Continue button. A flash-discount countdown tied to a stored
 * activation time and a close-button countdown run alongside; pause and stop release both, and
 * dismiss or cancel reports the close to MainActivity or OnboardingActivity.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.LottieAnimationView
import com.android.billingclient.api.BillingClient
import com.zenromex.microphoneblockfree.MainActivity
import com.zenromex.microphoneblockfree.OnboardingActivity
import com.zenromex.microphoneblockfree.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.color.MaterialColors
import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.util.Random

/**
 * Holds one dialog's offer decisions in mutable fields that onCreateView fills and that
 * updateOfferViews, updateTrialButtons, the countdown helpers and notifyHostActivity read later;
 * changing a field shows on screen only after one of the redraw methods runs again.
 */
class TrialDialogFragment : BaseBottomSheetFragment() {
    /**
     * View references built in onCreateView and cleared in onDestroyView; the methods below
     * dereference it with !!, so they may only run while the view exists, otherwise they throw
     * NullPointerException.
     */
    var layoutBinding: TrialDialogBinding? = null
    /**
     * Preferences handle taken once when the fragment object is built; several later steps call
     * PrefsProvider.getSharedPrefs() again at the moment they read or write.
     */
    val preferences: SharedPreferences = PrefsProvider.getSharedPrefs()
    /**
     * Read from the "dialogType" argument in onCreate with 0 as default; onCreateView turns 8 into
     * 2 or 3 at random, and most decisions in this class branch on its exact value.
     */
    var dialogType = 0
    val priceConfig = PriceConfig()
    /**
     * Flash-offer countdown; startFlashCountdown builds a new one only when this is null or the
     * label reads "00:00", which is why onPause and onStop set it back to null after cancelling.
     */
    var flashCountdownTimer: CountDownTimer? = null
    var closeCountdownTimer: CountDownTimer? = null
    /**
     * Display counter loaded from the "numberOfTrialOrDiscountShown" preference in onCreateView
     * and, for most dialog types, raised and saved there; welcome eligibility, the one-time-offer
     * limit, the extended-trial gate and notifyHostActivity compare against it.
     */
    var dialogShown = 0
    /**
     * Chooses between the two layouts: true draws the trial button and switch, false the discount
     * buttons. The argument value is only a starting point, because onCreateView overwrites it in
     * most branches and turns a discount without a positive year percent back into a trial.
     */
    var isTrialOffer: Boolean = true
    var source: String = ""
    /**
     * Offer kind driving layout and logging; values assigned in this class are "standard",
     * "trial", "one", "one_ľifetime", the "standard-lifetime" and "standard-year" logging names,
     * or whatever OfferManager returns.
     */
    var offerType: String = "standard"
    /**
     * Image key read from "lastDiscountImage" when the object is built; onCreateView re-reads it
     * after storing a new choice, and only "heart", "pink" and "badges" change the picture shown.
     */
    var discountImage = PrefsProvider.getSharedPrefs().getString("lastDiscountImage", "default")!!
    var nightMode = false
    var extendedTrialOffer: Boolean = false
    var freeTrialAvailable: Boolean = false
    /**
     * Set only for dialog type 8; it lets isCountdownVisible return true for the 2 and 3 types
     * that type 8 turns into.
     */
    var forcePurchaseView = false
    /**
     * Also set only for dialog type 8; when true the one-click subtitle leaves out the expiry and
     * highest-value text.
     */
    var oneClickEnabled = false
    var oneClickOffer = false
    /**
     * Subtitle wording without the appended expiry or highest-value lines, refreshed by
     * updateOfferViews for flash and one-click offers.
     */
    var plainDescription: String? = null
    /**
     * When set, onResume clears it and calls launchBilling, so purchases and product details are
     * queried once after the user comes back.
     */
    var returnedFromGoogle = false
    /**
     * Premium state captured when the object is built; purchase callbacks set it to true on an OK
     * response and launchBilling refreshes it from OfferManager, after which updateOfferViews
     * draws the active-premium layout.
     */
    var isPro: Boolean = OfferManager.isPro()
    /**
     * Trial length passed to the trial strings while the extended-trial switch is checked; with
     * the switch off the code uses 7 instead.
     */
    private val EXTENDED_TRIAL_LIMIT = 10
    /**
     * Switch behaviour key; the code compares it with "checkedCountdown", "uncheckedCountdown",
     * "checkedNoCountdown" and "uncheckedNoCountdown", and trial logging replaces an empty value
     * with "standard".
     */
    var trialVariant: String = ""
    /**
     * Switch color key; "blue" and "yellow" select other container colors and switch tints, and
     * any other value keeps the defaults.
     */
    var colorVariant: String = ""
    /**
     * Analytics label for the visuals, assembled in onCreateView and handed to every purchase call
     * together with source and countdownKey.
     */
    var visualParam: String = "default"
    /**
     * Analytics text parameter; buildCountdownParam puts it in front of the seconds part when it
     * is not null, so it has to be set before that call to appear in the log.
     */
    var countdownKey: String? = null
    /**
     * Copy of isPro taken in onCreate, letting notifyHostActivity tell a purchase made during this
     * dialog from a premium state that existed before it opened.
     */
    var proAtCreate = false
    /**
     * Gate for the true result sent to MainActivity on close; it starts false and no code in this
     * class assigns it.
     */
    var nudgeIsPossible = false
    /**
     * These four flags come from the text variants in onCreateView: primary title and no-ads
     * description steer the discount layout, trial title and trial description steer the trial
     * layout. A true description flag hides the plain subtitle in favour of its container, and
     * phone landscape clears all four.
     */
    var showPrimaryTitle = true
    var showNoAdsDescription = true
    var showTrialTitle = true
    var showTrialDescription = true
    /**
     * Holds the highest-value line appended to the flash-year subtitle; the class writes it but
     * does not read it back.
     */
    var highestYearText = ""
    /**
     * Accepts only "notime", "onetime1" or "onetime2" (any letter case) from remote config and
     * otherwise stays "notime"; the value is appended to countdownKey for flash offers while
     * dialogShown is within ONETIME_OFFER_LIMIT.
     */
    var oneTimeOffer: String = run {
        var result = "notime"
        // The remote string is consulted only when ConfigUtils.getValueSource reports a value
        // above zero for the key; otherwise the default stays.
        if (ConfigUtils.getValueSource("discount_one_time_offer") > 0) {
            val s = RemoteConfig.getInstance().getString("discount_one_time_offer")
            if (s.equals("notime", ignoreCase = true) || s.equals(
                    "onetime1", ignoreCase = true
                ) || s.equals("onetime2", ignoreCase = true)
            ) {
                result = s
            }
        }
        result
    }
    /**
     * Highest dialogShown count that still gets the oneTimeOffer suffix in the discount log; a
     * configured value of 0 or less gives 5.
     */
    val ONETIME_OFFER_LIMIT = if (RemoteConfig.getInstance()
            .getLong("discount_one_time_limit") > 0
    ) RemoteConfig.getInstance().getLong("discount_one_time_limit").toInt() else 5


    override fun onResume() {
        super.onResume()
        // Billing is requeried only on the resume after a flagged return; clearing the flag first
        // keeps later resumes from repeating the queries.
        if (returnedFromGoogle) {
            returnedFromGoogle = false
            launchBilling()
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the flash countdown that onStop dropped, so the label keeps counting when the
        // dialog returns to the foreground.
        resumeFlashCountdown()
    }

    override fun onStop() {
        // Timers are released before the fragment stops; nulling the flash timer makes
        // startFlashCountdown build a fresh one on the next start instead of keeping the cancelled
        // instance.
        if (flashCountdownTimer != null) {
            flashCountdownTimer!!.cancel()
            flashCountdownTimer = null
        }
        if (closeCountdownTimer != null) {
            // The close timer's onFinish is invoked directly here and the reference dropped, so
            // its end-of-countdown step runs before the fragment stops.
            closeCountdownTimer!!.onFinish()
            closeCountdownTimer = null
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the sheet's bottom by the system-bar inset so the buttons stay above the navigation
        // bar; returning CONSUMED stops the same insets from reaching child views a second time.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                systemBarsInsets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws ClassCastException unless the base class creates an
        // OfferBottomSheetDialog, which getBehavior below relies on.
        val dialog = super.onCreateDialog(savedInstanceState) as OfferBottomSheetDialog
        val window = dialog.window
        // The window can be null before the dialog is shown; the safe call then skips the
        // animation style.
        window?.setWindowAnimations(R.style.AppTheme_BottomSheetDialog_InAndOutAnimation)
        // Behavior settings run on show, when the sheet exists: it opens fully expanded, sizes to
        // its content and, with skipCollapsed, hides instead of resting at a collapsed height when
        // dragged down.
        dialog.setOnShowListener { dialogInterface: DialogInterface? ->
            dialog.getBehavior()?.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isFitToContents = true
                skipCollapsed = true
                isGestureInsetBottomIgnored = false // respect nav bar
            }
        }
        return dialog
    }

    override fun dismiss() {
        super.dismiss()
        // The host is told about the close after the dialog is gone; onCancel reports through the
        // same method.
        notifyHostActivity()
    }

    // Label followed by the crossed-out old price and the new price
    fun buildStrikePrice(
        label: String,
        serverPrice: String,
        localPrice: String
    ): SpannableString {

        // A no-break space joins the two prices so the old and the new price wrap as one unit
        // instead of splitting across lines.
        val full = "$label - $serverPrice\u00A0$localPrice"

        // Skips the label plus the three characters of " - ". Example: label "Year" (4 chars) and
        // server price "$9.99" (5 chars) give start 7 and end 12, so exactly "$9.99" is struck
        // through.
        val start = label.length + 3
        val end = start + serverPrice.length

        val span = SpannableString(full)

        span.setSpan(
            StrikethroughSpan(),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Both spans cover the same range; this one applies the CrossedPrice text style and needs
        // an attached context, since requireContext throws otherwise.
        span.setSpan(
            TextAppearanceSpan(requireContext(), R.style.CrossedPrice),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return span
    }

    /**
     * Builds the price analytics parameter: currency followed directly by the product id, then
     * price parts joined by underscores. Flash year and flash lifetime are checked first, then the
     * lifetime discount, and the year discount is the fallback; example: currency "EUR", id "y",
     * price "20", per month "1.67" give "EURy_20_1.67".
     */
    fun buildPriceParam(): String {
        val pc = priceConfig
        val base = pc.currency

        val string = when {
            offerType == "one" -> {
                base + pc.flashYearId + "_" + pc.flashYearPrice + "_" + pc.flashYearPricePerMonth
            }

            offerType == "one_ľifetime" -> {
                base + pc.flashLifetimeId + "_" + pc.flashLifetimePrice
            }

            LifetimeOffer.isEnabled() -> {
                base + pc.lifetimeDiscountId + "_" + pc.lifetimeDiscountPrice
            }

            else -> {
                base + pc.yearDiscountId + "_" + pc.yearDiscountPrice + "_" + pc.yearDiscountPricePerMonth
            }
        }

        return string
    }

    /**
     * Gives the close-countdown seconds for logging: the configured "discount_countdown_time" when
     * it is 1 to 10, otherwise 0, and always 0 when isCountdownVisible is false. With countdownKey
     * null a configured 5 yields "5sec"; with countdownKey "one_click" it yields "one_click_5sec".
     */
    fun buildCountdownParam(): String {

        if (countdownKey == null) {

            return if (isCountdownVisible) {

                var cd = if (
                    RemoteConfig.getInstance().getLong("discount_countdown_time") > 0
                ) {
                    val v = RemoteConfig.getInstance().getLong("discount_countdown_time").toInt()
                    // Out-of-range values fall to 0 rather than being capped, so a configured 15
                    // logs "0sec", not "10sec".
                    if (v > 10 || v < 0) 0 else v
                } else 0

                "${cd}sec"
            } else {
                "0sec"
            }

        } else {

            // Same seconds rule as above, only prefixed by countdownKey and an underscore.
            return if (isCountdownVisible) {

                var cd = if (
                    RemoteConfig.getInstance().getLong("discount_countdown_time") > 0
                ) {
                    val v = RemoteConfig.getInstance().getLong("discount_countdown_time").toInt()
                    if (v > 10 || v < 0) 0 else v
                } else 0

                "${countdownKey}_${cd}sec"
            } else {
                "${countdownKey}_0sec"
            }

        }
    }

    /**
     * Builds the "offer expires" text from the stored flash activation time. The window is
     * "discount_time_limit" minutes (20 when the value is 0 or less) converted to milliseconds,
     * and the remainder is turned into whole seconds clamped at 0.
     */
    val flashExpiryText: String
        get() {
            val expiryLast = PrefsProvider.getSharedPrefs().getLong(
                "flashDiscountActivatedTime", 0
            )
            val maxFlashTime =
                if ((RemoteConfig.getInstance().getLong("discount_time_limit")) > 0)
                    (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
                else
                    20 * 60000

            // Example: with the default 1,200,000 ms window and activation five minutes ago,
            // (1,200,000 − 300,000) / 1000 gives 900 seconds, shown as "15:00". A never-set
            // activation time of 0 makes this negative, so it clamps to 0 and shows "00:00".
            var expiryTime = (expiryLast + maxFlashTime - System.currentTimeMillis()) / 1000L

            if (expiryTime < 0) expiryTime = 0
            // More than an hour left returns empty text, and callers that append it then end with
            // a bare space. Because of this cap the hours form below appears only at exactly 3600
            // seconds, as "01:00:00".
            if (expiryTime > 3600) return ""
            // Both onboarding sources get no expiry text at all.
            if (source == "onboarding_voluntary" || source == "onboarding") return ""
            val ttl = expiryTime.toInt()
            val mins = ttl / 60
            val hours = mins / 60
            val minutes = mins % 60
            // Seconds are taken from the long value; minutes and hours come from the integer copy,
            // e.g. 125 seconds give mins 2, minutes 2, seconds 5 and "02:05".
            val seconds = expiryTime % 60

            return if (hours > 0) {
                getString(
                    R.string.buyOfferExpires, String.format(
                        "%02d:%02d:%02d", hours, minutes, seconds.toInt()
                    )
                )
            } else {
                getString(
                    R.string.buyOfferExpires,
                    String.format(
                        "%02d:%02d", minutes, seconds.toInt()
                    )
                )
            }
        }

    /**
     * Decides whether the close button is replaced by a countdown. It needs a configured time of 1
     * to 10 seconds, and "discount_countdown_where" is honoured only as "all" or "main", with
     * "main" as the default for anything else or no remote value.
     */
    val isCountdownVisible: Boolean
        get() {
            val cd = if (RemoteConfig.getInstance().getLong(
                    "discount_countdown_time"
                ) > 0
            )
                (if ((RemoteConfig.getInstance().getLong(
                        "discount_countdown_time"
                    )).toInt() > 10 || (RemoteConfig.getInstance().getLong(
                        "discount_countdown_time"
                    )).toInt() < 0
                ) 0 else (RemoteConfig.getInstance().getLong(
                    "discount_countdown_time"
                )).toInt())
            else
                0

            if (cd > 0) {
                val dialog = if (ConfigUtils.getValueSource(
                        "discount_countdown_where"
                    ) > 0
                ) {
                    val where = RemoteConfig.getInstance().getString("discount_countdown_where")
                    if (where.equals("all", ignoreCase = true) || where.equals(
                            "main",
                            ignoreCase = true
                        )
                    ) where
                    else
                        "main"
                } else
                    "main"

                // With "main", types 2 and 3 get no countdown unless forcePurchaseView is set,
                // which only the type 8 path does.
                if (dialog == "main" && (dialogType == 3 || dialogType == 2) && !forcePurchaseView) return false
                // Type 7 and both onboarding sources never show the countdown; every other case
                // that reached here does.
                if ((dialogType != 7)
                    && source != "onboarding_voluntary" && source != "onboarding"
                ) return true
            }
            return false
        }

    val isWelcomeOfferEligible: Boolean
        get() {
            // This is true only while the welcome label is on and the 1200 window checked by
            // OfferManager.isInstalledLongEnough has not passed. The dialog must also have been shown at
            // most 4 times with a free trial available, or at most 3 times without one.
            if (PrefsProvider.isBuyWelcomeLabel()) {
                if (!OfferManager.isInstalledLongEnough(PrefsProvider.getSharedPrefs(), 1200L)) {
                    if (PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)) {
                        if (dialogShown <= 4) {
                            return true
                        }
                    } else {
                        if (dialogShown <= 3) {
                            return true
                        }
                    }
                }
            }
            return false
        }

    /**
     * Starts the flash countdown in the subtitle while the stored flash window is open. Called
     * from onStart and at the end of onCreateView, so the binding must already exist;
     * startFlashCountdown keeps a running timer instead of stacking a second one.
     */
    fun resumeFlashCountdown() {
        if (offerType == "one" || offerType == "one_ľifetime") {
            val flashDiscountActivatedTime = PrefsProvider.getSharedPrefs().getLong(
                "flashDiscountActivatedTime", 0
            )

            // Despite the name this is milliseconds: minutes from config times 60000, 20 minutes
            // by default.
            val flashDiscountTimeInSec = if (
                RemoteConfig.getInstance().getLong("discount_time_limit") > 0
            )
                (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
            else
                20 * 60000

            // Runs only while the plain subtitle is the visible text, which updateOfferViews
            // arranges when showNoAdsDescription is false; the countdown writes into that subtitle
            // view.
            if (!OfferManager.isPro() && flashDiscountActivatedTime > 0 && (flashDiscountActivatedTime + flashDiscountTimeInSec)
                > System.currentTimeMillis() && source != "onboarding_voluntary" && source != "onboarding" && !showNoAdsDescription
            ) {

                startFlashCountdown(layoutBinding!!.subtitle)
            }
        }

        if (extendedTrialOffer) {
            val flashDiscountActivatedTime = PrefsProvider.getSharedPrefs().getLong(
                "flashDiscountActivatedTime", 0
            )

            val flashDiscountTimeInSec = if (
                RemoteConfig.getInstance().getLong("discount_time_limit") > 0
            )
                (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
            else
                20 * 60000

            // Because && binds tighter than ||, "uncheckedCountdown" starts the countdown without
            // checking premium state or the flash window, while "checkedCountdown" needs all three
            // conditions.
            if ((!OfferManager.isPro()
                        && flashDiscountActivatedTime > 0
                        && (flashDiscountActivatedTime + flashDiscountTimeInSec) > System.currentTimeMillis()
                        && trialVariant == "checkedCountdown")
                || (trialVariant == "uncheckedCountdown")
            ) {

                // Only when the trial description flag is off, because the plain subtitle is the
                // visible text in that case.
                if (!showTrialDescription) startFlashCountdown(layoutBinding!!.subtitle)
            }
        }
    }

    /**
     * Starts a FlashCountdownTimer for the given view with the seconds left in the flash window;
     * windows longer than an hour start nothing, matching the empty text from flashExpiryText.
     */
    fun startFlashCountdown(button: TextView) {
        val flashDiscountActivatedTime = PrefsProvider.getSharedPrefs().getLong(
            "flashDiscountActivatedTime", 0
        )

        val flashDiscountTimeInSec = if (
            RemoteConfig.getInstance().getLong("discount_time_limit") > 0
        )
            (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
        else
            20 * 60000

        // Remaining whole seconds, clamped at 0 below, so an expired window still yields a
        // one-second timer.
        var time = (flashDiscountActivatedTime + flashDiscountTimeInSec - System.currentTimeMillis()) / 1000L

        if (time < 0) time = 0
        if (time > 3600) return

        // A new timer is built when none exists or the label already reads "00:00"; otherwise the
        // running one is kept. Example: 125 seconds left gives a 126,000 ms timer, and
        // onTick(125,000) is called at once so the label is filled before the first scheduled
        // tick.
        if (button.text == "00:00" || flashCountdownTimer == null) {
            flashCountdownTimer = FlashCountdownTimer(this, button, ((time + 1) * 1000))
                .start()
            flashCountdownTimer?.onTick((time * 1000))
        }
    }

    /**
     * Rotation or size changes re-run the orientation layout without recreating the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read before the theme is chosen because the dark theme depends on type and
        // source; missing keys give a trial offer, an empty source and type 0.
        if (getArguments() != null) {
            isTrialOffer = getArguments()!!.getBoolean("isTrial", true)
            source = getArguments()!!.getString("source", "")!!
            dialogType = getArguments()!!.getInt("dialogType", 0)
        }

        // Onboarding and type 7 dialogs always use the dark theme
        var forceDarkTheme = true
        // Other dialogs follow the system night mode; nightMode also feeds analytics and dims the
        // alternative area in onCreateView.
        if (dialogType != 7 && source != "onboarding_voluntary") {
            val nightModeFlags =
                requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            nightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
            forceDarkTheme = false
        } else {
            nightMode = true
        }

        // Below API 27 the old-device style is used whether or not dark mode was forced.
        setStyle(
            STYLE_NORMAL,
            if (Build.VERSION.SDK_INT < 27) R.style.AppTheme_BottomSheetDialog_OldDevice else (if (forceDarkTheme) R.style.AppTheme_BottomSheetDialog_Dark else R.style.AppTheme_BottomSheetDialog)
        )

        // Not cancelable: back presses and outside taps do not close the sheet, so closing goes
        // through dismiss, for example from the close image.
        isCancelable = false
        proAtCreate = isPro
    }

    /**
     * Redraws the trial texts and switch colors from the switch state and does nothing for
     * discount layouts. Checked uses EXTENDED_TRIAL_LIMIT and accent colors, unchecked uses 7 and
     * neutral colors. Called from updateOfferViews and from both switch click listeners, so each
     * tap rewrites title, details and colors.
     */
    fun updateTrialButtons() {
        if (!isTrialOffer) return

        val mss = (layoutBinding!!.trialSwitch as MaterialSwitch).isChecked
        var containerColor: Int
        var onContainerColor: Int

        if (mss) {
            val trialLength = EXTENDED_TRIAL_LIMIT
            // In the large-title layout the text goes into titleLarge and subtitleLarge; otherwise
            // into the small title, and the large subtitle is hidden.
            if (showTrialTitle) {
                layoutBinding!!.titleLarge.setText(getString(R.string.buyReopenTrial1XDays, trialLength))
                layoutBinding!!.subtitleLarge.setText(getString(R.string.buyTrialTitle, trialLength.toString()))
            } else {
                layoutBinding!!.title.setText(getString(R.string.buyTrialTitle, trialLength.toString()))
                layoutBinding!!.subtitleLarge.visibility = View.GONE
            }

            // Payment info names the trial length and trial price; the monthly-trial case uses a
            // different string resource with the same arguments.
            if (OfferManager.isMonthlyTrial()) {
                layoutBinding!!.details.setText(
                    getString(
                        R.string.buyTrialPaymentInfoMonth,
                        trialLength.toString(),
                        priceConfig.trialPrice
                    )
                )
            } else {
                layoutBinding!!.details.setText(
                    getString(
                        R.string.buyTrialPaymentInfo,
                        trialLength.toString(),
                        priceConfig.trialPrice
                    )
                )
            }
            // For countdown variants the subtitle gets static text only when it is not reserved
            // for the countdown: "checkedCountdown" once the flash window is closed or the user is
            // premium, "uncheckedCountdown" always. No-countdown variants always get the static
            // text.
            if (trialVariant != "checkedNoCountdown" && trialVariant != "uncheckedNoCountdown") {
                val flashDiscountActivatedTime = PrefsProvider.getSharedPrefs().getLong(
                    "flashDiscountActivatedTime", 0
                )

                val flashDiscountTimeInSec = if (
                    RemoteConfig.getInstance().getLong("discount_time_limit") > 0
                )
                    (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
                else
                    20 * 60000

                if ((OfferManager.isPro() || flashDiscountActivatedTime <= 0 || (flashDiscountActivatedTime + flashDiscountTimeInSec)
                            <= System.currentTimeMillis()) && trialVariant == "checkedCountdown" || (trialVariant == "uncheckedCountdown")
                ) {
                    layoutBinding!!.subtitle.text =
                        getString(R.string.buyTrialDescriptionNoAds, trialLength.toString())
                }
            } else {
                layoutBinding!!.subtitle.text =
                    getString(R.string.buyTrialDescriptionNoAds, trialLength.toString())
            }

            // The default accent is the secondary container; "blue" and "yellow" replace both the
            // background and the text color. MaterialColors.getColor throws when the attribute
            // cannot be resolved from the theme.
            containerColor =
                MaterialColors.getColor(requireContext(), R.attr.colorSecondaryContainer, "")
            onContainerColor =
                MaterialColors.getColor(requireContext(), R.attr.colorOnSecondaryContainer, "")
            if (colorVariant == "blue") {
                containerColor =
                    MaterialColors.getColor(requireContext(), R.attr.colorTertiaryContainer, "")
                onContainerColor =
                    MaterialColors.getColor(requireContext(), R.attr.colorOnTertiaryContainer, "")
            } else if (colorVariant == "yellow") {
                containerColor =
                    MaterialColors.getColor(requireContext(), R.attr.yellowContainer, "")
                onContainerColor =
                    MaterialColors.getColor(requireContext(), R.attr.yellowOnContainer, "")
            }
            layoutBinding!!.trialSwitchContainer.setBackgroundTintList(ColorStateList.valueOf(containerColor))
            layoutBinding!!.trialSwitchText.setTextColor(onContainerColor)
            // Returns so the unchecked defaults below do not overwrite the checked styling.
            return
        }

        // Unchecked switch: the standard length of 7 goes into the same strings.
        val trialLength = 7
        if (showTrialTitle) {
            layoutBinding!!.titleLarge.setText(getString(R.string.buyReopenTrial1XDays, trialLength))
            layoutBinding!!.subtitleLarge.setText(getString(R.string.buyTrialTitle, trialLength.toString()))
        } else {
            layoutBinding!!.title.setText(getString(R.string.buyTrialTitle, trialLength.toString()))
            layoutBinding!!.subtitleLarge.visibility = View.GONE
        }

        // The subtitle is written only when the trial description flag is off, because only then
        // is the plain subtitle visible.
        if (!showTrialDescription) {
            layoutBinding!!.subtitle.setText(
                getString(
                    R.string.buyTrialDescriptionNoAds,
                    trialLength.toString()
                )
            )
        }
        if (OfferManager.isMonthlyTrial()) {
            layoutBinding!!.details.setText(
                getString(
                    R.string.buyTrialPaymentInfoMonth,

                    trialLength.toString(),
                    priceConfig.trialPrice
                )
            )
        } else {
            layoutBinding!!.details.setText(
                getString(
                    R.string.buyTrialPaymentInfo,

                    trialLength.toString(),
                    priceConfig.trialPrice
                )
            )
        }

        // Neutral colors mark the switch as off.
        containerColor =
            MaterialColors.getColor(requireContext(), R.attr.switchTrialBackground, "")
        onContainerColor =
            MaterialColors.getColor(requireContext(), R.attr.dialogOnSurface, "")

        layoutBinding!!.trialSwitchContainer.setBackgroundTintList(ColorStateList.valueOf(containerColor))
        layoutBinding!!.trialSwitchText.setTextColor(onContainerColor)
    }

    /**
     * Routes a buy tap to BillingManager. A premium user only closes the dialog, because in that
     * state the buttons read Continue. The listeners in onCreateView all pass false for
     * forcePurchase, so they reach the trial or discount route; on an OK response every route sets
     * isPro and redraws.
     */
    fun openPurchase(mSelectedOffer: String, forcePurchase: Boolean) {
        if (isPro) {
            dismiss()
            return
        }

        if (isPro && priceConfig.isPurchased) {
            return
        }

        // Forced purchases buy the named product directly, skipping the trial and discount routes.
        if (forcePurchase) {
            BillingManager.instance.purchaseProduct(
                mSelectedOffer,
                requireActivity(),
                "trial_or_discount_dialog",
                source,
                visualParam,
                countdownKey
            ) { billingResult, _ ->
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    isPro = true
                    updateOfferViews()
                }
            }
        } else if (isTrialOffer || (mSelectedOffer == "trial")) {
            // The checked state of the trial switch goes to purchaseTrial, which is how the
            // extended-trial choice leaves this dialog.
            val mss = (layoutBinding!!.trialSwitch as MaterialSwitch).isChecked
            BillingManager.instance.purchaseTrial(
                requireActivity(),
                "trial_or_discount_dialog",
                source,
                mss,
                visualParam,
                countdownKey
            ) { billingResult, _ ->
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    isPro = true
                    updateOfferViews()
                }
            }
        } else {
            // Every other tap buys the discount product named by mSelectedOffer; the subscribe
            // button passes "one" and the alternative button "one_ľifetime" or "one".
            BillingManager.instance.purchaseDiscount(
                mSelectedOffer,
                requireActivity(),
                "trial_or_discount_dialog",
                source,
                visualParam,
                countdownKey
            ) { billingResult, _ ->
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    isPro = true
                    updateOfferViews()
                }
            }
        }
    }

    /**
     * Refreshes premium state and product details when the billing client is ready; both callbacks
     * redraw, and updateOfferViews returns early if the fragment is gone by then. With no client
     * or a client that is not ready it starts a connection and logs a reconnect event instead,
     * without redrawing.
     */
    fun launchBilling() {
        val client = BillingManager.billingClient
        if (client != null && client.isReady) {
            BillingManager.queryPurchases {
                isPro = OfferManager.isPro()
                updateOfferViews()
            }

            BillingManager.queryProductDetails {
                updateOfferViews()
            }
            return
        }
        BillingManager.instance.connect(
            requireContext(),
            false
        )
        AnalyticsHelper.logBillingEvent("billing_reconnect", null, null, "trial_or_discount_dialog", 62)
    }

    fun updateLayoutForOrientation() {
        // Switches between a compact layout for phones in landscape and the normal one; tablets
        // always get the normal layout.
        if (resources.getBoolean(R.bool.isLandscape) && !resources.getBoolean(R.bool.isTablet)) {

            // Image and animation are hidden to save height in phone landscape.
            layoutBinding!!.imageContainer.visibility = View.GONE
            layoutBinding!!.proAnimation.visibility = View.GONE

            val rootLayout = layoutBinding!!.rootLayout as ConstraintLayout
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                rootLayout.paddingRight,
                AppUtils.dpToPx(16f)
            )
            // Compact margins: 32 dp above the text and none above the main layout, against 94 dp
            // and 30 dp in the normal branch.
            var params =
                layoutBinding!!.textContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = AppUtils.dpToPx(32f)
            layoutBinding!!.textContainer.layoutParams = params
            params = (layoutBinding!!.mainLayout as ConstraintLayout).layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            (layoutBinding!!.mainLayout as ConstraintLayout).layoutParams = params

            // All four show flags are cleared once and the views redrawn with the short texts; the
            // portrait branch does not set them back, so the short texts remain after rotating
            // back. The guard keeps later calls from redrawing again.
            if (showTrialDescription || showTrialTitle || showNoAdsDescription || showPrimaryTitle) {
                showTrialDescription = false

                showTrialTitle = false

                showNoAdsDescription = false

                showPrimaryTitle = false
                updateOfferViews()
            }
            // In landscape the extended-trial switch row is hidden; the portrait branch shows it
            // again for extended offers unless the user is premium.
            if (extendedTrialOffer) if (layoutBinding!!.trialSwitchLineContainer.visibility == View.VISIBLE) layoutBinding!!.trialSwitchLineContainer.visibility =
                View.GONE
        } else {
            layoutBinding!!.imageContainer.visibility = View.VISIBLE
            layoutBinding!!.proAnimation.visibility = View.VISIBLE

            val rootLayout = layoutBinding!!.rootLayout as ConstraintLayout
            rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop,
                rootLayout.paddingRight,
                0
            )
            var params =
                layoutBinding!!.textContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = AppUtils.dpToPx(94f)
            layoutBinding!!.textContainer.layoutParams = params
            params = (layoutBinding!!.mainLayout as ConstraintLayout).layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = AppUtils.dpToPx(30f)
            (layoutBinding!!.mainLayout as ConstraintLayout).layoutParams = params

            if (extendedTrialOffer) if (layoutBinding!!.trialSwitchLineContainer.visibility == View.GONE && !isPro) layoutBinding!!.trialSwitchLineContainer.visibility =
                View.VISIBLE
        }

        // Phones get the rounded sheet background; setting null first drops any previous
        // background.
        if (!resources.getBoolean(R.bool.isTablet)) {
            (layoutBinding!!.mainLayout as ConstraintLayout).background = null
            (layoutBinding!!.mainLayout as ConstraintLayout).setBackgroundResource(R.drawable.rounded_bottomsheet)
        }
    }

    /**
     * Rebuilds titles, subtitles, buttons and visibility from the current fields. It returns early
     * when the fragment has no context, is not added, is detached or is being removed, because
     * billing callbacks can arrive after the dialog has closed.
     */
    fun updateOfferViews() {
        if (getContext() == null) return
        if (!isAdded()) return
        if (isDetached()) return
        if (isRemoving()) return

        // Discount layout: the trial button is hidden and the purchase buttons shown; which title
        // and subtitle views appear follows the show flags.
        if (!isTrialOffer) {
            layoutBinding!!.discountsContainer.visibility = View.VISIBLE
            (layoutBinding!!.trialButton as Button).visibility = View.GONE
            if (showPrimaryTitle) {
                layoutBinding!!.title.visibility = View.GONE
                layoutBinding!!.titleLarge.visibility = View.VISIBLE
                layoutBinding!!.subtitleLarge.visibility = View.VISIBLE
            } else {
                layoutBinding!!.title.visibility = View.VISIBLE
                layoutBinding!!.titleLarge.visibility = View.GONE
                layoutBinding!!.subtitleLarge.visibility = View.GONE
            }
            if (showNoAdsDescription) {
                layoutBinding!!.subtitle.visibility = View.GONE
                layoutBinding!!.subtitleContainer.visibility = View.VISIBLE
            } else {
                layoutBinding!!.subtitle.visibility = View.VISIBLE
                layoutBinding!!.subtitleContainer.visibility = View.GONE
            }
            layoutBinding!!.details.visibility = View.GONE
            layoutBinding!!.subscribeDiscount.visibility = View.VISIBLE
            (layoutBinding!!.subscribeButton as Button).visibility =
                View.VISIBLE

            // The premium state replaces every offer text with the active message and a Continue
            // button, stops the flash countdown, and returns before any price or discount
            // percentage is written.
            if (isPro) {
                layoutBinding!!.title.text =
                    getString(R.string.buyPROIsActiveButton)
                layoutBinding!!.title.visibility = View.VISIBLE

                layoutBinding!!.titleLarge.visibility = View.GONE
                layoutBinding!!.subtitle.visibility = View.GONE

                layoutBinding!!.subtitleLarge.visibility = View.GONE
                layoutBinding!!.subtitleContainer.visibility = View.GONE
                (layoutBinding!!.subscribeButton as Button).text = getString(R.string.welcomeContinue)
                layoutBinding!!.details.visibility = View.GONE
                (layoutBinding!!.alternativeLayout as ConstraintLayout).visibility =
                    View.GONE
                layoutBinding!!.subscribeDiscount.visibility = View.GONE
                layoutBinding!!.trialSwitchLineContainer.visibility = View.GONE
                if (flashCountdownTimer != null) {
                    flashCountdownTimer!!.cancel()
                    flashCountdownTimer = null
                }
                return
            }

            // Default subtitle; each offer branch below overwrites it.
            layoutBinding!!.subtitle.text = getString(R.string.buyDiscountDescriptionNoAds)

            var discountPercent: Int
            // Flash year offer, only when a positive percent and a non-empty flash price are
            // known; otherwise the lifetime check runs and then the standard offer.
            if (offerType == "one"
                && priceConfig.flashYearDiscountPercent > 0
                && !priceConfig.flashYearPrice.isNullOrEmpty()
            ) {

                discountPercent = priceConfig.flashYearDiscountPercent
                layoutBinding!!.details.visibility = View.VISIBLE
                layoutBinding!!.alternativeButton.text =
                    getString(R.string.buyMonthSubscription, priceConfig.monthPrice)

                // Monthly price style strikes the normal per-month price against the flash
                // per-month price and lists the yearly charge in details; the other style strikes
                // yearly prices and puts the per-month price in details.
                if (RemoteConfig.getInstance().getBoolean("is_monthly_price_style")) {

                    (layoutBinding!!.subscribeButton as Button).text =
                        buildStrikePrice(
                            getString(R.string.buyYearSubscriptionNoPrice),
                            priceConfig.yearPricePerMonth,
                            priceConfig.flashYearPricePerMonth
                        )

                    layoutBinding!!.details.text =
                        getString(R.string.buyPriceBilledPerYearLonger, priceConfig.flashYearPrice)

                } else {

                    (layoutBinding!!.subscribeButton as Button).text =
                        buildStrikePrice(
                            getString(R.string.buyYearSubscriptionNoPrice),
                            priceConfig.yearPrice,
                            priceConfig.flashYearPrice
                        )

                    layoutBinding!!.details.text =
                        getString(R.string.onlyXPerMonth, priceConfig.flashYearPricePerMonth)
                }

                // The flash percent fills the small title, the large title and later the savings
                // badge, so all three show the same number.
                layoutBinding!!.title.text =
                    getString(R.string.buyDiscountTitleExtra, discountPercent.toString())
                layoutBinding!!.titleLarge.text =
                    getString(R.string.buyDiscountTitleShort, discountPercent)
                layoutBinding!!.subtitleLarge.text = getString(R.string.buyDiscountTitleExtraShort)

                // With the best-value flag the highest-value line follows after a blank line; the
                // welcome wording is used while isWelcomeOfferEligible holds.
                if (PrefsProvider.isBuyBestValue()) {
                    if (isWelcomeOfferEligible) layoutBinding!!.subtitle.text =
                        (getString(R.string.buyFlashDescriptionYearWelcomeNoAds) + " "
                                + flashExpiryText + "\n\n"
                                + getString(R.string.buyDiscountHighestYear))
                    else
                        layoutBinding!!.subtitle.text =
                            getString(R.string.buyFlashDescriptionYearNoAds) + " " +
                                    flashExpiryText + "\n\n" + getString(
                                R.string.buyDiscountHighestYear
                            )
                    highestYearText =
                        "\n\n" + getString(R.string.buyDiscountHighestYear)
                } else {
                    if (isWelcomeOfferEligible) {
                        layoutBinding!!.subtitle.text =
                            getString(R.string.buyFlashDescriptionYearWelcomeNoAds) + " " + flashExpiryText
                    } else layoutBinding!!.subtitle.text =
                        getString(R.string.buyFlashDescriptionYearNoAds) + " " + flashExpiryText
                }
                // plainDescription keeps the wording without expiry text, switched to the welcome
                // wording when that applies.
                plainDescription = getString(R.string.buyFlashDescriptionYearNoAds)
                if (isWelcomeOfferEligible) {
                    layoutBinding!!.title.text =
                        getString(R.string.buyDiscountTitleWelcome, discountPercent.toString())
                    plainDescription = getString(R.string.buyFlashDescriptionYearWelcomeNoAds)
                }

                layoutBinding!!.subscribeDiscount.text =
                    getString(R.string.buySavePercents, discountPercent.toString())
            } else {
                // Flash lifetime offer, under the same positive-percent and non-empty-price rule.
                if (offerType == "one_ľifetime" && priceConfig.flashLifetimeDiscountPercent > 0
                    && !priceConfig.flashLifetimePrice.isNullOrEmpty()
                ) {

                    discountPercent = priceConfig.flashLifetimeDiscountPercent


                    layoutBinding!!.title.text =
                        getString(R.string.buyDiscountTitleExtra, discountPercent.toString())
                    layoutBinding!!.titleLarge.text =
                        getString(R.string.buyDiscountTitleShort, discountPercent)
                    layoutBinding!!.subtitleLarge.text = getString(R.string.buyDiscountTitleExtraShort)
                    layoutBinding!!.subtitle.text =
                        getString(R.string.buyFlashDescriptionLifetimeNoAds) + " " + flashExpiryText
                    plainDescription = getString(R.string.buyFlashDescriptionLifetimeNoAds)
                    if (isWelcomeOfferEligible) {
                        layoutBinding!!.title.text =
                            getString(R.string.buyDiscountTitleWelcome, discountPercent.toString())
                        layoutBinding!!.subtitle.text =
                            getString(R.string.buyFlashDescriptionLifetimeWelcomeNoAds) + " " + flashExpiryText

                        plainDescription =
                            getString(R.string.buyFlashDescriptionLifetimeWelcomeNoAds)
                    }

                    // Details show the highest-value line with the best-value flag, otherwise the
                    // pay-once line.
                    val bestValue = PrefsProvider.isBuyBestValue()
                    if (bestValue) layoutBinding!!.details.text =
                        getString(R.string.buyDiscountHighestLifetime)
                    else
                        layoutBinding!!.details.text =
                            getString(R.string.buyPayOnceUseForeverLong)

                    layoutBinding!!.details.visibility = View.VISIBLE
                    layoutBinding!!.alternativeButton.text =
                        getString(R.string.buyYearSubscription, priceConfig.yearPrice)

                    (layoutBinding!!.subscribeButton as Button).text = buildStrikePrice(
                        getString(R.string.buyLifetimeLicenseNoPrice),
                        priceConfig.lifetimePrice,
                        priceConfig.flashLifetimePrice
                    )

                    layoutBinding!!.subscribeDiscount.text =
                        getString(R.string.buySavePercents, discountPercent.toString())
                    layoutBinding!!.lifetimeBenefits.visibility = View.VISIBLE
                } else {
                    // Any offer that failed the flash checks is shown and treated as standard from
                    // here on, including "standard-lifetime" and "standard-year" set for logging
                    // in onCreateView.
                    if (offerType != "standard") offerType =
                        "standard"

                    if (LifetimeOffer.isEnabled()) {
                        discountPercent = priceConfig.lifetimeDiscountPercent
                        // The stored "discountLifetimePercentZero" works as a floor: a loaded
                        // percent of 0 with a stored 40 shows 40, while 50 with a stored 40 stays
                        // 50.
                        val discountLifetimePercentZero =
                            PrefsProvider.getSharedPrefs().getInt("discountLifetimePercentZero", 0)
                        if (discountPercent <= discountLifetimePercentZero) discountPercent =
                            discountLifetimePercentZero
                        layoutBinding!!.alternativeButton.text =
                            getString(R.string.buyYearSubscription, priceConfig.yearPrice)
                        (layoutBinding!!.subscribeButton as Button).text = buildStrikePrice(
                            getString(R.string.buyLifetimeLicenseNoPrice),
                            priceConfig.lifetimePrice,
                            priceConfig.lifetimeDiscountPrice
                        )

                        layoutBinding!!.details.text =
                            getString(R.string.buyPayOnceUseForeverLong)
                        layoutBinding!!.details.visibility = View.VISIBLE
                        layoutBinding!!.lifetimeBenefits.visibility = View.VISIBLE
                    } else {
                        discountPercent = priceConfig.yearDiscountPercent
                        val discountLifetimePercentZero =
                            PrefsProvider.getSharedPrefs().getInt("discountLifetimePercentZero", 0)
                        if (discountPercent <= discountLifetimePercentZero) discountPercent =
                            discountLifetimePercentZero
                        layoutBinding!!.details.visibility = View.VISIBLE
                        // Monthly style: the alternative button offers the month plan and the year
                        // button ends with the struck per-month comparison, which is the last text
                        // set on it.
                        if (RemoteConfig.getInstance().getBoolean("is_monthly_price_style")) {

                            layoutBinding!!.alternativeButton.text =
                                getString(R.string.buyMonthSubscription, priceConfig.monthPrice)

                            (layoutBinding!!.subscribeButton as Button).text =
                                getString(R.string.buyYearSubscription, priceConfig.yearDiscountPricePerMonth)

                            (layoutBinding!!.subscribeButton as Button).text =
                                getString(R.string.buyYearSubscription, priceConfig.yearDiscountPricePerMonth)

                            layoutBinding!!.details.text =
                                getString(R.string.buyPriceBilledPerYearLonger, priceConfig.yearDiscountPrice)

                            (layoutBinding!!.subscribeButton as Button).text =
                                buildStrikePrice(
                                    getString(R.string.buyYearSubscriptionNoPrice),
                                    priceConfig.yearPricePerMonth,
                                    priceConfig.yearDiscountPricePerMonth
                                )
                        } else {
                            // Yearly style: the alternative button offers the lifetime license and
                            // details show the per-month equivalent of the discounted year.
                            layoutBinding!!.alternativeButton.text =
                                getString(R.string.buyLifetimeLicense, priceConfig.lifetimePrice)

                            (layoutBinding!!.subscribeButton as Button).text =
                                buildStrikePrice(
                                    getString(R.string.buyYearSubscriptionNoPrice),
                                    priceConfig.yearPrice,
                                    priceConfig.yearDiscountPrice
                                )

                            layoutBinding!!.details.text =
                                getString(R.string.onlyXPerMonth, priceConfig.yearDiscountPricePerMonth)
                        }
                    }

                    // The same resolved percent fills the savings badge and both titles.
                    layoutBinding!!.subscribeDiscount.text =
                        getString(R.string.buySavePercents, discountPercent.toString())
                    (layoutBinding!!.subscribeButton as Button).visibility =
                        View.VISIBLE

                    layoutBinding!!.title.text =
                        getString(R.string.buyDiscountTitle, discountPercent.toString())
                    layoutBinding!!.titleLarge.text =
                        getString(R.string.buyDiscountTitleShort, discountPercent)
                }
            }
            // Records the percent just displayed under "discountPercentCurrentlyActive"; the
            // premium early return skips this write.
            preferences.edit()
                .putInt("discountPercentCurrentlyActive", discountPercent).apply()
        } else {
            // Trial layout: switch-dependent texts and colors are set first, then visibility and
            // the premium state override them.
            updateTrialButtons()

            layoutBinding!!.discountsContainer.visibility = View.GONE

            // The premium state shows the active message, turns the trial button into Continue and
            // hides the switch row.
            if (isPro) {
                layoutBinding!!.title.text =
                    getString(R.string.buyTrialIsActiveButton)
                layoutBinding!!.title.visibility = View.VISIBLE

                layoutBinding!!.titleLarge.visibility = View.GONE
                layoutBinding!!.subtitle.visibility = View.GONE

                layoutBinding!!.subtitleLarge.visibility = View.GONE
                layoutBinding!!.subtitleContainer.visibility = View.GONE
                (layoutBinding!!.trialButton as Button).text = getString(R.string.welcomeContinue)
                layoutBinding!!.details.visibility = View.GONE

                layoutBinding!!.trialSwitchLineContainer.visibility = View.GONE
            } else {
                // In the large-title layout the extended branch leaves titleLarge as
                // updateTrialButtons wrote it; others choose a title by the remote
                // "trial_dialog_title_version" ("2", "3", "4"), and any other value, or no remote
                // value, gives buyReopenTrial1XDays with 7.
                if (showTrialTitle) {
                    layoutBinding!!.title.visibility = View.GONE
                    if (extendedTrialOffer) {
                        getString(R.string.buyReopenTrial1XDays, EXTENDED_TRIAL_LIMIT)
                    } else {
                        val version = if ((ConfigUtils.getValueSource("trial_dialog_title_version")) > 0
                        ) (RemoteConfig.getInstance().getString("trial_dialog_title_version"))
                        else "1"
                        layoutBinding!!.titleLarge.text = when (version) {
                            "2" -> getString(R.string.buyReopenTrial2)
                            "3" -> getString(R.string.buyReopenTrial3)
                            "4" -> getString(R.string.buyReopenTrial4)
                            else -> getString(R.string.buyReopenTrial1XDays, 7)
                        }
                    }
                    layoutBinding!!.titleLarge.visibility = View.VISIBLE
                    layoutBinding!!.subtitleLarge.visibility = View.VISIBLE

                    // This replaces the large subtitle updateTrialButtons wrote, using
                    // EXTENDED_TRIAL_LIMIT for any extended offer and "7" otherwise.
                    if (extendedTrialOffer) {
                        layoutBinding!!.subtitleLarge.text =
                            getString(R.string.buyTrialTitle, EXTENDED_TRIAL_LIMIT.toString())
                    } else {
                        layoutBinding!!.subtitleLarge.text = getString(R.string.buyTrialTitle, "7")
                    }
                } else {
                    layoutBinding!!.title.visibility = View.VISIBLE
                    layoutBinding!!.titleLarge.visibility = View.GONE
                }

                // A true description flag shows the subtitle container instead of the plain
                // subtitle.
                if (showTrialDescription) {
                    layoutBinding!!.subtitle.visibility = View.GONE
                    layoutBinding!!.subtitleContainer.visibility = View.VISIBLE
                } else {
                    layoutBinding!!.subtitle.visibility = View.VISIBLE
                    layoutBinding!!.subtitleContainer.visibility = View.GONE
                }
            }

            (layoutBinding!!.trialButton as Button).visibility = View.VISIBLE
            (layoutBinding!!.subscribeButton as Button).visibility =
                View.GONE
        }

        // One-click variant of the discount dialog (set on the type 1 and type 8 paths): title and
        // large subtitle name blocking or unblocking according to the stored "isCameraLocked"
        // flag.
        if (!isTrialOffer && oneClickOffer) {
            val isCameraLocked = preferences.getBoolean("isCameraLocked", false)

            if (isCameraLocked) {
                layoutBinding!!.title.text =
                    getString(R.string.buyUnblockWithoutOpening)
                layoutBinding!!.subtitleLarge.text =
                    getString(R.string.buyUnblockWithoutOpening)
            } else {
                layoutBinding!!.title.text =
                    getString(R.string.buyBlockWithoutOpening)
                layoutBinding!!.subtitleLarge.text =
                    getString(R.string.buyBlockWithoutOpening)
            }

            // With oneClickEnabled the subtitle has no expiry text; otherwise flash year offers or
            // the best-value flag also add the highest-value line.
            if (oneClickEnabled) {
                layoutBinding!!.subtitle.text = getString(R.string.buyOneClickDialogDescription)
            } else {
                if (offerType == "one" || PrefsProvider.isBuyBestValue()) {
                    layoutBinding!!.subtitle.text = (getString(R.string.buyOneClickDialogDescription)
                            + " " + flashExpiryText + "\n\n"
                            + getString(R.string.buyDiscountHighestYear))
                } else {
                    layoutBinding!!.subtitle.text =
                        getString(R.string.buyOneClickDialogDescription) + " " + flashExpiryText
                }

                plainDescription = getString(R.string.buyOneClickDialogDescription)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Reports the close to the host the same way dismiss does.
        notifyHostActivity()
    }

    /**
     * Inflates the sheet, binds all views, decides the offer from dialogType, logs the matching
     * analytics event, starts billing, wires listeners and timers, then draws. The order matters:
     * offer fields must be final before logging and before updateOfferViews, and
     * resumeFlashCountdown needs the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching; the dialog attaches the returned root.
        val view: View = inflater.inflate(R.layout.modal_trial, container, false)
        // Every required view is looked up the same way, and a missing id throws
        // NullPointerException naming the resource, so a broken layout fails at creation rather
        // than on first use.
        val alternativeButton = ViewBinder.findChildViewById(
            view,
            R.id.alternativeButton
        ) as Button?
        if (alternativeButton == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.alternativeButton)
            )
        }
        val alternativeLayout = ViewBinder.findChildViewById(
            view,
            R.id.alternativeLayout
        ) as ConstraintLayout?
        if (alternativeLayout == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.alternativeLayout)
            )
        }
        val buttonsContainer = ViewBinder.findChildViewById(
            view,
            R.id.buttonsContainer
        ) as ConstraintLayout?
        if (buttonsContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.buttonsContainer)
            )
        }
        val closeCountdown = ViewBinder.findChildViewById(
            view,
            R.id.closeCountdown
        ) as TextView?
        if (closeCountdown == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.closeCountdown)
            )
        }
        val closeImage = ViewBinder.findChildViewById(
            view,
            R.id.closeImage
        ) as ImageView?
        if (closeImage == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.closeImage)
            )
        }
        val details = ViewBinder.findChildViewById(view, R.id.details) as TextView?
        if (details == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.details)
            )
        }
        val discountsContainer = ViewBinder.findChildViewById(
            view,
            R.id.discountsContainer
        ) as LinearLayout?
        if (discountsContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.discountsContainer)
            )
        }
        val image = ViewBinder.findChildViewById(
            view,
            R.id.image
        ) as ImageView?
        if (image == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.image)
            )
        }
        val imageContainer = ViewBinder.findChildViewById(
            view,
            R.id.imageContainer
        ) as CardView?
        if (imageContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.imageContainer)
            )
        }
        val lifetimeBenefits = ViewBinder.findChildViewById(
            view,
            R.id.lifetimeBenefits
        ) as TextView?
        if (lifetimeBenefits == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.lifetimeBenefits)
            )
        }
        val mainLayout = ViewBinder.findChildViewById(
            view,
            R.id.mainLayout
        ) as ConstraintLayout?
        if (mainLayout == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.mainLayout)
            )
        }
        val proAnimation = ViewBinder.findChildViewById(
            view,
            R.id.proAnimation
        ) as LottieAnimationView?
        if (proAnimation == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.proAnimation)
            )
        }
        // The inflated root must be a ConstraintLayout; the cast throws otherwise, and the same
        // root is passed twice to the binding below.
        val root = view as ConstraintLayout
        val subscribeButton = ViewBinder.findChildViewById(
            view,
            R.id.subscribeButton
        ) as Button?
        if (subscribeButton == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subscribeButton)
            )
        }
        val subscribeDiscount = ViewBinder.findChildViewById(
            view,
            R.id.subscribeDiscount
        ) as TextView?
        if (subscribeDiscount == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subscribeDiscount)
            )
        }
        val subscribeLayout = ViewBinder.findChildViewById(
            view,
            R.id.subscribeLayout
        ) as ConstraintLayout?
        if (subscribeLayout == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subscribeLayout)
            )
        }
        val subtitle = ViewBinder.findChildViewById(
            view,
            R.id.subtitle
        ) as TextView?
        if (subtitle == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subtitle)
            )
        }
        val subtitleContainer = ViewBinder.findChildViewById(
            view,
            R.id.subtitleContainer
        ) as LinearLayout?
        if (subtitleContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subtitleContainer)
            )
        }
        val subtitleLarge = ViewBinder.findChildViewById(
            view,
            R.id.subtitleLarge
        ) as TextView?
        if (subtitleLarge == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.subtitleLarge)
            )
        }
        val textContainer = ViewBinder.findChildViewById(
            view,
            R.id.textContainer
        ) as LinearLayout?
        if (textContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.textContainer)
            )
        }
        val title = ViewBinder.findChildViewById(
            view,
            R.id.title
        ) as TextView?
        if (title == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.title)
            )
        }
        val titleLarge = ViewBinder.findChildViewById(
            view,
            R.id.titleLarge
        ) as TextView?
        if (titleLarge == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.titleLarge)
            )
        }
        val trialButton = ViewBinder.findChildViewById(
            view,
            R.id.trialButton
        ) as Button?
        if (trialButton == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.trialButton)
            )
        }
        val trialSwitch = ViewBinder.findChildViewById(
            view,
            R.id.trialSwitch
        ) as MaterialSwitch?
        if (trialSwitch == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.trialSwitch)
            )
        }
        val trialSwitchContainer = ViewBinder.findChildViewById(
            view,
            R.id.trialSwitchContainer
        ) as LinearLayout?
        if (trialSwitchContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.trialSwitchContainer)
            )
        }
        val trialSwitchLineContainer = ViewBinder.findChildViewById(
            view,
            R.id.trialSwitchLineContainer
        ) as LinearLayout?
        if (trialSwitchLineContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.trialSwitchLineContainer)
            )
        }
        val trialSwitchText = ViewBinder.findChildViewById(
            view,
            R.id.trialSwitchText
        ) as TextView?
        if (trialSwitchText == null) {
            throw NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(R.id.trialSwitchText)
            )
        }
        // The binding is set before anything else touches the views; the rest of the class reaches
        // views only through it.
        layoutBinding = TrialDialogBinding(
            root, alternativeButton, alternativeLayout, buttonsContainer,
            closeCountdown, closeImage, details, discountsContainer, image,
            imageContainer, lifetimeBenefits, mainLayout, proAnimation, root,
            subscribeButton, subscribeDiscount, subtitle,
            subtitleContainer, subtitleLarge, textContainer, title, titleLarge,
            trialButton, trialSwitch, trialSwitchContainer, trialSwitchLineContainer,
            trialSwitchText
        )

        // If the dialog already exists, the sheet is expanded now as well as in the show listener.
        val dialog =
            getDialog() as? OfferBottomSheetDialog

        if (dialog != null) {
            val behavior = dialog.getBehavior()
            if (behavior != null) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // A free trial counts as available only when both the stored flag and OfferManager allow
        // it.
        freeTrialAvailable = PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
                && OfferManager.isTrialEnabled()

        // Text variants map to flags: "new" turns on both title and description, "ntitle" only the
        // title, "ndesc" only the description, any other value neither. Later branches may turn
        // flags off again.
        showPrimaryTitle = (OfferManager.getDiscountTextVariant() == "ntitle" ||
                OfferManager.getDiscountTextVariant() == "new")
        showNoAdsDescription =
            (OfferManager.getDiscountTextVariant() == "ndesc" || OfferManager.getDiscountTextVariant() == "new")

        showTrialTitle =
            (OfferManager.getTrialTextVariant() == "ntitle" || OfferManager.getTrialTextVariant() == "new")
        showTrialDescription =
            (OfferManager.getTrialTextVariant() == "ndesc" || OfferManager.getTrialTextVariant() == "new")

        // Types 2 and 3 do not count as a new display. Type 7 raises the count only while the
        // stored value is below 2: 0 becomes 1, 1 becomes 2, and 2 stays 2 after the undo. Type 8
        // is counted because it is remapped only afterwards.
        dialogShown = preferences.getInt("numberOfTrialOrDiscountShown", 0)
        if (dialogType != 2 && dialogType != 3) {
            dialogShown = dialogShown + 1

            if (dialogType == 7) {
                if (dialogShown > 2) {
                    dialogShown = dialogShown - 1
                }
            }
            // apply writes in the background; the "discountOffer" writes further down use commit
            // and block until saved.
            preferences.edit().putInt("numberOfTrialOrDiscountShown", dialogShown)
                .apply()
        }

        // In night mode the alternative offer area is dimmed to 45% opacity.
        if (nightMode) {
            (layoutBinding!!.alternativeLayout as ConstraintLayout).setAlpha(0.45f)
        }

        // Type 8 forces the purchase view and one-click mode, then becomes type 2 with probability
        // 1/3; otherwise type 3, split evenly between a one-click offer and a standard countdown
        // key, so each of the three outcomes has about a 1/3 chance.
        if (dialogType == 8) forcePurchaseView = true
        if (dialogType == 8) oneClickEnabled = true

        if (dialogType == 8) {
            if (kotlin.random.Random.nextInt(3)
                == 0
            ) dialogType = 2
            else {
                dialogType = 3
                if (kotlin.random.Random.nextBoolean()) {
                    oneClickOffer = true
                    countdownKey = "one_click"
                    showNoAdsDescription = false
                } else
                    countdownKey = "standard"
            }
        }

        // Type 5 changes anything only when offerType already holds "trial" on entry; it then
        // shows the extended trial with OfferManager's switch variant and color.
        if (dialogType == 5) {
            if (offerType == "trial") {
                isTrialOffer = true
                extendedTrialOffer = true

                showTrialDescription = false
                trialVariant = OfferManager.getTrialSwitchVariant()
                colorVariant = OfferManager.getTrialSwitchColor()
            }
        } else {
            // Type 7 with an available trial shows an extended trial: checked without countdown
            // after a voluntary trial opening, unchecked without countdown when the remote flag
            // allows, and the plain trial otherwise; both trial text flags end up off.
            if (dialogType == 7) {
                if (isTrialOffer && freeTrialAvailable) {

                    if (preferences.getBoolean("voluntaryTrialOpened", false)) {
                        extendedTrialOffer = true
                        showTrialDescription = false
                        trialVariant = "checkedNoCountdown"
                        colorVariant = OfferManager.getTrialSwitchColor()
                    } else {
                        if (RemoteConfig.getInstance().getBoolean("trial_is_extended_offer_enabled")) {
                            extendedTrialOffer = true
                            showTrialDescription = false
                            trialVariant = "uncheckedNoCountdown"
                            colorVariant = OfferManager.getTrialSwitchColor()
                        }
                    }
                    showTrialTitle = false
                    showTrialDescription = false

                    offerType = "trial"
                } else {
                    // Without a trial, type 7 shows a discount, using the active flash offer when
                    // there is one and dropping the one-time label in that case.
                    offerType = "standard"

                    val oneTier = if (RemoteConfig.getInstance().getLong("discount_one_tier_limit") == 0L
                    ) 1L else RemoteConfig.getInstance().getLong("discount_one_tier_limit")
                    if (oneTier == 0L) {
                        offerType = if (OfferManager.isLifetimeDiscountBeforeYear()) "one_ľifetime" else "one"
                    }

                    isTrialOffer = false

                    if (OfferManager.isFlashDiscountActive()) {
                        offerType = OfferManager.getFlashDiscountOffer()
                        oneTimeOffer = "notime"
                    }
                }
            } else if (dialogType == 2) {
                // Type 2 always shows the trial; flash-sale sources get OfferManager's switch
                // variant, others the unchecked variant only when remote config enables it.
                offerType = "trial"

                isTrialOffer = true

                if (source == "flash_sale") {
                    extendedTrialOffer = true
                    showTrialDescription = false
                    trialVariant = OfferManager.getTrialSwitchVariant()
                    colorVariant = OfferManager.getTrialSwitchColor()
                } else {
                    if (RemoteConfig.getInstance().getBoolean("trial_is_extended_offer_enabled")) {
                        extendedTrialOffer = true
                        showTrialDescription = false
                        trialVariant = "uncheckedNoCountdown"
                        colorVariant = OfferManager.getTrialSwitchColor()
                    }
                }
            } else if (dialogType == 3) {
                // Type 3 from voluntary onboarding starts a flash discount if none is active,
                // lifetime or year as OfferManager decides, and never gets the one-time label.
                if (source == "onboarding_voluntary") {
                    oneTimeOffer = "notime"
                    if (!OfferManager.isFlashDiscountActive()) {
                        if (OfferManager.isLifetimeDiscountBeforeYear()) {
                            OfferManager.activateFlashDiscount("onboarding", "one_ľifetime")
                        } else {
                            OfferManager.activateFlashDiscount("onboarding", "one")
                        }

                    }
                }

                // An active flash discount supplies the offer, and the source is relabelled
                // "flash_sale" except for voluntary onboarding, which later adds the stored flash
                // reason to the event.
                if (OfferManager.isFlashDiscountActive()) {
                    offerType = OfferManager.getFlashDiscountOffer()
                    if (source != "onboarding_voluntary") {
                        source = "flash_sale"
                    }
                } else offerType = "standard"

                discountImage =
                    PrefsProvider.getSharedPrefs().getString("lastDiscountImage", "default")!!
                isTrialOffer = false
            } else if (dialogType == 4) {
                // Type 4 records that a discount dialog was shown and first offers a second trial
                // when remote config and the stored trial flag allow.
                isTrialOffer = false
                preferences.edit().putBoolean("discountDialogShowedAtLeastOnce", true)
                    .apply()
                offerType = "standard"

                if (RemoteConfig.getInstance().getBoolean("is_double_welcome_trial")
                    && PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
                ) {
                    offerType = "trial"
                    isTrialOffer = true
                } else if (!OfferManager.isFlashDiscountActive()) {
                    // Otherwise, with no flash discount running, it activates one: a choice stored
                    // during onboarding is used once and removed with commit, else lifetime or
                    // year per OfferManager.
                    val flashDiscountOnOnboarding = PrefsProvider.getSharedPrefs().getString(
                        "flashDiscountToActivateAfterOnboarding", null
                    )
                    PrefsProvider.getSharedPrefs().edit().remove("flashDiscountToActivateAfterOnboarding")
                        .commit()

                    if (flashDiscountOnOnboarding != null) {
                        OfferManager.activateFlashDiscount("welcome", flashDiscountOnOnboarding)
                    } else {
                        if (OfferManager.isLifetimeDiscountBeforeYear()) OfferManager.activateFlashDiscount("welcome", "one_ľifetime")
                        else OfferManager.activateFlashDiscount("welcome", "one")
                    }
                }

                // An active flash offer of "trial" turns into the extended trial; any other offer
                // makes this a discount.
                if (OfferManager.isFlashDiscountActive()) {
                    offerType = OfferManager.getFlashDiscountOffer()
                    if (offerType == "trial") {
                        isTrialOffer = true
                        extendedTrialOffer = true
                        showTrialDescription = false
                        trialVariant = OfferManager.getTrialSwitchVariant()
                        colorVariant = OfferManager.getTrialSwitchColor()
                    } else {
                        isTrialOffer = false
                    }
                }

                // The resolved offer is saved as "discountOffer", and the welcome image variant
                // decides the stored image; "girl" also stops and hides the animation.
                PrefsProvider.getSharedPrefs().edit().putString("discountOffer", offerType)
                    .commit()
                if (OfferManager.getWelcomeImageVariant() == "girl") {
                    PrefsProvider.getSharedPrefs().edit()
                        .putString("lastDiscountImage", "heart").commit()
                    layoutBinding!!.proAnimation.cancelAnimation()
                    layoutBinding!!.proAnimation.visibility = View.GONE
                } else {
                    PrefsProvider.getSharedPrefs().edit()
                        .putString("lastDiscountImage", "badges").commit()
                }

                discountImage =
                    PrefsProvider.getSharedPrefs().getString("lastDiscountImage", "default")!!
            } else if (dialogType == 6 || dialogType == 1) {
                // Types 6 and 1 choose a reason for the flash discount: "blockedHours" inside
                // disabled hours, otherwise "beforeDialog", and type 1 outside those hours picks
                // one-click half of the time.
                var flashSource = "beforeDialog"
                if (AppUtils.isInDisabledHours(preferences)) {
                    flashSource = "blockedHours"
                } else if (dialogType == 1) {
                    countdownKey = "standard"
                    if (kotlin.random.Random.nextBoolean()) {
                        oneClickOffer = true
                        flashSource = "one_click"
                        countdownKey = "one_click"
                        showNoAdsDescription = false
                    }
                }

                // The offer starts from the stored "discountOffer" (default "standard") and is
                // then passed through OfferManager.resolveDiscountOffer with the trial
                // availability.
                offerType = PrefsProvider.getSharedPrefs().getString(
                    "discountOffer",
                    "standard"
                )!!
                offerType = OfferManager.resolveDiscountOffer(offerType, freeTrialAvailable)
                isTrialOffer = false
                if (offerType == "trial") {
                    isTrialOffer = true

                    // A trial becomes the extended trial only when OfferManager lets this reason
                    // activate a flash discount and this is not the first display (dialogShown
                    // above 1).
                    if (OfferManager.canActivateFlashDiscount(
                            flashSource,
                            offerType
                        ) && dialogShown > 1
                    ) {
                        OfferManager.activateFlashDiscount(flashSource, "trial")

                        extendedTrialOffer = true
                        showTrialDescription = false
                        trialVariant = OfferManager.getTrialSwitchVariant()
                        colorVariant = OfferManager.getTrialSwitchColor()
                    }
                } else if (offerType == "one" || offerType == "one_ľifetime") {
                    // Flash year or lifetime offers are activated with this reason; type 6 also
                    // relabels the source for logging.
                    OfferManager.activateFlashDiscount(flashSource, offerType)
                    if (dialogType != 1) source = "main_flash_sale"
                }

                // The image pool comes from the remote "discount_images" JSON list of strings, and
                // invalid JSON gives an empty list. Names outside the four known images are
                // dropped, e.g. ["heart","gold"] leaves ["heart"], and an empty result stores
                // "default".
                val imagesJson = RemoteConfig.getInstance().getString("discount_images")
                val imageList: List<String> = try {
                    Json.decodeFromString<List<String>>(imagesJson)
                } catch (ignored: Exception) {
                    emptyList()
                }

                val validImageList = listOf("default", "badges", "heart", "pink")
                val filteredList = imageList.filter { it in validImageList }

                if (filteredList.isEmpty()) {
                    PrefsProvider.getSharedPrefs().edit()
                        .putString("lastDiscountImage", "default").commit()
                } else {
                    // One entry is picked uniformly by index, so duplicates in the remote list
                    // raise that image's chance. This local name shadows the field, which is
                    // refreshed from preferences below.
                    val discountImage =
                        filteredList[Random().nextInt(filteredList.size)]
                    when (discountImage) {
                        "badges" -> {
                            PrefsProvider.getSharedPrefs().edit()
                                .putString("lastDiscountImage", "badges").commit()
                        }

                        "heart" -> {
                            PrefsProvider.getSharedPrefs().edit()
                                .putString("lastDiscountImage", "heart").commit()
                        }

                        "pink" -> {
                            PrefsProvider.getSharedPrefs().edit()
                                .putString("lastDiscountImage", "pink").commit()
                        }

                        else -> {
                            PrefsProvider.getSharedPrefs().edit()
                                .putString("lastDiscountImage", "default").commit()
                        }
                    }
                }
                discountImage =
                    PrefsProvider.getSharedPrefs().getString("lastDiscountImage", "default")!!

                // Saves the resolved offer so the next display of these types starts from it.
                PrefsProvider.getSharedPrefs().edit().putString("discountOffer", offerType)
                    .commit()
            } else {
                // Any other type only resolves the stored offer, sets the layout from it and saves
                // it back.
                offerType = PrefsProvider.getSharedPrefs().getString(
                    "discountOffer",
                    "standard"
                )!!

                offerType = OfferManager.resolveDiscountOffer(offerType, freeTrialAvailable)

                isTrialOffer = false
                if (offerType == "trial") isTrialOffer = true

                PrefsProvider.getSharedPrefs().edit().putString("discountOffer", offerType)
                    .commit()
            }
        }

        // The extended trial is dropped whenever the stored "isExtendedTrialAvailable" flag is
        // off, whichever branch enabled it.
        if (extendedTrialOffer && !PrefsProvider.getSharedPrefs().getBoolean(
                "isExtendedTrialAvailable", false
            )
        ) extendedTrialOffer = false

        // Discount layouts swap in the chosen image; "heart" and "pink" also stop and hide the
        // animation, "badges" keeps it, and "default" leaves the layout's image.
        if (!isTrialOffer) {
            when (discountImage) {
                "heart" -> {
                    layoutBinding!!.image.setImageResource(R.drawable.ic_discount_heart)
                    layoutBinding!!.proAnimation.cancelAnimation()
                    layoutBinding!!.proAnimation.visibility = View.GONE
                }

                "pink" -> {
                    layoutBinding!!.image.setImageResource(R.drawable.ic_discount_pink)
                    layoutBinding!!.proAnimation.cancelAnimation()
                    layoutBinding!!.proAnimation.visibility = View.GONE
                }

                "badges" -> layoutBinding!!.image.setImageResource(R.drawable.ic_discount_badges)
            }
        }

        // A discount without a positive year percent is shown as the trial instead; for types
        // other than 2 and 3 this also makes it log as a trial.
        if (!isTrialOffer && priceConfig.yearDiscountPercent <= 0) {
            isTrialOffer = true
        }

        // Trial price parameter: currency, trial id, underscore, trial price, e.g. "EUR", "t" and
        // "5" give "EURt_5".
        var priceParam = priceConfig.currency
        priceParam = priceParam + priceConfig.trialId + "_" + priceConfig.trialPrice
        // Type 2 logs a reopened trial. The text key is the countdown part plus title parts: with
        // no countdown and a non-extended title version of 2 it becomes "0sec_title2_", and the
        // reopen button version ("1" by default) is appended when logging.
        if (dialogType == 2) {
            visualParam = OfferManager.getTrialTextVariant()
            if (extendedTrialOffer) visualParam =
                visualParam + "_" + colorVariant

            if (source == "onboarding_voluntary") visualParam =
                visualParam + "_from_" + OfferManager.getOnboardingSwitchColor()

            countdownKey = "${buildCountdownParam()}_"
            if (showTrialTitle) {

                countdownKey = if (extendedTrialOffer) {
                    "${countdownKey}title1_"
                } else {
                    "${countdownKey}title${OfferManager.getTrialTitleVersion()}_"
                }
            }

            // Extended offers log the real switch variant and append the stored flash text version
            // instead of the button version.
            if (extendedTrialOffer) {
                AnalyticsHelper.logTrialDialogReopened(
                    getContext(),
                    source,
                    dialogShown,
                    nightMode,
                    visualParam,
                    trialVariant,
                    countdownKey + PrefsProvider.getSharedPrefs()
                        .getString("flashDiscountTextVersion", "0")!!,
                    priceParam
                )
            } else {
                val variant =
                    if ((ConfigUtils.getValueSource("reopen_trial_button_version")) > 0) (RemoteConfig.getInstance()
                        .getString("reopen_trial_button_version")) else "1"
                AnalyticsHelper.logTrialDialogReopened(
                    getContext(),
                    source,
                    dialogShown,
                    nightMode,
                    visualParam,
                    "standard",
                    countdownKey + variant,
                    priceParam
                )
            }
        } else if (dialogType == 3) {
            // Type 3 logs a reopened discount with a hand-built event; offerType "standard" is
            // renamed for the log, and updateOfferViews later treats the renamed value as standard
            // again.
            countdownKey = buildCountdownParam()
            visualParam = discountImage + "_" + OfferManager.getDiscountTextVariant()

            if (offerType == "one") visualParam =
                visualParam + (if (OfferManager.isMonthlyPriceStyle()) "_mstyle" else "_ystyle")

            if (source == "onboarding_voluntary") {
                visualParam = visualParam + "_from_" + OfferManager.getOnboardingSwitchColor()
            }
            if (offerType == "standard") {
                if (LifetimeOffer.isEnabled()) {
                    offerType = "standard-lifetime"
                } else {
                    offerType = "standard-year"
                    visualParam = visualParam + (if (OfferManager.isMonthlyPriceStyle()) "_mstyle" else "_ystyle")
                }
            }

            val dialogContext = getContext()
            val eventParams = Bundle()
            // "source" and "source_fix" carry the same value.
            eventParams.putString("source", source)
            eventParams.putString("source_fix", source)
            eventParams.putString("attempt", dialogShown.toString())
            eventParams.putString(
                "visual_param",
                visualParam + "_" + AnalyticsHelper.nightModeSuffix(nightMode)
            )
            eventParams.putString("discount", offerType)
            eventParams.putString("lang", dialogContext?.getString(R.string.lang))
            // buildPriceParam runs after the rename, so standard offers fall to its lifetime or
            // year branches.
            eventParams.putString("price_param", buildPriceParam())
            if (countdownKey != null) {
                eventParams.putString("text_param", countdownKey)
            }
            // Flash-sale sources also carry the stored flash reason as "source2", which may be
            // null.
            if (source == "flash_sale") {
                eventParams.putString(
                    "source2",
                    PrefsProvider.getSharedPrefs().getString("flashDiscountReason", null)
                )
            }
            Analytics.logEvent("discount_dialog_reopened", eventParams)
        } else if (isTrialOffer) {
            // Other trial displays log a trial-shown event; the visual label joins the trial text
            // variant and the color, e.g. "new_blue", or ends in "_" when no color was chosen.
            visualParam = OfferManager.getTrialTextVariant() + "_" + colorVariant
            countdownKey = "${buildCountdownParam()}_"
            if (showTrialTitle) {
                countdownKey =
                    if (extendedTrialOffer) {
                        "${countdownKey}title1"
                    } else {
                        "${countdownKey}title${OfferManager.getTrialTitleVersion()}_"
                    }
            }

            // An empty switch variant is logged as "standard".
            if (trialVariant.isEmpty() || trialVariant == "") trialVariant = "standard"

            AnalyticsHelper.logTrialDialogShown(
                getContext(),
                source, dialogShown,
                nightMode, visualParam, trialVariant, countdownKey, priceParam
            )
        } else {
            // Other discount displays log a discount-shown event. The percent text reads "30%y1"
            // for a 30% flash year, "30%l1" for flash lifetime, and "20y-35%" for standard with 20
            // year and 35 lifetime percent.
            val discountPercent: String = LifetimeOffer.getDiscountPercent(offerType).toString()
            val percentDescription: String = if (offerType == "one") "$discountPercent%y1"
            else if (offerType == "one_ľifetime") "$discountPercent%l1"
            else "${priceConfig.yearDiscountPercent}y-${priceConfig.lifetimeDiscountPercent}%"

            visualParam = discountImage + "_" + OfferManager.getDiscountTextVariant()

            val flashDiscountActivatedTime = PrefsProvider.getSharedPrefs().getLong(
                "flashDiscountActivatedTime", 0
            )

            val flashDiscountTimeInSec = if (
                RemoteConfig.getInstance().getLong("discount_time_limit") > 0
            )
                (RemoteConfig.getInstance().getLong("discount_time_limit")).toInt() * 60000
            else
                20 * 60000

            val showCountdown = (!OfferManager.isPro()
                    && flashDiscountActivatedTime > 0 &&
                    (flashDiscountActivatedTime + flashDiscountTimeInSec) >
                    System.currentTimeMillis())

            // buildCountdownParam always returns a string, so the key is non-null from here on.
            countdownKey = buildCountdownParam()

            if (offerType == "one_ľifetime" || offerType == "one") {
                // Flash offers add the one-time label while dialogShown is within the limit: e.g.
                // limit 5, third display, key "0sec" and label "onetime1" give "0sec_onetime1".
                if (dialogShown <= ONETIME_OFFER_LIMIT) {
                    countdownKey =
                        if (countdownKey == null) oneTimeOffer else (countdownKey + "_" + oneTimeOffer)
                }

                val bestValue = PrefsProvider.isBuyBestValue()
                // The best-value flag adds "_lwst" or "_nlwst" to the visual label of flash
                // offers.
                visualParam += (if (bestValue) "_lwst" else "_nlwst")
            }

            // The price-style suffix applies to flash year offers and to standard year offers, not
            // to lifetime ones.
            if (offerType == "one") visualParam =
                visualParam + (if (OfferManager.isMonthlyPriceStyle()) "_mstyle" else "_ystyle")
            else if (offerType == "standard") {
                if (LifetimeOffer.isEnabled()) {
                    offerType = "standard-lifetime"
                } else {
                    offerType = "standard-year"
                    visualParam = visualParam + (if (OfferManager.isMonthlyPriceStyle()) "_mstyle" else "_ystyle")
                }
            }
            AnalyticsHelper.logDiscountDialogShown(
                getContext(),
                source,
                dialogShown,
                offerType,
                percentDescription,
                nightMode,
                visualParam,
                countdownKey,
                buildPriceParam()
            )
        }

        // Display timestamps are stored; the "not reopened" one skips types 2 and 3, while the
        // other two are written for every type.
        if (dialogType != 2 && dialogType != 3) preferences.edit()
            .putLong("lastTimeTrialDialogShownButNotReopened", System.currentTimeMillis())
            .apply()
        preferences.edit()
            .putLong("lastTimeTrialDialogShown", System.currentTimeMillis())
            .putLong("lastTimeAnyDialogShown", System.currentTimeMillis()).apply()

        // Billing is queried once the offer is fixed, so its callbacks redraw with final fields.
        launchBilling()

        // The close image dismisses, which also notifies the host.
        layoutBinding!!.closeImage.setOnClickListener(View.OnClickListener { dismiss() })

        (layoutBinding!!.trialButton as Button).setOnClickListener(View.OnClickListener { openPurchase("trial", false) })
        (layoutBinding!!.subscribeButton as Button).setOnClickListener(View.OnClickListener { openPurchase("one", false) })
        // The alternative button buys lifetime when the lifetime offer is enabled, otherwise the
        // year flash product.
        layoutBinding!!.alternativeButton.setOnClickListener {
            if (LifetimeOffer.isEnabled()) openPurchase(
                "one_ľifetime",
                false
            )
            else openPurchase("one", false)
        }

        (layoutBinding!!.trialSwitch as MaterialSwitch).setOnClickListener { updateTrialButtons() }
        // Tapping the row flips the switch by hand and redraws; tapping the switch itself flips
        // natively and redraws through its own listener.
        layoutBinding!!.trialSwitchContainer.setOnClickListener {
            val mss = (layoutBinding!!.trialSwitch as MaterialSwitch).isChecked
            if (mss) {
                (layoutBinding!!.trialSwitch as MaterialSwitch).setChecked(false)
            } else (layoutBinding!!.trialSwitch as MaterialSwitch).setChecked(true)
            updateTrialButtons()
        }

        // When a close countdown applies, the close image is hidden and unclickable and the
        // seconds count takes its place; e.g. a configured 5 shows "5" and runs a 5,000 ms
        // CloseCountdownTimer, using the same 1 to 10 rule as isCountdownVisible.
        if (isCountdownVisible) {
            layoutBinding!!.closeImage.isClickable = false
            layoutBinding!!.closeImage.visibility = View.GONE
            layoutBinding!!.closeCountdown.visibility = View.VISIBLE
            layoutBinding!!.closeCountdown.text = (if ((RemoteConfig.getInstance()
                    .getLong("discount_countdown_time")) > 0
            ) (if ((RemoteConfig.getInstance()
                    .getLong("discount_countdown_time")).toInt() > 10 || (RemoteConfig.getInstance()
                    .getLong("discount_countdown_time")).toInt() < 0
            ) 0 else (RemoteConfig.getInstance().getLong("discount_countdown_time")).toInt()) else 0)
                .toString()
            closeCountdownTimer = CloseCountdownTimer(
                this, 1000L *
                        (if ((RemoteConfig.getInstance()
                                .getLong("discount_countdown_time")) > 0
                        ) (if ((RemoteConfig.getInstance()
                                .getLong("discount_countdown_time")).toInt() > 10 || (RemoteConfig.getInstance()
                                .getLong("discount_countdown_time")).toInt() < 0
                        ) 0 else (RemoteConfig.getInstance().getLong("discount_countdown_time")).toInt()) else 0)
            ).start()
        }

        // Extended offers show the switch row, pre-check it for the two checked variants, and tint
        // it blue or yellow when the color variant asks; the tint lists come through a nullable
        // context, so a missing context passes null.
        if (extendedTrialOffer) {
            layoutBinding!!.trialSwitchLineContainer.visibility = View.VISIBLE

            if (trialVariant == "checkedCountdown"
                || trialVariant == "checkedNoCountdown"
            ) (layoutBinding!!.trialSwitch as MaterialSwitch).setChecked(
                true
            )

            if (colorVariant == "blue") {
                (layoutBinding!!.trialSwitch as MaterialSwitch).setTrackTintList(
                    (getContext()?.getColorStateList(
                        R.color.switch_blue
                    ))
                )
                (layoutBinding!!.trialSwitch as MaterialSwitch).setThumbTintList(
                    (getContext()?.getColorStateList(R.color.switch_blue_thumb))
                )
            } else if (colorVariant == "yellow") {
                (layoutBinding!!.trialSwitch as MaterialSwitch).setTrackTintList(
                    (getContext()?.getColorStateList(
                        R.color.switch_yellow
                    ))
                )
                (layoutBinding!!.trialSwitch as MaterialSwitch).setThumbTintList(
                    (getContext()?.getColorStateList(R.color.switch_yellow_thumb))
                )
            }
        }

        // Drawing comes last: countdown start, then offer texts, then the orientation layout,
        // which may clear the show flags and redraw again on phone landscape.
        resumeFlashCountdown()
        updateOfferViews()

        updateLayoutForOrientation()

        return layoutBinding!!.root as ConstraintLayout
    }

    /**
     * MainActivity receives true only when more than three displays happened, a nudge is allowed,
     * and the user became premium during this dialog; otherwise false. OnboardingActivity is told
     * true only for a voluntary-onboarding trial dialog, and the call is posted 100 ms later with
     * the activity captured now.
     */
    fun notifyHostActivity() {
        if (getActivity() is MainActivity) {
            if (dialogShown > 3 && nudgeIsPossible && !proAtCreate && isPro) {
                (getActivity() as MainActivity).onTrialDialogClosed(true)
            } else {
                (getActivity() as MainActivity).onTrialDialogClosed(false)
            }
        }

        if (getActivity() is OnboardingActivity) {
            val activity = getActivity() as OnboardingActivity
            if (source == "onboarding_voluntary") {
                if (isTrialOffer) {
                    // Handler() without arguments posts to the calling thread's looper, so this
                    // path must run on a thread that has one, as dismiss and onCancel do on the
                    // main thread.
                    Handler().postDelayed(Runnable {
                        activity.callParentActivity(
                            true
                        )
                    }, 100)
                } else {
                    Handler().postDelayed(Runnable {
                        activity.callParentActivity(
                            false
                        )
                    }, 100)
                }
            } else {
                // Non-voluntary onboarding sources always report false, whatever the offer was.
                Handler().postDelayed(Runnable {
                    activity.callParentActivity(
                        false
                    )
                }, 100)
            }
        }
    }

    override fun onPause() {
        // Releases timers the same way onStop does, so a paused dialog stops counting.
        if (flashCountdownTimer != null) {
            flashCountdownTimer!!.cancel()
            flashCountdownTimer = null
        }
        if (closeCountdownTimer != null) {
            closeCountdownTimer!!.onFinish()
            closeCountdownTimer = null
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so destroyed views are not kept alive by the fragment after its view
        // is gone.
        layoutBinding = null
    }
}
