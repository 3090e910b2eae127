package com.galtevia.data

import java.io.Serializable

/**
 * A point on the earth in degrees.
 */
data class Position(val latitude: Double, val longitude: Double) : Serializable {

    companion object {
        /** Stands in for an unknown position, as SunTimes does for a spot without one. */
        val ZERO = Position(0.0, 0.0)
    }
}
