package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenromex.microphoneblockfree.R;
import com.zenromex.microphoneblockfree.SettingsFragment;

/**
 * Handles a pick in one of the settings dialogs. dialogId 0 is the blocking method, 1 the contact
 * topics and 2 the template colour; a pick is stored at once and closes the dialog, so Cancel
 * without a pick changes nothing.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final int dialogId;

    public SettingsDialogListener(SettingsFragment fragment, int dialogId) {
        this.fragment = fragment;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (dialogId) {
            case 0:
                fragment.sharedPref.edit().putInt("blockingMethod", which).apply();
                fragment.refreshSummaries();
                dialog.dismiss();
                return;
            case 1:
                if (which == 0) {
                    // "Tell what you love" asks for a review (SettingsClickListener case 9).
                    new SettingsClickListener(fragment, 9).onClick(null);
                } else if (which == 3) {
                    new SettingsClickListener(fragment, 3).onClick(null);
                } else {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.contactEmail)));
                    email.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(which == 1 ? R.string.tellWhatYouNotLove : R.string.reportBug));
                    fragment.startActivity(Intent.createChooser(email, fragment.getString(R.string.contactUs)));
                }
                dialog.dismiss();
                return;
            default:
                String color = which == 1 ? "white" : which == 2 ? "dark" : "undefined";
                PrefsProvider.getSharedPrefs().edit().putString("colorTemplate", color).apply();
                dialog.dismiss();
        }
    }
}
