package com.galtevia.data

/**
 * The forecast map data of one model: its parameters, the areas it covers and its horizons.
 * Horizons lie every [interval] hours from [startHorizon] to [endHorizon]; an offset counts the
 * hours from the model run [timeBaseUTC].
 */
data class ForecastMapModelData(
    val apiTimeData: ApiTimeData,
    val forecastModel: ForecastModel,
    val parameters: List<Parameter>,
    val domains: List<BoundingBox>,
    val startHorizonOffset: Int,
    val endHorizonOffset: Int,
    val interval: Int,
    val timeBaseUTC: Long,
    val urlTemplate: String,
    val domainMaskURLTemplate: String?,
    val minDataZoom: Int,
    val maxDataZoom: Int,
    val updatedAt: Long,
    val validUntil: Long,
) {
    /** One data layer of the model; its tiles are version [version] in [fileSuffix] files. */
    data class Parameter(
        val type: ParameterType,
        val version: Int,
        val zoomOffset: Int,
        val fileSuffix: String,
    )

    val startHorizon: Long
        get() = timeBaseUTC + startHorizonOffset * HOUR

    val endHorizon: Long
        get() = timeBaseUTC + endHorizonOffset * HOUR

    private val step: Long
        get() = (if (interval > 0) interval else 1) * HOUR

    /** The last horizon on the grid, which is endHorizon unless the grid does not reach it. */
    private val lastHorizon: Long
        get() = if (endHorizon <= startHorizon) startHorizon
        else startHorizon + (endHorizon - startHorizon) / step * step

    fun getParameter(type: ParameterType): Parameter? = parameters.firstOrNull { it.type == type }

    /** Whole hours from the model run to the given time. */
    fun getHorizonOffset(time: Long): Int = ((time - timeBaseUTC) / HOUR).toInt()

    /** The horizon nearest to the time, within the model's range. */
    fun alignHorizon(time: Long): Long {
        if (time <= startHorizon) return startHorizon
        if (time >= lastHorizon) return lastHorizon
        val steps = (time - startHorizon + step / 2) / step
        return minOf(startHorizon + steps * step, lastHorizon)
    }

    /** The first horizon after the time; at or after the last horizon, the last horizon. */
    fun getNextHorizon(time: Long): Long {
        if (time < startHorizon) return startHorizon
        val next = startHorizon + ((time - startHorizon) / step + 1) * step
        return minOf(next, lastHorizon)
    }

    /** The last horizon before the time; at or before the first horizon, the first horizon. */
    fun getPreviousHorizon(time: Long): Long {
        if (time > lastHorizon) return lastHorizon
        if (time <= startHorizon) return startHorizon
        val previous = startHorizon + ((time - startHorizon + step - 1) / step - 1) * step
        return maxOf(previous, startHorizon)
    }

    /** Up to [count] horizons after the time, in order; empty at the last horizon. */
    fun getNextHorizons(time: Long, count: Int): LongArray {
        val horizons = ArrayList<Long>(count)
        var current = time
        while (horizons.size < count) {
            val next = getNextHorizon(current)
            if (next <= current) break
            horizons.add(next)
            current = next
        }
        return horizons.toLongArray()
    }

    /** Up to [count] horizons before the time, nearest first; empty at the first horizon. */
    fun getPreviousHorizons(time: Long, count: Int): LongArray {
        val horizons = ArrayList<Long>(count)
        var current = time
        while (horizons.size < count) {
            val previous = getPreviousHorizon(current)
            if (previous >= current) break
            horizons.add(previous)
            current = previous
        }
        return horizons.toLongArray()
    }

    companion object {
        private const val HOUR = 3600000L

        /** Fills the {z}, {x} and {y} places of a ground tile URL template. */
        fun getGroundUrl(template: String, zoom: Int, x: Int, y: Int): String =
            template
                .replace("{z}", zoom.toString())
                .replace("{x}", x.toString())
                .replace("{y}", y.toString())
    }
}
