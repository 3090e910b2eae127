/*
 * Drives a RecyclerView list of favorite spots that mixes three cell kinds: ordinary favorites
 * showing current wind, weather and alert data, a home-spot card with a multi-day wind preview,
 * and announcement footers with two buttons. Callers push new lists through updateEntries, which
 * diffs them against the held entries. getItemViewType maps each entry to a type number,
 * onCreateViewHolder uses that number to inflate a layout and wire listeners, and onBindViewHolder
 * then dispatches to the matching bind method. An attached ItemTouchHelper lets users drag
 * ordinary favorites, which rewrites both the adapter's list and the spot order kept by
 * favoriteService. The editMode flag is read by the binders and by all listeners except the delete
 * button, so changing it rebinds the whole list.
 */
package app.favorites

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.alert.WindAlertMessageFormatter
import app.dialog.FormatUtils
import app.dialog.ValueFormatter
import app.dialog.WeatherUnitFormatter
import app.forecast.LocalHomeSpotStore
import app.preferences.PreferenceStore
import app.util.ItemListener

import com.galtevia.R
import com.galtevia.data.Direction
import com.galtevia.data.FavoriteCellDataType
import com.galtevia.data.WeatherData
import com.galtevia.forecast.view.windpreview.WindPreviewView
import com.galtevia.units.WindDirection

import java.text.DateFormat
import java.util.Collections
import java.util.TimeZone

/**
 * roundedCorners switches to the rounded-corner layouts, clips cells to their background outline
 * and lets dragged cells move in all four directions instead of only up and down.
 */
