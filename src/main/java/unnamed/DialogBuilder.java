/*
 * Wraps an AlertDialog.Builder. The positive button is passed straight to the builder, while the
 * title, list items and negative button are read from params only when create runs, so callers
 * must fill params before calling create.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds an androidx AlertDialog from the DialogParams its callers fill in.
 */
public final class DialogBuilder {
    public final DialogParams params = new DialogParams();
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context, int themeResId) {
        builder = new AlertDialog.Builder(context, themeResId);
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        builder.setTitle(params.title);
        if (params.negativeButtonText != null) {
            builder.setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.items != null) {
            // A checkedItem of -1 leaves no item checked; the same onClickListener serves both
            // kinds of list, and without items no list is shown.
            if (params.isSingleChoice) {
                builder.setSingleChoiceItems(params.items, params.checkedItem, params.onClickListener);
            } else {
                builder.setItems(params.items, params.onClickListener);
            }
        }
        return builder.create();
    }
}
