/*
 * Shows one spot's forecast as a scrolling list of day sections, with a pinned day header, an
 * optional wind preview strip and a current-report panel. onCreate reads the spot, model, day and
 * delay flag from the arguments, and onCreateView builds a ForecastViewHolder and stores it in the
 * view tag. onViewCreated reads that holder back to wire the adapter, layout manager and scroll
 * listeners. onStart calls refreshForecast, which fills the adapter from the combined forecast and
 * view-map streams, then scrolls to the requested day and syncs the header and preview. Scrolling
 * moves the preview highlight, and tapping the preview scrolls the list through
 * pendingScrollPosition and followingScroll.
 */
package com.galtevia.forecast

import app.activity.BaseFragment
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.api.SourceTag
import app.args.ForecastInfoDialog
import app.args.ForecastItemsListener
import app.args.ForecastListAdapter
import app.args.ForecastLoadingListener
import app.args.SpotForecastPresenter
import app.args.TimeDataListener
import com.galtevia.R
import com.galtevia.api.exception.GalteviaException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.CurrentConditions
import com.galtevia.data.ForecastData
import com.galtevia.data.ForecastModel
import com.galtevia.data.Spot
import com.galtevia.forecast.view.windpreview.WindPreviewView
import app.dialog.DelayedViewFader
import app.dialog.ValueFormatter
import app.dialog.WeatherUnitFormatter
import app.forecast.AuthorizationService
import app.forecast.HintManager
import java.util.concurrent.TimeUnit
import app.spotdetail.ReportBinder
import app.spotdetail.SpotMapBinder
import app.spotdetail.SpotMetaBinder
import app.tooltip.EmptyStateHelper
import app.scheduling.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import schedulers.Schedulers

class FragmentSpotForecast : BaseFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {

        /**
         * Packs the four values under the keys that onCreate reads back. onCreate casts SPOT and
         * BUNDLE_MODELTYPE straight back to Spot and ForecastModel, so both must be stored as
         * those types.
         */
        fun newInstance(spot: Spot, forecastModel: ForecastModel, dayOfYear: Int, delay: Boolean): FragmentSpotForecast {
            return FragmentSpotForecast().apply {
                val bundle = Bundle()
                bundle.putSerializable("SPOT", spot)
                bundle.putSerializable("BUNDLE_MODELTYPE", forecastModel)
                bundle.putInt("DAY_OF_YEAR", dayOfYear)
                bundle.putBoolean("BUNDLE_DELAY", delay)
                arguments = bundle
            }
        }

        // Maps the middle of the visible list range to an offset in the wind preview
        private fun computeMiddleIndex(adapter: ForecastListAdapter, firstVisible: Int, lastVisible: Int): Int {
            return adapter.getDayIndex((firstVisible + lastVisible) / 2)
        }

