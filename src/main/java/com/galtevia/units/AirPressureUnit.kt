package com.galtevia.units

/**
 * Units of air pressure. Pressures are kept in hectopascals.
 */
enum class AirPressureUnit(val commonLabel: String) {
    HPA("hpa"),
    INHG("inhg");

    fun fromHPa(hPa: Float): Float =
        when (this) {
            HPA -> hPa
            INHG -> hPa / 33.8639f
        }

    companion object {
        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): AirPressureUnit? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
