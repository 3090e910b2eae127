package com.galtevia.units

/**
 * Units of precipitation. Amounts are kept in millimetres.
 */
enum class PrecipitationUnit(val commonLabel: String) {
    MM("mm"),
    CM("cm"),
    IN("in");

    fun fromMM(mm: Float): Float =
        when (this) {
            MM -> mm
            CM -> mm / 10f
            IN -> mm / 25.4f
        }

    companion object {
        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): PrecipitationUnit? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
