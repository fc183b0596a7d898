/*
 * Drives the main microphone-blocking screen: a lock button whose look follows the
 * "isCameraLocked" preference, a badge card that switches between an app-list, trial and untrack
 * variant, and a flash-discount card with a countdown. onCreateView binds every view once into a
 * MainFragmentBinding, and the other methods reach it through binding!!, so they may only run
 * after that and before onDestroyView() clears it. updateLockState ends in updateBadge on both of its
 * branches. startDiscountCountdown keeps one DiscountCountDownTimer in discountTimer, and onStop() and
 * onDestroyView() cancel and null it. State comes from the "blockMicrophone" preferences in sharedPref plus
 * the PrefsProvider and RemoteConfig values.
 */
package com.zenromex.microphoneblockfree

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.service.notification.StatusBarNotification
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.color.MaterialColors
import java.util.Calendar
import unnamed.Analytics
import unnamed.PrefsProvider
import unnamed.AppUtils
import unnamed.ClickListener
import unnamed.DeviceUtils
import unnamed.DialogHolder
import unnamed.DiscountCountDownTimer
import unnamed.FlashDiscountUpdater
import unnamed.OfferManager
import unnamed.MainActionRunnable
import unnamed.MainCardType
import unnamed.MainClickHandler
import unnamed.MainFragmentBinding
import unnamed.OfferUtils
import unnamed.RemoteConfig
import unnamed.ViewBinder

class MainFragment : Fragment() {

    /**
     * Found by R.id.toolbar in requireActivity()'s view tree during onCreateView and may be null, so callers go
     * through ?.let; fadeInButtons falls back to MainActivity.updateToolbar when it is null.
     */
    var toolbar: View? = null
    /**
     * Set in onCreateView and set to null in onDestroyView(); every method dereferences it with !!, so calling
     * one after onDestroyView() throws.
     */
    var binding: MainFragmentBinding? = null
    /**
     * Assigned at the start of onCreateView; the permission callback and onResume() read it, so they need
     * onCreateView to have run first.
     */
    lateinit var sharedPref: SharedPreferences
    /**
     * Dismissed in onDestroyView() when it is set.
     */
    var dialog: DialogHolder? = null
    /**
     * The one running discount countdown; null means none is running, which startDiscountCountdown
     * uses as its start-once check.
     */
    var discountTimer: CountDownTimer? = null
    /**
     * Points at binding.discountAnimation after onCreateView, so onStop() and startDiscountCountdown
     * can reach it directly.
     */
    var lottieAnimation: LottieAnimationView? = null
    /**
     * Set true by onStart() and cleared by onResume() after one notification scan, so onResume() scans once per onStart()
     * call; starts true, so the first onResume() scans too.
     */
    var needsNotificationCheck = true

    /**
     * Reacts only to request code 171, and other codes are ignored. On a grant, it simulates a tap
     * on the lock image so the shared click handler runs as if the user had pressed it. It then
     * fades the controls in, but only while the lock is off and isAdded is true.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            171 -> {
                // grantResults can be empty when the permission request is interrupted, so the
                // size is checked before reading index 0.
                if ((grantResults.isNotEmpty()) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    Analytics.logEvent("permission_granted", null)
                    if (!sharedPref.getBoolean("isCameraLocked", false) && isAdded) {
                        binding!!.unlockImageButton.performClick()
                        fadeInButtons()
                    }
                }
            }
        }
    }

    /**
     * Refreshes the lock display and, once per onStart() call, checks the active notifications. If none
     * has id 256, it posts MainActionRunnable(this, 0) through view. Finally it dims or restores the
     * main controls according to whether blocking is suspended.
     */
    override fun onResume() {
        super.onResume()

        updateLockState()

        if (needsNotificationCheck) {
            val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // NotificationManager.getActiveNotifications lists only this app's own posted
            // notifications.
            val notifications: Array<StatusBarNotification> = notificationManager.activeNotifications
            var isNotificationShown = false
            for (i in notifications) {
                if (i.id == 256) {
                    isNotificationShown = true
                    break
                }
            }
            if (!isNotificationShown) {
                view?.post(MainActionRunnable(this, 0))
            }
            // Cleared even when a notification was found, so later onResume() calls skip the scan until
            // onStart() sets the flag again.
            needsNotificationCheck = false
        }

        // An alpha of exactly 0.5 marks the controls as deliberately dimmed; ensureButtonsVisible
        // checks for this value so it does not fade them back in.
        AppUtils.isInDisabledHours(sharedPref).apply {
            if (this) {
                binding!!.layoutAbove.alpha = 0.5f
                binding!!.textContainer.alpha = 0.5f
            } else {
                binding!!.layoutAbove.alpha = 1f
                binding!!.textContainer.alpha = 1f
            }
        }
    }

