package unnamed;

/**
 * Holds the callback that a task forwards a number and a payload to.
 */
public final class CallbackHolder {
    public final Callback callback;

    public CallbackHolder(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void dispatch(int number, Object payload);
    }
}
