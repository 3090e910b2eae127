package com.galtevia.data.maps

import android.graphics.Bitmap
import android.graphics.Color
import java.util.BitSet
import kotlin.math.floor

/**
 * Where a forecast model has data within one tile: a pixel of the mask image is valid (inside
 * the model's domain) when it is not transparent. The validity is copied out of [bitmap] here, so
 * the caller may reuse or recycle the bitmap afterwards.
 */
class DomainMask(bitmap: Bitmap, val tileNumber: TileNumber) {
    private val width: Int = bitmap.width
    private val height: Int = bitmap.height
    private val validPixels: BitSet

    /** True when no pixel of the mask is valid: the model has no data anywhere in the tile. */
    val isAllPixelsInvalid: Boolean

    init {
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        validPixels = BitSet(pixels.size)
        for (i in pixels.indices) {
            if (Color.alpha(pixels[i]) != 0) {
                validPixels.set(i)
            }
        }
        isAllPixelsInvalid = validPixels.isEmpty
    }

    /** True when the place, in Web Mercator meters, lies in this tile on a valid pixel. */
    fun isValid(mx: Double, my: Double): Boolean =
        isValidAtWorld(MercatorProjection.metersToWorldX(mx), MercatorProjection.metersToWorldY(my))

    /**
     * The same test for a place given as the world's share from its west and north edges (0 to
     * 1); outside this tile it is false.
     */
    internal fun isValidAtWorld(worldX: Double, worldY: Double): Boolean {
        val tileCount = (1 shl tileNumber.zoom).toDouble()
        val fx = worldX * tileCount - tileNumber.x
        val fy = worldY * tileCount - tileNumber.y
        if (fx < 0.0 || fx >= 1.0 || fy < 0.0 || fy >= 1.0) {
            return false
        }
        val column = floor(fx * width).toInt().coerceIn(0, width - 1)
        val row = floor(fy * height).toInt().coerceIn(0, height - 1)
        return validPixels[row * width + column]
    }
}
