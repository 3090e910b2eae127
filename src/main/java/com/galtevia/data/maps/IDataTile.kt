package com.galtevia.data.maps

import com.galtevia.data.ParameterType

/**
 * Forecast values of one [ParameterType] over part of the map, as one tile ([DataTile]) or several
 * ([CompositeDataTile]).
 *
 * A place is given in one of two ways: as Web Mercator meters (mx, my), see
 * [MercatorProjection.latLonToMeters], or, in the overloads that take a zoom, as pixel
 * coordinates (px, py) of the world at that zoom, 256 pixels a tile, counted from the west and
 * north edges. The lookups fill a result holder that the caller reuses, so sampling many places
 * makes no garbage; a place without data leaves the holder marked invalid.
 */
interface IDataTile {
    val parameterType: ParameterType

    /** True when the place lies in the area of the tile, whether or not it has data there. */
    fun coversCoordinate(mx: Double, my: Double): Boolean

    fun coversCoordinate(px: Double, py: Double, zoom: Int): Boolean

    /** The value at the place, interpolated between the neighbouring data pixels. */
    fun getUVWValue(mx: Double, my: Double, uvwResult: UVWResult)

    fun getUVWValue(px: Double, py: Double, zoom: Int, uvwResult: UVWResult)

    /** The value of the data pixel with the largest U around the place. */
    fun getMaxUVWValue(mx: Double, my: Double, uvwResult: UVWResult)

    /** The raw green channel of the data pixel at the place, without interpolation. */
    fun getNearestRawGValue(mx: Double, my: Double, rawGreenResult: RawGreenResult)

    fun getNearestRawGValue(px: Double, py: Double, zoom: Int, rawGreenResult: RawGreenResult)

    /**
     * A decoded sample. What U, V and W mean depends on the parameter: wind U and V are the
     * eastward and northward components and W the gusts, all in m/s; temperature U is in kelvin;
     * rain and snow U is the natural logarithm of the amount in mm.
     */
    data class UVWResult(
        var u: Float = 0f,
        var v: Float = 0f,
        var w: Float = 0f,
        var isValid: Boolean = false,
    )

    /**
     * The green channel of a pixel as stored, 0 to 255. In rain and snow tiles it codes the kind
     * of precipitation (see weather.RainSnowConverter), which must not be interpolated.
     */
    class RawGreenResult {
        // The JVM name is the one Java callers use; the plain Kotlin name would be mangled.
        @get:JvmName("getGValue_w2LRezQ")
        @set:JvmName("setGValue_w2LRezQ")
        var gValue: UByte = 0u

        var isValid: Boolean = false

        override fun toString(): String = "RawGreenResult(gValue=$gValue, isValid=$isValid)"
    }
}
