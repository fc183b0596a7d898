/*
 * Runs the in-app purchase screen. It connects a Play Billing client, queries the subscription and
 * the "l_pro" one-time product, launches purchases, and updates the cards and buttons of the
 * activity_buy layout from the results. Callbacks go to helper objects (BuyClickListener,
 * BillingSetupListener, BillingResultListener, PurchasesListener, AdLoadListener, BuyTask), and
 * each is built with this activity and a numeric code. State is shared through public fields
 * (subscribed, productDetails, billingState, pendingRefresh) and the "blockMicrophone"
 * preferences. handlePurchase records the outcome, sends the token to a web API and refreshes the
 * views on the UI thread.
 */
package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.PurchaseAnalytics;

import common.EmptyListener;

import helpers.AdLoadListener;
import unnamed.AppUtils;
import helpers.BillingResultListener;
import helpers.BillingState;
import helpers.BillingSetupListener;
import helpers.BuyClickListener;
import helpers.BuyTask;
import helpers.PurchasesListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import network.RequestQueueHolder;

import org.json.JSONException;
import org.json.JSONObject;

import state.ProStatus;

import unnamed.OfferManager;
import unnamed.RemoteConfig;

public class BuyActivity2 extends AppCompatActivity {

    /**
     * These are the cards whose visibility updateViews switches. They are only found in onCreate
     * after setContentView, so any use before that would see null.
     */
    public CardView infoGreyCard, infoRedCard, rewardedCard, trialCard, trialActiveCard, yearCard, lifetimeCard;
    /**
     * buySecondApp and informAboutFreeLimits come from intent extras that default to false.
     * subscribed is seeded from OfferManager.isPro() and later flipped by handlePurchase. These
     * boxed Booleans are compared with == true, which unboxes them, so a null value would throw.
     */
    public Boolean buySecondApp  = false, subscribed = false, informAboutFreeLimits;
    public SharedPreferences prefs;

    /**
     * Its fields are cast to Boolean, String or Float on each read in this class, so each must
     * already hold that type before updateViews, updateYearDescription or launchPurchaseFlow runs.
     */
    public final BillingState billingState = new BillingState();

