/*
 * Turns a spot's forecast into a flat list of RecyclerView rows: an update-time row first, then
 * for each local day an optional banner, a date header, a column legend added only once, and
 * hourly weather rows, with hours outside a chosen range folded into expander rows. updateForecast
 * rebuilds that list through buildItems and refreshes the whole view, while a tap on an expander
 * splices its hidden rows into the same list in place. Each row type maps to its own view holder,
 * and the forecast holder formats wind, temperature, clouds, pressure, waves and tides through the
 * shared unit formatter. The lookup helpers map positions to day headers and day indexes.
 */
package app.args

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseFragment
import app.dialog.FormatUtils
import app.dialog.ValueFormatter
import app.dialog.WeatherUnitFormatter
import app.forecast.HintManager
import app.main.callbacks.NavigationHelper
import app.preferences.PreferenceStore
import app.spotdetail.WindSpeedDrawable
import app.util.CalendarFields
import app.util.SunTimes
import com.galtevia.R
import com.galtevia.data.ApiTimeData
import com.galtevia.data.ForecastData
import com.galtevia.data.ForecastModel
import com.galtevia.data.Product
import com.galtevia.data.Spot
import com.galtevia.data.WeatherData
import com.galtevia.data.tide.TideStage
import com.galtevia.forecast.map.MapSelection
import com.galtevia.forecast.map.data.OverlayParameterType
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Objects
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

/**
 * Formatting values, colors, the display flags and the 24-hour flag are read once from the
 * fragment's context and resources when the adapter is built, so later changes to them reach only
 * a newly built adapter.
 */
