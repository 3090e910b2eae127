/*
 * Shows one spot's current conditions and a chart of its past reports, with spinners for the
 * measurement type and the day. The spot arrives in the arguments bundle. The chart type, the
 * selected day's start time and its caption are written to saved state and read back in onCreate.
 * onStart starts both requests, and each spinner selection can start a new past-reports request.
 * Results arrive through subscriptions added to stopDisposables, and renderPastReports turns them
 * into a chart trimmed to the last 24 hours or into an empty state.
 */
package com.galtevia.forecast

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.activity.BaseFragment
import app.api.SourceTag
import app.chart.ChartBorderLayer
import app.chart.PressureChart
import app.chart.WaveHeightChart
import app.dialog.FormatUtils
import app.dialog.WeatherUnitFormatter
import app.scheduling.AndroidSchedulers
import schedulers.Schedulers
import app.spotdetail.ReportBinder
import app.spotdetail.SpotMapBinder
import app.spotdetail.SpotMetaBinder
import app.tooltip.EmptyStateHelper
import com.galtevia.R
import com.galtevia.api.exception.GalteviaNoDataException
import com.galtevia.data.PastReportsData
import com.galtevia.data.Spot
import com.galtevia.data.WeatherData
import app.chart.WindChartView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The views found in onViewCreated are used by the fetches started in onStart, which relies on the
 * fragment lifecycle calling onViewCreated first.
 */
class SpotReportFragment : BaseFragment() {

    private lateinit var spot: Spot
    /**
     * 0 is used for the Today entry. Any other value is local midnight of the chosen day, in epoch
     * milliseconds, in the spot's time zone.
     */
    private var startTime: Long = 0
    /**
     * Holds a caption in the form "-N Days", where N is the date spinner position; for example,
     * position 3 gives "-3 Days".
     */
    private lateinit var startTimeGACaption: String
    /**
     * Formats the date spinner labels in the spot's time zone, so the labels match the midnights
     * computed for the same positions.
     */
    private var dateFormat: SimpleDateFormat? = null

    private var currentReportLayout: View? = null

    private var pastReportsProgress: View? = null
    private lateinit var windChartView: WindChartView

    private lateinit var emptyState: View


    private lateinit var typeSelectionSpinner: Spinner
    private lateinit var dateSelectionSpinner: Spinner


    private val spotMetaMapHelper: SpotMapBinder = SpotMapBinder()

    /**
     * renderPastReports reads this to choose which chart class to build.
     */
    private var windChartType: WindChartType = WindChartType.WINDSPEED

