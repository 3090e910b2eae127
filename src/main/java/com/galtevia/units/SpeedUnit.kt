package com.galtevia.units

/**
 * Units of wind speed. Speeds are kept in knots; [commonLabel] names the unit in the settings
 * sync.
 */
enum class SpeedUnit(val commonLabel: String) {
    KNOTS("kts"),
    BEAUFORT("bft"),
    KMH("kmh"),
    MPH("mph"),
    MPS("mps");

    /** The speed in this unit; for BEAUFORT the whole force of the Beaufort scale. */
    fun fromKnots(knots: Float): Float =
        when (this) {
            KNOTS -> knots
            BEAUFORT -> if (knots.isNaN()) Float.NaN else beaufortFromKnots(knots).toFloat()
            KMH -> knots * 1.852f
            MPH -> knots * 1.150779f
            MPS -> knots * 0.514444f
        }

    companion object {
        /** The lowest speed in knots of each Beaufort force 0 to 12. */
        private val BEAUFORT_MINIMUM_KNOTS = floatArrayOf(
            0f, 1f, 4f, 7f, 11f, 17f, 22f, 28f, 34f, 41f, 48f, 56f, 64f
        )

        private fun beaufortFromKnots(knots: Float): Int =
            BEAUFORT_MINIMUM_KNOTS.indexOfLast { knots >= it }.coerceAtLeast(0)

        /** The unit of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): SpeedUnit? = values().firstOrNull { it.commonLabel == commonLabel }

        /**
         * The lowest speed in knots of a Beaufort force. Fractions are cut off, and forces
         * outside 0 to 12 count as the nearest of them.
         */
        fun getMinimumKnots(beaufort: Double): Float {
            val force = if (beaufort.isNaN()) 0 else beaufort.toInt().coerceIn(0, 12)
            return BEAUFORT_MINIMUM_KNOTS[force]
        }
    }
}
