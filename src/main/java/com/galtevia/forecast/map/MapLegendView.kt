package com.galtevia.forecast.map

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.FormatUtils
import app.dialog.LegendPalettes
import app.map.color.ColorMapperFactory
import com.galtevia.R
import com.galtevia.forecast.map.data.OverlayParameterType

/**
 * The legend above the map: the name of the parameter the overlay shows and a bar with its colour
 * scale, drawn as a smooth gradient or, for discrete colours, as steps.
 */
class MapLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val scaleView = View(context)
    private var parameterType: OverlayParameterType = OverlayParameterType.NONE
    private var interval = 0
    private var isGradient = true
    private var transparency = 0f

    init {
        orientation = VERTICAL
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val barHeight = (8 * resources.displayMetrics.density).toInt()
        addView(scaleView, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))
    }

    /** Shows the parameter's name and scale; rain is labelled with its accumulation interval. */
    fun showParameter(type: OverlayParameterType, interval: Int) {
        parameterType = type
        this.interval = interval
        refresh()
    }

    /** Whether the overlay blends its colours (gradient) or shows them in steps. */
    fun setIsGradient(gradient: Boolean) {
        if (isGradient != gradient) {
            isGradient = gradient
            refresh()
        }
    }

    /** The scale takes the overlay's transparency (0 opaque, 1 invisible), so both look alike. */
    fun setTransparency(transparency: Float) {
        this.transparency = transparency.coerceIn(0f, 1f)
        scaleView.alpha = 1f - this.transparency
    }

    /** The parameter's name as the legend shows it now. */
    val title: CharSequence
        get() = titleView.text

    /** Draws the legend again for the parameter last shown. */
    fun refresh() {
        val type = parameterType
        titleView.text = when (type) {
            OverlayParameterType.WIND -> context.getString(R.string.generic_wind_speed)
            OverlayParameterType.GUSTS -> context.getString(R.string.generic_wind_gusts)
            OverlayParameterType.TEMPERATURE -> context.getString(R.string.generic_temperature)
            OverlayParameterType.RAIN -> context.getString(R.string.map_legend_rain_template,
                FormatUtils.INSTANCE.formatHours(interval))
            OverlayParameterType.NONE -> ""
        }
        if (type == OverlayParameterType.NONE) {
            scaleView.background = null
            return
        }
        val mapper = ColorMapperFactory.instance.getMapper(type, false)
        // Each scale spans its palette's own range; the temperature mapper's table is in kelvin.
        val range = when (type) {
            OverlayParameterType.TEMPERATURE -> LegendPalettes.INSTANCE.temperatureKelvinRange
            OverlayParameterType.RAIN -> LegendPalettes.INSTANCE.precipitationRange
            else -> LegendPalettes.INSTANCE.windRange
        }
        val min = range.start.toFloat()
        val max = range.end.toFloat()
        val steps = if (isGradient) 32 else 10
        val colors = IntArray(steps) { mapper.colorForValue(min + (max - min) * it / (steps - 1)) }
        scaleView.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
            // Discrete colours stand as steps: each colour twice, at both ends of its step.
            if (!isGradient && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setColors(IntArray(steps * 2) { colors[it / 2] },
                    FloatArray(steps * 2) { ((it + 1) / 2).toFloat() / steps })
            }
        }
        scaleView.alpha = 1f - transparency
    }
}
