/*
 * Keeps one Play Billing client for the app and chains its asynchronous calls. connect opens the
 * connection, then queryPurchases runs, then queryProductDetails, and then the one-shot callback
 * fires. Purchases found by the query or reported to onPurchasesUpdated go through handlePurchase,
 * which acknowledges them and marks the user PRO through OfferManager. storePrices caches the
 * product details in productDetails and writes their prices to the shared preferences. Every
 * purchase entry point ends in launch, which needs a ready client and cached details for the
 * product id.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenromex.microphoneblockfree.App
import com.zenromex.microphoneblockfree.BuyActivity2

/**
 * Billing of the offer sheets (trial dialog, onboarding): one client for the app. It stores what
 * the store answers (prices, trial availability) in the app's preferences, where PriceConfig reads
 * them, and grants or clears PRO from the purchases the store reports.
 */
object BillingManager : PurchasesUpdatedListener {

    val instance: BillingManager
        get() = this

    /**
     * Null until connect runs; while it is null, the query methods return at once without calling
     * their done callback.
     */
    var billingClient: BillingClient? = null

    /**
     * Product id of the one-time lifetime purchase, queried as INAPP next to the subscription.
     */
    private const val LIFETIME_ID = "l_pro"

    private var callback: (() -> Unit)? = null
    private var disconnectListener: (() -> Unit)? = null
    /**
     * Holds one callback at a time: a later launch overwrites an earlier one, and
     * onPurchasesUpdated clears it after one use.
     */
    private var purchaseCallback: ((BillingResult?, List<Purchase>?) -> Unit)? = null
    /**
     * Filled only by storePrices and keyed by product id; launch refuses any product that has no
     * entry here.
     */
    private val productDetails = HashMap<String, ProductDetails>()

    /** Called once after the next refresh of purchases and prices. */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun setDisconnectListener(listener: () -> Unit) {
        disconnectListener = listener
    }