class FavoritesAdapter(
    private val context: Context,
    val favoriteService: LocalHomeSpotStore,
    private val clickListener: ItemListener<FavoritesListDataEntry>,
    recyclerView: RecyclerView,
    preferences: PreferenceStore,
    val roundedCorners: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Formats every unit-dependent string and picks the weather icons. The width measured in init
     * also depends on it, so it must be initialized before init runs, which its position above
     * init ensures.
     */
    private val weatherIconBinder: ValueFormatter = WeatherUnitFormatter(context, preferences)
    /**
     * Owned by the adapter: updateEntries replaces it with a copy of the caller's list, while
     * removeEntry and drag moves edit it in place, so the positions used by listeners and the
     * touch helper index this list.
     */
    var entries: MutableList<FavoritesListDataEntry> = ArrayList()
        private set
    var editMode: Boolean = false
        set(value) {
            field = value
            // A full refresh is needed because edit mode changes the grab handle, delete button
            // and map icon in every favorite cell, and it gates the click listeners.
            notifyDataSetChanged()
        }

    /**
     * Drag-only helper: the swipe flags are zero, so a swipe never starts and onSwiped stays
     * empty.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Home spot cells return no drag directions and cannot be picked up. With rounded
            // corners cells can move in any direction; otherwise they move only vertically.
            val dragFlags = when {
                viewHolder is HomeSpotViewHolder -> 0
                roundedCorners -> (ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                else -> (ItemTouchHelper.UP or ItemTouchHelper.DOWN)
            }
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // bindingAdapterPosition is -1 (NO_POSITION) while a cell is being removed or the list
            // has pending updates, and the move is refused then.
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (from == -1 || to == -1) return false

            val fromEntry = entries[from]
            val toEntry = entries[to]
            // Nothing may be dropped onto the home spot, so it keeps its place.
            if (toEntry.favoriteCellData?.type == FavoriteCellDataType.HomeSpot) {
                return false
            }
            // The stored order is rewritten only when both cells are spots. The spot ids locate
            // their indices in favoriteService's list, the same shift is applied there, and the
            // list is saved back. Moves involving an announcement entry change only the in-memory
            // order.
            if (fromEntry.favoriteCellData != null && toEntry.favoriteCellData != null) {
                val fromSpot = favoriteService.getSpots().toMutableList()
                moveItem(fromSpot, fromSpot.indexOf(fromEntry.favoriteCellData!!.spot!!.spotId), fromSpot.indexOf(toEntry.favoriteCellData!!.spot!!.spotId))
                favoriteService.setSpots (fromSpot)
            }
            // The adapter's own list is shifted the same way and the view is told about the move,
            // so the next onMove sees matching positions. Returning true lets the helper keep
            // dragging.
            moveItem(entries, from, to)
            notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}
    })

    /**
     * One formatter is shared by all cells. bindCurrentConditions sets its time zone before each
     * use, because cells may belong to spots in different zones.
     */
    private val dateFormat : DateFormat = WindAlertMessageFormatter.createDateFormat()
    /**
     * Pixel width of a three-digit speed with its unit. It is applied as the wind speed text's
     * minimum width, so the speed column lines up across cells.
     */
    private val minWidth: Int

    /**
     * Runs after the property initializers above, so weatherIconBinder exists when the width is
     * measured.
     */
    init {
        minWidth = measureTextWidth("888")
        touchHelper.attachToRecyclerView(recyclerView)
        // Stable ids are off, so cells are matched by position and, during updates, by
        // FavoriteDiffCallback.
        setHasStableIds(false)
    }

    /**
     * Measures with the same 22 dp size and condensed typeface as the speed text, joining number
     * and unit with a hair space, and returns the pixel width of the resulting text bounds.
     */
    private fun measureTextWidth(max: String): Int {
        val windSpeedString = max +
                "\u200a" + weatherIconBinder.formatWindSpeedUnit(true)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.LEFT
        paint.textSize = FormatUtils.INSTANCE.dpToPxInt(22).toFloat()
        paint.typeface = FormatUtils.INSTANCE.condensedTypeface
        val rect = Rect()
        paint.getTextBounds(windSpeedString, 0, windSpeedString.length, rect)
        return rect.width()
    }

    /**
     * Shifts one element from index from to index to by adjacent swaps, keeping the relative order
     * of the rest. For [A, B, C, D], moving from 1 to 3 swaps 1-2 then 2-3, giving [A, C, D, B];
     * moving from 3 to 1 gives [A, D, B, C]. Equal indices change nothing. Both indices must lie
     * inside the list.
     */
    private fun <T> moveItem(items: MutableList<T>, from: Int, to: Int) {
        var index = from
        while (index != to) {
            if (index > to) {
                Collections.swap(items, index, index - 1)
                index--
            } else {
                Collections.swap(items, index, index + 1)
                index++
            }
        }
    }

    /**
     * NaN means no temperature. INVISIBLE rather than GONE keeps the view's space, so the rest of
     * the cell does not move.
     */
    private fun bindTemperature(viewHolder: FavoriteViewHolder, temperature: Float) {
        if (temperature.isNaN()) {
            viewHolder.temperatureText.visibility = View.INVISIBLE
        } else {
            viewHolder.temperatureText.visibility = View.VISIBLE
            viewHolder.temperatureText.text = weatherIconBinder.formatTemperatureWithUnit(temperature)
        }
    }

    /**
     * Fills an ordinary favorite cell. With current conditions it shows either the alert's first
     * match time or a report or forecast label, followed by direction, speed, gusts, background
     * level, icons and temperature. Without conditions it clears each of those. Edit-mode
     * controls, the empty state, the name and the alert symbol are set in both cases, because
     * recycled views keep whatever the previous entry left.
     */
    private fun bindCurrentConditions(viewHolder: FavoriteViewHolder, entry: FavoritesListDataEntry) {
        val currentConditions = entry.favoriteCellData?.currentConditions
        val windAlert = entry.favoriteCellData?.windAlert
        val spot = entry.favoriteCellData?.spot
        if (currentConditions != null) {
            // Child 1 of the switcher is shown while conditions are updating, and child 0
            // otherwise.
            viewHolder.conditionsSwitcher.displayedChild = if (currentConditions.isUpdating) 1 else 0
            if (windAlert != null) {
                viewHolder.dataSourceText.setTextColor(ContextCompat.getColor(context, R.color.galtevia_custom_color))
                // Spots without a time zone fall back to UTC; otherwise firstMatch is formatted in
                // the spot's own zone.
                val timezone: String = spot?.olsonTimezone ?: "UTC"
                dateFormat.timeZone = TimeZone.getTimeZone(timezone)
                viewHolder.dataSourceText.text =
                    dateFormat.format(windAlert.firstMatch)
            } else {
                // Without an alert, expired conditions are flagged in red.
                if (currentConditions.isExpired) {
                    viewHolder.dataSourceText.setTextColor(Color.RED)
                } else {
                    viewHolder.dataSourceText.setTextColor(
                        ContextCompat.getColor(context, R.color.text_color_light)
                    )
                }
                viewHolder.dataSourceText.setText(
                    if (currentConditions.isFromReport)
                        R.string.favorites_actual_report
                    else
                        R.string.favorites_actual_forecast
                )
            }
            FormatUtils.INSTANCE.setDirectionArrow(
                viewHolder.windDirectionImage,
                currentConditions.weatherData.windDirection
            )
            // formatDirection may return null. In that case the degree label is hidden but keeps
            // its space.
            val windDegreeLabel = weatherIconBinder.formatDirection(currentConditions.weatherData.windDirection)
            if (windDegreeLabel != null) {
                viewHolder.windDegreeText.text = windDegreeLabel
                viewHolder.windDegreeText.visibility = View.VISIBLE
            } else {
                viewHolder.windDegreeText.visibility = View.INVISIBLE
            }
            bindWindSpeed(viewHolder, currentConditions.weatherData.windSpeed, currentConditions.weatherData.gustsSpeed)
            // The drawable level of the conditions background follows the wind speed level, so the
            // background is restyled for each speed.
            viewHolder.conditionsLayout.background.level =
                FormatUtils.INSTANCE.getWindSpeedLevel(currentConditions.weatherData.windSpeed)

            // isDay is read with !! here; currentConditions came from favoriteCellData, so a
            // non-null currentConditions means favoriteCellData is present.
            weatherIconBinder.bindWeatherViews(
                viewHolder.cloudImage, null,
                viewHolder.precipitationImage, null,
                false, entry.favoriteCellData!!.isDay, false, currentConditions.weatherData
            )
            bindTemperature(viewHolder, currentConditions.weatherData.airTemperature)
        } else {
            viewHolder.dataSourceText.text = null
            // With no conditions the arrow gets 999 instead of a direction, the same value
            // bindHomeSpot passes for an invalid direction. Speed and gusts are NaN, so
            // bindWindSpeed hides them, and the icons bind from an empty WeatherData.
            FormatUtils.INSTANCE.setDirectionArrow(viewHolder.windDirectionImage, 999)
            viewHolder.windDegreeText.visibility = View.INVISIBLE

            bindWindSpeed(viewHolder, Float.NaN, Float.NaN)

            viewHolder.conditionsLayout.background.level = FormatUtils.INSTANCE.getWindSpeedLevel(Float.NaN)

            weatherIconBinder.bindWeatherViews(
                viewHolder.cloudImage, null,
                viewHolder.precipitationImage, null,
                false, entry.favoriteCellData?.isDay == true,
                false, WeatherData(0L)
            )

            bindTemperature(viewHolder, Float.NaN)
        }
        // Edit mode swaps the map icon for the grab handle and the delete button. Outside edit
        // mode the handle is INVISIBLE, keeping its space, while the delete button is GONE.
        if (editMode) {
            viewHolder.grabSignImage.visibility = View.VISIBLE
            viewHolder.deleteButton.visibility = View.VISIBLE
            viewHolder.mapImage.visibility = View.GONE
        } else {
            viewHolder.grabSignImage.visibility = View.INVISIBLE
            viewHolder.deleteButton.visibility = View.GONE
            viewHolder.mapImage.visibility = View.VISIBLE
        }
        // The empty-state text replaces the conditions only when the spot is known to be
        // incomplete and there are no conditions. A null spot makes the comparison false, so the
        // conditions layout stays visible.
        if (spot?.isComplete == false && currentConditions == null) {
            viewHolder.emptyStateText.visibility = View.VISIBLE
            viewHolder.conditionsLayout.visibility = View.INVISIBLE
        } else {
            viewHolder.emptyStateText.visibility = View.GONE
            viewHolder.conditionsLayout.visibility = View.VISIBLE
        }
        viewHolder.spotNameText.text = spot?.name
        // Alerted spots show their name in the custom color, matching the alert time text above.
        viewHolder.spotNameText.setTextColor(when {
            windAlert != null -> ContextCompat.getColor(context, R.color.galtevia_custom_color)
            else -> Color.BLACK
        })
        viewHolder.windAlertSymbol.visibility = if (windAlert == null) View.GONE else View.VISIBLE
    }

    /**
     * Gusts are shown only when they are a number and exceed the mean wind. With wind 12 and gusts
     * 18 the gust label is filled from the template. With gusts 10, or with wind NaN (every
     * comparison with NaN is false), it is hidden.
     */
    private fun bindWindSpeed(viewHolder: FavoriteViewHolder, windSpeed: Float, gustsSpeed: Float) {
        if (windSpeed.isNaN()) {
            viewHolder.windSpeedText.visibility = View.INVISIBLE
        } else {
            viewHolder.windSpeedText.visibility = View.VISIBLE
            viewHolder.windSpeedText.minWidth = minWidth // width of the widest expected value
            viewHolder.windSpeedText.text = weatherIconBinder.formatWindSpeed(windSpeed)
        }
        // The gust view is optional: findViewById yields null for layouts without it, and then
        // gusts are skipped.
        viewHolder.windGustText?.let {
            if (!gustsSpeed.isNaN() && gustsSpeed > windSpeed) {
                it.visibility = View.VISIBLE
                it.text = context.getResources().getString(R.string.forecast_gusts_max_template, weatherIconBinder.formatWindSpeed(gustsSpeed))
            } else {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Fills the home spot card. The direction parts show only when Direction.isValidDirection
     * accepts the value. Speed, gusts and temperature each hide on NaN, and the wind preview shows
     * only when both the spot and its forecast data exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindHomeSpot(viewHolder: HomeSpotViewHolder, entry: FavoritesListDataEntry) {
        val currentConditions = entry.favoriteCellData?.currentConditions
        val spot = entry.favoriteCellData?.spot
        val forecast = entry.favoriteCellData?.forecastData

        viewHolder.nameText.text = spot?.name

        if (currentConditions != null) {
            if (Direction.isValidDirection(currentConditions.weatherData.windDirection)) {
                FormatUtils.INSTANCE.setDirectionArrow(viewHolder.windDirectionImage,
                    currentConditions.weatherData.windDirection)
                viewHolder.windDegreeText.text = weatherIconBinder.formatWindDirection(
                    currentConditions.weatherData.windDirection,
                    WindDirection.DEGREES
                )
                viewHolder.windCardinalText.text = weatherIconBinder.formatWindDirection(
                    currentConditions.weatherData.windDirection,
                    WindDirection.DIRECTION
                )
                viewHolder.windDirectionImage.visibility = View.VISIBLE
                viewHolder.windRoseImage.visibility = View.VISIBLE
                viewHolder.windDegreeText.visibility = View.VISIBLE
                viewHolder.windCardinalText.visibility = View.VISIBLE
            } else {
                FormatUtils.INSTANCE.setDirectionArrow(viewHolder.windDirectionImage, 999)
                viewHolder.windRoseImage.visibility = View.INVISIBLE
                viewHolder.windDegreeText.visibility = View.INVISIBLE
                viewHolder.windCardinalText.visibility = View.INVISIBLE
            }

            if (currentConditions.weatherData.windSpeed.isNaN()) {
                viewHolder.windSpeedText.visibility = View.INVISIBLE
            } else {
                viewHolder.windSpeedText.text =
                    weatherIconBinder.formatWindSpeed(currentConditions.weatherData.windSpeed)
                viewHolder.windSpeedText.visibility = View.VISIBLE
            }

            // Same gust rule as bindWindSpeed: the value must be a number and must exceed the mean
            // wind.
            if (!currentConditions.weatherData.gustsSpeed.isNaN() &&
                currentConditions.weatherData.gustsSpeed > currentConditions.weatherData.windSpeed
            ) {
                viewHolder.gustsSpeedText.text = context.resources.getString(R.string.forecast_gusts_max_template, weatherIconBinder.formatWindSpeed(currentConditions.weatherData.gustsSpeed))
                viewHolder.gustsSpeedText.visibility = View.VISIBLE
            } else {
                viewHolder.gustsSpeedText.visibility = View.INVISIBLE
            }

            weatherIconBinder.bindWeatherViews(
                    viewHolder.cloudImage, null,
                    viewHolder.precipitationImage, null,
                    false, entry.favoriteCellData!!.isDay,
                    false, currentConditions.weatherData)

            if (currentConditions.weatherData.airTemperature.isNaN()) {
                viewHolder.temperatureText.visibility = View.INVISIBLE
            } else {
                viewHolder.temperatureText.text =
                        weatherIconBinder.formatTemperatureWithUnit(currentConditions.weatherData.airTemperature)
                viewHolder.temperatureText.visibility = View.VISIBLE
            }
        } else {
            FormatUtils.INSTANCE.setDirectionArrow(viewHolder.windDirectionImage, 999)
            viewHolder.windRoseImage.visibility = View.INVISIBLE
            viewHolder.windDegreeText.visibility = View.INVISIBLE
            viewHolder.windCardinalText.visibility = View.INVISIBLE
            viewHolder.windSpeedText.visibility = View.INVISIBLE
            viewHolder.gustsSpeedText.visibility = View.INVISIBLE

            weatherIconBinder.bindWeatherViews (
                    viewHolder.cloudImage, null,
                    viewHolder.precipitationImage, null,
                    false, entry.favoriteCellData?.isDay == true,
                    false, WeatherData(0L)
            )

            viewHolder.temperatureText.visibility = View.INVISIBLE
        }

        if (viewHolder.cloudImage.visibility == View.INVISIBLE) {
            // Hide cloud view if it did not bind any cloud image.
            viewHolder.cloudImage.visibility = View.GONE
        }

        val isSpotAndForecastAvailable = spot != null && forecast != null
        if (isSpotAndForecastAvailable) {
            // spot and forecast were checked for null just above, so the !! operators cannot fail
            // here. The preview is limited to seven days and drawn on a transparent day
            // background.
            viewHolder.windPreview.setSpot(spot!!)
            viewHolder.windPreview.setMaxDays(7)
            viewHolder.windPreview.setForecastData(forecast!!)
            viewHolder.windPreview.setDayBackgroundColor(Color.TRANSPARENT)

            // Records which preview day the finger is on at each touch event; an index below 0
            // means no day and stores null. Returning false lets the card's click listener run,
            // and that listener sends the stored index and then clears it.
            viewHolder.windPreview.setOnTouchListener { _, event ->
                val dayIndex = viewHolder.windPreview.dayIndexAt(event.x)
                viewHolder.pressedDayOfYear = if (dayIndex >= 0) dayIndex else null

                false // let some other parent listener handle this event too
            }
            // Clipping to the background outline keeps the preview inside the rounded-corner
            // drawable.
            if (roundedCorners) {
                viewHolder.windPreview.setBackgroundResource(R.drawable.background_wind_preview_rounded_corners)
                viewHolder.windPreview.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
                viewHolder.windPreview.setClipToOutline(true)
            }

            // Requests a redraw on the next animation frame, so the newly set data is drawn.
            viewHolder.windPreview.postInvalidateOnAnimation()
            viewHolder.windPreview.visibility = View.VISIBLE
        } else {
            viewHolder.windPreview.visibility = View.GONE
        }
    }

    /**
     * Copies the announcement texts into the footer. An entry without an announcement leaves the
     * views as they were.
     */
    private fun bindFooter(viewHolder: MicroAnnouncementViewHolder, entry: FavoritesListDataEntry) {
        entry.microAnnouncement?.let {
            viewHolder.titleView.text = it.title
            viewHolder.captionView.text = it.caption
            viewHolder.positiveButton.text = it.positiveButton.caption
            viewHolder.negativeButton.text = it.negativeButton.caption
        }
    }

    override fun getItemCount(): Int = entries.size

    /**
     * Type 0 is an ordinary favorite, 1 is any other cell data type such as the home spot, and 2
     * is an announcement. An entry with neither falls through to the base class, which returns 0,
     * so it is built as an ordinary favorite cell. onCreateViewHolder reads the same numbers.
     */
    override fun getItemViewType(i: Int): Int {
        return with(entries[i]) {
            when {
                favoriteCellData != null -> if (favoriteCellData?.type == FavoriteCellDataType.Default) 0 else 1
                microAnnouncement != null -> 2
                else -> super.getItemViewType(i)
            }
        }
    }

    /**
     * Removes the first entry equal to the given one and returns its former index, or -1 for a
     * null or missing entry. Only the adapter's list changes; favoriteService is not touched here.
     */
    fun removeEntry(entry: FavoritesListDataEntry?): Int {
        if (entry != null) {
            var i = 0
            while (i <= entries.size - 1) {
                if (entry == entries[i]) {
                    entries.removeAt(i)
                    notifyItemRemoved(i)
                    return i
                }
                i++
            }
        }
        return -1
    }

    /**
     * With no previous entries there is nothing to diff, so the whole list is refreshed. Otherwise
     * the diff is computed against the old list first. entries is then swapped to a copy of the
     * new list before dispatch, so when the notifications arrive, getItemCount and
     * onBindViewHolder already see the new data.
     */
    fun updateEntries(newEntries: List<FavoritesListDataEntry>) {
        // Use Android DiffUtil to update changes more efficiently
        val oldEntries = this.entries
        if (oldEntries.isNotEmpty()) {
            val result = DiffUtil.calculateDiff(FavoriteDiffCallback(oldEntries, newEntries))
            this.entries = newEntries.toMutableList()
            result.dispatchUpdatesTo(this)
        } else {
            this.entries = newEntries.toMutableList()
            notifyDataSetChanged()
        }
    }

    /**
     * The map-icon listener is set here, on every bind, because it captures this entry. The other
     * listeners are set once in onCreateViewHolder and look the entry up by position at click
     * time.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val entry = entries[i]
        if (viewHolder is FavoriteViewHolder) {
            viewHolder.mapImage.setOnClickListener { view ->
                if (!editMode) {
                    // After a 100 ms delay the cell is rebound and the captured entry is reported
                    // through onItemSelected. Edit mode ignores the tap.
                    view.postDelayed({
                        notifyItemChanged(viewHolder.bindingAdapterPosition)
                        clickListener.onItemSelected(entry)
                    }, 100L)
                }
            }
            bindCurrentConditions(viewHolder, entry)
        } else if (viewHolder is HomeSpotViewHolder) {
            bindHomeSpot(viewHolder, entry)
        } else if (viewHolder is MicroAnnouncementViewHolder) {
            bindFooter(viewHolder, entry)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder  {
        // Ordinary favorites use the large layout when the parent is at least 480 dp wide, so a
        // 600 dp parent gets it and a 400 dp parent does not. Rounded corners override that
        // choice. Types other than 0 and 1 get the announcement layout.
        fun GetResId() : Int {
            return when (itemType) {
                0 -> {
                    val layoutId =
                        if (FormatUtils.INSTANCE.pxToDp(parent.width) >= 480) R.layout.listitem_favorites_large else R.layout.listitem_favorites
                    if (roundedCorners)
                        R.layout.listitem_favorites_rounded_corners
                    else
                        layoutId
                }
                1 -> if (roundedCorners)
                    R.layout.listitem_home_spot_rounded_corners
                else
                    R.layout.listitem_home_spot
                else -> R.layout.listitem_micro_announcement
            }
        }

        // Each holder gets its listeners once, here. Each listener re-reads bindingAdapterPosition
        // and checks it against entries.size, so a tap on a cell that is being removed or has
        // moved out of range is dropped.
        return with(inflater.inflate(GetResId(), parent, false)) {
            when (itemType) {
                0 -> {
                    if (roundedCorners) {
                        setOutlineProvider(ViewOutlineProvider.BACKGROUND)
                        setClipToOutline(true)
                    }
                    FavoriteViewHolder(this).apply {
                        // The delete button works in any mode and reports the entry through
                        // onItemChanged.
                        deleteButton.setOnClickListener {
                            val position = bindingAdapterPosition
                            if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                clickListener.onItemChanged(entries[position])
                            }
                        }
                        // In edit mode, pressing the handle starts a drag at once, without waiting
                        // for a long press.
                        grabSignImage.setOnTouchListener { _, event ->
                            if (editMode && event.action == MotionEvent.ACTION_DOWN) {
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                    touchHelper.startDrag(this)
                                }
                            }
                            // the touch is always consumed
                            true
                        }
                        // The position is taken at tap time. After 100 ms the cell is rebound and
                        // the entry at that position is sent through onItemClick.
                        itemView.setOnClickListener { view ->
                            if (!editMode) {
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                    view.postDelayed({
                                        notifyItemChanged(position)
                                        clickListener.onItemClick(entries[position], null)
                                    }, 100L)
                                }
                            }
                        }
                        // Outside edit mode a long press reports the entry through onItemRemoved
                        // and consumes the event. Otherwise it returns false, leaving the press
                        // unconsumed.
                        itemView.setOnLongClickListener {
                            if (!editMode) {
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                    notifyItemChanged(position)
                                    clickListener.onItemRemoved(entries[position])
                                    return@setOnLongClickListener true
                                }
                            }
                            false
                        }
                    }
                }
                1 -> {
                    if (roundedCorners) {
                        setOutlineProvider(ViewOutlineProvider.BACKGROUND)
                        setClipToOutline(true)
                    }
                    HomeSpotViewHolder(this).apply {
                        // The click carries the preview day recorded by the touch listener in
                        // bindHomeSpot, as a map under the key pressedDayOfYear, or null when no
                        // day was touched. It then clears the value, so a later tap outside the
                        // preview does not reuse it.
                        itemView.setOnClickListener {
                            if (!editMode) {
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                    clickListener.onItemClick(
                                        entries[position],
                                        pressedDayOfYear?.let {
                                            mapOf<String, Any>(
                                                "pressedDayOfYear" to it
                                            )
                                        }
                                    )
                                    pressedDayOfYear = null
                                }
                            }
                        }
                        // Same long-press rule as ordinary cells, except the cell is not rebound
                        // first.
                        itemView.setOnLongClickListener {
                            if (!editMode) {
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                    clickListener.onItemRemoved(entries[position])
                                    return@setOnLongClickListener true
                                }
                            }
                            false
                        }
                    }
                }
                else -> MicroAnnouncementViewHolder(this).apply {
                    // Positive buttons report through onItemClick and negative ones through
                    // onItemSelected, both only outside edit mode.
                    positiveButton.setOnClickListener {
                        if (!editMode) {
                            val position = bindingAdapterPosition
                            if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                clickListener.onItemClick(entries[position], null)
                            }
                        }
                    }
                    negativeButton.setOnClickListener {
                        if (!editMode) {
                            val position = bindingAdapterPosition
                            if (position != RecyclerView.NO_POSITION && position < entries.size) {
                                clickListener.onItemSelected(entries[position])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the home spot card's views. pressedDayOfYear carries the touched preview index from
     * the preview's touch listener to the card's click listener.
     */
    class HomeSpotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.text_view_home_spot_name)
        val windDirectionImage: ImageView = view.findViewById(R.id.image_view_wind_direction)
        val windRoseImage: ImageView = view.findViewById(R.id.image_view_wind_rose)
        val windDegreeText: TextView = view.findViewById(R.id.text_view_wind_direction_degree)
        val windCardinalText: TextView = view.findViewById(R.id.text_view_wind_direction_cardinal)
        val windSpeedText: TextView = view.findViewById(R.id.text_view_wind_speed)
        val gustsSpeedText: TextView = view.findViewById(R.id.text_view_gusts_speed)
        val cloudImage: ImageView = view.findViewById(R.id.image_view_cloud)
        val precipitationImage: ImageView = view.findViewById(R.id.image_view_precipitation)
        val temperatureText: TextView = view.findViewById(R.id.text_view_temperature)
        val windPreview: WindPreviewView = view.findViewById(R.id.wind_preview)

        var pressedDayOfYear: Int? = null
    }

    /**
     * Views of an announcement footer, filled by bindFooter.
     */
    class MicroAnnouncementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.textview_microannouncement_title)
        val captionView: TextView = view.findViewById(R.id.textview_microannouncement_caption)
        val positiveButton: Button = view.findViewById(R.id.button_microannouncement_positive)
        val negativeButton: Button = view.findViewById(R.id.button_microannouncement_negative)
    }

    /**
     * Views of an ordinary favorite cell. Only windGustText may be missing from a layout, hence
     * its nullable type.
     */
    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val conditionsSwitcher: ViewSwitcher = view.findViewById(R.id.view_switcher)
        val dataSourceText: TextView = view.findViewById(R.id.data_source_text_view)
        val windDirectionImage: ImageView = view.findViewById(R.id.wind_direction_image_view)
        val windSpeedText: TextView = view.findViewById(R.id.wind_speed_text_view)
        val windGustText: TextView? = view.findViewById(R.id.wind_gust_text_view)
        val cloudImage: ImageView = view.findViewById(R.id.cloud_image_view)
        val precipitationImage: ImageView = view.findViewById(R.id.precipitation_image_view)
        val temperatureText: TextView = view.findViewById(R.id.temperature_text_view)
        val spotNameText: TextView = view.findViewById(R.id.spot_name_text_view)
        val grabSignImage: ImageView = view.findViewById(R.id.grab_sign_image_view)
        val deleteButton: ImageButton = view.findViewById(R.id.favorite_delete_image_button)
        val windDegreeText: TextView = view.findViewById(R.id.wind_direction_text_view_degree)
        val mapImage: ImageView = view.findViewById(R.id.imageview_favorites_map)
        val conditionsLayout: View = view.findViewById(R.id.current_conditions_layout)
        val windAlertSymbol : ImageView = view.findViewById(R.id.favorites_wind_alert_symbol)
        val emptyStateText : TextView = view.findViewById(R.id.textview_listitem_favorites_emptystate)

    }

    /**
     * Tells DiffUtil how the old and new entry lists relate during updateEntries.
     */
    private class FavoriteDiffCallback(
        private val oldList: List<FavoritesListDataEntry>,
        private val newList: List<FavoritesListDataEntry>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Identity is the entries' own equals, so whatever it compares decides whether a cell
         * counts as the same item or as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * A cell without current conditions on either side counts as changed and is always
         * rebound. Otherwise the contents match only when the wind alerts are equal and both API
         * timestamps agree. Forecasts missing on both sides compare as equal nulls.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]

            return old.favoriteCellData?.currentConditions != null &&
                    new.favoriteCellData?.currentConditions != null &&
                    old.favoriteCellData!!.windAlert == new.favoriteCellData!!.windAlert &&
                    // We compare current conditions by API timestamp to see whether we
                    // need to update the item or not.
                    old.favoriteCellData!!.currentConditions!!.apiTimeData ==
                    new.favoriteCellData!!.currentConditions!!.apiTimeData &&
                    // We do the same for forecast here.
                    old.favoriteCellData!!.forecastData?.apiTimeData ==
                    new.favoriteCellData!!.forecastData?.apiTimeData
        }
    }

    companion object
}
