package com.galtevia.data

/**
 * How a favourite is shown in the list: as a plain favourite or as the home spot.
 */
enum class FavoriteCellDataType {
    Default,
    HomeSpot,
}
