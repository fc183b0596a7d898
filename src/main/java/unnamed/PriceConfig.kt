package unnamed

/**
 * Prices of the products as BillingManager last stored them from the store; empty (0) while the
 * store has not answered. The discounted products have the discount percent in their name.
 */
class PriceConfig {
    private val prefs = PrefsProvider.getSharedPrefs()

    val currency: String = prefs.getString("priceCurrency", "")!!
    val isPurchased: Boolean = OfferManager.isPro()

    val trialId: String = OfferManager.getSubscriptionId()
    val yearPrice: String = prefs.getString("priceYear", "")!!
    val yearPricePerMonth: String = prefs.getString("priceYearPerMonth", "")!!
    val monthPrice: String = prefs.getString("priceMonth", "")!!
    val trialPrice: String = yearPrice
    val lifetimePrice: String = prefs.getString("priceLifetime", "")!!

    /** The price after the trial and its amount. */
    val price: String? = trialPrice
    val amount: Float = prefs.getFloat("priceYearAmount", 0f)

    val yearDiscountId: String = trialId
    val yearDiscountPrice: String = prefs.getString("priceYearDiscount", "")!!
    val yearDiscountPricePerMonth: String = prefs.getString("priceYearDiscountPerMonth", "")!!
    val yearDiscountPercent: Int = prefs.getInt("discountPercentZero", 0)

    val lifetimeDiscountId: String = "l_pro"
    val lifetimeDiscountPrice: String = prefs.getString("priceLifetimeDiscount", "")!!
    val lifetimeDiscountPercent: Int = prefs.getInt("discountLifetimePercentZero", 0)

    // The flash discounts ("one", "one_ľifetime") are the same discounted products
    val flashYearId: String = yearDiscountId
    val flashYearPrice: String? = yearDiscountPrice
    val flashYearPricePerMonth: String = yearDiscountPricePerMonth
    val flashYearDiscountPercent: Int = yearDiscountPercent
    val flashLifetimeId: String = lifetimeDiscountId
    val flashLifetimePrice: String? = lifetimeDiscountPrice
    val flashLifetimeDiscountPercent: Int = lifetimeDiscountPercent
}
