package com.galtevia.units

/**
 * How a wind direction is shown: in degrees or as a compass point.
 */
enum class WindDirection(val commonLabel: String) {
    DEGREES("degrees"),
    DIRECTION("direction");

    companion object {
        /** The mode of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): WindDirection? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
