package com.galtevia.data

/**
 * A value that may be absent, for streams, which cannot carry null.
 */
data class Optional<T>(val value: T?)
