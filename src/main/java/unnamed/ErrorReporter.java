package unnamed;

import android.util.Log;

/**
 * Reports a fault the screen can go on without, such as a layout that lacks a required view.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
