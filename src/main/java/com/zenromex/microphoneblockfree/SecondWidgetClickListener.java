package com.zenromex.microphoneblockfree;

import android.view.View;

/**
 * A tap on widget preview 2 pins that slot's shortcut.
 */
final class SecondWidgetClickListener implements View.OnClickListener {
    private final WidgetConfigure activity;

    SecondWidgetClickListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.placeWidget2(v);
    }
}
