package unnamed;

import android.app.Activity;
import android.os.Build;

import com.google.android.play.core.review.ReviewManager;

public class DimensionUtils {

	public static boolean isAndroid13Plus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}

	/**
	 * Asks for a review through the store's in-app review flow (ReviewHelper). oldDialog is only
	 * reported to analytics.
	 */
	public static void show(Activity activity, String source, boolean oldDialog) {
		AnalyticsHelper.logReviewDialogShown(source, oldDialog, 1);
		ReviewManager manager = ReviewHelper.createManager(activity);
		manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(manager, activity, source, 1));
	}
}