    companion object {
        /**
         * Stores the spot under "SPOT", the key onCreate reads. A null spot makes onCreate throw.
         */
        fun create(spot: Spot?) = SpotReportFragment().apply {
            arguments = Bundle().apply {
                putSerializable("SPOT", spot)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment cannot work without a spot, so a missing argument fails fast instead of
        // failing later in onStart.
        spot = (arguments?.getSerializable("SPOT") as Spot?)
            ?: throw IllegalStateException("FragmentSpotReport started without spot")

        startTimeGACaption = String.format(Locale.US, "-%d Days", 0)
        startTime = 0
        windChartType = WindChartType.WINDSPEED

        // The defaults above apply only on a fresh start. Saved values from onSaveInstanceState
        // replace them here, using the same three keys.
        if (savedInstanceState != null) {
            windChartType = savedInstanceState.getSerializable("WINDCHARTTYPE") as WindChartType
            startTimeGACaption = savedInstanceState.getString("START_TIME_GA_CAPTION") ?: startTimeGACaption
            startTime = savedInstanceState.getLong("START_TIME")
        }
        // The "d MMM" skeleton asks the platform for the default locale's ordering of day and
        // abbreviated month.
        val simpleDatePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM")
        dateFormat = SimpleDateFormat(simpleDatePattern, Locale.getDefault())
        // Falls back to GMT when the spot has no Olson zone. getDayStartMillis and the date
        // listener use the same fallback.
        val spotTimezone = TimeZone.getTimeZone(spot.olsonTimezone ?: "GMT")
        dateFormat!!.timeZone = spotTimezone
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_spot_report_layout,
            container, false)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs on every resume, not just the first display.
        trackScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("WINDCHARTTYPE", windChartType)
        outState.putLong("START_TIME", startTime)
        outState.putString("START_TIME_GA_CAPTION", startTimeGACaption)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Spots without report support make no requests, so the chart and the current report stay
        // unbound.
        if (spot.features.hasReport) {
            fetchConditions()
            // Uses the restored startTime, so a recreated fragment reloads the day that was
            // selected before.
            fetchPastReportsFor(startTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentReportLayout = view.findViewById(R.id.current_report_layout)
        pastReportsProgress = view.findViewById(R.id.pastreports_progress_ref)
        windChartView = view
            .findViewById(R.id.pastreports)


        emptyState = view.findViewById(R.id.viewstub_empty_state)
        typeSelectionSpinner = view.findViewById(R.id.pastreport_type_select)
        val context = view.context
        val typeSelectionSpinnerAdapter =
            ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item)
        typeSelectionSpinnerAdapter.add(resources.getString(R.string.generic_wind_speed))
        typeSelectionSpinnerAdapter.add(resources.getString(R.string.generic_temperature))
        // The waves entry is optional, so the spinner has two or three items. Position 2 can only
        // be selected when the spot has wave reports.
        if (spot.features.hasWaveReport) {
            typeSelectionSpinnerAdapter.add(resources.getString(R.string.generic_waves))
        }
        typeSelectionSpinner.adapter = typeSelectionSpinnerAdapter
        typeSelectionSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // nothing to do here
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var type: WindChartType = WindChartType.WINDSPEED

                // Positions follow the adapter's insertion order: wind speed, temperature, waves.
                when (position) {
                    0 -> type = WindChartType.WINDSPEED
                    1 -> type = WindChartType.AIRTEMPERATURE
                    2 -> type = WindChartType.WAVES
                }

                // The fetch is started before the new type is stored. The chart class is chosen
                // from windChartType only when the result is rendered. Re-selecting the current
                // type starts no request.
                if (windChartType !== type) {
                    fetchPastReportsFor(startTime)
                    windChartType = type
                }
            }
        }

        val weatherDataFormatter = WeatherUnitFormatter(requireContext(), preferences)
        // weatherDataFormatter is built from the saved preferences, so the spot metadata shows the
        // user's chosen units.
        SpotMetaBinder.instance.bindSpotMeta(view, spot, weatherDataFormatter)
        spotMetaMapHelper.bindMap(
            view.findViewById(R.id.layout_spotmeta_map),
            spot,
            favoriteService
        )

        dateSelectionSpinner = view.findViewById(R.id.pastreport_date_select)
        val dateSelectionSpinnerAdapter =
            ArrayAdapter<String>(
                requireContext(),
                R.layout.support_simple_spinner_dropdown_item
            )
        dateSelectionSpinnerAdapter.add(resources.getString(R.string.pastreport_caption_today))
        // one entry for each of the last seven days
        for (i in 1..7) {
            // Each label is the local midnight i days back, formatted with the spot-zone
            // dateFormat.
            val dayStartMillis = getDayStartMillis(i, spot)
            dateSelectionSpinnerAdapter.add(dateFormat!!.format(dayStartMillis))
        }

        dateSelectionSpinner.adapter = dateSelectionSpinnerAdapter
        dateSelectionSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // nothing to do here
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                startTimeGACaption =
                    String.format(Locale.US, "-%d Days", position)

                // For positions 1 to 7 this repeats getDayStartMillis(position, spot). For
                // example, position 2 gives midnight two days ago in the spot's zone, while
                // position 0 maps to 0.
                val millis: Long = when (position) {
                    0 -> 0
                    else -> {
                        val spotTimezone = if (spot.olsonTimezone != null) {
                            TimeZone.getTimeZone(spot.olsonTimezone)
                        } else {
                            TimeZone.getTimeZone("GMT")
                        }
                        val calendar = Calendar.getInstance(spotTimezone)

                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)

                        calendar.add(Calendar.DAY_OF_YEAR, -1 * position)
                        calendar.timeInMillis
                    }
                }
                // Skips the request when the day is unchanged. For example, selecting Today while
                // startTime is already 0 adds no request to the one made in onStart.
                if (millis != startTime) {
                    startTime = millis
                    fetchPastReportsFor(startTime)
                }
            }
        }
    }

    private fun fetchConditions() {
        val context = requireContext()
        val weatherDataFormatter = WeatherUnitFormatter(context, preferences)
        // The lambda destructures the emitted value into conditions and an exception and ignores
        // the first component.
        stopDisposables.add(
            currentConditionsService.getCurrentConditions(
                spot.spotId,
                SourceTag.APP
            )
                .subscribeOn(Schedulers.computation())
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (_, conditions, exception) ->
                        ReportBinder.instance.bind(
                            context, weatherDataFormatter, currentReportLayout, spot, conditions,
                            conditions != null && conditions.isUpdating && exception == null
                        )
                        // The host activity receives the exception whether or not one is present,
                        // after the report has been bound.
                        requiredHostActivity.handleError(exception)
                    },
                    { }
                )
        )
    }

    /**
     * The parameter shadows the field of the same name. Callers pass the field.
     */
    private fun fetchPastReportsFor(startTime: Long) {
        // Shows the progress indicator and dims the chart before the request, so a stale chart is
        // not presented as current.
        FormatUtils.INSTANCE.showAndDimViews(pastReportsProgress, *arrayOf<View>(windChartView))
        stopDisposables.add(
            pastReportService.getPastReports(spot.spotId, startTime)
                .subscribeOn(Schedulers.computation())
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (_, pastReportsData) ->
                        renderPastReports(pastReportsData)
                    },
                    {
                        // Both the error path and the completion path restore the progress and
                        // chart views, so the indicator does not stay on after a failed request.
                        FormatUtils.INSTANCE.hideAndRestoreViews(
                            pastReportsProgress, *arrayOf<View>(windChartView)
                        )
                    },
                    {
                        FormatUtils.INSTANCE.hideAndRestoreViews(
                            pastReportsProgress, *arrayOf<View>(windChartView)
                        )
                        // Tracking runs again once a past-reports load completes. trackScreen
                        // skips the call if the fragment is no longer added.
                        trackScreen()
                    }
                )
        )
    }

    // drops all entries older than 24 hours before the last entry
    private fun trimToLastDay(forecasts: List<WeatherData>): List<WeatherData> {
        // Throws on an empty list. renderPastReports calls this only after checking that
        // pastReports is not empty.
        val lastEntry = forecasts[forecasts.size - 1]
        val lastTs = lastEntry.dateUTC
        var i = 0
        // The loop always stops, at the latest at the last entry, whose gap is 0. The limit is
        // 86,400,000 ms, and a gap of exactly one day is kept. For example, with entries at 0h,
        // 12h, 24h, 36h and 48h, the gaps are 48h, 36h and 24h, so the loop stops at index 2 and
        // keeps 24h to 48h.
        while (lastTs - forecasts[i].dateUTC > 24 * 60 * 60 * 1000) {
            i++
        }
        return forecasts.subList(i, forecasts.size)
    }

    private fun getDayStartMillis(
        i: Int,
        spot: Spot
    ): Long {
        // Builds a calendar in the spot's zone so that "midnight" means the spot's local midnight,
        // not the device's.
        val spotTimezone = TimeZone.getTimeZone(spot.olsonTimezone ?: "GMT")
        val calendar = Calendar.getInstance(spotTimezone)

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Subtracting from DAY_OF_YEAR lets Calendar handle the roll into the previous month or
        // year. For example, i = 1 on the first of January gives midnight on the last day of
        // December.
        calendar.add(Calendar.DAY_OF_YEAR, -1 * i)
        return calendar.timeInMillis
    }

    private fun trackScreen() {
        // Guards against calls from asynchronous completion after the fragment has been detached.
        if (isAdded) {
            analyticsService.shareSpot(activity, "Report", spot)
        }
    }

    /**
     * As an enum, the type can be stored directly with putSerializable in onSaveInstanceState.
     */
    private enum class WindChartType constructor(s: String) {
        WINDSPEED("Wind"),
        AIRTEMPERATURE("Air"),
        WAVES("Wave")
    }


    private fun renderPastReports(pastReportsData: PastReportsData?) {
        // Here context is the fragment's root view. It is null once the view is destroyed, and the
        // method then returns without touching any view.
        val context = view
        if (activity == null || context == null) {
            return
        }
        if (pastReportsData == null) {
            // A null result shows an empty state whose retry click reloads the day currently in
            // startTime.
            EmptyStateHelper.INSTANCE.showEmptyState(
                emptyState,
                null,
                View.OnClickListener { fetchPastReportsFor(startTime) },
                windChartView,
                typeSelectionSpinner,
                dateSelectionSpinner
            )
            // INVISIBLE keeps the chart's layout space while it is hidden.
            windChartView.visibility = View.INVISIBLE
        } else if (pastReportsData.pastReports.isEmpty()) {
            // An empty list shows the no-data state with no retry action, so only the chart is
            // handed to the helper.
            EmptyStateHelper.INSTANCE.showEmptyState(
                emptyState,
                GalteviaNoDataException(),
                null,
                windChartView
            )
        } else {

            val ctx = windChartView.context
            val weatherDataFormatter = WeatherUnitFormatter(ctx, preferences)

            // Each type builds its own chart class from the same trimmed list, spot and formatter.
            when (windChartType) {
                WindChartType.WAVES ->
                    windChartView.chart = WaveHeightChart(
                        windChartView.context, preferences,
                        trimToLastDay(pastReportsData.pastReports), spot, weatherDataFormatter
                    )
                WindChartType.AIRTEMPERATURE ->
                    windChartView.chart = PressureChart(
                        windChartView.context, preferences,
                        trimToLastDay(pastReportsData.pastReports), spot, weatherDataFormatter
                    )
                WindChartType.WINDSPEED ->
                    windChartView.chart = ChartBorderLayer(
                        windChartView.context, preferences,
                        trimToLastDay(pastReportsData.pastReports), spot, weatherDataFormatter
                    )
            }
            // Schedules the redraw of the new chart for the next animation frame.
            windChartView.postInvalidateOnAnimation()
            // Hides the empty state and shows the chart and both spinners again after a successful
            // load.
            EmptyStateHelper.INSTANCE.showViews(emptyState, windChartView, typeSelectionSpinner, dateSelectionSpinner)
        }
        // a click outside the chart clears its selection
        context.setOnClickListener { v ->
            if (v !== windChartView) {
                // This listener is set after each render, including the empty-state cases, and
                // each new one replaces the previous one on the root view.
                windChartView.clearSelection()
            }
        }
    }
}
