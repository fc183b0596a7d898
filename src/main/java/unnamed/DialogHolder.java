package unnamed;

import android.app.Dialog;

/**
 * Holds a dialog a screen has open, so the screen can dismiss it when its view goes away.
 */
public final class DialogHolder {
    public final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