    /**
     * Re-arms the notification check for the next onResume(), then starts the flash-discount refresh, the
     * countdown and the fade-in. AsyncTask.execute runs FlashDiscountUpdater off the main thread,
     * so startDiscountCountdown may still see the preferences from before that update finishes.
     */
    override fun onStart() {
        super.onStart()
        needsNotificationCheck = true

        AsyncTask.execute(FlashDiscountUpdater(requireContext(), false))
        startDiscountCountdown()
        ensureButtonsVisible()
    }

    /**
     * Cancels and clears the countdown so the next startDiscountCountdown builds a new one from
     * the stored activation time. It cancels the animation before super.onStop().
     */
    override fun onStop() {
        discountTimer?.let {
            it.cancel()
            discountTimer = null
        }
        lottieAnimation?.cancelAnimation()
        super.onStop()
    }

    /**
     * When visible is true and isAdded holds, shows the settings icon, hides the back icon, has
     * MainActivity redraw the toolbar and refreshes the lock display. The activity must be a
     * MainActivity or the cast throws.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)

        if (visible && isAdded) {
            toolbar?.let {
                it.findViewById<View>(R.id.toolbarSettingsIcon)!!.visibility = View.VISIBLE
                it.findViewById<View>(R.id.toolbarBackIcon)!!.visibility = View.GONE
                (activity as MainActivity).updateToolbar()
            }
            updateLockState()
        }
    }

    /**
     * Fades in the toolbar buttons, the main controls and the discount card over 2200 ms, fades
     * the tutorial text out, and runs MainActionRunnable(this, 1) when that fade ends. It does
     * nothing if isAdded is false or layoutAbove is already fully opaque. Unlike ensureButtonsVisible,
     * it also fades in from the dimmed 0.5 state.
     */
    fun fadeInButtons() {
        if (!isAdded) return

        if (binding != null && binding!!.layoutAbove.alpha != 1f) {
            toolbar?.let {
                it.findViewById<View>(R.id.toolbarButtons)!!.animate().alpha(1f).setDuration(2200).start()
            } ?: run {
                (requireActivity() as MainActivity).updateToolbar()
            }
            binding!!.layoutAbove.animate().alpha(1f).setDuration(2200).start()
            binding!!.discountAnimation.animate().alpha(1f).setDuration(2200).start()
            binding!!.discountCardView.animate().alpha(1f).setDuration(2200).start()
            binding!!.discountCardView.animate().alpha(1f).setDuration(2200).start()
            binding!!.tutorialText.animate().alpha(0f).setDuration(2200)
                .withEndAction(MainActionRunnable(this, 1)).start()
        }
    }

    // Fades the buttons in when they are neither fully shown nor dimmed
    fun ensureButtonsVisible() {
        // For example, an alpha of 0 (hidden) leads to a fade-in, while 0.5 (dimmed by onResume() for
        // suspended blocking) or 1 (already shown) leaves the controls as they are.
        if ((binding!!.layoutAbove.alpha != 1f) && (binding!!.layoutAbove.alpha != 0.5f)) {
            fadeInButtons()
        }
    }

