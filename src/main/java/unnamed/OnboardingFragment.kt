/*
 * Builds one slide of a six-slide onboarding pager; onCreateView reads the "fragmentNumber"
 * argument and fills the shared title, text and icon views for that slide. Slide 1 shows
 * installed-app counts, working them out on a background coroutine when preferences lack them.
 * Slide 5 shows a trial or discount offer whose switch starts a purchase. Slide 6 shows the terms
 * links and the start button, whose handler may reload offers or billing, ask for permissions or
 * open a purchase flow, returning each time and relying on a later call before it opens
 * MainActivity. The lifecycle callbacks re-apply texts and layout when offer flags or orientation
 * change.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.color.MaterialColors
import com.zenromex.microphoneblockfree.App
import com.zenromex.microphoneblockfree.MainActivity
import com.zenromex.microphoneblockfree.OnboardingActivity
import com.zenromex.microphoneblockfree.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Random

class OnboardingFragment : Fragment() {

    private lateinit var sharedPref: SharedPreferences
    /**
     * Slide index from the arguments, 1 to 6; it stays 0 when no argument is given, which matches
     * no slide branch, so only the margins are applied.
     */
    private var fragmentNumber = 0
    private var _binding: OnboardingFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Set once a permission request has been sent from onCreateAccountClicked, so the Android 13+
     * requests are not repeated by this fragment instance.
     */
    private var audioPermissionRequested = false
    /**
     * Guards the one-time offer animation and purchase flow in onCreateAccountClicked, so a second
     * tap moves on to the permission and trial steps.
     */
    private var discountOfferShown = false
    /**
     * Ensures the trial purchase flow from the start button opens at most once per fragment
     * instance.
     */
    private var trialRequested = false
    /**
     * Once true, every later onCreateAccountClicked call, including the delayed fallbacks, returns
     * immediately, and the offer handlers stop starting purchases.
     */
    private var accountCreationStarted = false
    /**
     * Counts reload attempts; onCreateAccountClicked waits for offers only while this is below 3.
     */
    private var connectionRetries = 0
    private var introAnimated = false
    /**
     * True while slide 5 shows the trial offer; onHiddenChanged sets it to false when the trial
     * stops being available, which switches the slide to the discount offer.
     */
    private var trialFlow = true
    /**
     * Replaced with "with_icons_trial" in onCreateView, so with the shown code every icon branch
     * that excludes "animation" and "only_text" runs.
     */
    private var iconStyle = "with_icons"

    override fun onResume() {
        super.onResume()
        // Refresh the trial UI on the 5th slide when returning to it.
        if (fragmentNumber == 5 && isAdded) {
            // The trial layout refreshes its price line, while the discount layout refreshes its
            // title and switch visibility.
            if (trialFlow) {
                showTrialPaymentInfo()
            } else {
                updateTrialButtons()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation changes can flip the isLandscape resource boolean, so paddings and margins
        // are recomputed.
        updateLayoutMargins()
        // Re-check icon visibility after orientation switch.
        adjustForScreenHeight(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // getString and the binding need an attached fragment, so a detached instance does
        // nothing.
        if (!isAdded) return
        // Reapply the texts of slides 2, 5 and 6, which depend on offer flags.
        if (fragmentNumber == 2) {
            binding.welcomeText.text = if (OfferManager.isRating46Enabled()) {
                getString(R.string.onboardingBestRatedDescription46)
            } else {
                getString(R.string.onboardingBestRatedDescription)
            }
            if (iconStyle != "animation" && iconStyle != "only_text") {
                if (OfferManager.isRating46Enabled()) {
                    binding.welcomeIcon.setImageDrawable(
                        requireContext().getDrawable(R.drawable.ic_badge_rating46)
                    )
                } else {
                    binding.welcomeIcon.setImageDrawable(
                        requireContext().getDrawable(R.drawable.ic_badge_rating)
                    )
                }
            }
            return
        } else if (fragmentNumber == 5) {
            if (trialFlow) {
                // When the trial is no longer available, the slide switches to the discount offer
                // for the rest of this view's life, and setupDiscountOffer rewires the switch to
                // onVoluntaryContinue.
                if (!App.sharedPrefs.getBoolean("isFreeTrialAvailable", false)) {
                    trialFlow = false
                    setupDiscountOffer()
                } else {
                    showTrialPaymentInfo()
                }
            } else {
                updateTrialButtons()
            }
            return
        } else if (fragmentNumber != 6) {
            return
        }

        // Only the text of slide 6 depends on the rating flag here; its icon is left as set in
        // onCreateView.
        binding.welcomeText.text =
            if (OfferManager.isRating46Enabled()) {
                getString(R.string.onboardingBestDescription46)
            } else {
                getString(R.string.onboardingBestDescription)
            }
    }

    /**
     * Turns slide 5 into the discount offer: it sets the title, text and gift icon, adapts to
     * screen height and theme, then lets updateTrialButtons set the switch, and points both switch
     * listeners at onVoluntaryContinue instead of onDirectPurchaseClicked.
     */
    private fun setupDiscountOffer() {
        // A/B test for the discount offer title, the variant is stored once
        var variant = "" // text1, text2
        // A stored variant is reused so the user always sees the same title; the first call picks
        // text1 or text2 with equal odds and commits it synchronously, sharing the key with
        // updateTrialButtons.
        if (App.sharedPrefs.contains("onboardingDiscountOfferTitle")) {
            variant = App.sharedPrefs.getString("onboardingDiscountOfferTitle", "text1")!!
        } else {
            variant = if (Random().nextInt(2) == 0) "text1" else "text2"
            App.sharedPrefs.edit()
                .putString("onboardingDiscountOfferTitle", variant)
                .commit()
        }
        // Only text1 changes the title here; the text2 subtitle with the remaining count is
        // applied by updateTrialButtons below, which also replaces the title when no discount is
        // stored.
        if (variant == "text1") {
            binding.welcomeTitle.text = getString(R.string.buyFlashMainTitle2)
        }
        binding.welcomeText.text = if (OfferManager.isLifetimeDiscountBeforeYear()) {
            getString(R.string.buyFlashDescriptionLifetimeNoAds)
        } else {
            getString(R.string.buyFlashDescriptionYearNoAds)
        }
        if (iconStyle != "animation" && iconStyle != "only_text") {
            binding.welcomeIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_gift))
            // These padding values are raw pixels, unlike the bottom margin, which is converted
            // from dp.
            binding.welcomeIcon.setPadding(16, 16, 16, 16)
            binding.welcomeIcon.visibility = View.VISIBLE
            var params = binding.welcomeIcon.layoutParams as MarginLayoutParams
            params.bottomMargin = dpToPx(context, 16f)
            binding.welcomeIcon.layoutParams = params
        }
        // Display height here is in pixels, so this extra title padding applies only to displays
        // under 500 px tall.
        if (requireActivity().windowManager.defaultDisplay.height < 500) {
            binding.welcomeTitle.setPadding(0, 0, 0, 60)
        }
        adjustForScreenHeight(false)
        applyThemeColors()
        updateTrialButtons()

        // These listeners replace the onDirectPurchaseClicked ones set in onCreateView.
        binding.trialSwitchContainer.setOnClickListener {
            onVoluntaryContinue()
        }
        binding.trialSwitch.setOnClickListener {
            onVoluntaryContinue()
        }
    }

    /**
     * Ends a reload: on the UI thread it hides the spinner, restores the button label and retries
     * with internetError true, which skips the overlay-fragment check; 500 ms later it retries
     * once more with the normal check if the account was still not created.
     */
    private fun scheduleRefresh() {
        activity?.runOnUiThread {
            binding.welcomeStartUseProgress.visibility = View.GONE
            binding.welcomeStartUse.text = getString(R.string.buyContinueButtonAction)
            onCreateAccountClicked(true)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded && !accountCreationStarted) {
                onCreateAccountClicked(false)
            }
        }, 500)
    }

    /**
     * Retries after offers are reloaded: if billing is already connected it waits for the billing
     * callback to call scheduleRefresh; otherwise it starts a connection and calls scheduleRefresh
     * right away.
     */
    private fun reconnectBilling() {
        AnalyticsHelper.logActivationStatus("reload_required", "billing")
        // Fallback in case billing does not answer in time
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded && !accountCreationStarted) {
                onCreateAccountClicked(false)
            }
        }, 7000)
        val billingClient = BillingManager.billingClient
        if (billingClient != null && billingClient.isReady()) {
            BillingManager.setCallback {
                scheduleRefresh()
            }
            // Installs a listener that does nothing, so a disconnect during this wait triggers no
            // extra handling here.
            BillingManager.setDisconnectListener {
            }
        } else {
            val activity = activity
            // Without an activity no connection is attempted, and only the 7 s fallback above
            // remains.
            if (activity != null) {
                BillingManager.connect(activity, false)
                AnalyticsHelper.logBillingEvent("billing_reconnect", null, null, "onboarding_fragment")
                scheduleRefresh()
            }
        }
    }

    /**
     * Colors the trial switch box from the remote switch color: "blue" and "yellow" use their
     * container colors and also tint the switch track and thumb, "dark" changes only the box and
     * text colors, and any other value keeps the secondary container colors.
     */
    private fun applyThemeColors() {
        val themeColor = OfferManager.getOnboardingSwitchColor()

        // The empty third argument is only the label MaterialColors uses in its error message when
        // the attribute is missing.
        var bgColor = MaterialColors.getColor(requireContext(), R.attr.colorSecondaryContainer, "")
        var textColor = MaterialColors.getColor(requireContext(), R.attr.colorOnSecondaryContainer, "")
        if (themeColor == "blue") {
            bgColor =
                MaterialColors.getColor(requireContext(), R.attr.colorTertiaryContainer, "")
            textColor =
                MaterialColors.getColor(requireContext(), R.attr.colorOnTertiaryContainer, "")
            binding.trialSwitch.trackTintList =
                context?.getColorStateList(R.color.switch_blue_gray_background)
            binding.trialSwitch.thumbTintList =
                context?.getColorStateList(R.color.switch_blue_thumb)
        } else if (themeColor == "yellow") {
            bgColor =
                MaterialColors.getColor(requireContext(), R.attr.yellowContainer, "")
            textColor =
                MaterialColors.getColor(requireContext(), R.attr.yellowOnContainer, "")
            binding.trialSwitch.trackTintList =
                context?.getColorStateList(R.color.switch_yellow_gray_background)
            binding.trialSwitch.thumbTintList =
                context?.getColorStateList(R.color.switch_yellow_thumb)
        } else if (themeColor == "dark") {
            bgColor =
                MaterialColors.getColor(requireContext(), R.attr.colorSurfaceContainer, "")
            textColor =
                MaterialColors.getColor(requireContext(), R.attr.colorOnSurface, "")
        }

        binding.trialSwitchContainer.backgroundTintList = ColorStateList.valueOf(bgColor)
        binding.trialSwitchText.setTextColor(textColor)
    }

    private fun showWelcomeIntro() {
        // Show welcome intro text
        val appsWithPermissionNumber: Int = sharedPref.getInt("appsWithPermissionNumber", 10)
        val appsWithInternetNumber: Int =
            sharedPref.getInt("numberOfMicrophoneInternetApps", 10)
        binding.welcomeText.text = getString(
            R.string.welcomeIntro,
            appsWithPermissionNumber,
            appsWithInternetNumber
        )
        // The fade-in runs only the first time per fragment instance; later calls just make sure
        // the text is fully opaque.
        if (!introAnimated) {
            binding.welcomeText.alpha = 0.0f // Start invisible
            binding.welcomeText.animate().alpha(1.0f).setDuration(1500)
            introAnimated = true
        } else {
            if (binding.welcomeText.alpha != 1.0f) binding.welcomeText.alpha = 1.0f
        }
    }

    /**
     * Hides the icon on short screens. The height is converted to dp by dividing pixels by
     * density; for example 1600 px at density 2.75 is about 582 dp, which is under 600, so the
     * icon is hidden, while 2400 px at 2.75 is about 873 dp, which shows it again.
     */
    private fun adjustForScreenHeight(post: Boolean) {
        var screenHeight =
            requireActivity().windowManager.defaultDisplay.height / requireActivity().resources.displayMetrics.density
        if (screenHeight < 600) {
            // remove icon to free space
            binding.welcomeIcon.visibility = View.GONE
        } else if (iconStyle != "animation" && iconStyle != "only_text") {
            binding.welcomeIcon.visibility = View.VISIBLE
        }
        // Only slide 6 passes true; screens under 800 dp then get 130 px of bottom padding on the
        // content so it clears the larger bottom area.
        if (post && screenHeight < 800) {
            binding.welcomeContentContainer
                .setPadding(
                    0,
                    0, 0, 130
                )
        }
    }

    /**
     * Handles the start button in stages; each stage that starts something asynchronous returns,
     * and a later tap or delayed retry re-enters here. The stages are: reload offers, a one-time
     * offer, permissions, a one-time trial purchase, and finally account creation and a switch to
     * MainActivity. internetError is true only from scheduleRefresh.
     */
    private fun onCreateAccountClicked(internetError: Boolean) {
        if (accountCreationStarted) return
        // While an offer, review, second-app or blocking overlay is showing, normal calls do
        // nothing, so delayed retries do not act behind it.
        if (!internetError && activity!!.let {
                it.supportFragmentManager.findFragmentByTag(
                    "TrialOrDiscountFragment"
                ) != null || it.supportFragmentManager.findFragmentByTag(
                    "ReviewusFragment"
                ) != null || it.supportFragmentManager.findFragmentByTag("SecondAppFragment") != null ||
                        it.supportFragmentManager.findFragmentByTag("ActivateBlockingFragment") != null
            }) return
        if (!isAdded || activity == null) return
        AnalyticsHelper.logActivationStatus("create_account_clicked", null)
        // Offers have to be loaded first, unless a discount is already known or the retries are used up
        if (!OfferManager.isFreeBuild() && connectionRetries < 3 &&
            !(OfferManager.hasAnyDiscountKey() && (App.sharedPrefs.getInt(
                "discountPercentZero",
                0
            ) != 0 || App.sharedPrefs.getInt(
                "discountLifetimePercentZero",
                0
            ) != 0))
        ) {
            val connectivityManager =
                App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Check if device is connected to a network
            if (connectivityManager.activeNetwork != null &&
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null
            ) {
                // Adding 5 pushes the counter past 3, so the retry that follows this reload skips
                // the gate. Without a network the counter rises by 1 instead: taps at 0, 1 and 2
                // show the toast, and the fourth tap, at 3, goes on without offers.
                connectionRetries += 5
                // A single space keeps the button's height while the spinner shows in place of the
                // label.
                binding.welcomeStartUse.text = " "
                binding.welcomeStartUseProgress.visibility = View.VISIBLE
                // With a discount key only billing is reconnected; otherwise the remote config is
                // fetched first, and billing is reconnected when the fetch completes, whether it
                // succeeded or not.
                if (OfferManager.hasAnyDiscountKey()) {
                    reconnectBilling()
                } else {
                    AnalyticsHelper.logActivationStatus("reload_required", "firebase")
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed({
                        if (isAdded && !accountCreationStarted) {
                            onCreateAccountClicked(false)
                        }
                    }, 7000)
                    RemoteConfig.getInstance().fetch().addOnCompleteListener {
                        reconnectBilling()
                    }
                }
                return
            }
            AnalyticsHelper.logActivationStatus("reload_required", "nointernet")
            connectionRetries++
            val context = requireActivity()
            Toast.makeText(context, context.getString(R.string.errorNotInternet), Toast.LENGTH_LONG)
                .show()
            return
        }

        // The offer is shown once per instance, in paid builds, when a trial is available or a
        // positive discount percent is stored.
        if (!OfferManager.isFreeBuild() && !discountOfferShown &&
            (App.sharedPrefs.getBoolean("isFreeTrialAvailable", false) ||
                    App.sharedPrefs.getInt("discountPercentZero", 0) > 0)
        ) {
            discountOfferShown = true
            // Fade out the slide content and fade in the header
            binding.welcomeHeader.alpha = 0f

            // The header starts at zero alpha before it is made visible, so it fades in rather
            // than flashing on.
            binding.welcomeHeader.visibility = View.VISIBLE
            binding.welcomeIcon.animate().alpha(0f).setDuration(2000)
            binding.welcomeHeader.animate().alpha(1f).setDuration(1500).setStartDelay(1000)
            binding.welcomeTitle.animate().alpha(0f).setDuration(2000)
            binding.welcomeText.animate().alpha(0f).setDuration(2000)

            // The third and fourth arguments differ from the trial flow below, which passes false
            // with the same 7.
            PurchaseFlow.start(
                activity!!,
                "onboarding",
                true,
                7
            )
            return
        }

        AnalyticsHelper.logActivationStatus("create_account_after_trial", null)
        // When the activation dialog is required, only the microphone is asked for here, and only
        // on Android 13+ and once per instance.
        if (OfferManager.isActivationDialogRequired()) {
            if (DimensionUtils.isAndroid13Plus() && !audioPermissionRequested) {
                if (PermissionUtils.checkPermission(
                        App.context,
                        Manifest.permission.RECORD_AUDIO
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // lifecycleScope runs on Dispatchers.Main.immediate, so when called from the
                    // main thread the flag is set before the request below.
                    lifecycleScope.launch {
                        audioPermissionRequested = true
                    }
                    // The request result is delivered elsewhere; returning leaves the next pass
                    // through this method to continue past this stage.
                    PermissionUtils.requestPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION
                    )
                    return
                }
            }
        } else {
            // On Android 13+ the request is skipped once notifications are granted, even if the
            // microphone is not, and it is sent at most once per instance.
            if (DimensionUtils.isAndroid13Plus()) {
                if (!audioPermissionRequested) {
                    // Notification permission is asked together with the microphone one
                    if (PermissionUtils.checkPermission(
                            App.context,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        lifecycleScope.launch {
                            audioPermissionRequested = true
                        }
                        PermissionUtils.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.POST_NOTIFICATIONS,
                                Manifest.permission.RECORD_AUDIO
                            ), PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION
                        )
                        return
                    }
                }
            } else if (PermissionUtils.checkPermission(
                    App.context,
                    Manifest.permission.RECORD_AUDIO
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                PermissionUtils.requestPermissions(
                    requireActivity(), arrayOf(Manifest.permission.RECORD_AUDIO), PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION
                )
                return
            }
        }
        // Below Android 13 the notification permission is not requested at runtime, so this only
        // logs when it is already granted.
        if (!DimensionUtils.isAndroid13Plus()
            && PermissionUtils.checkPermission(
                App.context,
                Manifest.permission.POST_NOTIFICATIONS
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            AnalyticsHelper.logActivationStatus("notification_permission_granted", null)
        }

        // A paid build with a trial available opens the trial purchase once; the next pass goes on
        // to create the account.
        if (!OfferManager.isFreeBuild() && !trialRequested && App.sharedPrefs.getBoolean(
                "isFreeTrialAvailable",
                false
            )
        ) {
            trialRequested = true
            PurchaseFlow.start(
                activity!!,
                "onboarding", false, 7
            )
            return
        }

        AnalyticsHelper.logActivationStatus("account_created", null)
        // Set once the account is created, so the fallback calls and further taps return at the
        // top of this method.
        accountCreationStarted = true
        // commit writes synchronously, so the install time is stored before this activity
        // finishes.
        App.sharedPrefs.edit()
            .putLong("installedDate", System.currentTimeMillis())
            .commit()
        // A remote flag can start the flash discount automatically, but only if a discount percent
        // is stored; the lifetime offer key is used when that discount comes before the yearly
        // one.
        if (RemoteConfig.getInstance().getBoolean("discount_flash_auto_start")
        ) {
            if (App.sharedPrefs.getInt(
                    "discountPercentZero",
                    0
                ) != 0 || App.sharedPrefs.getInt("discountLifetimePercentZero", 0) != 0
            ) {
                if (OfferManager.isLifetimeDiscountBeforeYear()) {
                    OfferManager.activateFlashDiscount("auto_discount", "one_ľifetime")
                } else {
                    OfferManager.activateFlashDiscount("auto_discount", "one")
                }
            }
        }
        // Clearing the task removes the onboarding activity from the back stack, so Back from
        // MainActivity does not return here.
        val intent = Intent(requireActivity(), MainActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Switch handler on the trial slide: it acts only in paid builds, when no trial is active and
     * no account has been created.
     */
    private fun onDirectPurchaseClicked() {
        if (!OfferManager.isFreeBuild() && !App.sharedPrefs.getBoolean(
                "isFreeTrialActive", false
            ) && !accountCreationStarted
        ) {
            // When no trial can be started, the user is sent straight to the next onboarding step.
            if (!App.sharedPrefs.getBoolean("isFreeTrialAvailable", false)) {
                (activity as OnboardingActivity).continueClicked(null)
                return
            }
            // A direct trial goes straight to the billing purchase and continues when it reports
            // back; otherwise the generic purchase flow opens with the "onboarding_voluntary"
            // source.
            if (OfferManager.isDirectTrialInOnboarding()) {
                BillingManager.launchPurchase(
                    requireActivity(),
                    "onboarding_direct",  // productId
                    "onboarding_direct",  // analyticsName
                    "from_" + OfferManager.getOnboardingSwitchColor()
                ) {
                    (activity as OnboardingActivity).continueClicked(null)
                }
            } else {
                PurchaseFlow.start(
                    activity!!,
                    "onboarding_voluntary", true, 2
                )
            }
        }
    }

    /**
     * Switch handler for the discount layout: it goes to the next step when both offer counts are
     * zero or negative, otherwise it opens the voluntary purchase flow.
     */
    private fun onVoluntaryContinue() {
        if (!OfferManager.isFreeBuild() && !accountCreationStarted) {
            if (LifetimeOffer.getCount(
                    "one"
                ) <= 0 && LifetimeOffer.getCount("one_ľifetime") <= 0
            ) {
                (activity as OnboardingActivity).continueClicked(null)
            } else {
                PurchaseFlow.start(
                    activity!!,
                    "onboarding_voluntary",
                    true,
                    3
                )
            }
        }
    }

    /**
     * Sets the discount-style title and switch on slide 5 and returns at once for other slides or
     * a detached fragment.
     */
    private fun updateTrialButtons() {
        if (fragmentNumber != 5 || !isAdded) return
        binding.trialDetails.visibility = View.GONE
        // A free build shows the active-PRO title and hides the switch line.
        if (OfferManager.isFreeBuild()) {
            binding.welcomeTitle.text =
                getString(R.string.buyPROIsActiveButton)
            binding.welcomeText.text = getString(R.string.onboardingBestDescription)
            binding.trialSwitchLineContainer.visibility = View.GONE
            return
        }
        // A/B test for the discount offer title, the variant is stored once
        var variant = "" // text1, text2
        // Reads the same stored variant as setupDiscountOffer, so both methods agree on the title.
        if (App.sharedPrefs.contains("onboardingDiscountOfferTitle")) {
            variant = App.sharedPrefs.getString("onboardingDiscountOfferTitle", "text1")!!
        } else {
            variant = if (Random().nextInt(2) == 0) "text1" else "text2"
            App.sharedPrefs.edit()
                .putString("onboardingDiscountOfferTitle", variant)
                .commit()
        }
        // The text2 subtitle shows the remaining count of whichever offer applies, lifetime or
        // yearly.
        if (variant == "text2") {
            if (OfferManager.isLifetimeDiscountBeforeYear()) {
                binding.welcomeTitle.text = getString(
                    R.string.buyFlashMainSubtitle3,
                    LifetimeOffer.getCount("one_ľifetime").toString()
                )
            } else {
                binding.welcomeTitle.text = getString(
                    R.string.buyFlashMainSubtitle3,
                    LifetimeOffer.getCount("one").toString()
                )
            }
        }
        // A discount counts as present when either stored percent is nonzero; with both at 0 the
        // title is reset and the switch line hidden, even in the text2 variant.
        val isDiscount: Boolean =
            !(App.sharedPrefs.getInt("discountPercentZero", 0) == 0 && App.sharedPrefs.getInt(
                "discountLifetimePercentZero",
                0
            ) == 0)
        if (!isDiscount) { // title when no discount is available
            binding.welcomeTitle.text = getString(R.string.buyFlashMainTitle2)
            binding.trialSwitchLineContainer.visibility = View.GONE
        } else {
            binding.trialSwitchLineContainer.visibility = View.VISIBLE
        }
        binding.trialSwitchText.text = getString(R.string.buyActivateExtraDiscount)
        // The switch is shown unchecked on every refresh, so an earlier tap leaves no visual
        // state.
        binding.trialSwitch.isChecked = false
    }

    /**
     * Fills the trial layout of slide 5 for the current build and trial state, and falls back to
     * updateTrialButtons when no trial applies.
     */
    private fun showTrialPaymentInfo() {
        if (fragmentNumber != 5 || !isAdded) return
        if (OfferManager.isFreeBuild()) {
            // isFreeBuildAtStart is recorded on the first slide-5 creation; a build that was free
            // from the start shows the plain buttons, while one that became free during onboarding
            // shows a checked "trial active" switch.
            if ((activity as OnboardingActivity).isFreeBuildAtStart == true) {
                updateTrialButtons()
                return
            }
            binding.trialSwitchText.text = getString(R.string.buyTrialActiveTitle)
            binding.trialSwitch.isChecked = true
            binding.trialSwitchLineContainer.visibility = View.VISIBLE
            binding.trialDetails.visibility = View.GONE
            // The touch listener triggers a click and returns false, so the touch still reaches
            // the switch's normal handling.
            binding.trialSwitch.setOnTouchListener { v, event ->
                v.performClick()
                false
            }
            return
        }
        if (App.sharedPrefs.getBoolean("isFreeTrialAvailable", false)) {
            binding.trialSwitchLineContainer.visibility = View.VISIBLE
            binding.trialSwitch.isChecked = false
            // The payment line needs a loaded price: a non-blank price text and an amount above 0;
            // otherwise it is hidden.
            val price = PriceConfig()
            // Payment info is shown only when the price is loaded
            if (OfferManager.isDirectTrialInOnboarding() &&
                !price.price.isNullOrBlank() && price.amount > 0
            ) {
                // The monthly and other trial strings both take the 7-day length and the price
                // text.
                if (OfferManager.isMonthlyTrial()) {
                    binding.trialDetails.text =
                        getString(
                            R.string.buyTrialPaymentInfoMonth,
                            "7",
                            price.price
                        )
                } else {
                    binding.trialDetails.text =
                        getString(
                            R.string.buyTrialPaymentInfo,
                            "7",
                            price.price
                        )
                }
                binding.trialDetails.visibility = View.VISIBLE
            } else {
                binding.trialDetails.visibility = View.GONE
            }
        } else {
            updateTrialButtons()
        }
    }

    /**
     * Slide 6 gets its own terms padding and bottom-area height; every slide then gets a content
     * bottom margin of 60 dp in portrait or on tablets, and of 116 dp (slide 6) or 76 dp (others)
     * in phone landscape.
     */
    private fun updateLayoutMargins() {
        if (fragmentNumber == 6) {
            // In phone landscape the bottom area shrinks to its content and the content padding is
            // removed.
            if (resources.getBoolean(R.bool.isLandscape) && !resources.getBoolean(R.bool.isTablet)) { // landscape mode in phones
                binding.welcomeAgreeTosLayout.setPadding(
                    binding.welcomeAgreeTosLayout.paddingLeft,
                    0,
                    binding.welcomeAgreeTosLayout.paddingRight,
                    24
                )
                var params =
                    binding.welcomeStartUsBottomContainer.layoutParams as MarginLayoutParams
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.welcomeStartUsBottomContainer.layoutParams = params
                binding.welcomeContentContainer.setPadding(0, 0, 0, 0)
            } else {
                binding.welcomeAgreeTosLayout.setPadding(
                    binding.welcomeAgreeTosLayout.paddingLeft,
                    10,
                    binding.welcomeAgreeTosLayout.paddingRight,
                    10
                )
                var params =
                    binding.welcomeStartUsBottomContainer.layoutParams as MarginLayoutParams
                // In portrait the bottom area gets a fixed 260 dp, and screens under 800 dp also
                // get 130 px of content padding, matching adjustForScreenHeight.
                params.height = dpToPx(context, 260f)
                binding.welcomeStartUsBottomContainer.layoutParams = params
                var screenHeight = requireActivity().windowManager.defaultDisplay.height /
                        requireActivity().resources.displayMetrics.density
                if (screenHeight < 800) {
                    binding.welcomeContentContainer
                        .setPadding(
                            0,
                            0, 0, 130
                        )
                } else {
                    binding.welcomeContentContainer.setPadding(
                        0,
                        0, 0, 0
                    )
                }
            }
        }
        if (!resources.getBoolean(R.bool.isLandscape) || resources.getBoolean(R.bool.isTablet)) {
            val layoutParams =
                binding.welcomeContentContainer.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = dpToPx(context, 60f)
            binding.welcomeContentContainer.layoutParams = layoutParams
        } else { // landscape mode in phones
            val layoutParams =
                binding.welcomeContentContainer.layoutParams as MarginLayoutParams
            if (fragmentNumber == 6) {
                layoutParams.bottomMargin = dpToPx(context, 116f)
            } else {
                layoutParams.bottomMargin = dpToPx(context, 76f)
            }
            binding.welcomeContentContainer.layoutParams = layoutParams
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        sharedPref =
            requireContext().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE)
        val args = arguments
        // A missing argument gives 0, which matches none of the slide branches.
        fragmentNumber = args?.getInt("fragmentNumber") ?: 0
        _binding = OnboardingFragmentBinding.inflate(inflater, container, false)
        // Both values are reset each time the view is created, so a switch to the discount offer
        // made by onHiddenChanged does not survive view recreation.
        iconStyle = "with_icons_trial"
        trialFlow = true
        if (fragmentNumber == 1) {
            binding.welcomeTitle.visibility = View.GONE
            // The scan runs when the permission count was never stored or the internet-app count
            // is 0.
            if (!sharedPref.contains("appsWithPermissionNumber") ||
                sharedPref.getInt("numberOfMicrophoneInternetApps", 0) == 0
            ) {
                // Values are missing, scan the installed apps first
                binding.welcomeText.text = ""
                // The package scan runs on Dispatchers.Default; the view-lifecycle scope cancels
                // it if the view is destroyed, and withContext moves back to the main thread
                // before views are touched.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    AppListPreference.initSharedPrefsValues(
                        requireActivity().packageManager
                    )
                    AppListPreference.saveAppsJSONForDailyCounter(requireActivity().packageManager)

                    withContext(Dispatchers.Main) {
                        showWelcomeIntro()
                    }
                }
            } else { // values are already present
                showWelcomeIntro()
            }
            // Display height in pixels; displays under 500 px drop the intro padding.
            if (requireActivity().windowManager.defaultDisplay.height < 500) {
                binding.introText.setPadding(
                    0, 0, 0, 0
                )
            }
        } else if (fragmentNumber == 2) { // Second fragment
            binding.welcomeTitle.text = getString(R.string.onboardingBestRatedTitle)
            binding.welcomeText.text = if (OfferManager.isRating46Enabled()) {
                getString(R.string.onboardingBestRatedDescription46)
            } else {
                getString(R.string.onboardingBestRatedDescription)
            }
            if (iconStyle != "animation" && iconStyle != "only_text") {
                if (OfferManager.isRating46Enabled()) {
                    binding.welcomeIcon.setImageDrawable(
                        requireContext().getDrawable(R.drawable.ic_badge_rating46)
                    )
                } else {
                    binding.welcomeIcon.setImageDrawable(
                        requireContext().getDrawable(R.drawable.ic_badge_rating)
                    )
                }
                binding.welcomeIcon.visibility = View.VISIBLE
            }
            adjustForScreenHeight(false)
        } else if (fragmentNumber == 3) { // Third fragment
            binding.welcomeTitle.text = getString(R.string.onboardingMoreThanMillionTitle)
            binding.welcomeText.text = getString(R.string.onboardingMoreThanMillionDescription)
            if (iconStyle != "animation" && iconStyle != "only_text") {
                binding.welcomeIcon.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_badge_500k)
                )
                binding.welcomeIcon.visibility = View.VISIBLE
            }
            adjustForScreenHeight(false)
        } else if (fragmentNumber == 4) { // Fourth fragment - no ads
            binding.welcomeTitle.text = getString(R.string.onboardingAdFreeTitle)
            binding.welcomeText.text = getString(R.string.onboardingAdFreeDescription)
            if (iconStyle != "animation" && iconStyle != "only_text") {
                binding.welcomeIcon.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_ads_icon)
                )
                binding.welcomeIcon.setPadding(20, 20, 20, 0)
                binding.welcomeIcon.visibility = View.VISIBLE
            }
            adjustForScreenHeight(false)
        } else if (fragmentNumber == 5) {
            // Fifth fragment - trial or discount offer
            if ((activity as OnboardingActivity).isFreeBuildAtStart == null) {
                (activity as OnboardingActivity).isFreeBuildAtStart =
                    OfferManager.isFreeBuild()
            }
            // trialFlow was just set to true, so the trial branch runs here; the discount layout
            // is reached through onHiddenChanged.
            if (!trialFlow) {
                setupDiscountOffer()
            } else {
                binding.welcomeTitle.text =
                    getString(R.string.buyTrialTitle, "7")
                binding.welcomeText.text =
                    getString(R.string.buyTrialDescriptionNoAds, "7")
                if (iconStyle != "animation" && iconStyle != "only_text") {
                    binding.welcomeIcon.setImageDrawable(
                        requireContext().getDrawable(R.drawable.ic_gift)
                    )
                    binding.welcomeIcon.setPadding(16, 16, 16, 16)
                    binding.welcomeIcon.visibility = View.VISIBLE
                    var params =
                        binding.welcomeIcon.layoutParams as MarginLayoutParams
                    params.bottomMargin = dpToPx(context, 16f)
                    binding.welcomeIcon.layoutParams = params
                }
                if (requireActivity().windowManager.defaultDisplay.height < 500) {
                    binding.welcomeTitle.setPadding(
                        0, 0, 0, 60
                    )
                }
                adjustForScreenHeight(false)
                applyThemeColors()
                showTrialPaymentInfo()
                // Both the box and the switch itself start the direct purchase.
                binding.trialSwitchContainer.setOnClickListener {
                    onDirectPurchaseClicked()
                }
                binding.trialSwitch.setOnClickListener {
                    onDirectPurchaseClicked()
                }
            }
        } else if (fragmentNumber == 6) { // Last fragment - best
            binding.welcomeTitle.text = getString(R.string.onboardingBestTitle)
            binding.welcomeText.text = if (OfferManager.isRating46Enabled()) {
                getString(R.string.onboardingBestDescription46)
            } else {
                getString(R.string.onboardingBestDescription)
            }
            if (iconStyle != "animation" && iconStyle != "only_text") {
                binding.welcomeIcon.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_badge_best)
                )
                binding.welcomeIcon.visibility = View.VISIBLE
                binding.welcomeIcon.setImageTintList(null)
            }
            // Only slide 6 shows the start button and terms line; the icon tint is cleared above
            // so the badge keeps its own colors.
            binding.welcomeStartUse.visibility = View.VISIBLE
            binding.welcomeAgreeTosLayout.visibility = View.VISIBLE
            adjustForScreenHeight(true)
            binding.welcomeStartUse.setOnClickListener { onCreateAccountClicked(false) }

            val agreeTos = binding.welcomeAgreeTos
            agreeTos.text = SpannableString(getString(R.string.agreeTos1) + " ")
            // Make link
            val span = SpannableString(getString(R.string.agreeTos2))
            // Each linked part gets its own click listener, with index 1 for the terms and 2 for
            // the privacy policy, and is colored with the primary color over its whole length.
            span.setSpan(AgreementSpanClickListener(this, 1), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(
                ForegroundColorSpan(requireActivity().getColor(R.color.md_theme_dark_primary)),
                0,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            agreeTos.append(span)
            agreeTos.append(SpannableString(" " + getString(R.string.agreeTos3) + " "))
            val span2 = SpannableString(getString(R.string.agreeTosPrivacyPolicy))
            span2.setSpan(AgreementSpanClickListener(this, 2), 0, span2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span2.setSpan(
                ForegroundColorSpan(requireActivity().getColor(R.color.md_theme_dark_primary)),
                0,
                span2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            agreeTos.append(span2)
            agreeTos.movementMethod = LinkMovementMethod.getInstance() // runs when clicking links
        }
        // Runs for every slide, so the content bottom margin is set even for slides with no branch
        // above.
        updateLayoutMargins()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding when the view is destroyed lets the views be freed, and binding
        // access from now on fails.
        _binding = null
    }
}
