/*
 * Builds one WeatherData from a JSON object with short keys, reading fields with fallbacks so that
 * absent keys don't fail. Missing directions become 999, missing cloudiness, humidity and
 * precipitation become -1, and missing doubles become NaN.
 */
package app.spot

import app.api.Rfc3339Utils
import com.galtevia.data.WeatherData
import java.util.Locale
import org.json.JSONObject

/** Parse [WeatherData] from JSON. */
object WeatherDataParser {

    fun fromJson(jsonData: JSONObject): WeatherData {
        with(jsonData) {
            val windSpeedAvg = optDouble("ws").toFloat()
            val windDirAvg = optInt("wd", 999)
            val windGust = optDouble("wg").toFloat()
            val airTemp = optDouble("at").toFloat()
            val cloudiness = optInt("cl", -1)
            val humidity = optInt("rh", -1)
            val airPressure = optDouble("p").toFloat()
            val precipitation = optString("pt").trim { it <= ' ' }
            // Only ra, ra sn and sn, ignoring case and surrounding whitespace, map to 1, 2 and 3;
            // anything else, including an absent key, becomes -1.
            val p =
                when (precipitation.lowercase(Locale.US)) {
                    "ra" -> 1
                    "ra sn" -> 2
                    "sn" -> 3
                    else -> -1
                }
            val wavesHeight = optDouble("wah").toFloat()
            val wavesDir = optInt("wad", 999)
            val wavesPeriod = optDouble("wap").toFloat()
            val feelsLikeTemperature = optDouble("ap").toFloat()
            val windChillTemperature = optDouble("fl").toFloat()
            var dateTimeLocal = 0L
            // A missing or unparsable dtl leaves the local time at 0 instead of failing the
            // record.
            try {
                val dateTimeString = getString("dtl")
                dateTimeLocal = Rfc3339Utils.instance.parseDateTime(dateTimeString)
            } catch (e: Exception) {
            }
            // Negative speed, gust and pressure are stored as NaN; NaN inputs also fail >= 0 and
            // stay NaN.
            return WeatherData(
                dateTimeLocal,
                if (windSpeedAvg >= 0) windSpeedAvg else Float.NaN,
                if (windGust >= 0) windGust else Float.NaN,
                windDirAvg,
                airTemp,
                windChillTemperature,
                feelsLikeTemperature,
                wavesHeight,
                wavesDir,
                wavesPeriod,
                if (airPressure >= 0) airPressure else Float.NaN,
                cloudiness,
                humidity,
                p,
                null,
            )
        }
    }
}
