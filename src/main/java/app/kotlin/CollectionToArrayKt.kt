/*
 * Copies a collection's elements into arrays while tolerating an iterator that yields more or
 * fewer elements than size reported. An array sized from size grows by about half when more
 * elements arrive, and is trimmed or null-terminated when fewer do.
 */
package app.kotlin

/**
 * Shared by every empty result; because its length is zero, callers cannot store anything in it.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val iter = iterator()
    if (!iter.hasNext()) {
        return EMPTY_ARRAY
    }
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            // array is full: return it or grow it for the remaining elements
            if (!iter.hasNext()) return result
            // Grows by about half: i = 10 gives 31 ushr 1 = 15. ushr keeps the value non-negative
            // if i * 3 + 1 overflows, and any result not above i is capped at Int.MAX_VALUE - 2.
            var newCapacity = (i * 3 + 1) ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newCapacity)
        } else if (!iter.hasNext()) {
            // The iterator ran out before size was reached, so the array is trimmed to the count
            // actually read.
            return result.copyOf(i)
        }
    }
}

fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val size = this.size
    var result = if (size <= array.size) {
        if (size == 0) {
            // An empty collection still nulls slot 0 of a non-empty caller array, marking where
            // the copied elements end.
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        array
    } else {
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<Any?>
    }
    val iter = iterator()
    if (!iter.hasNext()) {
        // iterator has no elements
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            // array is full: return it or grow it for the remaining elements
            if (!iter.hasNext()) return result
            var newCapacity = (i * 3 + 1) ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newCapacity)
        } else if (!iter.hasNext()) {
            // Example: a 5-slot caller array that receives 3 elements gets null at index 3 and is
            // returned itself; a newly allocated array is trimmed instead.
            if (result === array) {
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}
