package unnamed;

import com.zenromex.microphoneblockfree.TrialStatus;

/**
 * The free version's limit.
 */
public class LicenseUtils {

	/**
	 * The free version's limit applies once the 7-day trial from "installedDate" is over.
	 */
	public static boolean isFreeLimitActive() {
		return !TrialStatus.isTrialActive(PrefsProvider.getSharedPrefs());
	}
}
