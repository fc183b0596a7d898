/*
 * Holds one activity and finishes it on every click, so whichever view it is attached to dismisses
 * that screen.
 */
package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's back arrow: closes the screen.
 */
final class BackButtonListener implements View.OnClickListener {
    private final Activity activity;

    BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
