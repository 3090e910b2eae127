package tuple

/**
 * Three values held together, read back as first, second and third.
 */
data class ValueTriple<A, B, C>(val first: A, val second: B, val third: C)
