package unnamed;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * The store's in-app review manager (Play's review library).
 */
public final class ReviewHelper {

    private ReviewHelper() {
    }

    public static ReviewManager createManager(Context context) {
        return ReviewManagerFactory.create(context);
    }
}
