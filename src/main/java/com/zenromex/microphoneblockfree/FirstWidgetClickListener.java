package com.zenromex.microphoneblockfree;

import android.view.View;

/**
 * A tap on widget preview 1 pins that slot's shortcut.
 */
final class FirstWidgetClickListener implements View.OnClickListener {
    private final WidgetConfigure activity;

    FirstWidgetClickListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.placeWidget1(v);
    }
}
