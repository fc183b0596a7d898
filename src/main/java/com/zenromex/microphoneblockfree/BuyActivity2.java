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
import androidx.appcompat.app.x0_2;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.google.android.gms.internal.ads.go;
import com.google.android.gms.internal.ads.uo;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.PurchaseAnalytics;

import common.EmptyListener;
import common.ProductIds;

import g2.g_2;

import helpers.AdLoadListener;
import helpers.AppUtils;
import helpers.BillingResultListener;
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

import o3.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import state.ProStatus;

import z.a_2;
import z.f_2;

public class BuyActivity2 extends AppCompatActivity {

    public CardView infoGreyCard, infoRedCard, rewardedCard, trialCard, trialActiveCard, yearCard, lifetimeCard;
    public Boolean buySecondApp  = false, subscribed = false, informAboutFreeLimits;
    public SharedPreferences prefs;

    public final uo billingState = new uo(2);

    public Boolean pendingRefresh = false;
    public c_2 billingClient;
    public m_2 productDetails;
    public final String sku = ProductIds.getYearSku();
    public Boolean yearSelected = false;
    public String source = "default";
    public go interstitialAd;
    public boolean adRequested = false;
    public static final int zeroValue = 0;
    public int count = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applyLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        informAboutFreeLimits = getIntent().getBooleanExtra("informAboutFreeLimits", false);
        source = getIntent().getStringExtra("source");
        buySecondApp = getIntent().getBooleanExtra("buySecondApp", false);
        subscribed = ProStatus.isPro();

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

        billingClient = new c_2(this, purchasesListener);

        billingClient.p(new BillingSetupListener(1, this));

        findViewById(R.id.buyStartTrialButton).setOnClickListener(new BuyClickListener(this, 3));
        findViewById(R.id.buyTrialActiveButton).setOnClickListener(new BuyClickListener(this, 4));
        findViewById(R.id.buyYearButton).setOnClickListener(new BuyClickListener(this, 5));
        findViewById(R.id.buyLifetimeButton).setOnClickListener(new BuyClickListener(this, 6));
        findViewById(R.id.buySecondAppFreeButton).setOnClickListener(new BuyClickListener(this, 7));
        findViewById(R.id.buySecondAppProButton).setOnClickListener(new BuyClickListener(this, 8));
        findViewById(R.id.buyYearDetails).setOnClickListener(new BuyClickListener(this, 9));
        findViewById(R.id.buyManageTrialDetails).setOnClickListener(new BuyClickListener(this, 0));
        rewardedCard.setOnClickListener(new BuyClickListener(this, 1));

        updateYearDescription(false);

        ((TextView) findViewById(R.id.buyLifetimeDescription)).setText(getString(R.string.buyProDescription1) + " \n" + getString(R.string.byuProDescription2) + " \n\n" + getString(R.string.buyNoInternetAccess).toUpperCase() + "\n" + getString(R.string.buyNoInternetDescription));

        updateViews();

        if (buySecondApp) {
            ScrollView buyScrollview = findViewById(R.id.buyScrollview);
            buyScrollview.post(new BuyTask(this, 0));
        }

        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        FirebaseAnalytics.getInstance(App.instance).a(bundle, "buy_activity");

