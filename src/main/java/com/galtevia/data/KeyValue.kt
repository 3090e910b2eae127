package com.galtevia.data

/**
 * An entry of a stored key-value list. Entries are equal when their keys are, so an entry can be
 * removed from such a list by its key alone.
 */
data class KeyValue(val key: String, val value: String) {

    override fun equals(other: Any?): Boolean = other is KeyValue && other.key == key

    override fun hashCode(): Int = key.hashCode()
}
