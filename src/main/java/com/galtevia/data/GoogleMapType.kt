package com.galtevia.data

/**
 * The base map under the forecast overlay: none, the normal map or the hybrid satellite map.
 */
enum class GoogleMapType {
    NONE,
    NORMAL,
    HYBRID,
}
