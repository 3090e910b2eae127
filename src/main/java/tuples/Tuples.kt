/*
 * Groups five, six, seven or nine values in read-only properties. As data classes, they get
 * field-wise equals, hashCode, toString, copy and componentN. Tuple6 and Tuple7 can also be built
 * by extending a Tuple5 with the extra values.
 */
package tuples

// The app's own value tuples that the forecast map's Rx pipelines combine; each value can be read
// as first/second/… (also as a function) or a/b/….

data class Tuple5<A, B, C, D, E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E) {
    /**
     * The letter getters are computed aliases rather than extra constructor properties, so they
     * add nothing to equals, copy or componentN.
     */
    val a: A get() = first
    val b: B get() = second
    val c: C get() = third
    val d: D get() = fourth
    val e: E get() = fifth
    /**
     * Kotlin lets a property and a zero-argument function share a name. first and first() read the
     * same value.
     */
    fun first(): A = first
    fun second(): B = second
    fun third(): C = third
    fun fourth(): D = fourth
    fun fifth(): E = fifth
}

data class Tuple6<A, B, C, D, E, F>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F) {
    /**
     * Copies t's five values in order and appends f, so Tuple6(t, f) equals Tuple6(t.first,
     * t.second, t.third, t.fourth, t.fifth, f).
     */
    constructor(t: Tuple5<A, B, C, D, E>, f: F) : this(t.first, t.second, t.third, t.fourth, t.fifth, f)
    val a: A get() = first
    val b: B get() = second
    val c: C get() = third
    val d: D get() = fourth
    val e: E get() = fifth
    val f: F get() = sixth
    fun first(): A = first
    fun second(): B = second
    fun third(): C = third
    fun fourth(): D = fourth
    fun fifth(): E = fifth
    fun sixth(): F = sixth
}

data class Tuple7<A, B, C, D, E, F, G>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F, val seventh: G) {
    /**
     * Appends f and g after t's five values, in that order.
     */
    constructor(t: Tuple5<A, B, C, D, E>, f: F, g: G) : this(t.first, t.second, t.third, t.fourth, t.fifth, f, g)
    val a: A get() = first
    val b: B get() = second
    val c: C get() = third
    val d: D get() = fourth
    val e: E get() = fifth
    val f: F get() = sixth
    val g: G get() = seventh
    fun first(): A = first
    fun second(): B = second
    fun third(): C = third
    fun fourth(): D = fourth
    fun fifth(): E = fifth
    fun sixth(): F = sixth
    fun seventh(): G = seventh
}

/**
 * Unlike Tuple6 and Tuple7, it can only be built from all nine values.
 */
data class Tuple9<A, B, C, D, E, F, G, H, I>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F, val seventh: G, val eighth: H, val ninth: I) {
    val a: A get() = first
    val b: B get() = second
    val c: C get() = third
    val d: D get() = fourth
    val e: E get() = fifth
    val f: F get() = sixth
    val g: G get() = seventh
    val h: H get() = eighth
    val i: I get() = ninth
    fun first(): A = first
    fun second(): B = second
    fun third(): C = third
    fun fourth(): D = fourth
    fun fifth(): E = fifth
    fun sixth(): F = sixth
    fun seventh(): G = seventh
    fun eighth(): H = eighth
    fun ninth(): I = ninth
}
