package com.galtevia.api.data

import com.galtevia.data.ApiTimeData
import com.galtevia.data.Place
import com.galtevia.data.Region
import com.galtevia.data.Spot

/**
 * The suggestions for one search text ([pattern]): spots, places, regions and countries.
 */
class AutoCompleteSearchResult(
    spots: List<Spot>,
    val places: List<Place>,
    val regions: List<Region>,
    val countries: List<Region>,
    val apiTimeData: ApiTimeData,
    val pattern: String,
) {
    /** The spots that are weather stations, in the order found. */
    val weatherStations: List<Spot> = spots.filter { it.features.isWeatherStation }

    /** All other spots, in the order found. */
    val spotsNonWeatherStations: List<Spot> = spots.filterNot { it.features.isWeatherStation }
}
