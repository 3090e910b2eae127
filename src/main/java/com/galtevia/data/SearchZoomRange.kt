package com.galtevia.data

/**
 * Bands of map zoom levels inside which the spot search answers alike, so a cached result of one
 * level serves the other levels of its band.
 */
enum class SearchZoomRange(val minZoom: Int, val maxZoom: Int) {
    WORLD(0, 6),
    REGION(7, 9),
    LOCAL(10, Int.MAX_VALUE);

    companion object {
        /** The band holding the zoom level; levels below 0 count as WORLD. */
        fun valueOf(zoomLevel: Int): SearchZoomRange =
            values().firstOrNull { zoomLevel <= it.maxZoom } ?: LOCAL
    }
}
