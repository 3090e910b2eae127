/*
 * Draws rotated arrows for direction values in a band above the chart. draw walks the data from
 * last to first and maps each available sample's time onto the x axis spanned by the first and
 * last timestamps. It skips any sample whose x lies within 24 dp of the last drawn arrow.
 * getInsets reserves the 26 dp band the arrows are centred in.
 */
package app.chart2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.chart3.ChartMath
import app.dialog.FormatUtils
import com.galtevia.R
import com.galtevia.data.WeatherData
import weather.values.WeatherValue

/**
 * A [ChartRenderer] that draws direction arrows onto a space above the chart.
 */
class WindArrowOverlay
/**
 * @param context a [Context]
 */
(context: Context, data: List<WeatherData>, adapter: WeatherValue) : ChartRenderer {
    private val data: List<WeatherData>
    private val arrow: BitmapDrawable
    private val adapter: WeatherValue

    /**
     * @param data The weather data
     * @param adapter A [WeatherValue] that provides access to direction values within
     * [WeatherData] objects.
     */
    init {
        arrow = ContextCompat.getDrawable(
            context,
            R.drawable.ic_arrow_solid_dark
        ) as BitmapDrawable
        this.data = data
        this.adapter = adapter
    }

    override fun draw(c: Canvas, chartDimensions: RectF) {
        // Requires non-empty data; an empty list makes this index throw.
        val startTime: Long = data[0].dateUTC
        val endTime: Long = data[data.size - 1].dateUTC
        var x: Float
        // -1 marks that no arrow has been drawn yet, so the first available sample met is drawn.
        var lastX = -1f
        var i = data.size - 1
        while (i >= 0) {
            val currentData: WeatherData = data[i]
            if (adapter.isAvailable(currentData)) {
                x = ChartMath.INSTANCE.timeToX(currentData.dateUTC, startTime, endTime, chartDimensions)
                // Walking backwards, spacing is lastX - x; where 24 dp is 48 px, lastX 300 and x
                // 280 give 20, so that arrow is skipped.
                if (lastX == -1f || lastX - x > FormatUtils.INSTANCE.dpToPxInt(24)) {
                    val arrowBitmap: Bitmap =
                        FormatUtils.INSTANCE.rotateBitmap(arrow.bitmap, adapter.getValue(currentData).toFloat())
                    c.drawBitmap(
                        arrowBitmap, x - arrowBitmap.width / 2f,
                        FormatUtils.INSTANCE.dpToPxInt(12) - arrowBitmap.height / 2f, null
                    )
                    lastX = x
                }
            }
            i--
        }
    }

    override fun getInsets(width: Int, height: Int): ChartRenderer.Insets {
        val insets: ChartRenderer.Insets = ChartRenderer.Insets()
        insets.top = FormatUtils.INSTANCE.dpToPxInt(26)
        return insets
    }

    companion object
}
