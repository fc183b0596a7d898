package unnamed

/**
 * Prices of the offers by their key, as PriceConfig holds them from the store.
 */
object OfferUtils {

    /**
     * "one" is the flash-discounted year, "one_ľifetime" the flash-discounted lifetime (spelled
     * with the same non-ASCII "ľ" as everywhere else), "trial" the price after the trial; any
     * other key, such as "standard", gives the regular year price.
     */
    @JvmStatic
    fun getOfferPrice(offer: String): String? {
        val priceConfig = PriceConfig()
        return when (offer) {
            "one" -> priceConfig.flashYearPrice
            "one_ľifetime" -> priceConfig.flashLifetimePrice
            "trial" -> priceConfig.trialPrice
            else -> priceConfig.yearPrice
        }
    }
}
