package com.zenromex.microphoneblockfree;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the app picked for widget slot 2 and redraws the previews. The Spinner's initial
 * selection after setAdapter is skipped through secondSpinnerChanged, so only real picks are saved.
 */
final class SecondSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final WidgetConfigure activity;

    SecondSpinnerSelectListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.secondSpinnerChanged) {
            activity.preferences.edit()
                    .putString("widgetSecondAppId", activity.descriptions.get(position))
                    .putString("widgetSecondAppName", activity.appNames.get(position))
                    .commit();
            activity.updateWidgetPreviews();
        }
        activity.secondSpinnerChanged = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