internal class ForecastListAdapter(
    val spot: Spot,
    val fragment: BaseFragment,
    val forecastModel: ForecastModel,
    preferences: PreferenceStore,
    private val onInfoClicked: TimeDataListener,
) : RecyclerView.Adapter<ForecastListAdapter.BaseViewHolder>() {
    companion object {
        /**
         * Appended to a rounded wave period; the hair space U+200A keeps the unit close to the
         * number, so a period of 9 shows as 9, a hair space and "s".
         */
        private val wavePeriodSuffix: String = '\u200A'.toString() + "s"

        /**
         * These values serve both as ListItem.type and as the RecyclerView view type, so each one
         * maps to one holder class in onCreateViewHolder.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_FORECAST_ITEM = 1
        private const val TYPE_LEGEND = 2
        private const val TYPE_EXPANDER_TOP = 3
        private const val TYPE_EXPANDER_BOTTOM = 4
        private const val TYPE_UPDATE_INFO = 5
        private const val TYPE_BANNER = 6
    }

    /**
     * Replaced as a whole only by updateForecast, but ExpanderViewHolder also edits it in place
     * when an expander is opened, so positions shift after any expansion.
     */
    var items: MutableList<ListItem> = mutableListOf()
        private set
    /**
     * Gives the day index and hour of each row in the spot's time zone; buildItems uses it to
     * group rows by day, and ForecastViewHolder uses it to show the hour.
     */
    private val dayIndexer: CalendarFields = CalendarFields(spot.timeZone)
    val is24HourFormat: Boolean = DateFormat.is24HourFormat(fragment.requireContext())
    val isLargeDisplay =
        fragment.resources.getBoolean(R.bool.is_large_display)
    val isLandscape =
        fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val unitFormatter: ValueFormatter =
        WeatherUnitFormatter(fragment.requireContext(), preferences)
    private val inflater = LayoutInflater.from(fragment.requireContext())
    val dividerColor: Int = ContextCompat.getColor(
        fragment.requireContext(),
        R.color.general_divider_color
    )
    val nightBackgroundColor: Int = ContextCompat.getColor(
        fragment.requireContext(),
        R.color.forecast_night_background
    )
    /**
     * Integer formatter for wave periods, so fractional periods are rounded before the suffix is
     * added.
     */
    val numberFormat: NumberFormat = DecimalFormat.getIntegerInstance()

    init {
        // Needed for RecyclerView to use the values from getItemId, which come from
        // ListItem.getStableId.
        setHasStableIds(true)
    }

    /**
     * One list row. Only the fields its type needs are set: weatherData for headers and forecast
     * rows, text for headers, children for expanders and the update row, view for banners, and
     * apiTimeData and onInfoClicked for the update row. dayIndex is kept on every row so a
     * position can be mapped back to its day.
     */
    class ListItem(
        val type: Int,
        val weatherData: WeatherData?,
        val windAlertMatch: Boolean,
        val dayIndex: Int,
        bannerIndex: Int?,
        val text: String?,
        val children: MutableList<ListItem>?,
        val apiTimeData: ApiTimeData?,
        val view: View?,
        val onInfoClicked: TimeDataListener?,
    ) {
        companion object {
            /**
             * Builds the row that shows the forecast's update times; it carries no weather data,
             * so its id comes from dayIndex.
             */
            fun createUpdateInfoItem(
                dayIndex: Int,
                children: MutableList<ListItem>?, apiTimeData: ApiTimeData?,
                listener: TimeDataListener?,
            ): ListItem {
                return ListItem(
                    TYPE_UPDATE_INFO,
                    weatherData = null,
                    windAlertMatch = false,
                    dayIndex = dayIndex,
                    bannerIndex = null,
                    text = null,
                    children = children,
                    apiTimeData = apiTimeData,
                    view = null,
                    onInfoClicked = listener,
                )
            }
        }

        /**
         * Mixes the row's weather data, or its day index when it has none, with its type. A header
         * and the first forecast row of a day share weatherData but differ in type, and a day's
         * top and bottom expanders share dayIndex but differ in type, so each of those pairs gets
         * two different ids.
         */
        fun getStableId(): Long {
            return Objects.hash(
                weatherData ?: dayIndex,
                type
            ).toLong()
        }
    }

    /**
     * Walks the forecasts once, in the given order. A new day starts whenever the day index
     * differs from that of the previous row. That closes any held rows of the old day into a
     * bottom expander, then adds the banner for that day count, the header and, on the first day
     * only, the legend. Hours below expandedStart or above expandedEnd are held back; the first
     * shown hour flushes the held rows into a top expander. Example with 3-hourly data,
     * expandedStart 6 and expandedEnd 18: hours 0 and 3 go into a top expander before the 6 row, 6
     * to 18 are shown, and 21 ends in a bottom expander.
     */
    private fun buildItems(
        forecastData: ForecastData,
        bannerViews: Map<Int, View?>,
        expandedStart: Int,
        expandedEnd: Int,
    ): MutableList<ListItem> {
        val items = mutableListOf<ListItem>()
        // Header dates use the full date style in the spot's Olson time zone, while day grouping
        // uses dayIndexer.
        val dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL)
        dateFormat.timeZone = TimeZone.getTimeZone(spot.olsonTimezone)
        // -1 matches no day, so the first forecast always opens a new day with its header.
        var currentDayIndex = -1
        var childItems = mutableListOf<ListItem>()
        val forecasts = forecastData.forecasts
        // The update-info row is always first, even with no forecasts; it takes the starting day
        // index of -1 and the current child list.
        items.add(
            ListItem.createUpdateInfoItem(
                currentDayIndex,
                childItems,
                forecastData.apiTimeData,
                onInfoClicked
            )
        )
        // Counts days started, not banners shown. bannerViews is looked up by that count, so a map
        // of {1 to view} puts the banner before the second day's header, and a missing or null
        // entry just skips that day.
        var bannerAdded = 0
        var legendAdded = false
        forecasts.forEach { weatherData ->
            val dayIndex = dayIndexer.getDayOfYear(weatherData.dateUTC)
            if (currentDayIndex != dayIndex) {
                // Rows of the old day still held here come after expandedEnd, or the day had no
                // hour in the shown range at all, so they close as a bottom expander under that
                // day.
                if (childItems.isNotEmpty()) {
                    items.add(
                        ListItem(
                            TYPE_EXPANDER_BOTTOM,
                            weatherData = null,
                            windAlertMatch = false,
                            dayIndex = currentDayIndex,
                            bannerIndex = null,
                            text = null,
                            children = childItems,
                            apiTimeData = null,
                            view = null,
                            onInfoClicked = null,
                        )
                    )
                    // A fresh list is needed because the expander just added keeps the old one as
                    // its children.
                    childItems = mutableListOf()
                }
                bannerViews[bannerAdded]?.let {
                    items.add(
                        ListItem(
                            TYPE_BANNER,
                            weatherData = null,
                            windAlertMatch = false,
                            dayIndex = dayIndex,
                            bannerIndex = bannerAdded,
                            text = null,
                            children = null,
                            apiTimeData = null,
                            view = it,
                            onInfoClicked = null,
                        )
                    )
                }
                bannerAdded++
                currentDayIndex = dayIndex
                val windAlertMatch = forecastData.isWindAlertConfigMatch(weatherData)
                items.add(
                    ListItem(
                        TYPE_HEADER,
                        weatherData,
                        windAlertMatch,
                        dayIndex,
                        bannerIndex = null,
                        text = dateFormat.format(weatherData.dateUTC),
                        children = null,
                        apiTimeData = null,
                        view = null,
                        onInfoClicked = null,
                    )
                )
                // Only the first day gets the legend, right after its header.
                if (!legendAdded) {
                    legendAdded = true
                    items.add(
                        ListItem(
                            TYPE_LEGEND,
                            null,
                            false,
                            currentDayIndex,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                }
            }
            // add weather row
            val windAlertMatch = forecastData.isWindAlertConfigMatch(weatherData)
            val forecastListItem = ListItem(
                TYPE_FORECAST_ITEM,
                weatherData,
                windAlertMatch,
                currentDayIndex,
                null,
                null,
                null,
                null,
                null,
                null,
            )
            // The hour decides whether the row is shown or folded; expandedStart and expandedEnd
            // are both inclusive bounds of the shown range.
            val hour = dayIndexer.getHourOfDay(weatherData.dateUTC)
            if (hour < expandedStart) {
                childItems.add(forecastListItem)
            } else if (hour <= expandedEnd) {
                // Held rows before the first shown hour become one top expander placed just above
                // that hour; later shown hours find the list empty and add nothing.
                if (childItems.isNotEmpty()) {
                    items.add(
                        ListItem(
                            TYPE_EXPANDER_TOP,
                            null,
                            false,
                            currentDayIndex,
                            null,
                            null,
                            childItems,
                            null,
                            null,
                            null
                        )
                    )
                    childItems = mutableListOf()
                }
                items.add(forecastListItem)
            } else {
                // Rows after expandedEnd wait here until the next day starts or the loop ends.
                childItems.add(forecastListItem)
            }
        }
        // Closes the last day's folded rows, since no following day triggers it.
        if (childItems.isNotEmpty()) {
            items.add(
                ListItem(
                    TYPE_EXPANDER_BOTTOM,
                    null,
                    false,
                    currentDayIndex,
                    null,
                    null,
                    childItems,
                    null,
                    null,
                    null
                )
            )
        }
        return items
    }

    /**
     * Returns -1 for a position outside the list; the update-info row also reports -1.
     */
    fun getDayIndex(position: Int): Int =
        if (position in items.indices) items[position].dayIndex else -1

    /**
     * Linear search from the top; returns -1 when no header has that day index, for example after
     * an update that no longer holds that day.
     */
    fun findDayHeaderPosition(dayIndex: Int): Int {
        for (i in items.indices) {
            if (items[i].type == TYPE_HEADER && items[i].dayIndex == dayIndex) {
                return i
            }
        }
        return -1
    }

    /**
     * Empty text for any position that is out of range or not a header.
     */
    fun getHeaderText(dayPosition: Int): String {
        return if (dayPosition in items.indices && items[dayPosition].type == TYPE_HEADER) {
            items[dayPosition].text ?: ""
        } else {
            ""
        }
    }

    fun findNextHeader(position: Int): Int {
        // A negative start is raised to 0; returns -1 when no header lies at or after the
        // position.
        for (i in max(position, 0) until items.size) {
            if (items[i].type == TYPE_HEADER) {
                return i
            }
        }
        return -1
    }

    fun findPreviousHeader(position: Int): Int {
        // Starts at the last index when the position is past the end; on an empty list the range
        // is empty and the result is -1.
        for (i in min(
            position,
            items.size - 1
        ) downTo 0) {
            if (items[i].type == TYPE_HEADER) {
                return i
            }
        }
        return -1
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
    ) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        // Forecast rows are the only type not matched by name and fall to the else branch.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                inflater.inflate(
                    R.layout.listitem_forecast_header,
                    parent,
                    false
                )
            )

            TYPE_BANNER -> BannerViewHolder(
                inflater.inflate(
                    R.layout.listitem_forecast_banner,
                    parent,
                    false
                )
            )

            TYPE_EXPANDER_TOP -> ExpanderViewHolder(
                inflater.inflate(
                    R.layout.superforecast_listitem_expander_top,
                    parent,
                    false
                )
            )

            TYPE_EXPANDER_BOTTOM -> ExpanderViewHolder(
                inflater.inflate(
                    R.layout.superforecast_listitem_expander_bottom,
                    parent,
                    false
                )
            )

            TYPE_LEGEND -> LegendViewHolder(
                itemView = inflater.inflate(
                    R.layout.listitem_forecast_legend,
                    parent,
                    false
                ),
                hasWaveForecast = spot.features.hasWaveForecast,
                hasTides = spot.features.hasTides,
            )

            TYPE_UPDATE_INFO -> UpdateInfoViewHolder(
                inflater.inflate(
                    R.layout.listitem_forecast_updateinfo,
                    parent,
                    false
                )
            )

            else -> {
                // The expert layout is used when the unit formatter reports isEnabled; the same
                // flag makes ForecastViewHolder show the feels-like temperature.
                val layoutId = if (unitFormatter.isEnabled) {
                    R.layout.listitem_forecast_expert_mode
                } else {
                    R.layout.listitem_forecast
                }
                ForecastViewHolder(inflater.inflate(layoutId, parent, false))
            }
        }
    }

    fun updateForecast(
        forecastData: ForecastData,
        bannerViews: Map<Int, View?>,
        expandedStart: Int,
        expandedEnd: Int,
    ) {
        // A rebuild restores the folded state, so expanders opened earlier close again, and it
        // applies the new expanded hour range.
        items = buildItems(
            forecastData,
            bannerViews,
            expandedStart,
            expandedEnd,
        )
        // A full refresh is used because the new list may differ from the old one anywhere.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Read on each call; expanding keeps the child rows' ids because the same ListItem objects are
     * moved into the list.
     */
    override fun getItemId(position: Int): Long = items[position].getStableId()

    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * A null itemView throws at the non-null assertion before the holder exists.
     */
    abstract class BaseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        abstract fun bind(forecastListItem: ListItem)
    }

    private class LegendViewHolder(
        itemView: View,
        hasWaveForecast: Boolean,
        hasTides: Boolean,
    ) : BaseViewHolder(itemView) {
        init {
            val waves = itemView.findViewById<View?>(R.id.column_header_waves)
            val tides = itemView.findViewById<View>(R.id.column_header_tides)
            // The wave column is shown with wave data; without it, the column is removed when
            // tides exist and only hidden, keeping its space, when neither exists. The tide column
            // is either shown or removed.
            setColumnVisibility(waves, hasWaveForecast, hasTides)
            setColumnVisibility(tides, hasTides, true)
        }

        private fun setColumnVisibility(
            view: View?,
            isVisible: Boolean,
            defaultGone: Boolean,
        ) {
            view?.visibility =
                if (isVisible) View.VISIBLE else if (defaultGone) View.GONE else View.INVISIBLE
        }

        /**
         * Legend content is fixed at creation, so binding does nothing.
         */
        override fun bind(forecastListItem: ListItem) {}
    }

    class UpdateInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val view = itemView.findViewById<View>(R.id.forecast_updatetime)
        override fun bind(forecastListItem: ListItem) {
            val context = view.context
            val textView: TextView =
                view.findViewById(R.id.forecast_text_updatetime)
            // When the row has no apiTimeData, the text, color and click listener are left as the
            // previous binding set them.
            forecastListItem.apiTimeData?.let { apiTimeData ->
                textView.text = FormatUtils.INSTANCE.formatUpdateTimes(context, apiTimeData)
                // Red marks expired update data and black marks the rest; both branches set the
                // color so a reused view does not keep the wrong one.
                if (apiTimeData.isExpired) {
                    textView.setTextColor(Color.RED)
                } else {
                    textView.setTextColor(Color.BLACK)
                }
                val button = view.findViewById<Button>(R.id.button_info)
                // Sends this row's apiTimeData to the listener stored in the update row, if there
                // is one.
                button.setOnClickListener {
                    forecastListItem.onInfoClicked?.onTimeDataChanged(apiTimeData)
                }
            }
        }
    }

    private class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val headerTextView: TextView =
            itemView.findViewById(R.id.section_header_text_view)

        override fun bind(forecastListItem: ListItem) {
            headerTextView.text = forecastListItem.text
        }
    }

    /**
     * Inner so the click can edit the adapter's items and send change notices.
     */
    inner class ExpanderViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        init {
            // replaces the expander row with the rows it holds
            itemView.setOnClickListener {
                // The adapter position can be NO_POSITION during layout changes, and the bounds
                // check covers a list that has since shrunk.
                val itemPosition = adapterPosition
                if (itemPosition != RecyclerView.NO_POSITION && itemPosition < items.size) {
                    val expanderItem = items[itemPosition]
                    // The expander row is removed and its children are inserted at the same index
                    // in their original order, so the expander is gone until the next
                    // updateForecast. Example: an expander at position 3 holding two rows becomes
                    // rows 3 and 4, and every later row moves down by one.
                    expanderItem.children?.let { childItems ->
                        items.removeAt(itemPosition)
                        notifyItemRemoved(itemPosition)
                        var insertIndex = itemPosition
                        childItems.forEach {
                            items.add(insertIndex++, it)
                        }
                        // Removal and insertion are reported separately so the view animates the
                        // change instead of rebinding everything.
                        notifyItemRangeInserted(itemPosition, childItems.size)
                    }
                }
            }
        }

        override fun bind(forecastListItem: ListItem) {}
    }

    private inner class BannerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val adContainer: ViewGroup = itemView.findViewById(R.id.forecast_list_ad_layout)
        private val fallbackView: ImageView = itemView.findViewById(R.id.forecast_list_fallback_view)

        override fun bind(forecastListItem: ListItem) {
            // The fallback image reports a fixed value through analyticsService.setUserId and then
            // opens billing for Product.PLUS through the host activity; with no host activity,
            // only the report happens.
            fallbackView.setOnClickListener {
                fragment.analyticsService.setUserId("rectangle_fallback_click")
                fragment.hostActivity?.openBilling(Product.PLUS)
            }
            forecastListItem.view?.let {
                // The container holds one banner at a time, and an Android view can have only one
                // parent, so the banner is detached from wherever it was last shown before being
                // added here.
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                adContainer.addView(it)
            }
        }
    }

    /**
     * Inner so it can read the adapter's spot, formatter, colors and dayIndexer.
     */
    private inner class ForecastViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
        private val hasTides = spot.features.hasTides
        private val hasWaveForecast = spot.features.hasWaveForecast
        /**
         * True only on small displays in portrait when the spot has both waves and tides; the flag
         * is passed to bindWeatherViews and formatPressure.
         */
        private val showsWaveAndTideColumns: Boolean =
            !isLargeDisplay && !isLandscape && hasTides && hasWaveForecast
        private val showsFeelsLike = unitFormatter.isEnabled
        /**
         * Time of the last bound row, read by the long press to open the map at that time; it
         * stays 0 until the first bind.
         */
        private var lastDateUtc: Long = 0
        private val hoursTextView: TextView
        private val windDirectionImage: ImageView
        private val windDirectionDegreeText: TextView
        private val windSpeedText: TextView
        private val gustsSpeedText: TextView
        private val temperatureText: TextView
        private val feelsLikeText: TextView
        private val temperatureBackground: Drawable
        private val airPressureText: TextView
        private val precipitationImage: ImageView
        private val precipitationText: TextView
        private val cloudCoverText: TextView
        private val cloudImage: ImageView
        private val dividerView: View
        private val listItemView: View
        private val topRowView: View
        private val highlightView: View
        private val fillerView: View
        private val windBarDrawable: WindSpeedDrawable
        private var waveDirectionImage: ImageView? = null
        private var waveDirectionText: TextView? = null
        private var waveHeightText: TextView? = null
        private var wavePeriodText: TextView? = null
        private var tideHeightText: TextView? = null

        init {
            hoursTextView = itemView.findViewById(R.id.hours_text_view)
            windDirectionImage =
                itemView.findViewById(R.id.wind_direction_image_view)
            windDirectionDegreeText =
                itemView.findViewById(R.id.wind_direction_text_view_degree)
            windSpeedText = itemView.findViewById(R.id.wind_speed_text_view)
            gustsSpeedText =
                itemView.findViewById(R.id.gusts_speed_text_view)
            temperatureText =
                itemView.findViewById(R.id.temperature_text_view)
            feelsLikeText =
                itemView.findViewById(R.id.feelslike_text_view)
            temperatureBackground =
                itemView.findViewById<View>(R.id.temperature_layout).background
            airPressureText =
                itemView.findViewById(R.id.air_pressure_text_view)
            precipitationImage =
                itemView.findViewById(R.id.precipitation_image_view)
            precipitationText =
                itemView.findViewById(R.id.precipitation_text_view)
            cloudCoverText =
                itemView.findViewById(R.id.cloud_cover_text_view)
            cloudImage = itemView.findViewById(R.id.cloud_image_view)
            windBarDrawable = WindSpeedDrawable()
            itemView.findViewById<View>(R.id.forecast_wind_bar).background =
                windBarDrawable
            dividerView =
                itemView.findViewById(R.id.forecast_listitem_divider)
            listItemView = itemView.findViewById(R.id.list_item)
            topRowView = itemView.findViewById(R.id.list_item_top_row)
            highlightView = itemView.findViewById(R.id.forecast_highlight)
            fillerView =
                itemView.findViewById(R.id.forecast_filler)
            // The stubs are inflated once per holder, in init, because whether they are needed
            // depends only on the spot; the wave and tide views stay null when their stub is not
            // inflated.
            if (hasWaveForecast) {
                (topRowView.findViewById<View>(R.id.forecast_waves_stub) as ViewStub).inflate()
                waveDirectionImage = itemView.findViewById(R.id.wave_direction_image_view)
                waveDirectionText = itemView.findViewById(R.id.wave_direction_text_view)
                waveHeightText = itemView.findViewById(R.id.wave_height_text_view)
                wavePeriodText = itemView.findViewById(R.id.wave_period_text_view)
            }
            if (hasTides) {
                (topRowView.findViewById<View>(R.id.forecast_tides_stub) as ViewStub).inflate()
                tideHeightText = itemView.findViewById(R.id.tide_height_text_view)
            }
            // a plain tap only hints at the long press
            itemView.setOnClickListener { view ->
                fragment.hostActivity?.showHint(
                    HintManager.HintType.LONG_PRESS_FORECAST_LIST_DIRECT,
                    fragment.getString(R.string.tooltip_hint_long_press_forecast_list_title),
                    fragment.getString(R.string.tooltip_hint_long_press_forecast_list_text),
                    view
                )
            }
            // Opens the wind map for this spot at lastDateUtc and calls applyHint with false for
            // both long-press hint types. Returning true consumes the event, so the plain click
            // hint does not also fire.
            itemView.setOnLongClickListener { v: View ->
                NavigationHelper.INSTANCE.openMapFromView(
                    v,
                    MapSelection(
                        spot,
                        true,
                        OverlayParameterType.WIND,
                        forecastModel,
                        lastDateUtc
                    )
                )
                fragment.applyHint(HintManager.HintType.LONG_PRESS_FORECAST_LIST, false)
                fragment.applyHint(HintManager.HintType.LONG_PRESS_FORECAST_LIST_DIRECT, false)
                true
            }
        }

        @SuppressLint("SwitchIntDef")
        override fun bind(forecastListItem: ListItem) {
            // Rows without weather data leave the views as they were.
            val weatherData =
                forecastListItem.weatherData ?: return
            val hourOfDay: Int =
                dayIndexer.getHourOfDay(weatherData.dateUTC)
            lastDateUtc = weatherData.dateUTC
            val sunTimes = SunTimes(
                spot.position,
                weatherData.dateUTC,
                spot.timeZone
            )
            val context =
                hoursTextView.context
            hoursTextView.text = FormatUtils.INSTANCE.formatHour(
                context,
                hourOfDay,
                is24HourFormat
            )
            FormatUtils.INSTANCE.setDirectionArrow(
                windDirectionImage,
                weatherData.windDirection
            )
            windSpeedText.text =
                unitFormatter.formatWindSpeed(weatherData.windSpeed)
            windDirectionDegreeText.text =
                unitFormatter.formatDirection(weatherData.windDirection)
                    ?: ""
            // Gusts show only when known and above the mean wind. With wind 10 and gusts 15 the
            // template is filled with 15, while gusts of 9 or NaN leave the text empty.
            if (!weatherData.gustsSpeed.isNaN() && weatherData.gustsSpeed > weatherData.windSpeed) {
                gustsSpeedText.text = fragment.resources.getString(
                    R.string.forecast_gusts_max_template,
                    unitFormatter.formatWindSpeed(weatherData.gustsSpeed)
                )
            } else {
                gustsSpeedText.text = ""
            }
            // Night rows get the night background and lose the divider, and day rows are
            // transparent with the divider. Both branches set both views, which a reused holder
            // needs.
            if (sunTimes.isDaytime(hourOfDay.toDouble())) {
                listItemView.setBackgroundColor(Color.TRANSPARENT)
                dividerView.setBackgroundColor(dividerColor)
            } else {
                listItemView.setBackgroundColor(nightBackgroundColor)
                dividerView.setBackgroundColor(Color.TRANSPARENT)
            }
            // The top row's background level is set from FormatUtils.getWindSpeedLevel, and the
            // wind bar drawable receives the whole weather data.
            topRowView.background.level =
                FormatUtils.INSTANCE.getWindSpeedLevel(weatherData.windSpeed)
            windBarDrawable.updateData(weatherData)
            unitFormatter.bindWeatherViews(
                cloudImage,
                cloudCoverText,
                precipitationImage,
                precipitationText,
                showsWaveAndTideColumns,
                sunTimes.isDaytime(hourOfDay.toDouble()),
                forecastModel.isSuperforecast,
                weatherData
            )
            temperatureText.text =
                unitFormatter.formatTemperatureWithUnit(weatherData.airTemperature)
            // The text color and the background level both come from the air temperature.
            temperatureText.setTextColor(FormatUtils.INSTANCE.getContrastColor(weatherData.airTemperature))
            temperatureBackground.level =
                FormatUtils.INSTANCE.getTemperatureLevel(weatherData.airTemperature)
            // The feels-like text takes the air temperature's color, so it matches the main
            // temperature text; its visibility is written only when it has to change.
            if (showsFeelsLike) {
                feelsLikeText.text = unitFormatter.formatTemperatureWithUnit(weatherData.feelsLikeTemperature)
                feelsLikeText.setTextColor(FormatUtils.INSTANCE.getContrastColor(weatherData.airTemperature))
                if (feelsLikeText.visibility != View.VISIBLE) {
                    feelsLikeText.visibility = View.VISIBLE
                }
            } else if (feelsLikeText.visibility != View.GONE) {
                feelsLikeText.visibility = View.GONE
            }

            airPressureText.text = unitFormatter.formatPressure(
                weatherData.airPressure,
                showsWaveAndTideColumns
            )
            // The filler is hidden when any extra column exists. Nothing here shows it again,
            // which holds because both flags are fixed per holder.
            if (hasWaveForecast || hasTides) {
                fillerView.visibility = View.GONE
            }
            if (hasWaveForecast) {
                // The image is non-null here because init looked it up whenever hasWaveForecast is
                // true.
                FormatUtils.INSTANCE.setDirectionArrow(waveDirectionImage!!, weatherData.waveDirection)
                waveDirectionText?.text =
                    unitFormatter.formatDirection(weatherData.waveDirection)
                        ?: ""
                waveHeightText?.text =
                    if (weatherData.waveHeight.isNaN()) {
                        ""
                    } else {
                        unitFormatter.formatSwell(weatherData.waveHeight)
                    }
                // A NaN height or period leaves that cell empty. For the period, 8.6 formats as 9
                // followed by the hair-space "s" suffix.
                wavePeriodText?.text = if (weatherData.wavePeriod.isNaN()) {
                    ""
                } else {
                    numberFormat.format(weatherData.wavePeriod.toDouble()) + wavePeriodSuffix
                }
            }
            if (hasTides) {
                val tideData = weatherData.tide
                val tideHeight: String
                if (tideData != null) {
                    // At high or low water the text includes the time of that turn, formatted with
                    // dayIndexer; otherwise it shows only the height.
                    tideHeight = if (tideData.tidalStage.isHighOrLowwater) {
                        unitFormatter.formatTideHeightWithTime(
                            tideData.tideHeight, tideData.dateLowHighWaterUTC, dayIndexer
                        )
                    } else {
                        unitFormatter.formatTideHeight(tideData.tideHeight)
                    }
                    tideHeightText?.let {
                        it.text = tideHeight
                        // The top compound drawable's level is the tide stage ordinal. Without
                        // tide data it is set to UNKNOWN and the text is cleared, so reused rows
                        // do not keep old tide values.
                        it.compoundDrawables[1].level = tideData.tidalStage.ordinal
                    }
                } else {
                    tideHeightText?.let {
                        it.compoundDrawables[1].level = TideStage.UNKNOWN.ordinal
                        it.text = ""
                    }
                }
            }
            // INVISIBLE rather than GONE keeps the highlight's space, so the row's layout is the
            // same with and without a wind alert match.
            highlightView.visibility =
                if (forecastListItem.windAlertMatch) View.VISIBLE else View.INVISIBLE
        }
    }
}
