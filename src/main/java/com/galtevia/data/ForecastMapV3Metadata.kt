package com.galtevia.data

/**
 * The forecast map metadata: the ground map tiles or Google Maps style under the overlay, and the
 * data of each forecast model.
 */
data class ForecastMapV3Metadata(
    val apiTimeData: ApiTimeData,
    val groundUrlTemplate: String,
    val groundHDUrlTemplate: String,
    val googleMapsStyle: String,
    val groundMaxZoomLevel: Int,
    val models: List<ForecastMapModelData>,
) {
    /** True while no model data is known, as for [EMPTY]. */
    val isEmpty: Boolean
        get() = models.isEmpty()

    fun getForecastMapModelData(forecastModel: ForecastModel): ForecastMapModelData? =
        models.firstOrNull { it.forecastModel == forecastModel }

    companion object {
        /** The metadata before any has been loaded. */
        val EMPTY = ForecastMapV3Metadata(ApiTimeData(), "", "", "", 0, emptyList())
    }
}
