package com.galtevia.data.maps

import android.graphics.Bitmap
import android.graphics.Color
import com.galtevia.data.ParameterType
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

/**
 * The forecast values of one parameter over one tile, decoded from the tile image the server
 * sends. Each pixel holds one grid value in its colour channels:
 *
 * - alpha: 0 marks a pixel without data (outside the model's domain); any other alpha has data.
 * - WINDGUSTS: U = red - 128 and V = green - 128, the eastward and northward wind in m/s, and
 *   W = blue, the gusts in m/s.
 * - TEMPERATURE: U = red + 200, in kelvin.
 * - RAINSNOW: green is the raw precipitation code (0 dry, 0xFF rain, 0x80 snow, see
 *   weather.RainSnowConverter) and U = ln(0.1) + red / 20, the logarithm of the amount in mm, so
 *   red 0 is 0.1 mm; a dry pixel has U = ln(0.01), below every threshold that shows rain.
 *
 * The pixels are copied out of the bitmap, which the caller may reuse afterwards. Pixels where
 * the [DomainMask] is invalid count as pixels without data.
 */
class DataTile private constructor(
    val tileNumber: TileNumber,
    override val parameterType: ParameterType,
    private val width: Int,
    private val height: Int,
    private val pixels: IntArray,
) : IDataTile {

    constructor(
        bitmap: Bitmap,
        tileNumber: TileNumber,
        parameterType: ParameterType,
        domainMask: DomainMask?,
    ) : this(tileNumber, parameterType, bitmap.width, bitmap.height, readPixels(bitmap, tileNumber, domainMask))

    /** A tile without any data, for a tile that lies wholly outside the model's domain. */
    constructor(tileNumber: TileNumber, parameterType: ParameterType) :
        this(tileNumber, parameterType, 0, 0, IntArray(0))

    /**
     * True when some pixel with data has a non-zero green channel, that is, for rain and snow,
     * some precipitation in the tile.
     */
    val containsNonZeroGValues: Boolean = pixels.any { hasData(it) && Color.green(it) != 0 }

    /**
     * The factor from pixel coordinates at [zoom] to pixel coordinates at this tile's zoom, both
     * at 256 pixels a tile: 2^(tile zoom - zoom). Data zoom 8 under display zoom 10 gives 0.25.
     */
    fun getPixelFactor(zoom: Int): Double = 2.0.pow(tileNumber.zoom - zoom)

    override fun coversCoordinate(mx: Double, my: Double): Boolean =
        coversWorld(MercatorProjection.metersToWorldX(mx), MercatorProjection.metersToWorldY(my))

    override fun coversCoordinate(px: Double, py: Double, zoom: Int): Boolean =
        coversWorld(pixelsToWorld(px, zoom), pixelsToWorld(py, zoom))

    override fun getUVWValue(mx: Double, my: Double, uvwResult: IDataTile.UVWResult) {
        interpolate(MercatorProjection.metersToWorldX(mx), MercatorProjection.metersToWorldY(my), uvwResult)
    }

    override fun getUVWValue(px: Double, py: Double, zoom: Int, uvwResult: IDataTile.UVWResult) {
        interpolate(pixelsToWorld(px, zoom), pixelsToWorld(py, zoom), uvwResult)
    }

    /**
     * Looks at the pixel under the place and its eight neighbours and takes the one with data
     * whose U is largest; none with data leaves the result invalid.
     */
    override fun getMaxUVWValue(mx: Double, my: Double, uvwResult: IDataTile.UVWResult) {
        uvwResult.isValid = false
        val worldX = MercatorProjection.metersToWorldX(mx)
        val worldY = MercatorProjection.metersToWorldY(my)
        if (width == 0 || !coversWorld(worldX, worldY)) {
            return
        }
        val column = nearestIndex(localX(worldX), width)
        val row = nearestIndex(localY(worldY), height)
        var best = 0
        for (r in maxOf(row - 1, 0)..minOf(row + 1, height - 1)) {
            for (c in maxOf(column - 1, 0)..minOf(column + 1, width - 1)) {
                val pixel = pixels[r * width + c]
                if (hasData(pixel) && (!uvwResult.isValid || decodeU(pixel) > decodeU(best))) {
                    best = pixel
                    uvwResult.isValid = true
                }
            }
        }
        if (uvwResult.isValid) {
            uvwResult.u = decodeU(best)
            uvwResult.v = decodeV(best)
            uvwResult.w = decodeW(best)
        }
    }

    override fun getNearestRawGValue(mx: Double, my: Double, rawGreenResult: IDataTile.RawGreenResult) {
        nearestGreen(MercatorProjection.metersToWorldX(mx), MercatorProjection.metersToWorldY(my), rawGreenResult)
    }

    override fun getNearestRawGValue(px: Double, py: Double, zoom: Int, rawGreenResult: IDataTile.RawGreenResult) {
        nearestGreen(pixelsToWorld(px, zoom), pixelsToWorld(py, zoom), rawGreenResult)
    }

    override fun toString(): String = "DataTile(tileNumber=$tileNumber, parameterType=$parameterType)"

    private fun nearestGreen(worldX: Double, worldY: Double, result: IDataTile.RawGreenResult) {
        result.isValid = false
        if (width == 0 || !coversWorld(worldX, worldY)) {
            return
        }
        val pixel = pixels[nearestIndex(localY(worldY), height) * width + nearestIndex(localX(worldX), width)]
        if (hasData(pixel)) {
            result.gValue = Color.green(pixel).toUByte()
            result.isValid = true
        }
    }

    /**
     * Bilinear interpolation between the four pixels around the place, pixel centres lying at
     * half pixels. The pixel under the place decides whether there is data; neighbours without
     * data are left out and the weights of the others scaled up. At the tile's edge the edge
     * pixels stand in for the missing neighbours.
     */
    private fun interpolate(worldX: Double, worldY: Double, result: IDataTile.UVWResult) {
        result.isValid = false
        if (width == 0 || !coversWorld(worldX, worldY)) {
            return
        }
        val lx = localX(worldX)
        val ly = localY(worldY)
        if (!hasData(pixels[nearestIndex(ly, height) * width + nearestIndex(lx, width)])) {
            return
        }
        val gx = lx - 0.5
        val gy = ly - 0.5
        val x0 = floor(gx).toInt()
        val y0 = floor(gy).toInt()
        val tx = gx - x0
        val ty = gy - y0
        var u = 0.0
        var v = 0.0
        var w = 0.0
        var weightSum = 0.0
        for (dy in 0..1) {
            val row = (y0 + dy).coerceIn(0, height - 1)
            val weightY = if (dy == 0) 1.0 - ty else ty
            for (dx in 0..1) {
                val column = (x0 + dx).coerceIn(0, width - 1)
                val weight = weightY * (if (dx == 0) 1.0 - tx else tx)
                val pixel = pixels[row * width + column]
                if (weight <= 0.0 || !hasData(pixel)) {
                    continue
                }
                u += weight * decodeU(pixel)
                v += weight * decodeV(pixel)
                w += weight * decodeW(pixel)
                weightSum += weight
            }
        }
        // The pixel under the place always has a weight of at least 1/4, so weightSum > 0.
        result.u = (u / weightSum).toFloat()
        result.v = (v / weightSum).toFloat()
        result.w = (w / weightSum).toFloat()
        result.isValid = true
    }

    private fun coversWorld(worldX: Double, worldY: Double): Boolean {
        val tileCount = 2.0.pow(tileNumber.zoom)
        val fx = worldX * tileCount - tileNumber.x
        val fy = worldY * tileCount - tileNumber.y
        return fx >= 0.0 && fx < 1.0 && fy >= 0.0 && fy < 1.0
    }

    /** The place's x in this tile's pixels, 0 at the west edge and [width] at the east edge. */
    private fun localX(worldX: Double): Double = (worldX * 2.0.pow(tileNumber.zoom) - tileNumber.x) * width

    private fun localY(worldY: Double): Double = (worldY * 2.0.pow(tileNumber.zoom) - tileNumber.y) * height

    private fun decodeU(pixel: Int): Float = when (parameterType) {
        ParameterType.WINDGUSTS -> (Color.red(pixel) - WIND_OFFSET).toFloat()
        ParameterType.TEMPERATURE -> (Color.red(pixel) + TEMPERATURE_OFFSET_KELVIN).toFloat()
        ParameterType.RAINSNOW ->
            if (Color.green(pixel) == 0) DRY_LOG_AMOUNT else LOG_TENTH_MM + Color.red(pixel) / RAIN_STEPS_PER_LOG
    }

    private fun decodeV(pixel: Int): Float =
        if (parameterType == ParameterType.WINDGUSTS) (Color.green(pixel) - WIND_OFFSET).toFloat() else 0f

    private fun decodeW(pixel: Int): Float =
        if (parameterType == ParameterType.WINDGUSTS) Color.blue(pixel).toFloat() else 0f

    private companion object {
        /** The world's width in pixels at zoom 0. */
        private const val TILE_SIZE = 256.0

        private const val WIND_OFFSET = 128
        private const val TEMPERATURE_OFFSET_KELVIN = 200
        private const val RAIN_STEPS_PER_LOG = 20f
        private val LOG_TENTH_MM = ln(0.1).toFloat()
        private val DRY_LOG_AMOUNT = ln(0.01).toFloat()

        fun hasData(pixel: Int): Boolean = Color.alpha(pixel) != 0

        fun nearestIndex(local: Double, size: Int): Int = floor(local).toInt().coerceIn(0, size - 1)

        /**
         * Pixel coordinates at [zoom], 256 a tile, to the world's share from its west or
         * north edge.
         */
        fun pixelsToWorld(pixels: Double, zoom: Int): Double = pixels / (TILE_SIZE * 2.0.pow(zoom))

        /**
         * Copies the bitmap's pixels and clears those where [domainMask] has no data at the
         * pixel's centre.
         */
        fun readPixels(bitmap: Bitmap, tileNumber: TileNumber, domainMask: DomainMask?): IntArray {
            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            if (domainMask != null) {
                val tileCount = 2.0.pow(tileNumber.zoom)
                for (row in 0 until height) {
                    val worldY = (tileNumber.y + (row + 0.5) / height) / tileCount
                    for (column in 0 until width) {
                        val worldX = (tileNumber.x + (column + 0.5) / width) / tileCount
                        if (!domainMask.isValidAtWorld(worldX, worldY)) {
                            pixels[row * width + column] = 0
                        }
                    }
                }
            }
            return pixels
        }
    }
}
