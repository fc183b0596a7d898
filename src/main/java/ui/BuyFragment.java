/*
 * Inflates one page of the legacy buy screen and sets its title and body text from a page index
 * passed in the fragment's arguments.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenromex.microphoneblockfree.R;

/** One page of the legacy buy screen; "fragmentNumber" (0 to 2) picks its texts. */
public final class BuyFragment extends Fragment {

    private static final int[] TITLES = {R.string.buyLegacyTitle1, R.string.buyLegacyTitle2, R.string.buyLegacyTitle3};
    private static final int[] TEXTS = {R.string.buyLegacyText1, R.string.buyLegacyText2, R.string.buyLegacyText3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_legacy, container, false);
        // Missing arguments or a missing key give page 0. The index must stay below 3, the length
        // of both arrays, or the lookups below throw ArrayIndexOutOfBoundsException.
        int fragmentNumber = getArguments() != null ? getArguments().getInt("fragmentNumber", 0) : 0;
        ((TextView) view.findViewById(R.id.buyLegacyPageTitle)).setText(TITLES[fragmentNumber]);
        ((TextView) view.findViewById(R.id.buyLegacyPageText)).setText(TEXTS[fragmentNumber]);
        return view;
    }
}
