package com.galtevia.units

/**
 * Units of wave and tide height. Heights are kept in metres.
 */
enum class HeightUnit(val commonLabel: String) {
    METERS("m"),
    FEET("ft");

    fun fromMeters(meters: Float): Float =
        when (this) {
            METERS -> meters
            FEET -> meters / 0.3048f
        }

    companion object {
        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): HeightUnit? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
