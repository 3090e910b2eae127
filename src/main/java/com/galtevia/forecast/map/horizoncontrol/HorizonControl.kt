package com.galtevia.forecast.map.horizoncontrol

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.dialog.FormatUtils
import com.galtevia.data.ForecastMapModelData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The map's time control: a slider over the horizons of the shown forecast model (one step per
 * model interval from its first to its last horizon) with the chosen horizon's day and time.
 * While the user drags, each horizon passed is preselected; where the drag ends, it is selected.
 */
class HorizonControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val selectedSubject = PublishSubject.create<Long>()
    private val preselectedSubject = PublishSubject.create<Long>()

    /** The horizon (UTC millis) where the user let go of the slider. */
    val horizonSelectedObservable: Observable<Long>
        get() = selectedSubject

    /** Each horizon (UTC millis) the slider passes while the user drags it. */
    val horizonPreselectedObservable: Observable<Long>
        get() = preselectedSubject

    private val seekBar = SeekBar(context)
    private val label = TextView(context)
    private var horizons = LongArray(0)
    private var timeZone: TimeZone = TimeZone.getDefault()
    private var animator: ObjectAnimator? = null

    init {
        orientation = VERTICAL
        label.gravity = Gravity.CENTER_HORIZONTAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.max = 0
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                val horizon = horizonAt(progress) ?: return
                updateLabel(horizon)
                if (fromUser) {
                    preselectedSubject.onNext(horizon)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                animator?.cancel()
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                horizonAt(bar.progress)?.let { selectedSubject.onNext(it) }
            }
        })
    }

    /** The horizons of the model, labelled in the given time zone. */
    fun setForecastModel(forecastMapModelData: ForecastMapModelData, timeZone: TimeZone) {
        this.timeZone = timeZone
        val step = (if (forecastMapModelData.interval > 0) forecastMapModelData.interval else 1) * HOUR
        val start = forecastMapModelData.startHorizon
        val end = forecastMapModelData.endHorizon
        val count = if (end <= start) 1 else ((end - start) / step + 1).toInt()
        val current = horizonAt(seekBar.progress)
        horizons = LongArray(count) { start + it * step }
        seekBar.max = count - 1
        setHorizon(current ?: start)
    }

    /** The horizon shown now, or null before a model is set. */
    val horizon: Long?
        get() = horizonAt(seekBar.progress)

    /** The horizons of the model now set (empty before a model is set). */
    fun getHorizons(): LongArray = horizons.copyOf()

    /** Jumps to the horizon nearest the time. */
    fun setHorizon(timestamp: Long) {
        animator?.cancel()
        val index = indexOf(timestamp) ?: return
        seekBar.progress = index
        updateLabel(horizons[index])
    }

    /** Slides to the horizon nearest the time over the given milliseconds. */
    fun animateHorizon(timestamp: Long, durationMs: Int) {
        animator?.cancel()
        val index = indexOf(timestamp) ?: return
        animator = ObjectAnimator.ofInt(seekBar, "progress", seekBar.progress, index).apply {
            duration = durationMs.toLong()
            start()
        }
        updateLabel(horizons[index])
    }

    /** Forgets the model: no horizons and no label until the next one is set. */
    fun reset() {
        animator?.cancel()
        horizons = LongArray(0)
        seekBar.max = 0
        seekBar.progress = 0
        label.text = ""
    }

    /** The text of the horizon label, as the user sees it. */
    val labelText: CharSequence
        get() = label.text

    private fun horizonAt(index: Int): Long? = if (index in horizons.indices) horizons[index] else null

    private fun indexOf(timestamp: Long): Int? {
        if (horizons.isEmpty()) return null
        var best = 0
        for (i in horizons.indices) {
            if (Math.abs(horizons[i] - timestamp) < Math.abs(horizons[best] - timestamp)) best = i
        }
        return best
    }

    private fun updateLabel(horizon: Long) {
        val day = SimpleDateFormat("EEE", Locale.getDefault()).apply { timeZone = this@HorizonControl.timeZone }
            .format(Date(horizon))
        label.text = day + " " + FormatUtils.INSTANCE.formatTimeOfDay(context, timeZone, horizon)
    }

    private companion object {
        const val HOUR = 3_600_000L
    }
}
