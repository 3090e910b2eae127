package com.galtevia.data.maps

import com.galtevia.data.BoundingBox
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

/**
 * Spherical (Web) Mercator maths for the forecast map's tiles: EPSG:3857 meters, where x grows
 * eastwards and y northwards from the crossing of the equator and the prime meridian, and the
 * tile numbers of [TileNumber].
 */
object MercatorProjection {
    /** The WGS 84 equatorial radius that Web Mercator uses for the whole sphere. */
    private const val EARTH_RADIUS = 6378137.0

    /** Half the world's width in meters: x and y run from -ORIGIN_SHIFT to ORIGIN_SHIFT. */
    private const val ORIGIN_SHIFT = PI * EARTH_RADIUS

    /** The square world ends at this latitude north and south. */
    private const val MAX_LATITUDE = 85.05112877980659

    /** A point in Web Mercator meters. */
    data class MercatorMeter(val mx: Double, val my: Double)

    /**
     * Projects a position in degrees. For example, (0, 180) gives mx 20037508.34 and my 0, and
     * latitude 85.0511 gives my 20037508.34.
     */
    fun latLonToMeters(lat: Double, lon: Double): MercatorMeter {
        val mx = lon * ORIGIN_SHIFT / 180.0
        val my = ln(tan((90.0 + lat) * PI / 360.0)) / (PI / 180.0) * ORIGIN_SHIFT / 180.0
        return MercatorMeter(mx, my)
    }

    /** Meters east to the world's share from its west edge (0) to its east edge (1). */
    internal fun metersToWorldX(mx: Double): Double = (mx + ORIGIN_SHIFT) / (2 * ORIGIN_SHIFT)

    /** Meters north to the world's share from its north edge (0) to its south edge (1). */
    internal fun metersToWorldY(my: Double): Double = (ORIGIN_SHIFT - my) / (2 * ORIGIN_SHIFT)

    /**
     * Every tile at [zoom] that the box touches, edges included. Latitudes beyond the square
     * world are cut at its edge. A box whose west longitude is larger than its east one crosses
     * the 180th meridian and gets the tiles from its west edge to the world's east edge plus those
     * from the world's west edge to its east edge.
     */
    fun tilesForBoundingBox(boundingBox: BoundingBox, zoom: Int): Set<TileNumber> {
        val tileCount = 1 shl zoom
        val west = tileX(boundingBox.sw.longitude, tileCount)
        val east = tileX(boundingBox.ne.longitude, tileCount)
        // North has the smaller y.
        val north = tileY(boundingBox.ne.latitude, tileCount)
        val south = tileY(boundingBox.sw.latitude, tileCount)
        val columns = if (boundingBox.sw.longitude <= boundingBox.ne.longitude) {
            (west..east).toList()
        } else {
            (west until tileCount) + (0..east)
        }
        val tiles = LinkedHashSet<TileNumber>()
        for (x in columns) {
            for (y in minOf(north, south)..maxOf(north, south)) {
                tiles.add(TileNumber(zoom, x, y))
            }
        }
        return tiles
    }

    private fun tileX(lon: Double, tileCount: Int): Int {
        val x = floor((lon + 180.0) / 360.0 * tileCount).toInt()
        return x.coerceIn(0, tileCount - 1)
    }

    private fun tileY(lat: Double, tileCount: Int): Int {
        val clamped = lat.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
        val y = floor(metersToWorldY(latLonToMeters(clamped, 0.0).my) * tileCount).toInt()
        return y.coerceIn(0, tileCount - 1)
    }
}