    /**
     * Set when the user is sent to the Play subscription page, so that the next onStart re-queries
     * subscription purchases once.
     */
    public Boolean pendingRefresh = false;
    public BillingClient billingClient;
    /**
     * Holds the subscription details. While it is null, launchPurchaseFlow requests details
     * instead of opening a purchase.
     */
    public ProductDetails productDetails;
    /**
     * The subscription product id, read once per instance. It is used both in the details query
     * and in the subscription management link.
     */
    public final String sku = OfferManager.getSubscriptionId();
    /**
     * Records which option the most recently launched purchase flow was for.
     */
    public Boolean yearSelected = false;
    public String source = "default";
    public InterstitialAd interstitialAd;
    /**
     * Prevents a second interstitial request while one has already been asked for.
     */
    public boolean adRequested = false;
    public static final int zeroValue = 0;
    public int count = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale that AppUtils applies.
        super.attachBaseContext(AppUtils.applyLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same preferences file that updateViews reads the lifetime price, install date and
        // reward end from.
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        informAboutFreeLimits = getIntent().getBooleanExtra("informAboutFreeLimits", false);
        source = getIntent().getStringExtra("source");
        buySecondApp = getIntent().getBooleanExtra("buySecondApp", false);
        subscribed = OfferManager.isPro();

        setContentView(R.layout.activity_buy);

        // Toolbar
        View includeToolbar = findViewById(R.id.toolbar_activity);
        TextView toolbarText = includeToolbar.findViewById(R.id.toolbarText);
        toolbarText.setText("Microphone Block PRO");
        ImageView toolbarBackIcon = includeToolbar.findViewById(R.id.toolbarBackIcon);
        toolbarBackIcon.setOnClickListener(new BuyClickListener(this, 2));

        PurchasesListener purchasesListener = new PurchasesListener(this);

        infoGreyCard = findViewById(R.id.infoGreyCardView);
        infoRedCard = findViewById(R.id.infoRedCardView);
        rewardedCard = findViewById(R.id.rewardedCardView);
        trialCard = findViewById(R.id.trialCardView);
        trialActiveCard = findViewById(R.id.trialActiveCardView);
        yearCard = findViewById(R.id.yearCardView);
        lifetimeCard = findViewById(R.id.lifetimeCardView);

        // Purchase updates from the billing flow go to purchasesListener. enablePendingPurchases
        // lets pending purchases be delivered, and a pending purchase passed to handlePurchase
        // falls into its else branch.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesListener).enablePendingPurchases().build();

        // The connection is asynchronous, and the client is not ready until the setup listener is
        // called. This is why launchPurchaseFlow checks isReady first.
        billingClient.startConnection(new BillingSetupListener(1, this));

        findViewById(R.id.buyStartTrialButton).setOnClickListener(new BuyClickListener(this, 3));
        findViewById(R.id.buyTrialActiveButton).setOnClickListener(new BuyClickListener(this, 4));
        findViewById(R.id.buyYearButton).setOnClickListener(new BuyClickListener(this, 5));
        findViewById(R.id.buyLifetimeButton).setOnClickListener(new BuyClickListener(this, 6));
        findViewById(R.id.buySecondAppFreeButton).setOnClickListener(new BuyClickListener(this, 7));
        findViewById(R.id.buySecondAppProButton).setOnClickListener(new BuyClickListener(this, 8));
        findViewById(R.id.buyYearDetails).setOnClickListener(new BuyClickListener(this, 9));
        findViewById(R.id.buyManageTrialDetails).setOnClickListener(new BuyClickListener(this, 0));
        rewardedCard.setOnClickListener(new BuyClickListener(this, 1));

        // Sets the text without renewal info. updateViews below sets it again from the current
        // subscription state.
        updateYearDescription(false);

        ((TextView) findViewById(R.id.buyLifetimeDescription)).setText(getString(R.string.buyProDescription1) + " \n" + getString(R.string.byuProDescription2) + " \n\n" + getString(R.string.buyNoInternetAccess).toUpperCase() + "\n" + getString(R.string.buyNoInternetDescription));

        // This first pass uses subscribed from OfferManager together with whatever billingState
        // holds before any billing reply arrives.
        updateViews();

        if (buySecondApp) {
            ScrollView buyScrollview = findViewById(R.id.buyScrollview);
            // Queued on the scroll view, so the task runs on the UI thread after onCreate has
            // returned.
            buyScrollview.post(new BuyTask(this, 0));
        }

        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        FirebaseAnalytics.getInstance(App.instance).logEvent("buy_activity", bundle);

        // Returns at once for subscribed users and when billingState.t is true.
        loadAd();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The flag is cleared before querying, so later starts do not repeat the query.
        if (pendingRefresh == true) {
            pendingRefresh = false;
            // Only subscription purchases are re-queried here; the in-app product is not.
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            billingClient.queryPurchasesAsync(queryParams, new BillingResultListener(this));
        }
    }

    /**
     * Issues two separate detail queries: the sku as "subs" and "l_pro" as "inapp". Each
     * QueryProductDetailsParams may hold products of only one type, so they cannot share a query.
     * Both queries report to one BillingResultListener, so its callback fires once per query, in
     * no set order.
     */
    public final void queryProductDetails() {
        QueryProductDetailsParams.Product.Builder productSubsBuilder = QueryProductDetailsParams.Product.newBuilder();
        productSubsBuilder.setProductId(sku);
        productSubsBuilder.setProductType("subs");
        QueryProductDetailsParams.Product productSubs = productSubsBuilder.build();
        QueryProductDetailsParams.Product.Builder productInAppBuilder = QueryProductDetailsParams.Product.newBuilder();
        productInAppBuilder.setProductId("l_pro");
        productInAppBuilder.setProductType("inapp");
        QueryProductDetailsParams.Product productInApp = productInAppBuilder.build();

        List<QueryProductDetailsParams.Product> productDetailsList = Collections.singletonList(productSubs);
        List<QueryProductDetailsParams.Product> productDetailsListInApp = Collections.singletonList(productInApp);

        BillingResultListener listener = new BillingResultListener(this);

        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(productDetailsList);
        QueryProductDetailsParams params = paramsBuilder.build();
        QueryProductDetailsParams.Builder paramsInappBuilder = QueryProductDetailsParams.newBuilder();
        paramsInappBuilder.setProductList(productDetailsListInApp);
        QueryProductDetailsParams paramsInapp = paramsInappBuilder.build();

        billingClient.queryProductDetailsAsync(params, listener);
        billingClient.queryProductDetailsAsync(paramsInapp, listener);
    }

