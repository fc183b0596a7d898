package com.zenromex.microphoneblockfree;

import android.view.View;

/**
 * A tap on widget preview 3 pins that slot's shortcut.
 */
final class ThirdWidgetClickListener implements View.OnClickListener {
    private final WidgetConfigure activity;

    ThirdWidgetClickListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.placeWidget3(v);
    }
}
