package com.galtevia.data

/**
 * The products that can be bought. Only PLUS is a subscription.
 */
enum class Product(val isSubscriptionBased: Boolean) {
    PLUS(true),
    SUPPORTER(false),
    ADFREE(false);

    companion object {
        /**
         * The product whose name equals id in any letter case, or null.
         */
        fun getInstance(id: String?): Product? = values().firstOrNull { it.name.equals(id, ignoreCase = true) }
    }
}
