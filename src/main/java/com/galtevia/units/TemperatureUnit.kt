package com.galtevia.units

/**
 * Units of temperature. Temperatures are kept in degrees Celsius.
 */
enum class TemperatureUnit(val commonLabel: String) {
    CELSIUS("c"),
    FAHRENHEIT("f");

    fun fromCelsius(celsius: Float): Float =
        when (this) {
            CELSIUS -> celsius
            FAHRENHEIT -> celsius * 9f / 5f + 32f
        }

    companion object {
        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): TemperatureUnit? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
