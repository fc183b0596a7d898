package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Runs when the store answers a review request: an answer with a ReviewInfo launches the review
 * flow, a failure is logged and the flow ends there.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager manager;
    public final Activity activity;
    public final String source;
    public final int requestId;

    public ReviewFlowListener(ReviewManager manager, Activity activity, String source, int requestId) {
        this.manager = manager;
        this.activity = activity;
        this.source = source;
        this.requestId = requestId;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, task.getResult());
        } else {
            AnalyticsHelper.logReviewInAppFailed(source, String.valueOf(task.getException()));
        }
    }
}
