/*
 * Shows and fills a floating map panel that reads a value at a tapped point, a selected spot or a
 * station report. It reports closing and second-value taps through two RxJava subjects. Every show
 * path runs bindViews first, which inflates the layout from its ViewStub on first use, finds the
 * child views and sets the spot buttons and click handlers; content is then written through
 * bindValues, which sets each slot's text and visibility and shrinks the text to fit. Location
 * values come from an IDataTile sampled at the point's Mercator metres, turned into numbers by a
 * converter chosen by the tile's parameter type, and into text by the ValueFormatter given through
 * setFormatter. The spot and mapReport fields decide the mode: showLocation writes only while no
 * report is bound, and hide clears both.
 */
package app.forecast.map

import app.activity.BaseActivity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import app.main.callbacks.NavigationHelper
import com.google.android.gms.maps.model.LatLng
import com.galtevia.R
import com.galtevia.api.data.MapReport
import com.galtevia.data.Direction
import com.galtevia.data.ForecastPage
import com.galtevia.data.ParameterType
import com.galtevia.data.Spot
import com.galtevia.data.maps.IDataTile
import com.galtevia.data.maps.MercatorProjection
import com.galtevia.forecast.map.data.OverlayParameterType
import com.galtevia.units.WindDirection
import app.dialog.FormatUtils
import app.dialog.ValueFormatter
import io.reactivex.rxjava3.subjects.PublishSubject
import app.map.overlay.ReportMarkerKind
import io.reactivex.rxjava3.core.Observable
import weather.ConverterRegistry
import weather.RainSnowConverter
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Handles popup for map value picker.
 *
 */