        loadAd();
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (pendingRefresh == true) {
            pendingRefresh = false;
            d_2 queryParams = new d_2();
            queryParams.a = "subs";
            billingClient.g(queryParams, new BillingResultListener(this));
        }
    }

    public final void queryProductDetails() {
        l3_2 productSubsBuilder = new l3_2();
        productSubsBuilder.s = sku;
        productSubsBuilder.t = "subs";
        r_2 productSubs = productSubsBuilder.a();
        l3_2 productInAppBuilder = new l3_2();
        productInAppBuilder.s = "l_pro";
        productInAppBuilder.t = "inapp";
        r_2 productInApp = productInAppBuilder.a();

        List<r_2> productDetailsList = Collections.singletonList(productSubs);
        List<r_2> productDetailsListInApp = Collections.singletonList(productInApp);

        BillingResultListener listener = new BillingResultListener(this);

        h7.c_2 paramsBuilder = new h7.c_2();
        paramsBuilder.r(productDetailsList);
        s_2 params = new s_2(paramsBuilder);
        h7.c_2 paramsInappBuilder = new h7.c_2();
        paramsInappBuilder.r(productDetailsListInApp);
        s_2 paramsInapp = new s_2(paramsInappBuilder);

        billingClient.f(params, listener);
        billingClient.f(paramsInapp, listener);
    }

    public final void loadAd(){
        if(subscribed == true || (Boolean)billingState.t == true){
            return;
        }

        if (interstitialAd != null || adRequested) {
            return;
        }
        adRequested = true;

        x0_2 adRequest = new x0_2(17);
        go.a(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new y2.f_2(adRequest), new AdLoadListener(this, 1));
    }

    public static void launchPurchaseFlow(BuyActivity2 activity, Boolean yearSubscription) {
        if(activity.subscribed == true && (Boolean)activity.billingState.v == true){
            // Subscription is already active and renewing
            return;
        }
        if(!activity.billingClient.n()){
            Toast.makeText(activity, "Billing client not ready, try reopen activity", Toast.LENGTH_SHORT).show();
        }
        else if (activity.productDetails != null){
            int offerIndex = 0;
            if(activity.productDetails.h != null && activity.productDetails.h.size() > 1 && yearSubscription == false){
                offerIndex = 1; // For second offer
            }

            activity.yearSelected = yearSubscription;

            // Get the offer token:
            String offerToken = ((com.android.billingclient.api.l_2) activity.productDetails.h.get(offerIndex)).b.toString();

            PurchaseAnalytics.logPurchaseStart(activity.productDetails.c, yearSubscription, true, (String) activity.billingState.x, (Float) activity.billingState.y, activity.source);

            // Start the purchase flow
            a2.l_2 productDetailsParamsBuilder = new a2.l_2((Object) null);
            productDetailsParamsBuilder.f(activity.productDetails);
            productDetailsParamsBuilder.t = offerToken;
            List productDetailsParamsList1 = Collections.singletonList(productDetailsParamsBuilder.c());
            e_2 billingFlowParamsBuilder = h_2.a();
            billingFlowParamsBuilder.u = new ArrayList<>(productDetailsParamsList1);
            h_2 billingFlowParams = billingFlowParamsBuilder.a();
            activity.billingClient.o(activity, billingFlowParams);
        }
        else if(!AppUtils.isOnline()){
            AppUtils.showOfflineMessage(activity);
        }
        else{
            activity.queryProductDetails();
        }
    }

    public static void openSubscriptionManagement(BuyActivity2 activity) {
        activity.pendingRefresh = Boolean.TRUE;
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + activity.sku
                + "&package=com.zenromex.microphoneblockfree");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App app = App.instance;
        Object lock = f_2.a;
        a_2.b(app, intent, null);
    }

    public static boolean isFreeTrial(com.android.billingclient.api.l_2 prod2) {
        if (prod2.a != null && prod2.a.contains("free-trial")) {
            return true;
        }
        if (prod2.d.contains("free-trial")) {
            return true;
        }
        return false;
    }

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

    public final void handlePurchase(com.android.billingclient.api.o_2 purchase) {
        String purchaseToken = purchase.b();
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        com.android.billingclient.api.a_2 acknowledgePurchaseParams = new com.android.billingclient.api.a_2();
        acknowledgePurchaseParams.r = purchaseToken;
        // 1 = purchased
        if (purchase.a() == 1) {
            if (!purchase.c.optBoolean("acknowledged", true)) {
                billingClient.c(acknowledgePurchaseParams, new EmptyListener());
            }

            // Grant entitlement to the user.
            subscribed = true;

            String purchaseToken2 = purchase.b();
            JSONObject jsonParameters = new JSONObject();
            try {
                jsonParameters.put("page", "updateReceipt");
                jsonParameters.put("token", purchaseToken2);
                jsonParameters.put("app", AppUtils.getAppId());
            } catch (JSONException e) {
            }

            String url = "https://service.example/api.php";
            if(i7.c_2.c().d("api_url").length() > 10){
                url = i7.c_2.c().d("api_url");
            }

            g_2 saveRequest = new g_2(url, jsonParameters, new h7.c_2(15, this), new EmptyListener());
            RequestQueueHolder.getInstance(this).add(saveRequest);

            ProStatus.setProActive();

        }
        else{
            subscribed = false;
            billingState.c();

            ProStatus.setProInactive();
        }
        runOnUiThread(new BuyTask(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        returnBack(null);
    }

    @Override
    public final void onDestroy() {
        PurchaseAnalytics.reset();
        if (billingClient != null && billingClient.n()) {
            billingClient.e();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    public void returnBack(View view){
        if(getIntent().getBooleanExtra("openedAfterNotificationClick", false)){
            Intent browserIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(browserIntent);
            finish();
        }
        else{
            super.onBackPressed();
        }
    }

    public final void updateViews(){
        if(((String) billingState.w).length() > 0){
            ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyYearSubscription, (String)billingState.w));
        }else{
            ((TextView) findViewById(R.id.buyYearButton)).setText(getString(R.string.buyYearSubscriptionNoPrice));
        }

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
                paymentInfo.setText(getString(R.string.buyTrialPaymentInfo, (String)billingState.w));
            }
        }

        // Display FREE GRAY card (display only to non PRO users)
        if (subscribed == false && (Boolean) billingState.t == false) {
            // Display red card or grey card
            if(informAboutFreeLimits || AppUtils.isFreeLimitReached(prefs)) {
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
