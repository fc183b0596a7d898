/*
 * Opens the purchase and rating screens through static helpers with no shared state. start packs
 * its options into a Bundle and shows TrialDialogFragment through the support fragment manager.
 * startPurchase passes its options as Intent extras to BuyActivity2. rateUs opens the store
 * listing, falling back from the store app to the web page, and urlSuffix forwards to StoreLinks.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenromex.microphoneblockfree.BuyActivity2;
import com.zenromex.microphoneblockfree.MainActivity;

import util.StoreLinks;

/** Ways into a purchase: the offer sheet, the buy screen, the store. */
public final class PurchaseFlow {

    private PurchaseFlow() {
    }

    /** Shows the trial sheet, or the discount sheet when isDiscount. */
    public static void start(FragmentActivity activity, String source, boolean isDiscount, int dialogType) {
        Bundle arguments = new Bundle();
        // isTrial is the negation of isDiscount, so the sheet always gets exactly one of its two
        // modes.
        arguments.putBoolean("isTrial", !isDiscount);
        arguments.putString("source", source);
        arguments.putInt("dialogType", dialogType);
        TrialDialogFragment dialog = new TrialDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "TrialDialogFragment");
    }

    /** Opens the buy screen. */
    public static void startPurchase(MainActivity activity, String source, boolean buySecondApp, boolean informAboutFreeLimits) {
        Intent intent = new Intent(activity, BuyActivity2.class);
        intent.putExtra("source", source);
        intent.putExtra("buySecondApp", buySecondApp);
        intent.putExtra("informAboutFreeLimits", informAboutFreeLimits);
        activity.startActivity(intent);
    }

    /** Opens the app's page in the store, where it can be rated. */
    public static void rateUs(MainActivity activity, String source) {
        try {
            // The market: scheme needs an installed app that handles it; without one,
            // startActivity throws ActivityNotFoundException and the web URL below is tried.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // This second launch is not guarded, so if nothing handles the https link either, the
            // exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static String urlSuffix(Context context, boolean paid) {
        // Gives "" for paid and "free" otherwise, whatever the context.
        return StoreLinks.packageSuffix(context, paid);
    }
}
