package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Shows an app's icon in the drop-down image view, whose bound value is the app's package name.
 * Other views are left to SimpleAdapter.
 */
final class AppIconViewBinder implements SimpleAdapter.ViewBinder {
    private final Context context;

    AppIconViewBinder(Context context) {
        this.context = context;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (!(view instanceof ImageView)) {
            return false;
        }
        try {
            ((ImageView) view).setImageDrawable(context.getPackageManager().getApplicationIcon(textRepresentation));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) view).setImageDrawable(null);
        }
        return true;
    }
}
