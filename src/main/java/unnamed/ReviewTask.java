package unnamed;

/**
 * The answer to ReviewHelper.requestReviewFlow; listeners added to it are told at once.
 */
public final class ReviewTask {
    public final boolean successful;

    public ReviewTask(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void addListener(ReviewFlowListener listener) {
        listener.onComplete(this);
    }
}
