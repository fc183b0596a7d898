package com.zenromex.microphoneblockfree;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the app picked for widget slot 1 and redraws the previews. The Spinner's initial
 * selection after setAdapter is skipped through firstSpinnerChanged, so only real picks are saved.
 */
final class FirstSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final WidgetConfigure activity;

    FirstSpinnerSelectListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.firstSpinnerChanged) {
            activity.preferences.edit()
                    .putString("widgetFirstAppId", activity.descriptions.get(position))
                    .putString("widgetFirstAppName", activity.appNames.get(position))
                    .commit();
            activity.updateWidgetPreviews();
        }
        activity.firstSpinnerChanged = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
