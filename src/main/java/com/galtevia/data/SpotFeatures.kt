package com.galtevia.data

import java.io.Serializable

/**
 * What a spot offers.
 */
data class SpotFeatures(
    val hasForecast: Boolean,
    val hasSuperForecast: Boolean,
    val hasReport: Boolean,
    val isWeatherStation: Boolean,
    val hasWaveForecast: Boolean,
    val hasWaveReport: Boolean,
    val hasTides: Boolean,
) : Serializable {

    companion object {
        /**
         * Reads the "has" field of a spot: one digit per feature in the order of the constructor,
         * "1" for yes. Missing digits count as no, so "" gives a spot without features and "101"
         * one with forecast and report.
         */
        fun fromHasFlag(hasFlag: String?): SpotFeatures {
            val flags = hasFlag.orEmpty().trim()
            fun flag(index: Int) = index < flags.length && flags[index] == '1'
            return SpotFeatures(flag(0), flag(1), flag(2), flag(3), flag(4), flag(5), flag(6))
        }
    }
}
