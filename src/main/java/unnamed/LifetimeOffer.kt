package unnamed

/**
 * Discounts of the offers. "one" is the year discount, "one_ľifetime" (spelled with "ľ", as
 * everywhere) the lifetime one; their percents are kept in the app's preferences.
 */
object LifetimeOffer {

    /** The standard offer is the lifetime discount when one is stored. */
    @JvmStatic
    fun isEnabled(): Boolean {
        return getDiscountPercent("one_ľifetime") > 0
    }

    @JvmStatic
    fun getDiscountPercent(offerType: String): Int {
        return if (offerType == "one_ľifetime") PrefsProvider.getSharedPrefs().getInt("discountLifetimePercentZero", 0)
        else PrefsProvider.getSharedPrefs().getInt("discountPercentZero", 0)
    }

    /** Discount left for the offer: 0 when there is none. */
    @JvmStatic
    fun getCount(offerType: String): Int {
        return getDiscountPercent(offerType)
    }
}
