package com.galtevia.units

/**
 * Systems of distance units: kilometres or miles. Distances are kept in kilometres.
 */
enum class DistanceUnit(val commonLabel: String) {
    METRIC("metric"),
    IMPERIAL("imperial");

    /** The distance in this system's large unit: km for METRIC, miles for IMPERIAL. */
    fun fromKmToLargeUnit(km: Float): Float =
        when (this) {
            METRIC -> km
            IMPERIAL -> km / 1.609344f
        }

    companion object {
        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): DistanceUnit? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
