/*
 * Once the billing client connects with an OK result, starts the two queries the buy screen needs.
 * These are the product details, through activity.queryProductDetails, and the user's subscription
 * purchases, whose answer goes to a new BillingResultListener. A failed setup starts neither
 * query, and a disconnect does nothing.
 */
package helpers;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenromex.microphoneblockfree.BuyActivity2;

public final class BillingSetupListener implements BillingClientStateListener {

    public final int type;
    public final BuyActivity2 activity;

    public BillingSetupListener(int type, BuyActivity2 activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        activity.queryProductDetails();
        // Only "subs" purchases are asked for here, so the lifetime in-app product is not part of
        // this query.
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
        activity.billingClient.queryPurchasesAsync(queryParams, new BillingResultListener(activity));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
