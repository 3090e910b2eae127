package com.galtevia.data

/**
 * The forecast steps of one spot in time order, and the times of the steps that match a wind
 * alert of the user.
 */
class ForecastData(
    val apiTimeData: ApiTimeData,
    forecasts: List<WeatherData>,
    windAlertMatches: Set<Long>,
) {
    private val forecastList: MutableList<WeatherData> = ArrayList(forecasts)

    private val windAlertMatchSet: MutableSet<Long> = HashSet(windAlertMatches)

    val forecasts: List<WeatherData>
        get() = forecastList

    /** The UTC times of the steps that match a wind alert. */
    val windAlertMatches: Set<Long>
        get() = windAlertMatchSet

    @JvmOverloads
    constructor(apiTimeData: ApiTimeData, capacity: Int = 10) :
        this(apiTimeData, ArrayList<WeatherData>(capacity), emptySet())

    fun addForecast(weatherData: WeatherData) {
        forecastList.add(weatherData)
    }

    fun hasForecasts(): Boolean = forecastList.isNotEmpty()

    fun addWindAlertConfigMatch(weatherData: WeatherData) {
        windAlertMatchSet.add(weatherData.dateUTC)
    }

    fun isWindAlertConfigMatch(weatherData: WeatherData): Boolean =
        windAlertMatchSet.contains(weatherData.dateUTC)
}
