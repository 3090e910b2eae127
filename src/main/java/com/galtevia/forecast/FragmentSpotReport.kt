/*
 * Shows a spot's current conditions and a chart of its past reports. One spinner picks wind speed,
 * air temperature or waves, and another picks today or one of the seven previous days in the
 * spot's time zone. The spot comes in through the arguments bundle built by create and is read in
 * onCreate, which also restores the chart type, selected day and tracking caption saved by
 * onSaveInstanceState. onStart starts both loads when the spot has reports, and each spinner
 * change reloads the past reports. showPastReports turns the result into a chart trimmed to the
 * last 24 hours, a no-data state or a retry state.
 */
package com.galtevia.forecast

import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.galtevia.R
import com.galtevia.api.exception.GalteviaNoDataException
import com.galtevia.app.GalteviaFragment
import com.galtevia.data.PastReportsData
import com.galtevia.data.Spot
import com.galtevia.data.WeatherData
import com.galtevia.display.DisplayUnits
import com.galtevia.display.DisplayUtils
import com.galtevia.forecast.helper.CurrentConditionsBinder
import com.galtevia.forecast.helper.SpotHeaderBinder
import com.galtevia.forecast.helper.SpotMetaMapHelper
import com.galtevia.forecast.view.windchart.AirTemperatureChart
import com.galtevia.forecast.view.windchart.WavesChart
import com.galtevia.forecast.view.windchart.WindChartView
import com.galtevia.forecast.view.windchart.WindSpeedChart
import shared.core.store.DataSource
import shared.core.ui.state.ViewStateSwitcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class FragmentSpotReport : GalteviaFragment() {

    /**
     * The labels are not shown on screen; they only go into the tracked screen name built by
     * trackReportView, while the spinner shows string resources.
     */
    private enum class WindChartType(val label: String) {
        WINDSPEED("Wind"), AIRTEMPERATURE("Air"), WAVES("Wave")
    }

    companion object {
        /**
         * onCreate throws if the SPOT argument is missing, so instances should be built here
         * rather than with the bare constructor.
         */
        fun create(spot: Spot): FragmentSpotReport {
            val report = FragmentSpotReport()
            val args = Bundle()
            args.putSerializable(SPOT, spot)
            report.arguments = args
            return report
        }

        private const val SPOT = "SPOT"
        private const val WINDCHARTTYPE = "WINDCHARTTYPE"
        private const val START_TIME = "START_TIME"
        private const val START_TIME_GA_CAPTION = "START_TIME_GA_CAPTION"

        /**
         * Expects a non-empty list in ascending dateUTC order, since the scan stops at the first
         * report within a day of the newest one. Example: reports at 08:00 and 11:00 on day 1 and
         * 10:00 on day 2 give gaps of 26h, 23h and 0h, so startIndex stops at 1 and the last two
         * are kept.
         */
        private fun lastDayReports(all: List<WeatherData>): List<WeatherData> {
            // find last reports from endDate-24h
            val endDateUTC = all[all.size - 1].dateUTC
            var startIndex = 0
            for (report in all) {
                if (endDateUTC - report.dateUTC <= DateUtils.DAY_IN_MILLIS) {
                    break
                } else {
                    startIndex++
                }
            }
            return all.subList(startIndex, all.size)
        }
    }


    private var currentReportLayout: View? = null
    private var pastReportsProgress: View? = null
    private lateinit var windChart: WindChartView
    private lateinit var emptyStateView: View
    private lateinit var typeSelectionSpinner: Spinner
    private lateinit var dateSelectionSpinner: Spinner
    /**
     * Zero stands for the "today" entry of the date spinner; any other value is a midnight in the
     * spot's zone.
     */
    private var selectedDayMillis: Long = 0
    private var chartType: WindChartType = WindChartType.WINDSPEED

    private lateinit var spot: Spot
    private val spotMetaHelper = SpotMetaMapHelper()
    /**
     * Has the form "-N Days", where N is the date spinner position, and it goes into the tracked
     * screen name.
     */
    private lateinit var startTimeGaCaption: String
    private lateinit var dateFormat: SimpleDateFormat

    // midnight in the spot's time zone, the given number of days back
    private fun dayStartMillis(daysAgo: Int, spot: Spot): Long {
        // A spot without an Olson zone falls back to GMT. For example, daysAgo 1 gives yesterday's
        // midnight in that zone, and this matches the timestamp the date listener computes for the
        // same position.
        val c = Calendar.getInstance(TimeZone.getTimeZone(spot.olsonTimezone ?: "GMT"))
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        c.add(Calendar.DAY_OF_YEAR, daysAgo * -1)
        return c.timeInMillis
    }

    private fun loadPastReports(selectedStartTime: Long) {
        // The chart stays hidden behind the progress view until one of the callbacks below hides
        // the progress again.
        DisplayUtils.showProgress(pastReportsProgress, windChart)
        destroyDisposables.c(
                settingsStore.getPastReports(spot.spotId, selectedStartTime)
                        .b(h.b.x.a.b())
                        .a(100, TimeUnit.MILLISECONDS)
                        .a(h.b.q.c.a.a())
                        .a({ (_, result) -> showPastReports(result) },
                                { DisplayUtils.hideProgress(pastReportsProgress, windChart) },
                                {
                                    // onFinished
                                    DisplayUtils.hideProgress(pastReportsProgress, windChart)
                                    // A screen view is tracked only from the callback marked
                                    // onFinished, after the progress is hidden; the other callback
                                    // just hides the progress.
                                    trackReportView()
                                }))
    }

    private fun showPastReports(result: PastReportsData?) {
        // The result can arrive after the fragment was detached or its view destroyed, and the
        // code below touches views, so it returns early in those cases.
        if (activity == null || this.view == null) {
            return
        }

        if (result != null) {
            if (!result.pastReports.isEmpty()) {
                val displayUnits = DisplayUnits(windChart.context, preferences)
                // chartType is read when the result arrives, not when the load started, so the
                // chart built is the type selected at that moment.
                when (chartType) {
                    FragmentSpotReport.WindChartType.WINDSPEED -> {
                        windChart.setChart(
                                WindSpeedChart(windChart.context, preferences, lastDayReports(result.pastReports), spot, displayUnits))
                    }
                    FragmentSpotReport.WindChartType.AIRTEMPERATURE -> {
                        windChart.setChart(
                                AirTemperatureChart(windChart.context, preferences, lastDayReports(result.pastReports), spot, displayUnits))
                    }
                    FragmentSpotReport.WindChartType.WAVES -> {
                        windChart.setChart(
                                WavesChart(windChart.context, preferences, lastDayReports(result.pastReports), spot, displayUnits))
                    }
                }
                windChart.postInvalidateOnAnimation()
                ViewStateSwitcher.showContent(emptyStateView, windChart, typeSelectionSpinner, dateSelectionSpinner)
            } else {
                ViewStateSwitcher.showEmptyState(emptyStateView, GalteviaNoDataException(),
                        null, windChart)
            }
        } else {
            // A null result gets a retry state whose click reloads the currently selected day. The
            // spinners are hidden along with the chart, and the chart is also set invisible.
            ViewStateSwitcher.showEmptyState(emptyStateView, null, View.OnClickListener {
                loadPastReports(selectedDayMillis) }, windChart, typeSelectionSpinner, dateSelectionSpinner)
            windChart.visibility = View.INVISIBLE
        }
        // view is non-null here because of the guard at the top. A tap anywhere on the root, other
        // than on the chart, clears the chart's selection.
        this.view!!.setOnClickListener { view ->
            if (view !== windChart) {
                windChart.clearSelection()
            }
        }
    }

    private fun loadCurrentConditions() {
        val context = requireContext()
        val displayUnits = DisplayUnits(context, preferences)
        // The updating flag passed to the binder is true only when a result exists, reports
        // isUpdating, and no error came with it.
        destroyViewDisposables.c(
                forecastStore.getCurrentConditions(spot.spotId, DataSource.APP)
                        .b(h.b.x.a.b())
                        .a(100, TimeUnit.MILLISECONDS)
                        .a(h.b.q.c.a.a())
                        .a({ (_, result, error) ->
                            CurrentConditionsBinder.bind(context, displayUnits,
                                    currentReportLayout, spot, result,
                                    result != null && result.isUpdating && error == null)
                            // Every emission's error, which may be null, is handed to the host.
                            requireHost().handleError(error)
                        }, { }))
    }

    private fun trackReportView() {
        if (isAdded) {
            // Example name: "Report/<spot name>/Air/-3 Days" for air temperature three days back.
            viewModelHost.trackScreen(
                    activity, String.format(Locale.US, "Report/%s/%s/%s", spot.name,
                    chartType.label, startTimeGaCaption), spot)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_spot_report_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentReportLayout = view.findViewById(R.id.current_report_layout)
        pastReportsProgress = view.findViewById(R.id.pastreports_progress_ref)
        windChart = view.findViewById(R.id.pastreports)
        emptyStateView = view.findViewById(R.id.viewstub_empty_state)

        typeSelectionSpinner = view.findViewById(R.id.pastreport_type_select)
        val typeselections = ArrayAdapter<String>(view.context, R.layout.support_simple_spinner_dropdown_item)
        typeselections.add(resources.getString(R.string.generic_wind_speed))
        typeselections.add(resources.getString(R.string.generic_temperature))
        // Spinner positions map to the enum in the listener below: 0 is wind, 1 is air and 2 is
        // waves. Position 2 exists only for spots with wave reports.
        if (spot.features.hasWaveReport) {
            typeselections.add(resources.getString(R.string.generic_waves))
        }
        typeSelectionSpinner.adapter = typeselections
        typeSelectionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view1: View?, pos: Int, id: Long) {
                val newType = when (pos) {
                    1 -> {
                        WindChartType.AIRTEMPERATURE
                    }
                    2 -> {
                        WindChartType.WAVES
                    }
                    else -> {
                        WindChartType.WINDSPEED
                    }
                }
                // The first selection after setup fires with position 0, which matches the default
                // wind type, so that selection alone does not reload.
                if (chartType != newType) {
                    loadPastReports(selectedDayMillis)
                    chartType = newType
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { // ignore
            }
        }

        val displayUnits = DisplayUnits(requireContext(), preferences)
        SpotHeaderBinder.bind(view, spot, displayUnits)

        val spotMetaView: View? = view.findViewById(R.id.layout_spotmeta_map)
        spotMetaHelper.bind(spotMetaView, spot, favoriteService)

        dateSelectionSpinner = view.findViewById(R.id.pastreport_date_select)
        val dateselections = ArrayAdapter<String>(requireContext(), R.layout.support_simple_spinner_dropdown_item)
        dateselections.add(resources.getString(R.string.pastreport_caption_today))
        // Index 0 is "today", and indexes 1 to 7 are formatted midnights of the previous days, so
        // each position equals the day offset the listener uses.
        for (dayOffset in 1..7) {
            val timeRef = dayStartMillis(dayOffset, spot)
            dateselections.add(dateFormat.format(timeRef))
        }
        dateSelectionSpinner.adapter = dateselections
        dateSelectionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                startTimeGaCaption = String.format(Locale.US, "-%d Days", pos)
                // Position 0 maps to the zero sentinel, and other positions map to midnight pos
                // days back in the spot's zone, as in dayStartMillis.
                val newDate: Long = if (pos == 0) {
                    0
                } else {
                    val selectionTZ = TimeZone.getTimeZone(spot.olsonTimezone ?: "GMT")
                    val timestamp = Calendar.getInstance(selectionTZ)
                    timestamp[Calendar.HOUR_OF_DAY] = 0
                    timestamp[Calendar.MINUTE] = 0
                    timestamp[Calendar.SECOND] = 0
                    timestamp[Calendar.MILLISECOND] = 0
                    timestamp.add(Calendar.DAY_OF_YEAR, pos * -1)
                    timestamp.timeInMillis
                }
                // Reloads only when the day actually changed. Reselecting today when
                // selectedDayMillis is already 0 does nothing.
                if (newDate != selectedDayMillis) {
                    selectedDayMillis = newDate
                    loadPastReports(selectedDayMillis)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { // ignore
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated and onStart, which both read spot.
        spot = arguments?.getSerializable(SPOT) as Spot? ?: throw IllegalStateException("FragmentSpotReport started without spot")
        startTimeGaCaption = String.format(Locale.US, "-%d Days", 0)
        selectedDayMillis = 0
        chartType = WindChartType.WINDSPEED

        // Restored values override the defaults just set, so rotation keeps the chart type and
        // day.
        if (savedInstanceState != null) {
            chartType = savedInstanceState.getSerializable(FragmentSpotReport.WINDCHARTTYPE) as WindChartType
            startTimeGaCaption = savedInstanceState.getString(START_TIME_GA_CAPTION) ?: startTimeGaCaption
            selectedDayMillis = savedInstanceState.getLong(START_TIME)
        }

        // Built here because onViewCreated uses it for the date labels. The pattern is the
        // locale's best form of day plus short month.
        dateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM"),
                Locale.getDefault())
        // Labels use the spot's zone so that each one names the same day the listener computes for
        // that position.
        dateFormat.timeZone = TimeZone.getTimeZone(spot.olsonTimezone ?: "GMT")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These three keys are read back in onCreate.
        outState.putSerializable(FragmentSpotReport.WINDCHARTTYPE, chartType)
        outState.putLong(START_TIME, selectedDayMillis)
        outState.putString(START_TIME_GA_CAPTION, startTimeGaCaption)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        trackReportView()
    }

    override fun onStart() {
        super.onStart()
        // Spots without reports load nothing, and the chart and current-conditions views keep
        // their inflated state. Because this runs on every start, returning to the fragment
        // reloads both.
        if (spot.features.hasReport) {
            loadCurrentConditions()
            loadPastReports(selectedDayMillis)
        }
    }
}
