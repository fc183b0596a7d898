package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (the app reads it under this name). There is no Remote
 * Config server here: nothing is ever fetched or activated, so every value comes from the in-app
 * defaults below, and a key missing there gives the static default ("", false, 0) with source 0.
 * The defaults hold the keys the app reads with neutral values; the keys whose callers tell an
 * absent key from a set one (OfferManager.hasRemoteConfigKey and the buy_is_* checks) are left
 * out, so they stay absent.
 */
public class RemoteConfig {

	static final Map<String, String> DEFAULTS = new HashMap<>();

	static {
		String[] keys = {"activation_visual", "buy_award", "buy_scrolled_during_sale", "discount_countdown_where",
				"discount_images", "discount_one_time_offer", "discount_visual_type", "flash_trial_color",
				"flash_trial_visual", "reopen_trial_button_version", "subscription_id", "subscription_id_alternative",
				"trial_dialog_title_version", "trial_visual_type"};
		for (String key : keys) {
			DEFAULTS.put(key, "");
		}
		String[] numberKeys = {"discount_countdown_time", "discount_one_time_limit", "review_dialog_wait_time",
				"untrack_badge_type", "second_app_wait_time"};
		for (String key : numberKeys) {
			DEFAULTS.put(key, "0");
		}
		String[] booleanKeys = {"discount_flash_auto_start", "is_alternative_pricing_onetime", "is_direct_trial_in_main",
				"is_double_welcome_trial", "is_dual_flash_discount", "is_first_day_trial_in_main",
				"is_monthly_price_style", "is_trial_before_year_or_lifetime", "is_trial_during_flash_sale",
				"review_is_inapp_dialog", "start_with_discount_dialog", "trial_is_extended_offer_enabled"};
		for (String key : booleanKeys) {
			DEFAULTS.put(key, "false");
		}
	}

	private static RemoteConfig instance;

	public final ConfigValueHandler valueHandler =
			new ConfigValueHandler(new ConfigCache(new HashMap<>()), new ConfigCache(DEFAULTS));

	public static synchronized RemoteConfig getInstance() {
		if (instance == null) {
			instance = new RemoteConfig();
		}
		return instance;
	}

	public String getString(String key) {
		String value = ConfigValueHandler.getFromCache(valueHandler.activatedCache, key);
		if (value == null) {
			value = ConfigValueHandler.getFromCache(valueHandler.defaultsCache, key);
		}
		return value != null ? value : "";
	}

	public boolean getBoolean(String key) {
		String value = getString(key);
		return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t")
				|| value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("on");
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key));
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * No server is reachable: the task fails and the in-app defaults stay in use.
	 */
	public Task<Void> fetch() {
		return Tasks.forException(new IOException("Remote Config stand-in: nothing to fetch"));
	}
}
