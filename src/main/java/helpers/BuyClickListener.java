/*
 * Routes the buy screen's button taps by an action code fixed at construction. The targets are
 * subscription management, the rewarded ad, going back, the subscription purchase flow with or
 * without the trial, and the lifetime purchase. The lifetime path builds its own billing flow from
 * the details stored in billingState.lifetimeDetails. When those details are missing, it falls
 * back to an offline message or a new details query.
 */
package helpers;

import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.zenromex.microphoneblockfree.BuyActivity2;
import com.zenromex.microphoneblockfree.R;

import unnamed.AppUtils;

import java.util.Collections;

public final class BuyClickListener implements View.OnClickListener {

    public final BuyActivity2 activity;
    public final int action;

    public BuyClickListener(BuyActivity2 activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // manage the running trial
            case 9: // details of the subscription
                BuyActivity2.openSubscriptionManagement(activity);
                return;
            case 1: // rewarded card: an ad gives PRO for a while
                // Without a loaded ad the user gets a toast and a new load is requested;
                // AdLoadListener stores the ad when it arrives, so a later tap can show it.
                if (activity.interstitialAd != null) {
                    activity.interstitialAd.show(activity);
                } else {
                    Toast.makeText(activity, R.string.buyRewardedNotAvailable, Toast.LENGTH_SHORT).show();
                    activity.loadAd();
                }
                return;
            case 2: // toolbar back
                activity.returnBack(view);
                return;
            case 3: // start the free trial
            case 7: // second app for free: with the trial
                BuyActivity2.launchPurchaseFlow(activity, false);
                return;
            case 4: // trial is running: go to PRO
            case 5: // year subscription
                BuyActivity2.launchPurchaseFlow(activity, true);
                return;
            // Every code not listed above lands here, not only 6 and 8.
            default: // 6, 8: lifetime licence
                launchLifetimePurchase();
        }
    }

    private void launchLifetimePurchase() {
        // The checks run in order: a client that is not ready, then available details, then
        // connectivity. When details are missing and the device is online, only a query is sent
        // and this tap launches no purchase.
        if (!activity.billingClient.isReady()) {
            Toast.makeText(activity, "Billing client not ready, try reopen activity", Toast.LENGTH_SHORT).show();
        } else if (activity.billingState.lifetimeDetails != null) {
            BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(activity.billingState.lifetimeDetails).build();
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productParams)).build();
            activity.billingClient.launchBillingFlow(activity, flowParams);
        } else if (!AppUtils.isOnline()) {
            AppUtils.showOfflineMessage(activity);
        } else {
            activity.queryProductDetails();
        }
    }
}