class MapPickerView(
        context: Context,
        pickerLayout: View,
        private val targetImage: View) {

    /**
     * Emits true on every hide call, whether or not the panel was visible.
     */
    private val hidePickerSubject = PublishSubject.create<Boolean>()

    /**
     * Read-only view of hidePickerSubject for outside subscribers.
     */
    val hidePickerEvents: Observable<Boolean>
        get() = hidePickerSubject

    /**
     * Assigned in bindViews; reading any of these lateinit views before the first show or toggle
     * throws.
     */
    private lateinit var textViewFirstLabel: TextView
    private lateinit var textViewFirstValue: TextView
    private lateinit var textViewFirstValueSuffix: TextView
    private lateinit var textViewSecondLabel: TextView
    private lateinit var textViewSecondValue: TextView
    private lateinit var textViewSecondValueSuffix: TextView
    private lateinit var imageViewPicker: ImageView
    private lateinit var imageViewDirection: ImageView
    private lateinit var textViewEmptyState: TextView
    private lateinit var textViewLatLon: TextView
    private lateinit var textViewHorizon: TextView
    private lateinit var textViewSuspicious: TextView

    /**
     * Together with mapReport this decides the mode: spot alone means a selected spot, both set
     * means a report, and neither means a free map point. hide resets both to null.
     */
    private var spot: Spot? = null
    private var mapReport: MapReport? = null

    /**
     * Resolved once at construction; used as the prefix of the gusts line in wind reports and
     * under the WIND overlay.
     */
    private val gustsMaxLabel = context.resources.getString(
            R.string.forecast_gusts_max_label
    )
    /**
     * Prefix for the mean-speed line shown under the GUSTS overlay.
     */
    private val meanWindLabel = context.resources.getString(
            R.string.generic_mean_wind
    )

    /**
     * Centre guideline; bindValues uses its x as the right limit for the first value and its
     * suffix.
     */
    private lateinit var mapPickerGuideLine: Guideline

    /**
     * Emits true when the second-value tap area is clicked while a second value is shown and no
     * report is bound.
     */
    private val secondValueTapSubject = PublishSubject.create<Boolean>()

    val secondValueTapEvents: PublishSubject<Boolean>
        get() = secondValueTapSubject

    private lateinit var viewSecondValueTapArea: View

    /**
     * While this is null, showLocation returns at once. The report bind paths dereference it with
     * !!, so it must be set before they run.
     */
    private var formatter: ValueFormatter? = null

    /**
     * Shows the panel if it is hidden, otherwise hides it; returns true when the call showed it.
     * Showing only runs bindViews, which writes no values.
     */
    fun toggle(activity: BaseActivity?): Boolean {
        return if (isHidden) {
            bindViews(activity)
            true
        } else {
            hide()
            false
        }
    }

    /**
     * Spots without a position are ignored. The spot is stored before bindViews so its name and
     * buttons appear, and its position is passed on. emptyState is false, so an empty result still
     * shows the empty-state text.
     */
    fun showSpot(spot: Spot,
                 requestedTime: Long,
                 overlayParameterType: OverlayParameterType,
                 size: Int,
                 tile: IDataTile?,
                 galteviaActivity: BaseActivity,
                 hasHorizonPicker: Boolean) {
        if (spot.position != null) {
            this.spot = spot
            bindViews(galteviaActivity)
            showLocation(
                    LatLng(spot.position!!.latitude, spot.position!!.longitude),
                    requestedTime,
                    overlayParameterType,
                    size,
                    tile,
                    false,
                    hasHorizonPicker
            )
        }
    }

    /**
     * Both spot and mapReport are set before bindViews, so the spot's buttons show and later
     * showLocation calls return early until hide clears mapReport. Marker kinds other than WIND
     * and TEMPERATURE set only the header texts and the suspicious flag, leaving the value slots
     * untouched.
     */
    fun showReport(mapReport: MapReport,
                   reportMarkerType: ReportMarkerKind,
                   activity: BaseActivity?) {

        spot = mapReport.spot
        this.mapReport = mapReport
        bindViews(activity)

        val context = pickerLayout.context

        // For a report, the coordinate line holds a fixed measurement label instead of lat/lon.
        textViewLatLon.text = context.getString(
                R.string.generic_measurement
        )

        // Date, short time and UTC offset of the measurement time, all in the device's default
        // time zone.
        val dateStr = context.getString(
                R.string.picker_report_measured_at_template,
                FormatUtils.INSTANCE.formatDate(
                        TimeZone.getDefault(), mapReport.weatherData.dateUTC
                ),
                FormatUtils.INSTANCE.formatTimeShort(
                        TimeZone.getDefault(), mapReport.weatherData.dateUTC
                ),
                FormatUtils.INSTANCE.formatUtcOffset(mapReport.weatherData.dateUTC, TimeZone.getDefault())
        )

        textViewHorizon.text = dateStr

        if (mapReport.isSuspicious) {
            textViewSuspicious.visibility = View.VISIBLE
        } else {
            textViewSuspicious.visibility = View.GONE
        }

        when (reportMarkerType) {
            ReportMarkerKind.WIND -> this.bindWind(mapReport, context)
            ReportMarkerKind.TEMPERATURE -> this.bindTemperature(mapReport, context)
            else -> {
            }
        }
    }

    /**
     * The guard returns when the panel is hidden, when no formatter is set, or when a report is
     * bound; the spot-selected and idle checks both fail only when mapReport is non-null. When the
     * spot has a position, that position replaces latLng, so values are always read at the spot.
     */
    fun showLocation(latLng: LatLng,
                     requestedTime: Long,
                     overlayParameterType: OverlayParameterType,
                     size: Int,
                     tile: IDataTile?,
                     emptyState: Boolean,
                     hasHorizonPicker: Boolean) {

        var loc = latLng
        if (!isVisible || (!isSpotSelected && !isIdle) || formatter == null) {
            return
        }

        if (spot != null && spot!!.position != null) {
            loc = LatLng(spot!!.position!!.latitude, spot!!.position!!.longitude)
        }

        // Clears the suspicious notice a previously shown report may have left visible.
        textViewSuspicious.visibility = View.GONE
        // Uses four decimals in the default locale, so the decimal separator follows the device,
        // e.g. "lat: 47.1234  lon: 8.5000".
        val latLonString = String.format(Locale.getDefault(),
                "lat: %.4f  lon: %.4f", loc.latitude, loc.longitude)
        textViewLatLon.text = latLonString

        textViewHorizon.text = formatTimeText(
                textViewHorizon.context, TimeZone.getDefault(), requestedTime)
        // Null means the tile is missing or gave no valid, non-NaN value at this point. An empty
        // string counts as a result and still takes the value branch below.
        val valueText = formatOverlayValue(
                loc, tile, size, formatter!!, hasHorizonPicker)

        if (valueText == null) {
            bindValues(null, null, null, null, null, null, null)

            imageViewDirection!!.visibility = View.INVISIBLE

            val meters = MercatorProjection.latLonToMeters(
                    loc.latitude, loc.longitude)

            // The empty-state text is hidden only when the caller passes emptyState true for a
            // free point with no spot; in every other case the no-data message is shown.
            val isFullPicker = !(emptyState && spot == null)

            // Chooses the message: no data for the location when the tile covers the point but had
            // no value there, and no data available when there is no tile or the point lies
            // outside it.
            val isCovered = tile != null && tile.coversCoordinate(
                    meters.mx, meters.my)
            if (isFullPicker) {
                textViewEmptyState!!.text = textViewEmptyState!!.resources.getString(
                        when {
                            isCovered -> R.string.picker_empty_no_data_for_location
                            else -> R.string.picker_empty_no_data_available
                        }
                )
            }

            textViewEmptyState!!.visibility = if (isFullPicker) View.VISIBLE else View.INVISIBLE
        } else {
            textViewEmptyState!!.visibility = View.INVISIBLE

            // valueText was built from the tile's parameter type, not from overlayParameterType.
            // The branch chosen here by the overlay type decides only the icon, the labels and the
            // extra values.
            when (overlayParameterType) {
                OverlayParameterType.RAIN -> {
                    // Icon and label are derived separately from the same tile. With
                    // hasHorizonPicker false, the icon is always rain while the label can still
                    // read no precipitation.
                    val rainIconRes = getPrecipIconRes(
                            loc, tile, hasHorizonPicker)

                    val rainLabel = getPrecipLabel(
                            loc, tile, pickerLayout!!.context, hasHorizonPicker)

                    bindValues(
                            rainIconRes,
                            rainLabel,
                            valueText, null, null, null, null)

                    imageViewDirection!!.visibility = View.INVISIBLE
                }

                OverlayParameterType.TEMPERATURE -> {
                    bindValues(
                            R.drawable.ic_btn_map_temperature_normal,
                            pickerLayout!!.context.getString(
                                    R.string.parameter_temperature),
                            valueText, null, null, null, null)

                    imageViewDirection!!.visibility = View.INVISIBLE
                }

                OverlayParameterType.WIND,
                OverlayParameterType.GUSTS -> {
                    // For wind overlays, the first value is the direction text from
                    // formatOverlayValue. The second is the speed (WIND) or the gust (GUSTS), and
                    // the suffix shows the complementary speed.
                    val isWind = overlayParameterType == OverlayParameterType.WIND

                    val firstLabel = pickerLayout!!.context.getString(
                            R.string.generic_direction)

                    val secondLabel = pickerLayout!!.context.getString(
                            when {
                                isWind -> R.string.generic_wind_speed
                                else -> R.string.generic_wind_gusts_short
                            })

                    val secondValue = PickerHelper.formatValue(
                            loc, tile, formatter!!, overlayParameterType)

                    // The complementary line is left out when there is no horizon picker, or when
                    // spot and report are both set.
                    val gustsText = when {
                        hasHorizonPicker && !hasSpotAndReport ->
                            formatGustsText(loc, tile, formatter!!, overlayParameterType)
                        else -> null
                    }

                    bindValues(
                            R.drawable.ic_info_rose,
                            firstLabel,
                            valueText,
                            null,
                            secondLabel,
                            secondValue,
                            gustsText)

                    // Runs after bindValues, which hides the direction image, so the arrow is set
                    // last.
                    updateDirectionArrow(imageViewDirection!!, loc, tile)
                }

                else -> {
                }
            }
        }
        // Keeps the tap area's visibility equal to the second suffix's, so the area is shown only
        // together with a gusts line.
        viewSecondValueTapArea!!.visibility = textViewSecondValueSuffix!!.visibility
    }

    /**
     * Returns "degrees (direction)" for a direction that Direction.isValidDirection accepts,
     * otherwise null; bindValues turns that null into a hidden first value.
     */
    private fun formatDirection(direction: Int): String? {
        var directionText: String? = null
        if (Direction.isValidDirection(direction)) {
            directionText = String.format("%s (%s)",
                    formatter!!.formatWindDirection(
                            direction, WindDirection.DEGREES),
                    formatter!!.formatWindDirection(
                            direction, WindDirection.DIRECTION))
        }
        return directionText
    }

    /**
     * Under WIND this returns the gust speed with the max-gusts label; under GUSTS it returns the
     * mean speed with the mean-wind label, e.g. gustsMaxLabel + " " + formatted gust. It returns
     * null for a missing or non-wind tile, an invalid sample or a NaN value.
     */
    private fun formatGustsText(loc: LatLng,
                                tile: IDataTile?,
                                formatter: ValueFormatter,
                                type: OverlayParameterType): String? {
        if (tile == null || !tile.parameterType
                        .isWindParameter) {
            return null
        }
        var value: Float
        var label: String
        // The converter is picked by the tile's parameter type, not by the overlay type.
        val converter = ConverterRegistry.INSTANCE
                .getConverter(tile.parameterType)
        val meters = MercatorProjection.latLonToMeters(
                loc.latitude, loc.longitude)
        // A fresh result object for each call; getUVWValue fills it in place.
        val result = IDataTile.UVWResult()
        tile.getUVWValue(meters.mx, meters.my, result)
        if (result.isValid) {
            if (type == OverlayParameterType.WIND) {
                value = converter.getGustKnots(result)
                label = gustsMaxLabel!!
            } else {
                value = converter.getSpeed(result)
                label = this.meanWindLabel!!
            }
            return if (!java.lang.Float.isNaN(value)) {
                String.format("%s %s", label, formatter.formatWindSpeed(value))
            } else {
                null
            }
        }
        return null
    }

    /**
     * True only while a report is bound, because showReport is the only method here that sets
     * mapReport.
     */
    val hasSpotAndReport: Boolean
        get() = spot != null && mapReport != null

    /**
     * Named companion holding the sampling and formatting helpers. The click handlers take the
     * picker as a parameter because the companion has no instance of its own.
     */
    companion object PickerHelper {

        /**
         * Builds "<time of day> (<UTC offset>)", both taken in the given zone.
         */
        private fun formatTimeText(context: Context,
                                   timeZone: TimeZone,
                                   requestedTime: Long): String {
            val dayTimeString = FormatUtils.INSTANCE.formatTimeOfDay(context, timeZone, requestedTime)
            val diffString = FormatUtils.INSTANCE.formatUtcOffset(requestedTime, timeZone)
            return String.format(Locale.getDefault(), "%s (%s)",
                    dayTimeString, diffString)
        }

        /**
         * Returns the second value for wind overlays: the speed under WIND and the gust under
         * GUSTS. The tile and the overlay type must both be wind parameters; otherwise, or for an
         * invalid sample or a NaN value, the result is null.
         */
        private fun formatValue(loc: LatLng,
                                tile: IDataTile?,
                                formatter: ValueFormatter,
                                parameterType: OverlayParameterType): String? {
            if (tile != null && tile.parameterType.isWindParameter && parameterType.isWindParameter) {
                val meters = MercatorProjection.latLonToMeters(
                        loc.latitude, loc.longitude)
                val result = IDataTile.UVWResult()
                tile.getUVWValue(meters.mx, meters.my, result)
                if (result.isValid) {
                    val converter = ConverterRegistry.INSTANCE
                            .getConverter(tile.parameterType)
                    val value = if (parameterType == OverlayParameterType.WIND) {
                        converter.getSpeed(result)
                    } else {
                        converter.getGustKnots(result)
                    }
                    if (!java.lang.Float.isNaN(value)) {
                        return formatter.formatWindSpeed(value)
                    }
                }
            }
            return null
        }

        /**
         * Samples the tile, requires a valid sample and a non-NaN converted speed, then switches
         * on the tile's parameter type. WINDGUSTS yields direction text, TEMPERATURE a temperature
         * and RAINSNOW a rate. Null means no usable sample; an empty string means a valid sample
         * that has no direction or no precipitation.
         */
        private fun formatOverlayValue(loc: LatLng,
                                       tile: IDataTile?,
                                       size: Int,
                                       formatter: ValueFormatter,
                                       hasHorizonPicker: Boolean): String? {
            if (tile != null) {
                val meters = MercatorProjection.latLonToMeters(
                        loc.latitude, loc.longitude)

                var result = IDataTile.UVWResult()
                tile.getUVWValue(meters.mx, meters.my, result)

                if (result.isValid) {
                    val converter = ConverterRegistry.INSTANCE
                            .getConverter(tile.parameterType)

                    // This speed also gates the temperature and rain branches: a NaN here returns
                    // null for every type.
                    val value = converter.getSpeed(result)

                    if (!java.lang.Float.isNaN(value)) {

                        return when (tile.parameterType) {
                            ParameterType.WINDGUSTS -> {
                                // For wind tiles the first value is the direction, not the speed;
                                // the speed goes into the second value.
                                val direction = converter.getDirection(result)

                                when (java.lang.Float.isNaN(direction)) {
                                    true -> ""
                                    else -> {
                                        // Rounds to the nearest whole degree, e.g. 247.6 becomes
                                        // 248.
                                        val directionDegrees = direction.roundToInt()

                                        val directionText = String.format(
                                                Locale.getDefault(),
                                                "%s (%s)",
                                                formatter.formatWindDirection(directionDegrees, WindDirection.DEGREES),
                                                formatter.formatWindDirection(directionDegrees, WindDirection.DIRECTION))

                                        directionText
                                    }
                                }
                            }

                            ParameterType.TEMPERATURE -> {
                                formatter.formatTemperature(value)
                            }

                            ParameterType.RAINSNOW -> {
                                // Reuses the same result object, now filled with the maximum value
                                // near the point; its validity is checked again below.
                                tile.getMaxUVWValue(meters.mx, meters.my, result)
                                val greenResult = IDataTile.RawGreenResult()
                                // Fills greenResult with the nearest raw G value, which the snow
                                // check reads.
                                tile.getNearestRawGValue(meters.mx, meters.my, greenResult)

                                // Needs a valid maximum and a current value at or above the
                                // hasPrecipitation threshold. Otherwise the empty string keeps the
                                // value branch but shows no number.
                                if (result.isValid && PickerHelper.hasPrecipitation(loc, tile)) {

                                    val maxValue = converter.getSpeed(result)

                                    // Snowfall formatting is used only with a horizon picker;
                                    // without one, snow is formatted as a precipitation rate.
                                    if (RainSnowConverter.companion.isSnowCode(greenResult) && hasHorizonPicker) {
                                        formatter.formatSnowfallRate(value, maxValue, size)
                                    } else {
                                        formatter.formatPrecipitationRate(value, maxValue, size)
                                    }
                                } else {
                                    ""
                                }
                            }
                        }
                    }

                }
            }
            return null
        }

        /**
         * Without a horizon picker the rain icon is returned unconditionally. With one, clouds
         * mean no precipitation; otherwise the type code picks the icon: 2 for rain and snow, 3
         * for snow, and anything else for rain.
         */
        private fun getPrecipIconRes(
                loc: LatLng,
                tile: IDataTile?,
                hasHorizonPicker: Boolean): Int {

            if (!hasHorizonPicker) {
                return R.drawable.ic_picker_rain
            }
            if (!PickerHelper.hasPrecipitation(loc, tile)) {
                return R.drawable.ic_picker_clouds
            }

            return when (PickerHelper.getPrecipType(loc, tile)) {
                2 -> R.drawable.ic_picker_rainsnow
                3 -> R.drawable.ic_picker_snow
                else -> R.drawable.ic_picker_rain
            }
        }

        /**
         * Precipitation is checked before the horizon flag, so unlike the icon, the
         * no-precipitation label appears with or without a horizon picker.
         */
        private fun getPrecipLabel(
                loc: LatLng,
                tile: IDataTile?,
                context: Context,
                hasHorizonPicker: Boolean): String {

            if (!PickerHelper.hasPrecipitation(loc, tile)) {
                return context.getString(R.string.generic_no_precipitation)
            }

            if (!hasHorizonPicker) {
                return context.getString(R.string.generic_rain)
            }

            return when (PickerHelper.getPrecipType(loc, tile)) {
                2 -> context.getString(R.string.generic_rain_snow)
                3 -> context.getString(R.string.generic_snow)
                else -> context.getString(R.string.generic_rain)
            }
        }

        // 1 = rain, 2 = rain and snow, 3 = snow, -1 = no precipitation tile
        private fun getPrecipType(
                loc: LatLng,
                tile: IDataTile?): Int {

            // Any tile that is not RAINSNOW gives -1, which both callers map to rain.
            if (tile == null || tile.parameterType != ParameterType.RAINSNOW) {
                return -1
            }

            val meters = MercatorProjection.latLonToMeters(loc.latitude, loc.longitude)

            val greenResult = IDataTile.RawGreenResult()
            tile.getNearestRawGValue(meters.mx, meters.my, greenResult)

            // Snow is checked first, so a value matching both checks gives 3.
            return when {
                RainSnowConverter.companion.isSnowCode(greenResult) -> 3
                RainSnowConverter.companion.isRainCode(greenResult) -> 2
                else -> 1
            }
        }

        /**
         * A point has precipitation when the RAINSNOW converter's speed is at least 0.05, e.g.
         * 0.04 gives false and 0.05 gives true. A missing or non-RAINSNOW tile always gives false.
         */
        private fun hasPrecipitation(loc: LatLng, tile: IDataTile?): Boolean {
            var hasPrecip = false
            if (tile != null && tile.parameterType == ParameterType.RAINSNOW) {
                val meters = MercatorProjection.latLonToMeters(
                        loc.latitude, loc.longitude)
                val result = IDataTile.UVWResult()
                tile.getUVWValue(meters.mx, meters.my, result)
                val converter = ConverterRegistry.INSTANCE.getConverter(ParameterType.RAINSNOW)
                val value = converter.getSpeed(result)
                hasPrecip = value >= 0.05
            }
            return hasPrecip
        }

        /**
         * Empty handler; setting a listener makes the panel clickable, so taps on it are handled
         * by the panel itself.
         */
        private fun doNothing(view: View) {

        }

        /**
         * Emits only while the second value is visible and no report is bound.
         */
        private fun handleSecondValueTap(picker: MapPickerView, v: View) {
            if (picker.textViewSecondValue.visibility == View.VISIBLE && !picker.hasSpotAndReport) {
                picker.secondValueTapSubject.onNext(true)
            }
        }

        /**
         * Delegates to hide, which also emits on hidePickerEvents.
         */
        private fun handleClose(picker: MapPickerView, v: View) {
            picker.hide()
        }

        /**
         * Opens the spot's report page; does nothing when no spot is set.
         */
        private fun openReport(picker: MapPickerView, v: View) {
            if (null != picker.spot) {
                NavigationHelper.INSTANCE.openSpotForecastFromView(
                        v, picker.spot!!, ForecastPage.REPORT, -1L)
            }
        }

        /**
         * Same as openReport, but opens the forecast page.
         */
        private fun openForecast(picker: MapPickerView, v: View) {
            if (null != picker.spot) {
                NavigationHelper.INSTANCE.openSpotForecastFromView(
                        v, picker.spot!!, ForecastPage.FORECAST, -1L)
            }
        }


    }

    /**
     * Puts the report temperature in the first row and leaves the second row empty.
     */
    private fun bindTemperature(report: MapReport, context: Context) {
        bindValues(
                R.drawable.ic_btn_map_temperature_normal,
                context.getString(R.string.parameter_temperature),
                formatter!!.formatTemperature(report.weatherData.airTemperature),
                null, null, null, null)
    }

    /**
     * With a direction other than 999 (the value updateDirectionArrow falls back to), direction,
     * speed and gusts fill both rows and the arrow is set. Otherwise the speed becomes the first
     * value, with the gusts line as its suffix.
     */
    private fun bindWind(report: MapReport, context: Context) {
        var gustsText: String? = null
        if (!java.lang.Float.isNaN(report.weatherData.gustsSpeed)) {
            gustsText = String.format(
                    "%s %s",
                    gustsMaxLabel,
                    formatter!!.formatWindSpeed(report.weatherData.gustsSpeed))
        }

        if (report.weatherData.windDirection != 999) {

            bindValues(
                    R.drawable.ic_info_rose,
                    context.getString(R.string.generic_direction),
                    formatDirection(report.weatherData.windDirection),
                    null,
                    context.getString(R.string.generic_wind_speed),
                    formatter!!.formatWindSpeed(report.weatherData.windSpeed),
                    gustsText)
            // Set again after bindValues, which already made it visible with this image.
            imageViewPicker.visibility = View.VISIBLE
            imageViewPicker.setImageResource(R.drawable.ic_info_rose)

            // The arrow is set after bindValues, which hid the direction image.
            FormatUtils.INSTANCE.setDirectionArrow(
                    imageViewDirection!!, report.weatherData.windDirection)

        } else {

            bindValues(
                    null,
                    context.getString(R.string.generic_wind_speed),
                    formatter!!.formatWindSpeed(report.weatherData.windSpeed),
                    gustsText,
                    null, null, null)
        }
        // Report values never offer the second-value tap.
        viewSecondValueTapArea.visibility = View.INVISIBLE
    }

    /**
     * Starts as the constructor's view, which may be a ViewStub, and is replaced by the inflated
     * view in bindViews. The private setter keeps that swap inside the class.
     */
    var pickerLayout: View = pickerLayout
        private set

    /**
     * Hides the panel and the target image, emits on hidePickerEvents, and clears spot and
     * mapReport. Returns whether the panel was visible before; an uninflated stub counts as not
     * visible and is left as it is.
     */
    fun hide(): Boolean {
        var isVisible = false
        if (pickerLayout is ViewStub) {
            isVisible = false
        } else {
            isVisible = pickerLayout.visibility == View.VISIBLE
            pickerLayout.visibility = View.INVISIBLE
        }

        targetImage!!.visibility = View.INVISIBLE
        hidePickerSubject.onNext(true)
        spot = null
        mapReport = null
        return isVisible
    }

    /**
     * True when the panel's left edge, relative to its parent, is less than 48 dp.
     */
    val isLeftAligned: Boolean
        get() = pickerLayout.left < FormatUtils.INSTANCE.dpToPxInt(48)

    /**
     * A ViewStub that was never inflated counts as hidden.
     */
    val isHidden: Boolean
        get() = pickerLayout is ViewStub || pickerLayout.visibility != View.VISIBLE

    private val isVisible: Boolean
        get() = !isHidden

    private val isSpotSelected: Boolean
        get() = spot != null && mapReport == null

    private val isIdle: Boolean
        get() = spot == null && mapReport == null


    /**
     * Uses 999 for a missing or non-wind tile, an invalid sample or a NaN direction; otherwise it
     * uses the direction rounded to whole degrees.
     */
    private fun updateDirectionArrow(imageView: ImageView,
                                     loc: LatLng,
                                     tile: IDataTile?) {
        val direction: Int
        if (tile == null || !tile.parameterType.isWindParameter) {
            direction = 999
        } else {
            val meters = MercatorProjection.latLonToMeters(
                    loc.latitude, loc.longitude)
            val result = IDataTile.UVWResult()
            tile.getUVWValue(meters.mx, meters.my, result)
            direction = if (!result.isValid) {
                999
            } else {
                val converter = ConverterRegistry.INSTANCE
                        .getConverter(tile.parameterType)
                val dir = converter.getDirection(result)
                if (java.lang.Float.isNaN(dir)) 999 else dir.roundToInt()
            }
        }

        FormatUtils.INSTANCE.setDirectionArrow(imageView, direction)
    }

    /**
     * Takes this panel's top inset from the activity and applies it as the top margin; with a null
     * activity the margin is left unchanged.
     */
    fun applyTopMargin(activity: BaseActivity?) {
        if (activity != null) {
            val topMargin = activity.getTopInset(pickerLayout)

            setTopMargin(topMargin.toInt())
        }
    }

    /**
     * Must run before any values are written. It inflates the stub once, looks up every child view
     * again and replaces each click listener. With no positioned spot, the target image marks the
     * point and the spot name and buttons are hidden. With one, the target is hidden, and the
     * report button shows only if the spot has the report feature.
     */
    private fun bindViews(activity: BaseActivity?) {

        if (pickerLayout is ViewStub) {
            // From here on pickerLayout is the inflated view, so isHidden and later calls read the
            // real panel.
            pickerLayout = (pickerLayout as ViewStub).inflate()
        }

        textViewLatLon = pickerLayout.findViewById(R.id.map_picker_lat_lon)
        textViewHorizon = pickerLayout.findViewById(R.id.map_picker_horizon)
        textViewFirstLabel = pickerLayout.findViewById(R.id.textview_picker_label_top_first)
        textViewFirstValue = pickerLayout.findViewById(R.id.textview_picker_value_first)
        textViewFirstValueSuffix = pickerLayout.findViewById(R.id.textview_picker_value_first_suffix)
        textViewSecondLabel = pickerLayout.findViewById(R.id.textview_picker_label_top_second)
        textViewSecondValue = pickerLayout.findViewById(R.id.textview_picker_value_second)
        textViewSecondValueSuffix = pickerLayout.findViewById(R.id.textview_picker_value_second_suffix)
        imageViewPicker = pickerLayout.findViewById(R.id.imageview_picker)
        imageViewDirection = pickerLayout.findViewById(R.id.imageview_picker_direction)
        textViewEmptyState = pickerLayout.findViewById(R.id.picker_emptystate)
        textViewSuspicious = pickerLayout.findViewById(R.id.textview_picker_suspicious)

        val close = pickerLayout.findViewById<View>(R.id.imageview_picker_close)

        viewSecondValueTapArea = pickerLayout.findViewById(R.id.textview_picker_value_second_tap_area)
        mapPickerGuideLine = pickerLayout.findViewById(R.id.map_picker_centerXGuideline)

        val spotName = pickerLayout.findViewById<TextView>(R.id.map_picker_spot)
        val forecast = pickerLayout.findViewById<View>(R.id.map_picker_button_forecast)
        val report = pickerLayout.findViewById<View>(R.id.map_picker_button_report)

        if (spot == null || spot!!.position == null) {
            targetImage.visibility = View.VISIBLE
            spotName.visibility = View.GONE
            forecast.visibility = View.GONE
            report.visibility = View.GONE
        } else {
            targetImage.visibility = View.INVISIBLE
            spotName.visibility = View.VISIBLE
            spotName.text = spot!!.name
            forecast.visibility = View.VISIBLE
            report.visibility = if (spot!!.features.hasReport) View.VISIBLE else View.GONE
        }

        forecast.setOnClickListener { v -> PickerHelper.openForecast(this@MapPickerView, v) }
        report.setOnClickListener { v -> PickerHelper.openReport(this@MapPickerView, v) }
        close.setOnClickListener { v -> PickerHelper.handleClose(this@MapPickerView, v) }
        pickerLayout.setOnClickListener { v -> PickerHelper.doNothing(v) }
        viewSecondValueTapArea.setOnClickListener { v -> PickerHelper.handleSecondValueTap(this@MapPickerView, v) }

        // Every show path ends with the panel visible.
        pickerLayout.visibility = View.VISIBLE

        applyTopMargin(activity)

        // Invalidates the parent so it redraws with the new visibility.
        if (pickerLayout.parent is ViewGroup) {
            (pickerLayout.parent as ViewGroup).invalidate()
        }
    }

    /**
     * Measures both views with unspecified size specs (0 is MeasureSpec.UNSPECIFIED with size 0),
     * so each reports its natural text width.
     */
    private fun measureTextWidth(value: TextView,
                                 label: TextView): Int {

        value.measure(0, 0)
        label.measure(0, 0)

        return value.measuredWidth + label.measuredWidth
    }

    /**
     * Shrinks the value and label together until their natural widths plus 4 dp fit into
     * totalWidth. Each pass lowers the value size by one and sets the label to 0.7 of it, e.g. 20
     * becomes 19 and the label 13.3. A width below 1, as before layout, skips shrinking.
     */
    private fun shrinkTextToFit(value: TextView,
                                label: TextView,
                                totalWidth: Int) {

        if (totalWidth < 1) {
            return
        }

        var measuredWidth = measureTextWidth(value, label)
        var padding = FormatUtils.INSTANCE.dpToPxInt(4)

        var textSize = value.textSize

        while (measuredWidth + padding > totalWidth && textSize > 0) {
            textSize--
            value.textSize = textSize
            label.textSize = 0.7f * textSize
            measuredWidth = measureTextWidth(value, label)
            padding = FormatUtils.INSTANCE.dpToPxInt(4)
        }
    }

    /**
     * A null text or image hides its view. Labels, the first value, the image and the second
     * suffix go INVISIBLE and keep their space, while the first suffix and second value go GONE.
     * The direction image is always hidden here, and the tap area follows the second suffix.
     */
    private fun bindValues(firstImageRes: Int?,
                           firstLabel: String?,
                           firstValue: String?,
                           firstValueSuffix: String?,
                           secondLabel: String?,
                           secondValue: String?,
                           secondValueSuffix: String?) {
        if (firstImageRes != null) {
            imageViewPicker.setImageResource(firstImageRes)
        }
        imageViewPicker.visibility = if (firstImageRes == null) View.INVISIBLE else View.VISIBLE

        imageViewDirection.visibility = View.INVISIBLE

        textViewFirstLabel.text = firstLabel
        textViewFirstLabel.visibility = if (firstLabel == null) View.INVISIBLE else View.VISIBLE

        textViewFirstValue.text = firstValue
        textViewFirstValue.visibility = if (firstValue == null) View.INVISIBLE else View.VISIBLE

        textViewFirstValueSuffix.text = firstValueSuffix
        textViewFirstValueSuffix.visibility = if (firstValueSuffix == null) View.GONE else View.VISIBLE

        textViewSecondLabel.text = secondLabel
        textViewSecondLabel.visibility = if (secondLabel == null) View.INVISIBLE else View.VISIBLE

        textViewSecondValue.text = secondValue
        textViewSecondValue.visibility = if (secondValue != null) View.VISIBLE else View.GONE

        textViewSecondValueSuffix.text = secondValueSuffix
        textViewSecondValueSuffix.visibility = when (secondValueSuffix != null) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }

        viewSecondValueTapArea.visibility = textViewSecondValueSuffix.visibility

        // The first row's limit runs from the first label's x to the centre guideline.
        shrinkTextToFit(
                textViewFirstValue,
                textViewFirstValueSuffix,
                (mapPickerGuideLine.x - textViewFirstLabel.x).toInt())

        // The second row's limit runs from the second value's left edge to the panel's inner right
        // edge.
        shrinkTextToFit(
                textViewSecondValue,
                textViewSecondValueSuffix,
                pickerLayout.width - textViewSecondValue.left - pickerLayout.paddingRight)
    }

    /**
     * The cast requires RelativeLayout.LayoutParams; any other type throws ClassCastException.
     * Reassigning layoutParams requests a new layout.
     */
    private fun setTopMargin(topMargin: Int) {
        val layout = pickerLayout.layoutParams as RelativeLayout.LayoutParams
        layout.topMargin = topMargin
        pickerLayout.layoutParams = layout
    }

    /**
     * A null formatter stops showLocation from writing; the report bind paths need a non-null one.
     */
    fun setFormatter(formatter: ValueFormatter?) {
        this.formatter = formatter
    }

}
