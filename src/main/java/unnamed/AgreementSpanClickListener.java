/*
 * Clickable span for the agreement text that opens the terms or the privacy policy in whatever app
 * handles the URL.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenromex.microphoneblockfree.R;

/**
 * The links in the onboarding's agreement text: 1 opens the terms of service, 2 the privacy
 * policy.
 */
public final class AgreementSpanClickListener extends ClickableSpan {
    private final Fragment fragment;
    private final int link;

    public AgreementSpanClickListener(Fragment fragment, int link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        // Any link value other than 1 opens the privacy policy, not only 2.
        String url = fragment.getString(link == 1 ? R.string.agreeTosUrl : R.string.privacyPolicyUrl);
        // The fragment must be attached, because getString and startActivity both need its host.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
