/*
 * Receives the result of each purchase flow. The response code is logged first, then each purchase
 * of a successful result goes to activity.handlePurchase. Failures other than a user cancel show a
 * short toast on the UI thread, while a cancel shows nothing.
 */
package helpers;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zenromex.microphoneblockfree.BuyActivity2;
import com.zenromex.microphoneblockfree.R;

import java.util.List;

import analytics.PurchaseAnalytics;

/** End of a purchase flow started on the buy screen. */
public final class PurchasesListener implements PurchasesUpdatedListener {

    public final BuyActivity2 activity;

    public PurchasesListener(BuyActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseAnalytics.logPurchaseResult(billingResult.getResponseCode());
        // An OK code with a null list handles nothing and shows no toast either.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                activity.handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.buyPurchaseFailed, Toast.LENGTH_SHORT).show());
        }
    }
}
