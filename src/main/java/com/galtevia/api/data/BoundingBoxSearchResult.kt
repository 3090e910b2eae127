package com.galtevia.api.data

import com.galtevia.data.ApiTimeData
import com.galtevia.data.Cluster
import com.galtevia.data.Spot

/**
 * The spots and spot clusters inside one map area.
 */
class BoundingBoxSearchResult(
    val spots: List<Spot>,
    val clusters: List<Cluster>,
    val apiTimeData: ApiTimeData,
)
