/*
 * Enumerates two forecast kinds, each carrying the lowercase name Gson reads and writes for it;
 * only SFC counts as a superforecast.
 */
package com.galtevia.data

import com.google.gson.annotations.SerializedName

enum class ForecastType(val forecastName: String) {
    @SerializedName("gfs")
    GFS("gfs"),

    @SerializedName("sfc")
    SFC("sfc");

    val isSuperforecast: Boolean
        get() = this == SFC
}