    /**
     * Picks one of three badge variants, starting from APP_LIST, and then sets every badge view
     * for that variant. Premium users always get APP_LIST. Other users can get a different variant
     * only when no flash discount is running, OfferManager.isInstalledLongEnough(prefs, 10) is true,
     * and blocking is not suspended.
     */
    fun updateBadge() {
        var badgeType: MainCardType = MainCardType.APP_LIST
        if (!OfferManager.isPro()) {
            val activatedTime = PrefsProvider.getSharedPrefs().getLong("flashDiscountActivatedTime", 0)
            // The discount period in milliseconds: remote "discount_time_limit" minutes times
            // 60000, or 1200000 (20 minutes) when the remote value is 0 or less. For example, a
            // remote value of 15 gives 900000.
            val activationPeriod = if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0) {
                RemoteConfig.getInstance().getLong("discount_time_limit").toInt() * 60 * 1000
            } else {
                1200000
            }
            // No running flash discount and blocking is not suspended
            if ((OfferManager.isPro() || activatedTime <= 0 ||
                    activatedTime + activationPeriod <= System.currentTimeMillis()) &&
                OfferManager.isInstalledLongEnough(PrefsProvider.getSharedPrefs(), 10) &&
                !AppUtils.isInDisabledHours(PrefsProvider.getSharedPrefs())
            ) {
                // A first-day trial applies only when the remote flag is on, fewer than 24*60
                // minutes have passed by hasMinutesPassed, and "isFreeTrialAvailable" is set.
                val isFirstDayTrialEnable = RemoteConfig.getInstance().getBoolean("is_first_day_trial_in_main") &&
                    (OfferManager.isInstalledLongEnough(PrefsProvider.getSharedPrefs(), 24 * 60L).not()) &&
                    PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
                val minute: Int = Calendar.getInstance().get(Calendar.MINUTE)
                // Card type changes with the minute of the hour
                val scheduledType = if (minute < 28 && isFirstDayTrialEnable.not()) {
                    MainCardType.APP_LIST
                } else if (minute < 44) {
                    MainCardType.TRIAL
                } else {
                    MainCardType.UNTRACK
                }
                // The TRIAL slot shows the trial only with "is_direct_trial_in_main" and an
                // available free trial. Otherwise it falls back to UNTRACK after minute 35 if
                // untrack is available. For example, minute 40 without the trial flag but with
                // untrack available gives UNTRACK, and minute 30 gives APP_LIST.
                if (scheduledType == MainCardType.TRIAL) {
                    if (RemoteConfig.getInstance().getBoolean("is_direct_trial_in_main") &&
                        PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
                    ) {
                        badgeType = MainCardType.TRIAL
                    } else if (minute > 35 && DeviceUtils.isUntrackAvailable()) {
                        badgeType = MainCardType.UNTRACK
                    }
                } else if (scheduledType == MainCardType.UNTRACK) {
                    if (DeviceUtils.isUntrackAvailable()) {
                        badgeType = MainCardType.UNTRACK
                    } else if (minute > 52 &&
                        RemoteConfig.getInstance().getBoolean("is_direct_trial_in_main") &&
                        PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
                    ) {
                        badgeType = MainCardType.TRIAL
                    }
                }
            }
        }
        // Each branch sets the visibility of every badge view it uses, because an earlier call may
        // have left another variant's views showing.
        when (badgeType) {
            MainCardType.APP_LIST -> {
                binding!!.infoBadgeCardView.visibility = View.VISIBLE
                binding!!.badgeProAnimation.visibility = View.GONE
                binding!!.badgeTrialAppIcon.visibility = View.GONE
                binding!!.badgeTextContainer.visibility = View.GONE
                binding!!.infoDescription.visibility = View.VISIBLE
                // Shows the stored app count, which reads 0 when the preference was never written.
                binding!!.infoNumberOfAppsText.text = sharedPref.getInt(
                    "appsWithPermissionNumber",
                    0
                ).toString()
                // The small counter bubble appears only for a positive count of newly found apps.
                if (sharedPref.getInt("appsWithPermissionNumberNewOne", 0) > 0) {
                    binding!!.infoNumberOfAppsNewOne.text =
                        sharedPref.getInt("appsWithPermissionNumberNewOne", 0)
                            .toString()
                    binding!!.infoNumberOfAppsNewOneContainer.visibility = View.VISIBLE
                } else {
                    binding!!.infoNumberOfAppsNewOneContainer.visibility = View.GONE
                }
                // Resets the bubble's offset, because the UNTRACK branch moves the same container
                // by badge_untrack_xy.
                binding!!.infoNumberOfAppsNewOneContainer.translationX = 0f
                binding!!.infoNumberOfAppsNewOneContainer.translationY = resources.getDimension(R.dimen.badge_default_y)
                binding!!.infoDescription.text = getString(R.string.appsWithPermissionTitle)
                binding!!.infoNumberOfAppsText.visibility = View.VISIBLE
                binding!!.untrackAppIcon.visibility = View.GONE
            }
            MainCardType.UNTRACK -> {
                binding!!.infoBadgeCardView.visibility = View.VISIBLE
                binding!!.badgeProAnimation.visibility = View.GONE
                binding!!.badgeTrialAppIcon.visibility = View.GONE
                binding!!.badgeTextContainer.visibility = View.VISIBLE
                binding!!.infoDescription.visibility = View.GONE
                // The UNTRACK variant reuses the same bubble for the number of supported apps,
                // shown only when it is positive.
                if (sharedPref.getInt("supportedAppsInUntrackApp", 0) > 0) {
                    binding!!.infoNumberOfAppsNewOne.text =
                        sharedPref.getInt("supportedAppsInUntrackApp", 0).toString()
                    binding!!.infoNumberOfAppsNewOneContainer.translationX = resources.getDimension(R.dimen.badge_untrack_xy)
                    binding!!.infoNumberOfAppsNewOneContainer.translationY = resources.getDimension(R.dimen.badge_untrack_xy)
                    binding!!.infoNumberOfAppsNewOneContainer.visibility = View.VISIBLE
                } else {
                    binding!!.infoNumberOfAppsNewOneContainer.visibility = View.GONE
                }
                binding!!.badgeTextTitle.setText(R.string.untrackTryAppTitle)
                binding!!.badgeTextSubtitle.setText(R.string.untrackTryAppSubtitle)
                binding!!.badgeTextSubtitle.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium)
                binding!!.untrackAppIcon.visibility = View.VISIBLE
            }
            MainCardType.TRIAL -> {
                // The trial variant hides the info card completely and uses the animated pro
                // badge, the trial icon and the text container instead.
                binding!!.infoBadgeCardView.visibility = View.GONE
                binding!!.badgeProAnimation.visibility = View.VISIBLE
                binding!!.badgeTrialAppIcon.visibility = View.VISIBLE
                binding!!.badgeTextContainer.visibility = View.VISIBLE
                binding!!.infoDescription.visibility = View.GONE
                binding!!.badgeActiveCard.clipToOutline = false
                binding!!.infoNumberOfAppsNewOneContainer.visibility = View.GONE
                // The trial length in the title is fixed at 7 days here, whatever the store offer
                // says.
                val freeTrialSupportedDays = 7

                binding!!.badgeTextTitle.text = getString(R.string.buyTrialTitle, freeTrialSupportedDays.toString())

                // Picks the monthly or the other payment wording; the price comes from
                // "priceTrial" and is empty when it was never stored.
                if (OfferManager.isMonthlyTrial()) {
                    binding!!.badgeTextSubtitle.text = getString(
                        R.string.buyTrialPaymentInfoMonthShorter,
                        PrefsProvider.getSharedPrefs().getString("priceTrial", "")
                    )
                } else {
                    binding!!.badgeTextSubtitle.text = getString(
                        R.string.buyTrialPaymentInfoShorter,
                        PrefsProvider.getSharedPrefs().getString("priceTrial", "")
                    )
                }
                binding!!.badgeTextSubtitle.setTextAppearance(R.style.TextAppearance_Material3_BodySmall)
            }
        }
    }

    /**
     * Shows the locked look only when "isCameraLocked" is true and blocking is not suspended; a
     * suspended lock shows the unlocked look. Both branches refresh the badge, so any lock refresh
     * also updates the badge.
     */
    fun updateLockState() {
        if (sharedPref.getBoolean("isCameraLocked", false) &&
            AppUtils.isInDisabledHours(sharedPref).equals(false)
        ) {
            binding!!.unlockImageButton.setImageResource(R.drawable.locked_main)
            binding!!.unlockTextButton.setTextColor(requireContext().getColor(R.color.greenBlockText))
            binding!!.unlockTextButton.setText(R.string.locked)
            binding!!.unlockClickToTextButton.setText(R.string.clickToUnblockMicrophone)
            updateBadge()
        } else {
            binding!!.unlockImageButton.setImageResource(R.drawable.unlocked_main)
            binding!!.unlockTextButton.setText(R.string.unlocked)
            binding!!.unlockTextButton.setTextColor(requireContext().getColor(R.color.redUnblockText))
            binding!!.unlockClickToTextButton.setText(R.string.clickToBlockMicrophone)
            updateBadge()
        }
    }

    /**
     * Has two paths. With no timer running and a flash discount active, it shows and styles the
     * discount card, sets its texts and starts a countdown. Otherwise it hides the card once the
     * discount is over or the user is premium. While a timer runs and the discount is still valid,
     * it changes nothing, so onStart() can call it repeatedly.
     */
    fun startDiscountCountdown() {
        if (!isAdded) return

        // Enable counter only once
        if (discountTimer == null && OfferManager.isFlashDiscountActive()) {
            binding!!.discountCardView.visibility = View.VISIBLE
            binding!!.discountAnimation.visibility = View.VISIBLE
            // A null animation makes the comparison false, so nothing is played.
            if ((lottieAnimation?.isAnimating() == false)) {
                lottieAnimation?.apply {
                    playAnimation()
                }
            }

            // "green" and "blue" take theme attributes through NullCheckHelper.getThemeColor,
            // "yellow" uses fixed color resources, and any other value keeps the current colors.
            when (OfferManager.getFlashDiscountColor()) {
                "green" -> {
                    binding!!.discountCardView.setBackgroundTintList(
                        ColorStateList.valueOf(
                            MaterialColors.getColor(
                                requireContext(),
                                R.attr.colorSecondaryContainer,
                                ""
                            )
                        )
                    )
                    binding!!.discountBoxTitle.setTextColor(
                        MaterialColors.getColor(
                            requireContext(),
                            R.attr.colorOnSecondaryContainer,
                            ""
                        )
                    )
                    binding!!.discountBoxSubtitle.setTextColor(
                        MaterialColors.getColor(
                            requireContext(),
                            R.attr.colorOnSecondaryContainer,
                            ""
                        )
                    )
                    binding!!.discountCountdownLabel.setBackgroundTintList(
                        ColorStateList.valueOf(
                            requireActivity().getColor(
                                R.color.green_main_time_container
                            )
                        )
                    )
                    binding!!.discountCountdownLabel.setTextColor(
                        requireActivity().getColor(
                            R.color.green_main_time_onContainer
                        )
                    )
                }
                "blue" -> {
                    binding!!.discountCardView.setBackgroundTintList(
                        ColorStateList.valueOf(
                            MaterialColors.getColor(
                                requireContext(),
                                R.attr.colorTertiaryContainer,
                                ""
                            )
                        )
                    )
                    binding!!.discountBoxTitle.setTextColor(
                        MaterialColors.getColor(
                            requireContext(),
                            R.attr.colorOnTertiaryContainer,
                            ""
                        )
                    )
                    binding!!.discountBoxSubtitle.setTextColor(
                        MaterialColors.getColor(
                            requireContext(),
                            R.attr.colorOnTertiaryContainer,
                            ""
                        )
                    )
                    binding!!.discountCountdownLabel.setBackgroundTintList(
                        ColorStateList.valueOf(
                            requireActivity().getColor(
                                R.color.blue_main_time_container
                            )
                        )
                    )
                    binding!!.discountCountdownLabel.setTextColor(
                        requireActivity().getColor(
                            R.color.blue_main_time_onContainer
                        )
                    )
                }
                "yellow" -> {
                    binding!!.discountCardView.setBackgroundTintList(
                        ColorStateList.valueOf(
                            requireActivity().getColor(
                                R.color.yellow_main_button_container
                            )
                        )
                    )
                    binding!!.discountBoxTitle.setTextColor(
                        requireActivity().getColor(
                            R.color.yellow_main_button_onContainer
                        )
                    )
                    binding!!.discountBoxSubtitle.setTextColor(
                        requireActivity().getColor(
                            R.color.yellow_main_button_onContainer
                        )
                    )
                    binding!!.discountCountdownLabel.setBackgroundTintList(
                        ColorStateList.valueOf(
                            requireActivity().getColor(
                                R.color.yellow_main_time_container
                            )
                        )
                    )
                    binding!!.discountCountdownLabel.setTextColor(
                        requireActivity().getColor(
                            R.color.yellow_main_time_onContainer
                        )
                    )
                }
            }

            // SharedPreferences returns the "0" default when the key is absent, and "0" falls to
            // the default title and subtitle.
            val textVersion = PrefsProvider.getSharedPrefs().getString("flashDiscountTextVersion", "0")!!
            // For example, "5" selects buyFlashMainTitle2, "12" selects
            // buyFlashMainTitle3TrialOnly, and "7" falls back to buyFlashMainTitle1.
            when (textVersion) {
                "4", "5", "6" -> binding!!.discountBoxTitle.setText(R.string.buyFlashMainTitle2)
                "11", "12" -> binding!!.discountBoxTitle.setText(R.string.buyFlashMainTitle3TrialOnly)
                // Welcome title
                "50", "51", "52" -> binding!!.discountBoxTitle.setText(R.string.buyFlashWelcomeTitle)
                // Use default one as fallback
                else -> binding!!.discountBoxTitle.setText(R.string.buyFlashMainTitle1)
            }

            // For example, "51" gets the welcome title from above with buyFlashTrialSubtitle1. "3"
            // and "6" keep the current subtitle here, because it is replaced just below.
            when (textVersion) {
                // Subtitle with the offer price is set below
                "3", "6" -> {}
                "2", "5" -> binding!!.discountBoxSubtitle.setText(R.string.buyFlashMainSubtitle2)
                // Client trial subtitle
                "7", "11", "51" -> binding!!.discountBoxSubtitle.setText(R.string.buyFlashTrialSubtitle1)
                "8", "12", "52" -> binding!!.discountBoxSubtitle.setText(R.string.buyFlashTrialSubtitle2)
                // Welcome subtitle
                "50" -> binding!!.discountBoxSubtitle.setText(R.string.buyFlashWelcomeSubtitle)
                // Use default one as fallback
                else -> binding!!.discountBoxSubtitle.setText(R.string.buyFlashMainSubtitle1)
            }

            // Subtitle with variable
            if (textVersion == "3" || textVersion == "6") {

                // The offer key defaults to "standard" when no flash-discount offer is stored.
                val offerPrice = OfferUtils.getOfferPrice(
                    PrefsProvider.getSharedPrefs().getString("flashDiscountOffer", "standard")!!
                )

                binding!!.discountBoxSubtitle.setText(
                    getString(
                        R.string.buyFlashMainSubtitle3, offerPrice
                            .toString()
                    )
                )
            }

            // The time left is the activation time plus the period, minus now, in milliseconds,
            // cut to whole seconds and floored at 0. For example, activation at 10:00:00 with
            // 1200000 and now at 10:15:00 gives 300000 ms, which is 300 s.
            binding!!.discountCountdownLabel.let { countdownLabel ->
                val remainingTime =
                    PrefsProvider.getSharedPrefs().getLong("flashDiscountActivatedTime", 0) +
                            (if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0) {
                                // Activation period limited by remote config
                                RemoteConfig.getInstance()
                                    .getLong("discount_time_limit")
                                    .toInt() * 60 * 1000
                            } else {
                                1200000
                            }) - System.currentTimeMillis()
                val timeLeft = if (remainingTime > 0) remainingTime / 1000 else 0L

                // The label uses text size 14 when this string, formatted with 70, comes out
                // exactly as "70%", and 13 otherwise.
                val labelSize =
                    if (getString(R.string.buyReopenDiscountShorter, 70) == "70%") 14 else 13

                OfferUtils.getOfferPrice("standard")
                if (OfferManager.isFlashDiscountActive()) {
                    OfferUtils.getOfferPrice(OfferManager.getFlashDiscountOffer())
                }

                // The timer runs one second longer than the time left, and onTick is called right
                // away so the label is filled at once instead of waiting for the first scheduled
                // tick. For example, 300 s left gives a 301000 ms timer and a first tick of
                // 300000.
                if ((countdownLabel.text == "00:00") || (discountTimer == null)) {
                    discountTimer = DiscountCountDownTimer(
                        this,
                        countdownLabel,
                        labelSize,
                        timeLeft * 1000 + 1000
                    ).start()
                    discountTimer?.onTick(timeLeft * 1000)
                }
            }
        } else {
            // Repeats the expiry test from updateBadge, using the same 1200000 ms fallback period.
            val activatedTime = PrefsProvider.getSharedPrefs().getLong("flashDiscountActivatedTime", 0)
            val activationPeriod = if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0) {
                // Activation period limited by remote config
                RemoteConfig.getInstance().getLong("discount_time_limit").toInt() * 60 * 1000
            } else {
                1200000
            }
            // A discount that is still inside its period leaves the card as it is here; this is
            // the case where a timer is already running.
            if (OfferManager.isPro() || activatedTime <= 0 ||
                activatedTime + activationPeriod <= System.currentTimeMillis()
            ) {
                // No running flash discount
                binding!!.discountCardView.visibility = View.GONE
                // Turn off animation if it was turned on
                if (lottieAnimation?.isAnimating() == true) {
                    // The animation is cancelled only while it is animating, and the view is
                    // hidden either way.
                    lottieAnimation?.cancelAnimation()
                }
                lottieAnimation?.visibility = View.GONE
            }
        }
    }

    /**
     * Switches between a compact layout for phones in landscape and the normal layout, using the
     * isLandscape and isTablet boolean resources. The normal branch restores everything the
     * compact branch changes, so either branch can follow the other.
     */
    fun updateLayoutForOrientation() {
        // Compact layout for phones in landscape
        if (resources.getBoolean(R.bool.isLandscape)
            && (resources.getBoolean(R.bool.isTablet).not())
        ) {
            binding!!.layoutAbove.visibility = View.GONE
            binding!!.notificationActiveLayout.visibility = View.GONE

            // Assigning layoutParams again makes the view request a new layout, so the changed
            // margin takes effect.
            binding!!.mainButtonContainer.layoutParams =
                (binding!!.mainButtonContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    this.bottomMargin = 0
                }

            binding!!.unlockImageButton.layoutParams =
                (binding!!.unlockImageButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    this.bottomMargin = 0
                }

            // Hide additional info when screen is very small
            val displayMetrics = requireContext().resources.displayMetrics
            // Converts the screen height to dp. For example, 720 px at density 2.0 is 360 dp,
            // which is at least 350 but below 420, so the text is aligned to the top.
            val screenHeight = (displayMetrics.heightPixels / displayMetrics.density).toInt()
            if (screenHeight < 350) {
                binding!!.unlockClickToTextButton.visibility = View.GONE
                // Returns before the gravity step, so below 350 dp textContainer keeps whatever
                // gravity it already had.
                return
            }

            if (screenHeight < 420) {
                binding!!.textContainer.gravity = Gravity.TOP
            }
        } else {
            binding!!.layoutAbove.visibility = View.VISIBLE
            binding!!.notificationActiveLayout.visibility = View.VISIBLE
            binding!!.mainButtonContainer.layoutParams =
                (binding!!.mainButtonContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Inside apply, `this` is the layout params, so the fragment is named
                    // explicitly to reach resources.
                    this.bottomMargin = this@MainFragment.resources.getDimensionPixelSize(R.dimen.default_padding)
                }
            binding!!.unlockImageButton.layoutParams =
                (binding!!.unlockImageButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    this.bottomMargin = AppUtils.dpToPx(10f)
                }
            binding!!.unlockClickToTextButton.visibility = View.VISIBLE
            binding!!.textContainer.gravity = Gravity.CENTER
        }
    }

    /**
     * Re-applies the orientation layout from the resource booleans of the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateLayoutForOrientation()
    }

    /**
     * Builds the view and binds it: each required view is looked up in order, and the first one
     * missing aborts with a NullPointerException that names its resource ID. It then finds the
     * toolbar, draws the initial lock state and badge, and wires clicks: the three lock controls
     * share one MainClickHandler, and the discount card gets ClickListener(2, this). Last, it
     * applies the orientation layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // sharedPref must be set before updateLockState below, which reads it.
        sharedPref = requireActivity()
            .getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_main_fragment, container, false)
        // Holds the ID currently being looked up, so the exception message can name the view that
        // was missing.
        var missingId = R.id.badgeActiveCard
        // A return@findViews null leaves only this labeled block, so the elvis operator after it
        // throws.
        binding = run findViews@{
            val badgeActiveCard = ViewBinder.findChildViewById<CardView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.badgeProAnimation
            val badgeProAnimation = ViewBinder.findChildViewById<LottieAnimationView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.badgeTextContainer
            val badgeTextContainer = ViewBinder.findChildViewById<LinearLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.badgeTextSubtitle
            val badgeTextSubtitle = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.badgeTextTitle
            val badgeTextTitle = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.badgeTrialAppIcon
            val badgeTrialAppIcon = ViewBinder.findChildViewById<ImageView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.discountAnimation
            val discountAnimation = ViewBinder.findChildViewById<LottieAnimationView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.discountBoxSubtitle
            val discountBoxSubtitle = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.discountBoxTitle
            val discountBoxTitle = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.discountCardView
            val discountCardView = ViewBinder.findChildViewById<CardView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.discountCountdownLabel
            val discountCountdownLabel = ViewBinder.findChildViewById<Button>(view, missingId)
                ?: return@findViews null
            missingId = R.id.infoBadgeCardView
            val infoBadgeCardView = ViewBinder.findChildViewById<CardView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.infoDescription
            val infoDescription = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.infoNumberOfAppsNewOne
            val infoNumberOfAppsNewOne = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.infoNumberOfAppsNewOneContainer
            val infoNumberOfAppsNewOneContainer = ViewBinder.findChildViewById<CardView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.infoNumberOfAppsText
            val infoNumberOfAppsText = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.layoutAbove
            val layoutAbove = ViewBinder.findChildViewById<LinearLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.mainButtonContainer
            val mainButtonContainer = ViewBinder.findChildViewById<RelativeLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.mainUpdateToProImage
            // The three mainUpdateToPro views must exist but are not stored in the binding.
            ViewBinder.findChildViewById<ImageView>(view, missingId) ?: return@findViews null
            missingId = R.id.mainUpdateToProLayout
            ViewBinder.findChildViewById<LinearLayout>(view, missingId) ?: return@findViews null
            missingId = R.id.mainUpdateToProText
            ViewBinder.findChildViewById<TextView>(view, missingId) ?: return@findViews null
            missingId = R.id.notificationActiveLayout
            val notificationActiveLayout = ViewBinder.findChildViewById<LinearLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.notificationActiveLayout2
            val notificationActiveLayout2 = ViewBinder.findChildViewById<LinearLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.textContainer
            val textContainer = ViewBinder.findChildViewById<LinearLayout>(view, missingId)
                ?: return@findViews null
            missingId = R.id.tutorialText
            val tutorialText = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.unlockClickToTextButton
            val unlockClickToTextButton = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.unlockImageButton
            val unlockImageButton = ViewBinder.findChildViewById<ImageView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.unlockTextButton
            val unlockTextButton = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.unlockTextButton2
            val unlockTextButton2 = ViewBinder.findChildViewById<TextView>(view, missingId)
                ?: return@findViews null
            missingId = R.id.untrackAppIcon
            val untrackAppIcon = ViewBinder.findChildViewById<ImageView>(view, missingId)
                ?: return@findViews null
            // The layout root must be a RelativeLayout, or this cast throws.
            MainFragmentBinding(
                view as RelativeLayout, badgeActiveCard, badgeProAnimation, badgeTextContainer,
                badgeTextSubtitle, badgeTextTitle, badgeTrialAppIcon, discountAnimation,
                discountBoxSubtitle, discountBoxTitle, discountCardView, discountCountdownLabel,
                infoBadgeCardView, infoDescription, infoNumberOfAppsNewOne,
                infoNumberOfAppsNewOneContainer, infoNumberOfAppsText, layoutAbove,
                mainButtonContainer, notificationActiveLayout, notificationActiveLayout2,
                textContainer, tutorialText, unlockClickToTextButton, unlockImageButton,
                unlockTextButton, unlockTextButton2, untrackAppIcon
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        toolbar = requireActivity().findViewById<View>(R.id.toolbar)

        val handler = MainClickHandler(this, this)
        lottieAnimation = binding!!.discountAnimation

        // This also fills the badge, so it has content before the fragment is first shown.
        updateLockState()

        binding!!.unlockImageButton.setOnClickListener(handler)
        binding!!.unlockTextButton2.setOnClickListener(handler)
        binding!!.unlockTextButton.setOnClickListener(handler)

        binding!!.discountCardView.setOnClickListener(ClickListener(2, this))
        updateLayoutForOrientation()

        return binding!!.root
    }

    /**
     * Cancels the countdown and dismisses any dialog before super.onDestroyView(), and only then nulls the
     * binding; any later call into a method that uses binding!! will throw.
     */
    override fun onDestroyView() {
        discountTimer?.let {
            it.cancel()
            discountTimer = null
        }
        dialog?.dismiss()
        super.onDestroyView()
        binding = null
    }
}
