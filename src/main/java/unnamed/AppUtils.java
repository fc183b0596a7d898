package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenromex.microphoneblockfree.R;
import com.zenromex.microphoneblockfree.ServiceBlockAudio2;
import com.zenromex.microphoneblockfree.TrialStatus;

import java.util.Calendar;
import java.util.Locale;

/**
 * App-wide helpers: the chosen language, the free version's disabled hours, the licence flag, the
 * blocking service's commands and a few screen and network checks.
 */
public class AppUtils {

	/**
	 * The free version does not block from 20:00 to 22:00 (the service schedules
	 * FreeLimitationWorker for both ends), unless the user is pro or the 7-day trial still runs.
	 */
	public static boolean isInDisabledHours(SharedPreferences prefs) {
		if (OfferManager.isPro() || TrialStatus.isTrialActive(prefs)) {
			return false;
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 20 && hour < 22;
	}

	/**
	 * The licence the app stores (the plain copy of the premium flag).
	 */
	public static boolean isLicensed(SharedPreferences prefs) {
		return prefs.getBoolean("isPremiumUserBackup", false);
	}

	/**
	 * Wraps the context in the language chosen in the app ("appLanguageCode"), if any.
	 */
	public static Context applyLocale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		String language = prefs.getString("appLanguageCode", "none");
		if (language.equals("none")) {
			return context;
		}
		Locale locale = new Locale(language);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}

	public static int dpToPx(float dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static boolean isRtl() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	public static String getAppId() {
		return PrefsProvider.getAppContext().getPackageName();
	}

	public static boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) PrefsProvider.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showOfflineMessage(Activity activity) {
		Toast.makeText(activity, activity.getString(R.string.errorNotInternet), Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the blocking service, which blocks or unblocks by the stored lock flag.
	 */
	public static void startProtectionService(Context context, boolean afterInAppClick) {
		Intent intent = new Intent(context, ServiceBlockAudio2.class);
		intent.putExtra("isAfterInAppClick", afterInAppClick);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * Sends the running service a command through its click receiver ("updateNotification", or a
	 * click event that toggles the lock).
	 */
	public static void sendServiceCommand(Context context, String command) {
		Intent intent = new Intent("microphonefree.notification.clicked");
		intent.setPackage(context.getPackageName());
		intent.putExtra("clickEvent", command);
		context.sendBroadcast(intent);
	}

	/**
	 * Clears the lock flag and has the service unblock; clickEvent names where the tap came from.
	 */
	public static void unlockMicrophone(Context context, String clickEvent) {
		SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("isCameraLocked", false).commit();
		Intent intent = new Intent(context, ServiceBlockAudio2.class);
		intent.putExtra(clickEvent, true);
		ContextCompat.startForegroundService(context, intent);
	}
}
