package com.galtevia.data

/**
 * The reports of a spot over a past time span, oldest first.
 */
data class PastReportsData(
    val pastReports: List<WeatherData>,
    val apiTimeData: ApiTimeData,
)
