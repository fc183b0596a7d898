package unnamed;

import android.content.Context;

/**
 * Asks the store for an in-app review flow. This build has no store to talk to, so every request
 * ends without a review.
 */
public final class ReviewHelper {
    public final Context context;

    private ReviewHelper(Context context) {
        this.context = context;
    }

    public static ReviewHelper createManager(Context context) {
        return new ReviewHelper(context.getApplicationContext());
    }

    /**
     * The request is answered at once: no review is available.
     */
    public ReviewTask requestReviewFlow() {
        return new ReviewTask(false);
    }
}
