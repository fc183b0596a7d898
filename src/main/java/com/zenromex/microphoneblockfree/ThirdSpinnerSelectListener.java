package com.zenromex.microphoneblockfree;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the app picked for widget slot 3 and redraws the previews. The Spinner's initial
 * selection after setAdapter is skipped through thirdSpinnerChanged, so only real picks are saved.
 */
final class ThirdSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final WidgetConfigure activity;

    ThirdSpinnerSelectListener(WidgetConfigure activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.thirdSpinnerChanged) {
            activity.preferences.edit()
                    .putString("widgetThirdAppId", activity.descriptions.get(position))
                    .putString("widgetThirdAppName", activity.appNames.get(position))
                    .commit();
            activity.updateWidgetPreviews();
        }
        activity.thirdSpinnerChanged = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
