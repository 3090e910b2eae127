package com.galtevia.forecast.view.windpreview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.preview.WindPreviewRenderer
import com.galtevia.data.ForecastData
import com.galtevia.data.Spot

/**
 * The wind preview strip: a column for each day with the wind speeds of its forecasts, drawn by
 * the same renderer as the wind preview widget.
 */
class WindPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {
    private var renderer: WindPreviewRenderer? = null
    private var forecastData: ForecastData? = null
    private var maxDays = 7
    private var dayBackgroundColor = 0
    private var highlightedDay = -1
    private val highlightPaint = Paint().apply { color = 0x40000000 }

    fun setSpot(spot: Spot) {
        renderer = WindPreviewRenderer(context, spot)
        applySettings()
        invalidate()
    }

    fun setMaxDays(days: Int) {
        maxDays = days
        applySettings()
    }

    fun setForecastData(data: ForecastData) {
        forecastData = data
        applySettings()
        invalidate()
    }

    fun setDayBackgroundColor(color: Int) {
        dayBackgroundColor = color
        applySettings()
    }

    /**
     * The day column under x, counted from 0 at the left.
     */
    fun dayIndexAt(x: Float): Int {
        if (width <= 0) {
            return 0
        }
        return (x / (width.toFloat() / maxDays)).toInt().coerceIn(0, maxDays - 1)
    }

    /**
     * The day of the year of the column under x, as the list groups its rows by; -1 when no day is
     * drawn there.
     */
    fun positionOnTouch(x: Float): Int {
        val days = renderer?.forecastIndices ?: return -1
        val column = dayIndexAt(x)
        return if (column in days.indices) days[column] else -1
    }

    /**
     * Marks the column of the given day of the year. Returns true when the view must be redrawn:
     * the day changed, or force is set.
     */
    fun setOffsetHighlight(dayOfYear: Int, force: Boolean): Boolean {
        if (dayOfYear == highlightedDay && !force) {
            return false
        }
        highlightedDay = dayOfYear
        return true
    }

    private fun applySettings() {
        renderer?.let {
            it.setDayCount(maxDays)
            it.setBackgroundColor(dayBackgroundColor)
            forecastData?.let { data -> it.setForecastData(data) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer?.draw(canvas, width, height)
        val column = renderer?.forecastIndices?.indexOf(highlightedDay) ?: -1
        if (column >= 0 && width > 0) {
            val columnWidth = width.toFloat() / maxDays
            canvas.drawRect(column * columnWidth, 0f, (column + 1) * columnWidth, height.toFloat(), highlightPaint)
        }
    }
}
