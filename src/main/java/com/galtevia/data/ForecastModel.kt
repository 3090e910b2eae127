package com.galtevia.data

import com.google.gson.annotations.SerializedName

/**
 * The two forecast models: the global forecast (GFS, three-hourly) and the superforecast (SFC,
 * hourly). Gson maps the JSON strings "gfs" and "sfc" to these constants.
 */
enum class ForecastModel(val forecastName: String, val forecastsPerDay: Int) {
    @SerializedName("gfs")
    GFS("gfs", 8),

    @SerializedName("sfc")
    SFC("sfc", 24);

    val isSuperforecast: Boolean
        get() = this == SFC
}
