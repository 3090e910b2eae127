package tuple

/**
 * Two values that travel together, such as a purchase's error code and its SKU.
 */
data class ValuePair<A, B>(val first: A, val second: B) {
    val a: A get() = first
    val b: B get() = second
    fun first(): A = first
    fun second(): B = second
}
