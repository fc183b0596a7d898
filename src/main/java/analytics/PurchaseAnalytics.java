/*
 * Records a purchase as two Firebase Analytics events tied together by the static started bundle.
 * logPurchaseStart sends "purchase_start" and keeps its parameters. The next logPurchaseResult
 * resends them as "purchase_result" with the store's response code, then forgets them. A result
 * with no pending start is dropped, and reset discards a pending start.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenromex.microphoneblockfree.App;

/** Logs a purchase flow of the buy screen from its start to the store's answer. */
public final class PurchaseAnalytics {

    /** The purchase started last, or null. */
    private static Bundle started;

    private PurchaseAnalytics() {
    }

    public static void logPurchaseStart(String productId, Boolean yearSubscription, boolean fromBuyScreen, String currency, Float price, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", productId);
        // Only true gives "year"; a null yearSubscription, like a null price below, fails on
        // unboxing.
        bundle.putString("offer", yearSubscription ? "year" : "trial");
        bundle.putBoolean("buy_activity", fromBuyScreen);
        bundle.putString("currency", currency);
        bundle.putFloat("price", price);
        bundle.putString("source", source);
        started = bundle;
        FirebaseAnalytics.getInstance(App.instance).logEvent("purchase_start", bundle);
    }

    public static void logPurchaseResult(int responseCode) {
        if (started == null) {
            return;
        }
        // The copy carries every start parameter, so the result event can be matched to its start.
        Bundle bundle = new Bundle(started);
        bundle.putInt("response_code", responseCode);
        FirebaseAnalytics.getInstance(App.instance).logEvent("purchase_result", bundle);
        // Clearing it means a second result for the same start is not logged.
        started = null;
    }

    public static void reset() {
        started = null;
    }
}