    /** Connects (again when [force] or not ready) and then refreshes purchases and prices. */
    fun connect(context: Context, force: Boolean) {
        // With force false, a client that is already ready is kept and nothing is refreshed.
        if (!force && billingClient?.isReady == true) return
        // Any previous client is closed before the new one replaces it.
        billingClient?.endConnection()
        val client = BillingClient.newBuilder(context.applicationContext).setListener(this)
            .enablePendingPurchases().build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On a failed setup nothing is queried, and callback stays set for a later
                // connection.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                queryPurchases {
                    queryProductDetails {
                        callback?.invoke()
                        // Cleared after it runs, so each callback passed to setCallback fires at
                        // most once.
                        callback = null
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only reports the disconnect; reconnecting is left to the listener or to a later
                // connect.
                disconnectListener?.invoke()
            }
        })
    }

    fun queryPurchases(done: () -> Unit) {
        val client = billingClient ?: return
        // The in-app query is made inside the subscription query's answer, so both results are at
        // hand together.
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { subsResult, subs ->
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            ) { inappResult, inapp ->
                if (subsResult.responseCode == BillingClient.BillingResponseCode.OK
                    && inappResult.responseCode == BillingClient.BillingResponseCode.OK
                ) {
                    val purchases = subs + inapp
                    // PRO is cleared only when both queries succeeded and neither list holds a
                    // PURCHASED entry; pending purchases do not keep it.
                    if (purchases.none { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                        OfferManager.clearPremiumUser()
                    }
                    purchases.forEach { handlePurchase(it) }
                }
                // Runs even when a query failed, so the chain started in connect goes on to the
                // price query.
                done()
            }
        }
    }

    fun queryProductDetails(done: () -> Unit) {
        val client = billingClient ?: return
        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(OfferManager.getSubscriptionId())
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { result, subsList ->
            val lifetime = listOf(
                QueryProductDetailsParams.Product.newBuilder().setProductId(LIFETIME_ID)
                    .setProductType(BillingClient.ProductType.INAPP).build()
            )
            // The lifetime product is queried after the subscription answers, and each list is
            // stored only if its own query succeeded.
            client.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(lifetime).build()
            ) { inappResult, inappList ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) storePrices(subsList)
                if (inappResult.responseCode == BillingClient.BillingResponseCode.OK) storePrices(inappList)
                done()
            }
        }
    }

    private fun storePrices(list: List<ProductDetails>) {
        val editor = PrefsProvider.getSharedPrefs().edit()
        for (details in list) {
            // Cached for launch before the price fields are checked, so a product without usable
            // prices can still be bought.
            productDetails[details.productId] = details
            val oneTime = details.oneTimePurchaseOfferDetails
            if (oneTime != null) {
                // A one-time product stores only its formatted price and skips the subscription
                // fields.
                editor.putString("priceLifetime", oneTime.formattedPrice)
                continue
            }
            val offers = details.subscriptionOfferDetails ?: continue
            editor.putBoolean("isFreeTrialAvailable", offers.any { BuyActivity2.isFreeTrial(it) })
            // The base plan is the offer without an offer id; a subscription without one stores
            // only the trial flag.
            val basePlan = offers.firstOrNull { it.offerId == null } ?: continue
            val phase = basePlan.pricingPhases.pricingPhaseList.last()
            // The micros are divided as a Long before the float division. For example, 29990000
            // micros / 12 gives 2499166, which becomes 2.499166 and is written as "2.50 USD";
            // priceYearAmount becomes 29.99.
            val perMonth = phase.priceAmountMicros / 12 / 1000000f
            editor.putString("priceYear", phase.formattedPrice)
                .putFloat("priceYearAmount", phase.priceAmountMicros / 1000000f)
                .putString("priceCurrency", phase.priceCurrencyCode)
                .putString("priceYearPerMonth", String.format("%.2f %s", perMonth, phase.priceCurrencyCode))
        }
        // One asynchronous write for all products in the list.
        editor.apply()
    }

    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        // The acknowledgement's result is ignored, and PRO is set without waiting for it.
        if (!purchase.isAcknowledged) {
            billingClient?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { }
        }
        OfferManager.setPremiumUser()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Purchases are handled only on OK, but the pending callback receives every result,
            // including cancellations and errors.
            purchases?.forEach { handlePurchase(it) }
        }
        purchaseCallback?.invoke(billingResult, purchases)
        purchaseCallback = null
    }

    /** Opens the store's purchase of the product; without the store the callback gets its error. */
    private fun launch(
        activity: Activity, productId: String, offerTag: String?, analyticsName: String,
        params: Bundle, callback: (BillingResult?, List<Purchase>?) -> Unit
    ) {
        // item_id is added to the caller's bundle, and the event is logged before the availability
        // check, so failed attempts are logged as well.
        params.putString("item_id", productId)
        FirebaseAnalytics.getInstance(App.instance).logEvent(analyticsName, params)
        val client = billingClient
        val details = productDetails[productId]
        // Reports BILLING_UNAVAILABLE to the callback right away. connect with force false does
        // nothing while the client is ready, so a missing details entry is not fetched again here.
        if (client == null || !client.isReady || details == null) {
            callback(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                    .setDebugMessage("Billing is not available").build(), null
            )
            connect(activity, false)
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        val offers = details.subscriptionOfferDetails
        if (offers != null) {
            // Takes the first offer whose tags contain offerTag, otherwise the base plan. For
            // example, purchaseTrial with extended true looks for "extended-trial". In-app
            // products have no subscription offers and get no offer token.
            val offer = offers.firstOrNull { offerTag != null && it.offerTags.contains(offerTag) }
                ?: offers.first { it.offerId == null }
            productParams.setOfferToken(offer.offerToken)
        }
        // Set just before the flow starts; onPurchasesUpdated delivers the flow's result to it.
        purchaseCallback = callback
        client.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        )
    }

    fun launchPurchase(activity: Activity, productId: String, analyticsName: String, param: String, done: () -> Unit) {
        val params = Bundle()
        params.putString("param", param)
        // The onboarding's direct purchase is the trial of the subscription
        launch(activity, OfferManager.getSubscriptionId(), "free-trial", analyticsName, params) { _, _ -> done() }
    }

    fun purchaseProduct(
        productId: String, activity: Activity, analyticsName: String, source: String,
        visualParam: String, countdownKey: String?, callback: (BillingResult?, List<Purchase>?) -> Unit
    ) {
        launch(activity, productId, null, analyticsName, offerParams(source, visualParam, countdownKey), callback)
    }

    /** The trial of the subscription; [extended] asks for the longer trial offer. */
    fun purchaseTrial(
        activity: Activity, analyticsName: String, source: String, extended: Boolean,
        visualParam: String, countdownKey: String?, callback: (BillingResult?, List<Purchase>?) -> Unit
    ) {
        launch(
            activity, OfferManager.getSubscriptionId(), if (extended) "extended-trial" else "free-trial",
            analyticsName, offerParams(source, visualParam, countdownKey), callback
        )
    }

    /** The discounted year ("one") or lifetime ("one_ľifetime") offer. */
    fun purchaseDiscount(
        offer: String, activity: Activity, analyticsName: String, source: String,
        visualParam: String, countdownKey: String?, callback: (BillingResult?, List<Purchase>?) -> Unit
    ) {
        val priceConfig = PriceConfig()
        // "one_ľifetime" always picks the lifetime discount id and "one" always picks the year
        // discount id. Any other value picks the lifetime id only while LifetimeOffer.isEnabled,
        // meaning a stored lifetime percent above 0.
        val productId = if (offer == "one_ľifetime" || (offer != "one" && LifetimeOffer.isEnabled()))
            priceConfig.lifetimeDiscountId else priceConfig.yearDiscountId
        launch(activity, productId, "discount", analyticsName, offerParams(source, visualParam, countdownKey), callback)
    }

    /**
     * countdownKey may be null; putString then stores a null value under "countdown".
     */
    private fun offerParams(source: String, visualParam: String, countdownKey: String?): Bundle {
        val params = Bundle()
        params.putString("source", source)
        params.putString("visual_param", visualParam)
        params.putString("countdown", countdownKey)
        return params
    }
}
