package unnamed;

import android.app.Activity;

/**
 * Runs when a review request is answered. Without a store the answer is never successful, and
 * the flow ends there without a review.
 */
public final class ReviewFlowListener {
    public final ReviewHelper manager;
    public final Activity activity;
    public final String source;
    public final int requestId;

    public ReviewFlowListener(ReviewHelper manager, Activity activity, String source, int requestId) {
        this.manager = manager;
        this.activity = activity;
        this.source = source;
        this.requestId = requestId;
    }

    public void onComplete(ReviewTask task) {
        if (!task.isSuccessful()) {
            AnalyticsHelper.logReviewInAppFailed(source, "no review flow available");
        }
    }
}
