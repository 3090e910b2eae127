package com.galtevia.data

/**
 * A store SKU of a product, from the remote config; active SKUs are offered on screen.
 */
data class Sku(val sku: String, val active: Boolean)
