package unnamed;

import android.content.DialogInterface;

/**
 * What a DialogBuilder's dialog shows: title, list items (single choice or plain) and the negative
 * button. Callers fill the fields in directly.
 */
public final class DialogParams {
    public CharSequence title;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;
    public int checkedItem = -1;
    public boolean isSingleChoice;
}
