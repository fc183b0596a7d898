/*
 * Turns the billing library's answers into the shared BillingState that the buy screen
 * BuyActivity2 reads. onProductDetailsResponse picks out the lifetime in-app product and the
 * subscription whose id equals activity.sku, fills prices and the trial offer, then posts a
 * BuyTask so the views are redrawn on the UI thread. onQueryPurchasesResponse walks the
 * subscription purchases, works out the trial flag, the auto-renew flag and the next renewal date,
 * and then passes each purchase to activity.handlePurchase.
 */
package helpers;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.zenromex.microphoneblockfree.BuyActivity2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Answers of the store to the buy screen: product details fill the prices and the trial offer,
 * purchases decide whether the user is subscribed.
 */
public final class BillingResultListener implements ProductDetailsResponseListener, PurchasesResponseListener {

    /** Length of the free trial of the subscription. */
    private static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public final BuyActivity2 activity;

    public BillingResultListener(BuyActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // A failed query or a null list leaves the earlier state as it was and posts no redraw.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            return;
        }
        for (ProductDetails details : list) {
            if ("inapp".equals(details.getProductType())) {
                activity.billingState.lifetimeDetails = details;
                // The formatted one-time price is also written to the activity's preferences under
                // "priceLifetime".
                activity.prefs.edit().putString("priceLifetime", details.getOneTimePurchaseOfferDetails().getFormattedPrice()).apply();
            } else if (details.getProductId().equals(activity.sku) && details.getSubscriptionOfferDetails() != null) {
                activity.productDetails = details;
                boolean trialOffered = false;
                // Every offer of the plan is checked, and a single free-trial offer is enough to
                // mark the trial as offered.
                for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
                    if (BuyActivity2.isFreeTrial(offer)) {
                        trialOffered = true;
                    }
                    // The base plan (no offer id) gives the regular year price
                    if (offer.getOfferId() == null) {
                        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                        // The last pricing phase is taken as the regular price, so a base plan
                        // with one phase yields that phase.
                        ProductDetails.PricingPhase regular = phases.get(phases.size() - 1);
                        activity.billingState.w = regular.getFormattedPrice();
                        activity.billingState.x = regular.getPriceCurrencyCode();
                        // Micros are turned into whole currency units, so 29990000 micros become
                        // 29.99f.
                        activity.billingState.y = regular.getPriceAmountMicros() / 1000000f;
                    }
                }
                // The trial is marked as offered only for a user who is not already subscribed.
                activity.billingState.u = trialOffered && !activity.subscribed;
            }
        }
        // This is posted even when no product matched, so the views redraw from whatever state is
        // current; BuyTask with action 1 calls updateViews.
        activity.runOnUiThread(new BuyTask(activity, 1));
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Next renewal: the purchase day, a whole number of years on
            Calendar renewal = Calendar.getInstance();
            renewal.setTimeInMillis(purchase.getPurchaseTime());
            // Whole years are added until the date lies in the future. For example, a purchase
            // made two years and one month ago gives the anniversary eleven months ahead.
            while (renewal.getTimeInMillis() <= System.currentTimeMillis()) {
                renewal.add(Calendar.YEAR, 1);
            }
            // A subscription in its first days is still in the free trial, which ends before the first payment
            activity.billingState.t = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && System.currentTimeMillis() < purchase.getPurchaseTime() + TRIAL_MILLIS;
            // While the trial runs, the renewal shown is the end of the trial (purchase time plus
            // seven days) instead of the yearly anniversary.
            if ((Boolean) activity.billingState.t) {
                renewal.setTimeInMillis(purchase.getPurchaseTime() + TRIAL_MILLIS);
            }
            activity.billingState.v = purchase.isAutoRenewing();
            activity.billingState.A = new SimpleDateFormat("d LLLL yyyy", Locale.getDefault()).format(renewal.getTime());
            // Each purchase overwrites the same state fields before it is handled, so after
            // several purchases the fields hold the last one's values.
            activity.handlePurchase(purchase);
        }
    }
}