        /**
         * Takes three steps: list position to day index, day index to that day's header position,
         * and header position to its text. Any row in a day therefore shows the label of that
         * day's header.
         */
        private fun computeSectionHeaderText(adapter: ForecastListAdapter, position: Int): String {
            return adapter.getHeaderText(adapter.findDayHeaderPosition(adapter.getDayIndex(position)))
        }
    }

    /**
     * Kept as a field, so each fragment instance binds its map through its own SpotMapBinder.
     */
    private val spotMetaMapHelper = SpotMapBinder()

    /**
     * Set only when the arguments carry SPOT. Every later lifecycle step reads it, so they need
     * SPOT to be present.
     */
    private lateinit var spot: Spot
    private lateinit var forecastViewHolder: ForecastViewHolder
    private lateinit var forecastListAdapter: ForecastListAdapter

    /**
     * Adapter position the list should end on after a preview tap, or -1
     * (RecyclerView.NO_POSITION) when nothing is pending. A smooth scroll leaves it set, and the
     * scroll-state listener then snaps to it exactly and clears it.
     */
    private var pendingScrollPosition: Int = 0
    /**
     * When false, scroll events stop moving the preview highlight, so a highlight set by a tap is
     * not overwritten during the scroll it starts. It is set to true again once the scroll state
     * is anything other than SETTLING.
     */
    private var followingScroll: Boolean = true
    private var forecastModel: ForecastModel = ForecastModel.GFS
    /**
     * Day the list should open on. It becomes -1 as soon as the user scrolls vertically, so later
     * reloads and restored state no longer jump back to it.
     */
    private var dayOfYear: Int = 0

    private var currentReportView: View? = null

    /**
     * The current ad-updates subscription, kept so that attachAdHandler can drop the old one from
     * destroyDisposables before adding a new one.
     */
    private var adUpdatesDisposable: Disposable? = null

    /**
     * When true, both the forecast and the current-conditions streams wait 500 ms before
     * delivering.
     */
    private var delayLoading = false

    /**
     * Created in onViewCreated, so refreshForecast, reached from onStart, can rely on it.
     */
    private lateinit var progressIndicator: DelayedViewFader
    private var sectionHeaderLayout: FrameLayout? = null
    private lateinit var layoutManager: LinearLayoutManagerWithSmoothScroller

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        val bundleSpot: Spot?
        if (args != null) {
            bundleSpot = args.getSerializable("SPOT") as Spot?
            forecastModel = args.getSerializable("BUNDLE_MODELTYPE") as ForecastModel? ?: ForecastModel.GFS
            // A value saved in onSaveInstanceState replaces the one from the arguments. That saved
            // value may be -1 if the user had scrolled.
            dayOfYear = args.getInt("DAY_OF_YEAR")
            if (savedInstanceState != null) {
                dayOfYear = savedInstanceState.getInt("DAY_OF_YEAR", dayOfYear)
            }
            delayLoading = args.getBoolean("BUNDLE_DELAY")
        } else {
            bundleSpot = null
        }

        if (bundleSpot != null) {
            spot = bundleSpot
        } else {
            analyticsService.setUserId("fragment_spot_forecast_init_null")
        }

        if (bundleSpot != null && bundleSpot.features.hasForecast.not()) {
            analyticsService.setUserId("fragment_spot_forecast_init_no_forecast")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is force-unwrapped, so this fragment must be added to a parent view; a
        // null container throws here.
        return inflateView(container!!, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs the registration made in onViewCreated, so the listener is attached only while the
        // view and its layoutManager exist.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current value, which is -1 once the user has scrolled, so a restored list then
        // keeps the default position.
        outState.putInt("DAY_OF_YEAR", dayOfYear)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, not only the first, so returning to the screen refetches the
        // forecast and current conditions.
        refreshForecast()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs spot, forecastModel and preferences ready from onCreate. Time taps in the list
        // open ForecastInfoDialog through showTimeDialog.
        forecastListAdapter = ForecastListAdapter(spot, this, forecastModel, preferences, object : TimeDataListener {
            override fun onTimeDataChanged(time: ApiTimeData) {
                showTimeDialog(time)
            }
        })

        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this)

        // No scroll is pending until the wind preview is tapped.
        pendingScrollPosition = -1
        // Relies on inflateView having put the ForecastViewHolder in the tag; the cast fails for
        // any other root view.
        forecastViewHolder = view.tag as ForecastViewHolder
        layoutManager = LinearLayoutManagerWithSmoothScroller(requireContext())
        forecastViewHolder.recyclerView.setItemViewCacheSize(8)
        forecastViewHolder.recyclerView.layoutManager = layoutManager
        forecastViewHolder.recyclerView.setHasFixedSize(true)
        forecastViewHolder.recyclerView.adapter = forecastListAdapter
        forecastViewHolder.recyclerView.contentDescription = if (forecastModel.isSuperforecast)
            "SUPERFORECAST"
        else
            "FORECAST"
        // With nested scrolling off, the list does not pass its scroll to an enclosing scrolling
        // parent.
        forecastViewHolder.recyclerView.isNestedScrollingEnabled = false

        progressIndicator = DelayedViewFader(
            forecastViewHolder.progressBar,
            forecastViewHolder.recyclerView,
            forecastViewHolder.sectionHeaderTextView,
            forecastViewHolder.windPreviewView
        )
        currentReportView = view.findViewById(R.id.current_report_layout)
        val unitFormatter = WeatherUnitFormatter(requireContext(), preferences)

        SpotMetaBinder.instance.bindSpotMeta(view, spot, unitFormatter)
        spotMetaMapHelper.bindMap(view.findViewById(R.id.layout_spotmeta_map), spot, favoriteService)
        sectionHeaderLayout = view.findViewById(R.id.section_header_layout)
        // Must run after layoutManager and sectionHeaderLayout are set, because its listeners read
        // both.
        setupScrollListeners()

        if (forecastViewHolder.windPreviewView != null) {
            forecastViewHolder.windPreviewView?.setSpot(spot)
            forecastViewHolder.windPreviewView?.contentDescription = if (!forecastModel.isSuperforecast) {
                "FORECAST"
            } else {
                "SUPERFORECAST"
            }

            forecastViewHolder.windPreviewView?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Acts only on finger-up. All events return true, so the view keeps receiving
                    // the gesture until ACTION_UP arrives.
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        v.performClick()
                        val windPreviewView = forecastViewHolder.windPreviewView ?: return false
                        // -1 means the touch did not map to a day offset, and the tap is then
                        // ignored.
                        val offset = windPreviewView.positionOnTouch(event.x)
                        if (offset != -1) {
                            // setOffsetHighlight returns true only when the highlight changed.
                            // Only then is the view redrawn and scroll-following paused.
                            if (windPreviewView.setOffsetHighlight(offset, true)) {
                                windPreviewView.postInvalidateOnAnimation()
                                followingScroll = false
                            }
                            // Converts the tapped day offset to the list position of that day's
                            // header. For example, tapping the third day scrolls to the third
                            // day's header row.
                            pendingScrollPosition = forecastListAdapter.findDayHeaderPosition(offset)
                            // Posted, so the scroll starts after the current touch dispatch
                            // finishes.
                            forecastViewHolder.recyclerView.post {
                                scrollToPendingPosition()
                            }
                        }
                    }
                    return true
                }
            })
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Reacts only to the expert-mode key. Setting the same adapter again makes the
        // RecyclerView drop its views and rebind every row. The first fully visible row is then
        // restored at the top, so the reading position survives the rebind.
        if ("preference_key_expert_mode" == key) {
            val currentIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
            forecastViewHolder.recyclerView.adapter = forecastListAdapter
            layoutManager.scrollToPositionWithOffset(currentIndex, 0)
        }
    }

    /**
     * Looks up each child view once and stores them in a ForecastViewHolder set as the root view's
     * tag. onViewCreated reads that tag back instead of searching again.
     */
    private fun inflateView(container: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_spot_forecast_layout, container, false)
        val sectionHeaderTextView = view.findViewById<TextView>(R.id.section_header_text_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.forecast_list_view)
        val progressBar = view.findViewById<View>(R.id.forecast_progress_ref)
        val windPreviewView = view.findViewById<WindPreviewView>(R.id.wind_preview)
        val emptyStateView = view.findViewById<View>(R.id.viewstub_empty_state)
        val viewHolder = ForecastViewHolder(
            sectionHeaderTextView,
            recyclerView,
            progressBar,
            windPreviewView,
            emptyStateView
        )
        view.tag = viewHolder
        return view
    }

    private fun trackScreen() {
        val forecast = if (forecastModel.isSuperforecast) {
            "Superforecast"
        } else {
            "Forecast"
        }
        analyticsService.shareSpot(activity, forecast, spot)

    }

    private fun refreshForecast() {
        // Clears the progress state left by any earlier load before new requests acquire it again.
        progressIndicator.reset()

        // Only with a wind preview present does the PRO_FEATURES check run; its result shows or
        // hides the preview. Its error and completion handlers both release the progress indicator
        // acquired just before.
        if (forecastViewHolder.windPreviewView != null) {
            showProgress()
            stopDisposables.add(
                authorizationService.checkFeature(AuthorizationService.AuthorizationFeature.PRO_FEATURES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { setForecastVisibility(it) }, { onForecastLoadError(it) }, { onForecastLoadFinished() }
                    )
            )
        }

        loadForecast()
        loadCurrentConditions()

        if (!isHidden && isResumed) {
            // Shows the toolbar when the first fully visible row is 0 or 1, or when no row is
            // fully visible (-1), and hides it otherwise. This matches the scroll listener's rule.
            setToolbarVisible(layoutManager.findFirstCompletelyVisibleItemPosition() <= 1)
        }
    }

    private fun setForecastVisibility(isVisible: Boolean) {
        if (isVisible) {
            forecastViewHolder.windPreviewView?.visibility = View.VISIBLE

        } else {
            forecastViewHolder.windPreviewView?.visibility = View.GONE
        }
    }

    private fun onForecastLoadError(e: Throwable) {
        hideProgress()
    }

    private fun onForecastLoadFinished() {
        hideProgress()

    }

    /**
     * Does nothing for spots without a forecast, so the progress indicator and list stay as they
     * are.
     */
    private fun loadForecast() {
        if (spot.features.hasForecast) {
            showProgress()

            val presenter = SpotForecastPresenter(
                preferences,
                hostActivity?.getLifecycleHelper(),
                requiredHostActivity.appOpenCountService,
                spot,
                requiredHostActivity.bannerDAO,
                authorizationService
            )

            val forecastEmitter = forecastService.getForecast(spot, forecastModel)
            val mapEmitter = presenter.loadViewMap(requireContext())


            // combineLatest emits only after both the forecast and the view map have emitted once,
            // then again whenever either emits. debounce passes only the last pair of any burst
            // that arrives within 100 ms. The stream's completion reaches onAdsLoaded, and its
            // error reaches onLoadError; both release the progress indicator.
            stopDisposables.add(
                Observable.combineLatest(forecastEmitter, mapEmitter.toObservable(), { result, viewMap -> newPair(result, viewMap) })
                    .subscribeOn(Schedulers.io())
                    .delay(if (delayLoading) 500L else 0L, TimeUnit.MILLISECONDS)
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(
                        { onForecastResult(it) },
                        { onLoadError(it) },
                        { onAdsLoaded(presenter) }
                    )
            )
        }
    }

    private fun onLoadError(e: Throwable) {
        hideProgress()

        // Only GalteviaException errors show the error state and get reported; any other error
        // just stops the progress indicator.
        if (e is GalteviaException) {

            showErrorState(e)
            requiredHostActivity.reportErrorThrottled(e)
        }

        // Puts a DefaultItemAnimator back on the list, after onForecastResult set it to null for
        // the bulk update.
        disableItemAnimator()
    }

    private fun onAdsLoaded(presenter: SpotForecastPresenter) {
        hideProgress()

        disableItemAnimator()
        // Reached only when the combined stream completes, so ad updates are attached once the
        // forecast load is done.
        attachAdHandler(presenter)
    }

    private fun newPair(models: ApiResult<ForecastData>, viewMap: Map<*, *>): Pair<ApiResult<ForecastData>, Map<*, *>> {
        return Pair(models, viewMap)
    }

    private fun onForecastResult(pair: Pair<ApiResult<ForecastData>, Map<*, *>>) {
        val forecastData = pair.first.data
        val ex = pair.first.exception

        if (forecastData != null) {

            val startHour: Int
            val endHour: Int

            // Night hours are cut only for superforecasts with isShowNightHours off, which gives
            // hours 7 to 21. Every other case shows 0 to 23.
            if (forecastModel.isSuperforecast) {
                if (!preferences.isShowNightHours) {
                    startHour = 7
                    endHour = 21
                } else {
                    startHour = 0
                    endHour = 23
                }
            } else {
                startHour = 0
                endHour = 23
            }

            // Without an item animator, the whole list changes at once instead of animating each
            // row during updateForecast.
            forecastViewHolder.recyclerView.itemAnimator = null

            // The view map arrives untyped and is cast to Map<Int, View?> for the adapter.
            forecastListAdapter.updateForecast(forecastData, pair.second as Map<Int, View?>, startHour, endHour)

            // Waits 300 ms before asking for the long-press hint. showLongPressTooltip checks
            // again whether the fragment is visible and resumed when it runs.
            Handler(Looper.getMainLooper()).postDelayed(
                { showLongPressTooltip() },
                300
            )

            updateWindPreview(forecastData)
            // Runs after updateForecast, so scrolling to dayOfYear and syncing the header and
            // highlight use the new rows.
            updateListState()
        }

        // Data that came with an exception is still shown, and the exception is reported.
        if (ex != null && forecastData != null) {
            requiredHostActivity.reportErrorThrottled(ex)
        }

        // An exception, or missing data, leads to showErrorState. The full empty state appears
        // only when the adapter holds no items, so earlier rows stay visible after a failed
        // reload.
        if (ex != null || forecastData == null) {
            showErrorState(ex)
        }
    }

    private fun loadCurrentConditions() {
        // Hides the report panel when the spot has no report or the layout lacks the panel.
        // Otherwise the conditions load with the same delay and debounce as the forecast. Errors
        // go to ignoreError, so the panel simply stays unbound.
        if (spot.features.hasReport && currentReportView != null) {

            val unitFormatter = WeatherUnitFormatter(requireContext(), preferences)


            stopDisposables.add(
                currentConditionsService.getCurrentConditions(spot.spotId, SourceTag.APP)
                    .subscribeOn(Schedulers.io())
                    .delay(if (delayLoading) 500L else 0L, TimeUnit.MILLISECONDS)
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onCurrentConditions(unitFormatter, it) },
                        { ignoreError(it) }
                    )
            )
        } else {

            currentReportView?.visibility = View.GONE
        }
    }

    private fun onCurrentConditions(weatherDataFormatter: ValueFormatter, result: ApiResult<CurrentConditions>) {
        val conditions = result.data
        val e = result.exception

        // Binds the panel only when data arrived, passing isUpdating so the binder can mark data
        // that is still refreshing.
        if (conditions != null) {
            val context = requireContext()
            val view = currentReportView
            ReportBinder.instance.bind(context, weatherDataFormatter, view, spot, conditions, conditions.isUpdating)
        }
        requiredHostActivity.reportErrorThrottled(e)
    }

    private fun ignoreError(error: Throwable) {
        // ignore
    }

    private fun showErrorState(e: GalteviaException?) {

        // With no items, the empty state takes the place of the list and wind preview and offers a
        // refresh that reruns refreshForecast. With items already loaded, the list stays shown
        // instead.
        if (forecastListAdapter.items.isEmpty()) {
            EmptyStateHelper.INSTANCE.showEmptyState(
                forecastViewHolder.emptyState,
                e,
                { onRefreshClick(it) },
                forecastViewHolder.recyclerView,
                forecastViewHolder.windPreviewView
            )
        } else {
            EmptyStateHelper.INSTANCE.showViews(forecastViewHolder.emptyState, forecastViewHolder.recyclerView)
        }
    }

    private fun onRefreshClick(v: View) {
        refreshForecast()
    }

    // Keeps the day header pinned on top and pushes it up when the next day header reaches it
    private fun updateSectionHeader(recyclerView: RecyclerView) {
        val sectionLabel = forecastViewHolder.sectionHeaderTextView
        // Uses the first partly visible row, so the label follows the day of whichever row is
        // under the top edge.
        val position = layoutManager.findFirstVisibleItemPosition()
        var currentDragYTranslation = 0

        val dayNameForPosition: String

        // An empty adapter clears the label and skips the push-up step, since there are no headers
        // to measure.
        if (forecastListAdapter.itemCount != 0) {
            dayNameForPosition = computeSectionHeaderText(
                forecastListAdapter,
                position
            )
            if (!dayNameForPosition.contentEquals(sectionLabel.text)) {
                sectionLabel.text = dayNameForPosition
            }
        } else {
            sectionLabel.text = ""
            return
        }

        val dragHeight = sectionLabel.height

        val itemForPosition = forecastListAdapter.findNextHeader(position)
        if (itemForPosition != RecyclerView.NO_POSITION) {
            // Child views are indexed from the first visible row, so the next header's child index
            // is its adapter position minus position. -99 stands for a header not laid out yet,
            // and matches neither case below.
            val childA = recyclerView.getChildAt(itemForPosition - position)
            val dragW = childA?.top ?: -99

            // Slides the label up by the part the incoming header overlaps. For example, with a 40
            // px label and the next header top at 25, the translation is -15, so 15 px of the
            // label are pushed out.
            if (dragW in 0..dragHeight) {
                currentDragYTranslation = dragW - dragHeight
            } else if (dragW == -1) {
                val newDayName = computeSectionHeaderText(
                    forecastListAdapter,
                    itemForPosition
                )
                if (!newDayName.contentEquals(sectionLabel.text)) {
                    sectionLabel.text = newDayName
                }
            }
        }

        // Subtracting the label's layout top places it at currentDragYTranslation relative to its
        // parent's top.
        sectionLabel.translationY = currentDragYTranslation.toFloat() - sectionLabel.top
    }

    private fun scrollToPendingPosition() {
        val position = pendingScrollPosition
        // Ignores -1 and positions beyond the adapter, for example while the list is still empty.
        if (position >= 0 && position < forecastListAdapter.itemCount) {
            val activity = hostActivity
            if (activity != null) {
                // In power-save mode, the list jumps straight to the position and clears it.
                // Otherwise it scrolls smoothly and leaves the position pending, so the
                // scroll-state listener can settle exactly on it.
                if (activity.isPowerSaveMode2) {
                    layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0)
                    pendingScrollPosition = RecyclerView.NO_POSITION
                } else {
                    forecastViewHolder.recyclerView.smoothScrollToPosition(pendingScrollPosition)
                }
            }
        }
    }

    private fun showLongPressTooltip() {
        if (!isHidden && isResumed) {
            hostActivity?.showHint(
                HintManager.HintType.LONG_PRESS_FORECAST_LIST,
                getString(R.string.tooltip_hint_long_press_forecast_list_title),
                getString(R.string.tooltip_hint_long_press_forecast_list_text),
                forecastViewHolder.recyclerView
            )
        }
    }

    private fun setupScrollListeners() {
        // Clears earlier listeners first, so calling this again does not stack duplicate
        // listeners.
        forecastViewHolder.recyclerView.clearOnScrollListeners()

        forecastViewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) {
                    // Any vertical movement cancels the requested start day.
                    dayOfYear = -1
                }

                val indexFirst = layoutManager.findFirstCompletelyVisibleItemPosition()

                if (indexFirst > 1) {
                    if (isHidden.not() && isResumed) {
                        setToolbarVisible(false)
                    }
                } else {
                    if (isHidden.not() && isResumed) {
                        setToolbarVisible(true)
                    }
                }
            }
        })

        forecastViewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The section header bar is hidden while row 0 is the first visible row, and shown
                // for any later first row.
                sectionHeaderLayout?.visibility = if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })

        forecastViewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateSectionHeader(recyclerView)
            }
        })

        if (forecastViewHolder.windPreviewView != null) {
            forecastViewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires when the scroll becomes IDLE or DRAGGING. Scroll-following resumes,
                    // and a smooth scroll that left pendingScrollPosition set is finished with an
                    // exact jump to that row.
                    if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                        followingScroll = true

                        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
                            layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0)
                            pendingScrollPosition = RecyclerView.NO_POSITION
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Preview-tap scrolls leave followingScroll false, so they do not move the
                    // highlight the tap just set.
                    if (followingScroll) {
                        updateWindPreviewHighlight()
                    }
                }
            })
        }
    }

    private fun updateWindPreview(forecastData: ForecastData) {
        // Skips the preview update when the fragment has no activity, for example after it is
        // detached.
        if (activity == null) {

            return
        }

        val windPreviewView = forecastViewHolder.windPreviewView

        windPreviewView?.setForecastData(forecastData)

        windPreviewView?.postInvalidateOnAnimation()
    }

    private fun showTimeDialog(time: ApiTimeData) {
        ForecastInfoDialog.newInstance(spot, forecastModel, time).show(childFragmentManager, "dialog")
    }

    private fun disableItemAnimator() {
        // Installs a fresh DefaultItemAnimator on the list.
        forecastViewHolder.recyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun showProgress() {
        // Passes 100 to acquireDelayed. hideProgress releases this again in the error and
        // completion handlers of each load started here.
        progressIndicator.acquireDelayed(100)
    }

    private fun hideProgress() {
        progressIndicator.release()
    }

    private fun attachAdHandler(adStream: ForecastItemsListener) {

        // Does nothing when there is no host activity or no ad-updates stream. The previous
        // subscription leaves destroyDisposables before the new one is added, so repeated loads
        // keep only one ad subscription.
        hostActivity?.getLifecycleHelper()?.adUpdates()?.run {
            adUpdatesDisposable?.let { destroyDisposables.remove(it) }
            adUpdatesDisposable = subscribe { onAdsUpdated(adStream, it) }.also { destroyDisposables.add(it) }
        }
    }

    private fun onAdsUpdated(
        adStream: ForecastItemsListener,
        event: Boolean?
    ) {
        // Ignores the event value and always passes the adapter's current items to the presenter.
        adStream.onForecastItemsChanged(forecastListAdapter.items)
    }

    private fun updateListState() {
        if (activity == null) {
            return
        }

        // -1 means the user has scrolled since the day was requested, so the list keeps its
        // position. A day with no header in the list also leaves it unchanged.
        if (dayOfYear != -1) {
            val position = forecastListAdapter.findDayHeaderPosition(dayOfYear)
            if (position != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        updateWindPreviewHighlight()
        updateSectionHeader(forecastViewHolder.recyclerView)
    }

    private fun updateWindPreviewHighlight() {
        val windPreviewView = forecastViewHolder.windPreviewView

        if (windPreviewView == null) {
            return
        }

        // A hidden preview, such as one hidden after the PRO_FEATURES check, is left unchanged.
        if (windPreviewView.visibility == View.VISIBLE) {
            val firstVis = layoutManager.findFirstVisibleItemPosition()
            val lastVis = layoutManager.findLastVisibleItemPosition()

            // For example, with rows 4 to 10 visible, row 7 is mapped to its day index for the
            // highlight.
            val middleIndex = computeMiddleIndex(
                forecastListAdapter,
                firstVis,
                lastVis
            )

            if (middleIndex != RecyclerView.NO_POSITION) {
                if (windPreviewView.setOffsetHighlight(middleIndex, false)) {
                    windPreviewView.postInvalidateOnAnimation()
                }
            }
        }
    }

    /**
     * The parent fragment must either be null or implement ForecastLoadingListener; any other
     * parent makes the cast throw. visible calls showLoading, and false calls hideLoading.
     */
    private fun setToolbarVisible(visible: Boolean) {
        if (visible) {
            (parentFragment as ForecastLoadingListener?)?.showLoading()
        } else {
            (parentFragment as ForecastLoadingListener?)?.hideLoading()
        }
    }

    /**
     * Kept in the root view's tag. windPreviewView is nullable, and every wind-preview step in the
     * fragment is skipped when it is null.
     */
    private data class ForecastViewHolder(
        val sectionHeaderTextView: TextView,
        val recyclerView: RecyclerView,
        val progressBar: View,
        val windPreviewView: WindPreviewView?,
        val emptyState: View
    )

    /**
     * A vertical LinearLayoutManager whose smooth scrolls stop with the target row aligned to the
     * top of the list, so a tapped day's header ends at the top edge.
     */
    class LinearLayoutManagerWithSmoothScroller(context: Context) :
        LinearLayoutManager(context, VERTICAL, false) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val scroller = SmoothScroller(
                recyclerView.context
            )
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }

        inner class SmoothScroller constructor(context: Context) : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            /**
             * Uses the enclosing layout manager's scroll direction for the target, so the scroller
             * moves up or down toward it.
             */
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@LinearLayoutManagerWithSmoothScroller.computeScrollVectorForPosition(targetPosition)
            }
        }
    }
}
