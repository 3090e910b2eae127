package com.galtevia.data.maps

/**
 * A Web Mercator map tile in the scheme Google Maps and the tile URLs use: at [zoom] the world is
 * 2^zoom by 2^zoom tiles, [x] counts from the 180th meridian eastwards and [y] from the north
 * edge southwards. Equal numbers name the same tile, so a set holds each tile once.
 */
data class TileNumber(val zoom: Int, val x: Int, val y: Int)