    public final void loadAd(){
        // No ad is requested for subscribed users or when billingState.t is true.
        if(subscribed == true || (Boolean)billingState.t == true){
            return;
        }

        // Stops a second request while an ad is held or has already been requested.
        if (interstitialAd != null || adRequested) {
            return;
        }
        adRequested = true;

        AdRequest.Builder adRequest = new AdRequest.Builder();
        // The loaded ad is handed to AdLoadListener; this method does not show it.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest.build(), new AdLoadListener(this, 1));
    }

    public static void launchPurchaseFlow(BuyActivity2 activity, Boolean yearSubscription) {
        if(activity.subscribed == true && (Boolean)activity.billingState.v == true){
            // Subscription is already active and renewing
            return;
        }
        // If the client is not connected, the user gets a toast and nothing else happens.
        if(!activity.billingClient.isReady()){
            Toast.makeText(activity, "Billing client not ready, try reopen activity", Toast.LENGTH_SHORT).show();
        }
        else if (activity.productDetails != null){
            int offerIndex = 0;
            // Picks the second offer only for the non-year path when at least two offers exist.
            // For example, offers [A, B] with yearSubscription false give B, with true they give
            // A, and a single offer [A] always gives A.
            if(activity.productDetails.getSubscriptionOfferDetails() != null && activity.productDetails.getSubscriptionOfferDetails().size() > 1 && yearSubscription == false){
                offerIndex = 1; // For second offer
            }

            // Stored on the activity before the flow starts.
            activity.yearSelected = yearSubscription;

            // Get the offer token:
            String offerToken = activity.productDetails.getSubscriptionOfferDetails().get(offerIndex).getOfferToken();

            // Logged before the billing screen opens, so it also counts flows the user later
            // cancels.
            PurchaseAnalytics.logPurchaseStart(activity.productDetails.getProductId(), yearSubscription, true, (String) activity.billingState.x, (Float) activity.billingState.y, activity.source);

            // Start the purchase flow
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(activity.productDetails);
            productDetailsParamsBuilder.setOfferToken(offerToken);
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList1 = Collections.singletonList(productDetailsParamsBuilder.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList1));
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            // The purchase result arrives through the PurchasesListener set on the client builder,
            // not through a return value here.
            activity.billingClient.launchBillingFlow(activity, billingFlowParams);
        }
        else if(!AppUtils.isOnline()){
            // Offline with no product details: only a message is shown.
            AppUtils.showOfflineMessage(activity);
        }
        else{
            // Online with no product details: details are requested, but this call itself opens no
            // purchase flow.
            activity.queryProductDetails();
        }
    }

    public static void openSubscriptionManagement(BuyActivity2 activity) {
        // Makes onStart re-query subscription purchases when the user returns from the Play page.
        activity.pendingRefresh = Boolean.TRUE;
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + activity.sku
                + "&package=com.zenromex.microphoneblockfree");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App app = App.instance;
        // The activity is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set; a non-activity context cannot start an activity without
        // it.
        ContextCompat.startActivity(app, intent, null);
    }

    /**
     * Returns true when the offer id contains "free-trial" anywhere, or when the tag list holds
     * exactly "free-trial". For example, id "year-free-trial-x" matches, but a tag "free-trial-x"
     * on its own does not. A null offer id skips straight to the tag check.
     */
    public static boolean isFreeTrial(ProductDetails.SubscriptionOfferDetails prod2) {
        if (prod2.getOfferId() != null && prod2.getOfferId().contains("free-trial")) {
            return true;
        }
        if (prod2.getOfferTags().contains("free-trial")) {
            return true;
        }
        return false;
    }

    /**
     * Appends renewal text only when the parameter is true. It uses buyRenewInfo with
     * billingState.A and w when billingState.v is true, and buyRenewDisabledInfo with A alone
     * otherwise. The parameter shadows the field of the same name, so the caller decides which
     * state is shown.
     */
    public final void updateYearDescription(Boolean subscribed){
        String text = getString(R.string.buyProDescription1) + " \n" + getString(R.string.byuProDescription2);

        if(subscribed){
            if((Boolean)billingState.v == true){
                text += " \n\n" + getString(R.string.buyRenewInfo, (String) billingState.A, (String) billingState.w);
            }else{
                text += " \n\n" + getString(R.string.buyRenewDisabledInfo, (String) billingState.A);
            }
        }

        ((TextView) findViewById(R.id.buyYearDescription)).setText(text);
    }

    public final void handlePurchase(Purchase purchase) {
        String purchaseToken = purchase.getPurchaseToken();
        // A purchase with no token is rejected with IllegalArgumentException before any state
        // changes.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        // 1 = purchased
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An already acknowledged purchase skips the call. With EmptyListener, a failed
            // acknowledgement is not retried here.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new EmptyListener());
            }

            // Grant entitlement to the user.
            subscribed = true;

            // The token is posted with page "updateReceipt" and the app id. If a JSONException
            // occurs, the fields already put are kept and the request is still sent.
            String purchaseToken2 = purchase.getPurchaseToken();
            JSONObject jsonParameters = new JSONObject();
            try {
                jsonParameters.put("page", "updateReceipt");
                jsonParameters.put("token", purchaseToken2);
                jsonParameters.put("app", AppUtils.getAppId());
            } catch (JSONException e) {
            }

            String url = "https://service.example/api.php";
            // Remote config replaces the default endpoint only when its value is longer than 10
            // characters, so an empty or short value keeps the default.
            if(RemoteConfig.getInstance().getString("api_url").length() > 10){
                url = RemoteConfig.getInstance().getString("api_url");
            }

            // Both the response and the error go to EmptyListener, so the upload result is ignored
            // and the entitlement below does not depend on it.
            JsonObjectRequest saveRequest = new JsonObjectRequest(url, jsonParameters, new EmptyListener(), new EmptyListener());
            RequestQueueHolder.getInstance(this).add(saveRequest);

            OfferManager.setPremiumUser();

        }
        else{
            // Any state other than PURCHASED, such as pending, removes entitlement and calls
            // billingState.c().
            subscribed = false;
            billingState.c();

            OfferManager.clearPremiumUser();
        }
        // Goes through runOnUiThread so the view refresh happens on the main thread, whichever
        // thread delivered the purchase.
        runOnUiThread(new BuyTask(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // The back key goes through returnBack, so an activity opened from a notification returns
        // to MainActivity.
        returnBack(null);
    }

    @Override
    public final void onDestroy() {
        PurchaseAnalytics.reset();
        // endConnection is called only on a connected client. PurchaseAnalytics is reset above,
        // whatever the billing state.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    /**
     * Public with a View parameter, the form used by layout onClick handlers. The view is never
     * read and is null when called from onBackPressed.
     */
    public void returnBack(View view){
        // When opened from a notification, this starts MainActivity and finishes, instead of using
        // the default back behaviour.
        if(getIntent().getBooleanExtra("openedAfterNotificationClick", false)){
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
        else{
            super.onBackPressed();
        }
    }

    public final void updateViews(){
        // The year button shows billingState.w as its price when that string is non-empty, and a
        // no-price label otherwise. For subscribers, the block at the end of this method
        // overwrites it.
        if(((String) billingState.w).length() > 0){
            ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyYearSubscription, (String)billingState.w));
        }else{
            ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyYearSubscriptionNoPrice));
        }

        // The lifetime price comes from the preference "priceLifetime", not from productDetails.
        // An empty value shows the no-price label and blanks the second-app details.
        String lifetimePrice = prefs.getString("priceLifetime", "");
        if(lifetimePrice.length() > 0){
            ((TextView) findViewById(R.id.buySecondAppDetails)).setText(getString(R.string.buyLifetime, lifetimePrice));
            ((TextView) findViewById(R.id.buyLifetimeButton)).setText(getString(R.string.buyLifetime, lifetimePrice));
        }
        else{
            ((TextView) findViewById(R.id.buyLifetimeButton)).setText(getString(R.string.buyLifetimeNoPrice));
            ((TextView) findViewById(R.id.buySecondAppDetails)).setText("");
        }

        // If user is subscribed hide trial
        if(subscribed == true && (Boolean) billingState.t == false){
            // User subscribed
            // Hide trial
            trialCard.setVisibility(View.GONE);
            trialActiveCard.setVisibility(View.GONE);
        }
        else if ((Boolean) billingState.t == true){
            // Show trial is active. Go to PRO!
            trialActiveCard.setVisibility(View.VISIBLE);
            trialCard.setVisibility(View.GONE);
            // billingState.v chooses between two pairs: the active button with renewal text using
            // A and w, or the resubscribe button with renew-disabled text using A only.
            if((Boolean)billingState.v == true){
                ((TextView) findViewById(R.id.buyTrialActiveButton)).setText(getString(R.string.buyTrialIsActiveButton));
                ((TextView) findViewById(R.id.buyTrialActiveDescription)).setText(getString(R.string.buyTrialDescription) + "\n\n" + getString(R.string.buyRenewInfo, (String) billingState.A, (String) billingState.w));
            }else{
                ((TextView) findViewById(R.id.buyTrialActiveButton)).setText(getString(R.string.buyResubscribe));
                ((TextView) findViewById(R.id.buyTrialActiveDescription)).setText(getString(R.string.buyTrialDescription) + "\n\n" + getString(R.string.buyRenewDisabledInfo, (String) billingState.A));
            }
        }
        else {
            if ((Boolean) billingState.u == false) {
                // User didn't subscribe
                // and cannot activate trial
                trialCard.setVisibility(View.GONE);
                trialActiveCard.setVisibility(View.GONE);
            }
            else{
                // User didn't subscribe
                // but can activate trial
                trialActiveCard.setVisibility(View.GONE);
                trialCard.setVisibility(View.VISIBLE);
                TextView paymentInfo = findViewById(R.id.buyStarTrialPaymentInfo);
                // Passes the literal "7" as the first format argument and the price w as the
                // second.
                paymentInfo.setText(getString(R.string.buyTrialPaymentInfo, "7", (String)billingState.w));
            }
        }

        // Display FREE GRAY card (display only to non PRO users)
        if (subscribed == false && (Boolean) billingState.t == false) {
            // Display red card or grey card
            if(informAboutFreeLimits || AppUtils.isInDisabledHours(prefs)) {
                infoGreyCard.setVisibility(View.GONE);
                infoRedCard.setVisibility(View.VISIBLE);
            }
            else {
                infoGreyCard.setVisibility(View.VISIBLE);
                infoRedCard.setVisibility(View.GONE);
            }
        }
        else{
            infoGreyCard.setVisibility(View.GONE);
            infoRedCard.setVisibility(View.GONE);
        }

        // Display rewarded card (display only to non PRO users)
        if(subscribed == false && (Boolean) billingState.t == false && (Boolean) billingState.u == false){
            // Don't display rewarded card in first week
            if(System.currentTimeMillis() > prefs.getLong("installedDate", 0) + 7 * 24 * 60 * 60 * 1000){
                rewardedCard.setVisibility(View.VISIBLE);
            }
        }
        else{
            rewardedCard.setVisibility(View.GONE);
        }

        // Reward is active until date
        if(ProStatus.isRewardActive()){
            rewardedCard.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.buyRewardUntilTextView)).setText(getString(R.string.buyRewardedUntil, new SimpleDateFormat("d LLLL", Locale.getDefault()).format(prefs.getLong("rewardedUntil", System.currentTimeMillis()))));
        }else{
            findViewById(R.id.buyRewardUntilTextView).setVisibility(View.GONE);
        }


        // Year and lifetime cards: both hidden when billingState.t is true, both shown for
        // non-subscribers, and only the year card shown for subscribers.
        if ((Boolean) billingState.t == true){
            yearCard.setVisibility(View.GONE);
            lifetimeCard.setVisibility(View.GONE);
        }
        else if(subscribed == false) {
            yearCard.setVisibility(View.VISIBLE);
            lifetimeCard.setVisibility(View.VISIBLE);
        }else{
            yearCard.setVisibility(View.VISIBLE);
            lifetimeCard.setVisibility(View.GONE);
        }


        // Runs last, so for subscribers it overrides the year button text set at the top of this
        // method.
        if (subscribed) {
            findViewById(R.id.buyYearDetails).setVisibility(View.VISIBLE);
            updateYearDescription(true);
            if ((Boolean) billingState.v == true) {
                ((TextView) findViewById(R.id.buyYearTitle)).setText(getString(R.string.buyPRO));
                ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyYouAreSubscribed));
            } else {
                ((TextView) findViewById(R.id.buyYearTitle)).setText(getString(R.string.buyPROisActive));
                ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyResubscribe));
            }
        } else {
            findViewById(R.id.buyYearDetails).setVisibility(View.GONE);
            updateYearDescription(false);
            ((TextView) findViewById(R.id.buyYearTitle)).setText(getString(R.string.buyPRO));
        }
    }
}
