/*
 * Walks the user through granting notification and then microphone permission in a bottom sheet,
 * with a step indicator, and opens the main screen once both are granted. When the view is built
 * and on every resume, refreshPermissionState reads the current grants into two flags and logs
 * analytics, then updateStepIndicator and updateDialogContent redraw from those flags. The
 * activate button requests whichever permission is still missing and records permissionSource, so
 * the next refresh can log how that request ended. onStart and onResume can both open the main
 * screen, and navigatedToMain stops onResume from repeating a hand-off that onStart already
 * scheduled.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.zenromex.microphoneblockfree.App
import com.zenromex.microphoneblockfree.MainActivity
import com.zenromex.microphoneblockfree.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ActivationBottomSheet : BaseBottomSheetFragment() {
	private val mainPermissionSource = "main_permission"
	private val notificationPermissionSource = "notification"

	/**
	 * Set just before a permission request and cleared at the end of every refresh, so each
	 * request's outcome is logged once; null means no request is pending, and later resumes then
	 * log no outcome.
	 */
	private var permissionSource : String? = null

	private lateinit var binding : ActivationDialogBinding

	private var notificationGranted = false
	private var microphoneGranted = false
	/**
	 * Set by onStart or onResume when they hand off to the main screen; only onResume checks it.
	 */
	private var navigatedToMain = false
	/**
	 * Holds 0 to 2, recomputed from the two flags on each updateStepIndicator call.
	 */
	private var grantedCount = 0

	private val prefs = PrefsProvider.getSharedPrefs()

	// Illustration set chosen by remote config; only known values are accepted, the original casing is kept.
	private val visualStyle : String = run {
		var r = "default"
		// The remote value is read only when getConfigLength reports a positive length for the
		// key; otherwise the style stays "default".
		if (Analytics.getConfigLength("activation_visual") > 0) {
			val rc = RemoteConfig.getInstance().getString("activation_visual")
			if (rc.equals("default", ignoreCase = true) || rc.equals("girl", ignoreCase = true)) {
				r = rc
			}
		}
		r
	}

	@SuppressLint("PrivateResource")
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		// Devices below API 27 (O_MR1) get a separate bottom sheet theme.
		setTheme(
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) R.style.AppTheme_BottomSheetDialog_OldDevice
			else R.style.AppTheme_BottomSheetDialog
		)
	}

	override fun onCreateView(
		inflater : LayoutInflater,
		container : ViewGroup?,
		savedInstance : Bundle?
	) : View {
		binding = ActivationDialogBinding.inflate(inflater, container, false)

		(dialog as? OfferBottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

		binding.apply {
			closeImage.setOnClickListener {
				dismissAllowingStateLoss()
			}
			activateButton.setOnClickListener {
				// Notification is requested first, and only on API 33 (TIRAMISU) and above; below
				// that the button goes straight to the microphone step or dismisses.
				if (!notificationGranted && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
					permissionSource = notificationPermissionSource
					ActivityUtils.askForAppPermissionsWithInfo(
						requireActivity(),
						PermissionUtils.PermissionRequestCodes.NOTIFICATIONS_PERMISSION,
						""
					)
				}
				else if (!microphoneGranted) {
					permissionSource = mainPermissionSource
					ActivityUtils.askForAppPermissionsWithInfo(
						requireActivity(),
						PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION,
						""
					)
				}
				else {
					// Both permissions are granted, so the button just closes the sheet.
					dismissAllowingStateLoss()
				}
			}
		}

		// Must run before the logging and redraw below, because they read the flags it sets.
		refreshPermissionState()

		val style = visualStyle
		AnalyticsHelper.logActivationStatus("activation_dialog_shown", null)
		AnalyticsHelper.logActivationDialog(
			"activation_dialog_shown",
			notificationGranted,
			microphoneGranted,
			style
		)

		updateStepIndicator()
		updateDialogContent()

		// Matches only the exact lowercase value, although visualStyle keeps the remote value's
		// original casing.
		if (style == "girl") {
			binding.image.setImageResource(R.drawable.ic_guide_girl)
		}

		adjustLayoutForOrientation()

		return binding.root
	}

	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		// Sets bottom padding to the navigation bar height whenever insets are dispatched,
		// replacing the root padding that adjustLayoutForOrientation sets.
		ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
			val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
			v.updatePadding(bottom = bars.bottom)
			insets
		}
	}

	@SuppressLint("RestrictedApi")
	override fun onCreateDialog(savedInstanceState : Bundle?) : Dialog =
		(super.onCreateDialog(savedInstanceState) as OfferBottomSheetDialog).apply {
			window?.setWindowAnimations(R.style.AppTheme_BottomSheetDialog_InAndOutAnimation)
			setOnShowListener {
				// The non-null assertion throws if the dialog has no design_bottom_sheet view.
				BottomSheetBehavior.from((it as OfferBottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)!!).state =
					BottomSheetBehavior.STATE_EXPANDED
			}
		}

	override fun onConfigurationChanged(newConfig : Configuration) {
		super.onConfigurationChanged(newConfig)
		// Re-run because the isLandscape and isTablet resource booleans can change with the new
		// configuration.
		adjustLayoutForOrientation()
	}

	override fun onStart() {
		super.onStart()

		// The flags come from the refresh in onCreateView or the last onResume. The main screen
		// opens after a 600 ms delay on the Handler of the thread running onStart.
		if (notificationGranted && microphoneGranted) {
			if (activity is MainActivity) {
				navigatedToMain = true
				val mainActivity = activity as MainActivity
				Handler().postDelayed({
					mainActivity.openMainScreen()
				}, 600)
			}
		}
	}

	override fun onResume() {
		super.onResume()
		refreshPermissionState()
		updateStepIndicator()
		updateDialogContent()

		// Example: the user grants the microphone in system settings and returns. The refresh sees
		// both flags true and opens the main screen once, unless onStart has already set
		// navigatedToMain.
		if (notificationGranted && microphoneGranted && !navigatedToMain) {
			if (activity is MainActivity) {
				navigatedToMain = true
				val mainActivity = activity as MainActivity
				mainActivity.runOnUiThread {
					mainActivity.openMainScreen()
				}
			}
		}
	}

	private fun adjustLayoutForOrientation() {
		val isLandscape = resources.getBoolean(R.bool.isLandscape)
		val isTablet = resources.getBoolean(R.bool.isTablet)

		// Only landscape phones hide the illustration and tighten the margins; tablets keep the
		// portrait spacing in both orientations.
		if (isLandscape && !isTablet) {
			binding.imageContainer.visibility = View.GONE

			binding.root.updatePadding(bottom = 16.dpToPx)

			val layoutParams =
				binding.mainLayout.layoutParams as ViewGroup.MarginLayoutParams
			layoutParams.topMargin = 0.dpToPx
			binding.mainLayout.layoutParams = layoutParams

			val containerParams =
				binding.mainContainer.layoutParams as ViewGroup.MarginLayoutParams
			containerParams.topMargin = 16.dpToPx
			binding.mainContainer.layoutParams = containerParams
		} else {
			binding.imageContainer.visibility = View.VISIBLE

			binding.root.updatePadding(
				bottom = 0
			)

			val layoutParams =
				binding.mainLayout.layoutParams as ViewGroup.MarginLayoutParams
			layoutParams.topMargin = 30.dpToPx
			binding.mainLayout.layoutParams = layoutParams

			val containerParams =
				binding.mainContainer.layoutParams as ViewGroup.MarginLayoutParams
			containerParams.topMargin = 80.dpToPx
			binding.mainContainer.layoutParams = containerParams
		}

		// Non-tablets always get the rounded sheet background, whatever the orientation.
		if (!isTablet) {
			binding.mainLayout.background = null
			binding.mainLayout.setBackgroundResource(R.drawable.rounded_bottomsheet)
		}
	}

	private fun updateStepIndicator() {
		grantedCount = 0

		if (microphoneGranted) ++grantedCount
		if (notificationGranted) ++grantedCount

		binding.apply {
			headline.text =
				"${getString(R.string.activationOfBlocking)} ${getString(R.string.stepXofY1to3, grantedCount + 2, 3)}"

			headline.visibility = View.VISIBLE
			circlesContainer.visibility = View.VISIBLE

			when (grantedCount) {
				// Circles 2 and 3 each have a checked and an unchecked view, and each case shows
				// exactly one of each pair.
				0 -> {
					circle2checked.visibility = View.GONE
					circle2unchecked.visibility = View.VISIBLE
					circle3checked.visibility = View.GONE
					circle3unchecked.visibility = View.VISIBLE
				}

				1 -> {
					circle2checked.visibility = View.VISIBLE
					circle2unchecked.visibility = View.GONE
					circle3checked.visibility = View.GONE
					circle3unchecked.visibility = View.VISIBLE
				}

				2 -> {
					circle2checked.visibility = View.VISIBLE
					circle2unchecked.visibility = View.GONE
					circle3checked.visibility = View.VISIBLE
					circle3unchecked.visibility = View.GONE
				}

				else -> {
					circlesContainer.visibility = View.GONE
				}
			}
		}
	}

	private fun refreshPermissionState() {
		notificationGranted =
			PermissionUtils.checkPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

		microphoneGranted =
			PermissionUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

		// These status events fire on every refresh while the permission is held, not only when it
		// changes.
		if (notificationGranted) {
			AnalyticsHelper.logActivationStatus("notification_permission_granted", null)
		}

		if (microphoneGranted) {
			AnalyticsHelper.logActivationStatus("permission_granted", null)
		}

		val style = visualStyle

		// Only the permission that was just requested gets an outcome event.
		if (permissionSource == mainPermissionSource) {
			val status = if (!microphoneGranted) "permission_not_granted" else "permission_granted"
			AnalyticsHelper.logActivationDialog(status, notificationGranted, microphoneGranted, style)
		}
		else if (permissionSource == notificationPermissionSource) {
			val status = if (!notificationGranted) "notification_permission_not_granted" else "notification_permission_granted"
			AnalyticsHelper.logActivationDialog(status, notificationGranted, microphoneGranted, style)
		}

		// Requiring a pending request means a sheet that opens with both permissions already
		// granted does not log all_granted.
		if (notificationGranted && microphoneGranted && permissionSource != null) {
			AnalyticsHelper.logActivationDialog("all_granted", notificationGranted, microphoneGranted, style)
		}

		permissionSource = null
	}

	@SuppressLint("SetTextI18n")
	private fun updateDialogContent() {
		// Notification text takes priority; the microphone text appears only once notification is
		// granted.
		if (!notificationGranted) {
			binding.title.text = getString(R.string.notificationPermissionDialogTitle)

			// These denial flags are only read here; this class never writes them.
			val alreadyDenied = prefs.getBoolean("notification_already_denied", false)

			if (alreadyDenied) {
				binding.subtitle.text = getString(R.string.notificationPermissionDialogMessage)
			} else {
				binding.subtitle.text = getString(R.string.notificationsPermissionDialogInfoMessage)
			}

			binding.tutorial.text = ""
			binding.tutorial.visibility = View.GONE

			binding.activateButton.text = getString(R.string.allowNotifications)
		} else if (!microphoneGranted) {
			binding.title.text = getString(R.string.microphonePermissionDialogTitle)
			binding.subtitle.text = getString(R.string.microphonePermissionDialogMessage)

			val alreadyDenied = prefs.getBoolean("microphone_already_denied", false)

			if (alreadyDenied) {
				binding.tutorial.text = getString(R.string.microphonePermissionHowAllow)
				binding.tutorial.visibility = View.VISIBLE
			} else {
				binding.tutorial.text = ""
				binding.tutorial.visibility = View.GONE
			}

			binding.activateButton.text = getString(R.string.allowMicrophonePermission)
		} else {
			// Done state: the headline and circles are hidden, and the button now continues via
			// the dismiss branch of its click listener.
			binding.headline.visibility = View.GONE
			binding.title.text = getString(R.string.microphoneIsSuccessfullyBlocked)
			binding.subtitle.text = getString(R.string.microphoneIsSuccessfullyBlockedDescription)

			val subtitleParams = binding.subtitle.layoutParams
			(subtitleParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
			binding.subtitle.layoutParams = subtitleParams

			if (visualStyle == "girl") {
				binding.image.setImageResource(R.drawable.ic_done_girl)
			} else {
				binding.image.setImageResource(R.drawable.ic_done)
			}

			binding.circlesContainer.visibility = View.GONE
			binding.activateButton.text = getString(R.string.welcomeContinue)
			binding.subtitle.visibility = View.VISIBLE
			binding.tutorial.visibility = View.GONE
		}
	}
}
