package ui;

import android.content.Context;

import unnamed.AppUtils;

/**
 * Wraps a screen's base context in the language chosen on LanguageActivity.
 */
public final class ContextWrapperHelper {

    private ContextWrapperHelper() {
    }

    public static Context wrap(Context context) {
        return AppUtils.applyLocale(context);
    }
}
