package com.galtevia.data

import java.io.Serializable
import java.util.TimeZone

/**
 * A forecast spot or weather station. Only id and name are known from the start; the parser
 * sets the rest. Two spots are equal when their ids are.
 */
data class Spot @JvmOverloads constructor(
    val spotId: String,
    val name: String,
    val apiTimeData: ApiTimeData = ApiTimeData(),
) : Serializable {

    var features: SpotFeatures = SpotFeatures(false, false, false, false, false, false, false)

    var position: Position? = null

    var regionId: Int = 0

    var keyword: String? = null

    var countryId: Int = 0

    var country: String? = null

    var region: String? = null

    /** Metres above sea level, NaN when unknown. */
    var elevation: Double = Double.NaN

    var olsonTimezone: String? = null

    var abbreviation: String? = null

    /** The spot's time zone, GMT while none is known. */
    val timeZone: TimeZone
        get() = TimeZone.getTimeZone(olsonTimezone ?: "GMT")

    /** False for a spot known only by id and name, true once position and time zone are set. */
    val isComplete: Boolean
        get() = position != null && !olsonTimezone.isNullOrEmpty()

    val isExpired: Boolean
        get() = apiTimeData.isExpired

    override fun equals(other: Any?): Boolean = other is Spot && other.spotId == spotId

    override fun hashCode(): Int = spotId.hashCode()

    companion object {
        /** A spot id is valid when it holds more than blanks. */
        fun isValid(spotId: String?): Boolean = !spotId.isNullOrBlank()
    }
}
