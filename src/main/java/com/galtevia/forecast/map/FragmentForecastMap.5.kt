package com.galtevia.forecast.map

import android.content.SharedPreferences
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import app.activity.BaseFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.galtevia.R
import com.galtevia.api.data.MapReportAPIResult
import com.galtevia.data.ApiResult
import com.galtevia.data.BoundingBox
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.GoogleMapType
import com.galtevia.data.Optional
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.ZoomBoundingBox
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import app.forecast.map.DomainMaskChecker
import app.map.overlay.ForecastMapController
import app.forecast.map.ForecastMapOverlayViews
import app.forecast.map.ForecastMapTileManager
import forecastmap.ForecastMapViewModel
import app.forecast.map.MapRebuildRunnable
import app.map.markers.MapBounds
import markers.MapMarkersOverlay
import app.map.overlay.ReportMarkerKind
import app.map.color.OverlayOpacity
import tuples.ApiResultData
import tuples.ForecastMapV2Data
import tuples.ForecastMapV3Data
import tuples.MapStateTuple
import app.dialog.FormatUtils
import java.util.ArrayList
import kotlin.math.roundToInt

class FragmentForecastMap : BaseFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener,
    androidx.core.app.a_2.c_2 {
    private lateinit var forecastMapViewModel: ForecastMapViewModel
    private lateinit var forecastMapAvailabilityService: DomainMaskChecker
    private var googleMap: GoogleMap? = null
    private var overlayController: MapButtonsView? = null
    private var favoritesOverlay: MapMarkersOverlay? = null
    private var fullscreen: Boolean = false
    private var mapLayerController: ForecastMapTileManager? = null
    private var forecastMapPresenter: ForecastMapController? = null
    private var _mapBinding: ForecastMapOverlayViews? = null
    private val loadingState: m9.a_2<Boolean>

    private fun applyMapOverlay(
        parameterType: OverlayParameterType,
        mapType: GoogleMapType,
        metadata: ForecastMapV3Metadata?
    ) {
        val map = this.googleMap ?: return
        val tileManager = this.mapLayerController ?: return
        // With no usable metadata or with parameter NONE, no tile overlay is shown. Only HYBRID
        // and NORMAL reset the map here, and any other map type leaves it untouched. With valid
        // metadata, the tile manager takes over instead.
        if (metadata == null || metadata.isEmpty || parameterType == OverlayParameterType.NONE) {
            if (mapType == GoogleMapType.HYBRID) {
                refreshWindOverlayView()
                // n(4) is issued only when g() differs, so repeated calls with the same state do
                // not re-apply it.
                if (map.g() != 4) {
                    map.n(4)
                }
                // Tiles and presenter content are cleared in both base-map branches, so nothing
                // from a previous parameter stays drawn over the plain map.
                tileManager.removeTileOverlay()
                val presenter = this.forecastMapPresenter
                presenter?.clearAll()
                map.k()
            }
            if (mapType == GoogleMapType.NORMAL) {
                refreshWindOverlayView()
                if (map.g() != 1) {
                    map.n(1)
                }
                tileManager.removeTileOverlay()
                val presenter = this.forecastMapPresenter
                presenter?.clearAll()
                map.k()
            }
        } else {
            tileManager.updateCamera(metadata)
        }
    }

    private fun updateMapPadding() {
        // Does nothing while n0() returns null. The same inset is passed as the second and fourth
        // arguments.
        n0() ?: return
        val inset = computeBottomInset()
        val map = this.googleMap
        map?.A(0, inset, 0, inset)
    }

    private fun loadReportsInBounds(map: GoogleMap, kind: ReportMarkerKind) {
        val bounds = MapBounds.getVisibleBox(map, n0())
        // A ZERO box means no usable visible area, so no request is sent.
        if (bounds == BoundingBox.ZERO) return
        // The h value is rounded here, for example 7.6 becomes 8. loadAvailability truncates the
        // same kind of value instead, so 7.6 becomes 7 there.
        val zoomBox = ZoomBoundingBox(bounds.sw, bounds.ne, map.f().h.roundToInt())
        val binding = this._mapBinding
        // Every acquire made here is matched by a release in onReportsLoaded or onReportsError,
        // whichever runs.
        binding?.forecastProgress?.acquireDelayed(300)
        viewDestroyDisposables.c(
            mapReportsService.fetchMapReports(zoomBox)
                .w()
                .k0(l9.a_2.c())
                .V(s8.b_2.c())
                .h0(
                    { result -> onReportsLoaded(this, kind, result) },
                    { error -> onReportsError(this, kind, error) }
                )
        )
    }

    private fun updateIndicatorLevel(locatingActive: Optional<Boolean>) {
        val vm = this.forecastMapViewModel
        // Level 0 needs a known last location, granted permission and active locating. Level 1
        // means locating is active with permission but no location yet. Every other combination
        // gives level 2.
        if (vm.lastLocation == null || hasLocationPermission() != true || locatingActive.value != true) {
            if (locatingActive.value == true && hasLocationPermission() == true) {
                this._mapBinding?.locationButton?.setImageLevel(1)
            } else {
                this._mapBinding?.locationButton?.setImageLevel(2)
            }
        } else {
            val binding = this._mapBinding ?: return
            val imageView = binding.locationButton ?: return
            imageView.setImageLevel(0)
        }
    }

    private fun scheduleLegendUpdate() {
        val binding = this._mapBinding ?: return
        binding.mapLegendLayout.getContainer()
        // The rebuild is posted to the legend container and runs no sooner than 100 ms later, not
        // inline.
        binding.mapLegendLayout.getContainer().postDelayed(MapRebuildRunnable(binding, this), 100L)
    }

    companion object {
        private val fallbackOffset: Float

        private fun updateMapButtonSelection(
            fragment: FragmentForecastMap,
            state: MapStateTuple<OverlayParameterType, OverlayModel, GoogleMapType, MarkerOverlay, OverlayRenderMode>
        ) {
            val binding = fragment._mapBinding ?: return
            // Each button compares against a single state value, so at most one button per group
            // is selected.
            binding.windButton.setSelected(state.first() == OverlayParameterType.WIND)
            binding.windGustsButton.setSelected(state.first() == OverlayParameterType.GUSTS)
            binding.temperatureButton.setSelected(state.first() == OverlayParameterType.TEMPERATURE)
            binding.rainButton.setSelected(state.first() == OverlayParameterType.RAIN)
            binding.superForecastButton.setSelected(state.second() == OverlayModel.SUPERFORECAST)
            binding.forecastButton.setSelected(state.second() == OverlayModel.FORECAST)
            // The base-map buttons count as selected only while no parameter overlay is active,
            // because with an overlay the map type alone does not describe the view.
            binding.hybridButton.setSelected(
                state.first() == OverlayParameterType.NONE && state.third() == GoogleMapType.HYBRID
            )
            binding.normalButton.setSelected(
                state.first() == OverlayParameterType.NONE && state.third() == GoogleMapType.NORMAL
            )
            binding.favoritesButton.setSelected(state.fourth() == MarkerOverlay.FAVORITES)
            binding.reportsButton.setSelected(state.fourth() == MarkerOverlay.REPORTS)
            binding.gradientButton.setSelected(state.fifth() == OverlayRenderMode.GRADIENT)
            binding.arrowsButton.setSelected(state.fifth() == OverlayRenderMode.DISCRETE_COLORS_ARROW)
            binding.barbsButton.setSelected(state.fifth() == OverlayRenderMode.DISCRETE_COLORS_BARBS)
        }

        private fun onOverlayStateChanged(
            fragment: FragmentForecastMap,
            state: ApiResultData<Boolean, Boolean, OverlayModel, OverlayRenderMode, OverlayParameterType, ForecastMapModelData, Long>
        ) {
            // An overlay is loaded only when the first flag is true, the second is not true and a
            // model is chosen. In every other case the wind overlay view is refreshed.
            val shouldLoadOverlay = state.first() == true
                && state.second() != true
                && state.third() != OverlayModel.NONE
            if (shouldLoadOverlay) {
                // The tuple fields are passed in the order sixth, fifth, fourth, seventh, which
                // differs from their declaration order.
                fragment.loadOverlay(
                    state.sixth(),
                    state.fifth(),
                    state.fourth(),
                    state.seventh()
                )
            } else {
                fragment.refreshWindOverlayView()
            }
        }

        private fun onFullscreenClicked(fragment: FragmentForecastMap, click: View) {
            fragment.analyticsService.logEvent("map_button_toggle_fullscreen")
            // Passing the negated flag toggles fullscreen on each click.
            fragment.applyLocatingState(!fragment.fullscreen, true)
        }

        private fun newParameterDataTuple(
            parameterType: OverlayParameterType,
            metadata: ForecastMapModelData
        ): ForecastMapV3Data<OverlayParameterType, ForecastMapModelData> =
            ForecastMapV3Data(parameterType, metadata)

        private fun newOverlayRenderTuple(
            timestamp: Long,
            parameterType: OverlayParameterType,
            renderMode: OverlayRenderMode
        ): ForecastMapV2Data<Long, OverlayParameterType, OverlayRenderMode> =
            ForecastMapV2Data(timestamp, parameterType, renderMode)

        private fun newObjectFlagTuple(
            firstValue: Any,
            isSuperforecast: Boolean
        ): ForecastMapV3Data<Any, Boolean> =
            ForecastMapV3Data(firstValue, isSuperforecast)

        private fun updateLegendAndTitle(
            fragment: FragmentForecastMap,
            tuple: ForecastMapV3Data<OverlayParameterType, ForecastMapModelData>
        ) {
            val binding = fragment._mapBinding
            // The second tuple element must be non-null here and again for RAIN below, because
            // both uses apply !!.
            binding?.legendView?.showParameter(tuple.first(), tuple.second()!!.interval)
            val titleKey = when (tuple.first()) {
                OverlayParameterType.WIND -> fragment.getString(R.string.generic_wind_speed)
                OverlayParameterType.GUSTS -> fragment.getString(R.string.generic_wind_gusts)
                OverlayParameterType.TEMPERATURE -> fragment.getString(R.string.generic_temperature)
                // Only rain adds the interval to its title, joined by a slash with hair spaces
                // around it. Unlisted types produce an empty title.
                OverlayParameterType.RAIN ->
                    fragment.getString(R.string.generic_precipitation) +
                        "\u200a/\u200a" +
                        FormatUtils.formatHours(tuple.second()!!.interval)

                else -> ""
            }
            val parameterText: TextView? = fragment._mapBinding?.parameterText
            parameterText?.text = fragment.getString(
                R.string.map_parameter_template,
                titleKey
            )
        }

        private fun isParameterSelected(
            state: ForecastMapV2Data<*, OverlayParameterType, *>
        ): Boolean = state.second() != OverlayParameterType.NONE

        private fun onTemperatureSelected(
            fragment: FragmentForecastMap,
            state: ForecastMapV3Data<*, Boolean>
        ) {
            // Only a true flag acts. The map type is set to NONE before the parameter is chosen.
            if (state.second() != true) return
            fragment.loadingState.r(false)
            val vm = fragment.forecastMapViewModel
            vm.mapTypeSubject.r(GoogleMapType.NONE)
            vm.parameterTypeSubject.r(OverlayParameterType.TEMPERATURE)
            fragment.analyticsService.logEvent("map_button_parameter_temp")
        }

        private fun onMapButtonStateChanged(
            fragment: FragmentForecastMap,
            buttonState: MapButtonsView.MapButtonState
        ) {
            val binding = fragment._mapBinding ?: return
            val controller = fragment.overlayController
            val toolbar = controller?.getButtonsLayout() ?: return
            when (buttonState) {
                MapButtonsView.MapButtonState.HIDDEN -> {
                    // HIDDEN slides both side buttons by fallbackOffset and COLLAPSED returns them
                    // to 0, both over 150 ms.
                    binding.locationButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(fallbackOffset)
                    binding.infoButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(fallbackOffset)
                }
                MapButtonsView.MapButtonState.EXPANDED -> {
                    val map = fragment.favoritesOverlay
                    map?.hideInfoWindows()
                    // The legend is hidden when the expanded toolbar's top lies above the legend's
                    // bottom, meaning the two would overlap.
                    if (toolbar.top < binding.legendView.bottom) {
                        binding.setLegendHidden(true)
                    }
                    // A toolbar wider than 300 dp also shifts the legend sideways.
                    if (toolbar.width > FormatUtils.dpToPxInt(300)) {
                        binding.shiftLegend()
                    }
                    fragment.fadeOutOverlay()
                }
                MapButtonsView.MapButtonState.COLLAPSED -> {
                    binding.locationButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(0.0f)
                    binding.infoButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(0.0f)
                    fragment.hostActivity?.let { binding.positionLegend(true, it) }
                    binding.restoreLegend()
                }
                else -> {}
            }
        }

        private fun updateLegendTransparency(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<Long, OverlayParameterType, OverlayRenderMode>
        ) {
            // The legend uses the complement of the overlay alpha. For example, an alpha of 0.3
            // gives a legend transparency of 0.7.
            val alpha = 1.0f - OverlayOpacity.getAlpha(
                state.second(),
                state.third().isDiscreteColors
            )
            fragment._mapBinding?.legendView?.setTransparency(alpha)
        }

        private fun newFlagTuple(
            firstValue: Any,
            isSuperforecast: Boolean
        ): ForecastMapV3Data<Any, Boolean> =
            ForecastMapV3Data(firstValue, isSuperforecast)

        private fun onReportsLoaded(
            fragment: FragmentForecastMap,
            kind: ReportMarkerKind,
            result: ApiResult<MapReportAPIResult>
        ) {
            val mapResult = result.component2()
            // The progress is released before the result is checked, so a null result still
            // balances the acquire. In that case the markers keep their previous contents.
            fragment._mapBinding?.forecastProgress?.let { it.release() }
            if (mapResult != null) {
                val hasClusters = mapResult.clusters.isEmpty().not()
                val overlay = fragment.favoritesOverlay
                overlay?.updateReports(mapResult.mapReports, kind, hasClusters)
                val overlayAgain = fragment.favoritesOverlay
                overlayAgain?.updateClusters(mapResult.clusters, false)
            }
        }

        private fun onSelectedAreaCleared(
            fragment: FragmentForecastMap,
            clearReplay: Boolean?
        ) {
            if (!fragment.fullscreen) {
                fragment.overlayController?.resetButtons()
                fragment._mapBinding?.positionLegend(true, fragment.requiredHostActivity)
            }
            fragment.favoritesOverlay?.selectSpot(null)
            val vm = fragment.forecastMapViewModel
            vm.selectedSpotSubject.r(Optional(null))
            fragment.updateBackCallback()
        }

        private fun createMetadataOverlayTuple(
            timestampOrMark: Boolean,
            metadata: ForecastMapV3Metadata,
            parameterType: OverlayParameterType,
            renderMode: Boolean
        ): ForecastMapV2Data<ForecastMapV3Metadata, OverlayParameterType, Boolean> =
            ForecastMapV2Data(metadata, parameterType, renderMode)

        private fun onRainSelected(
            fragment: FragmentForecastMap,
            state: ForecastMapV3Data<*, Boolean>
        ) {
            if (state.second() != true) return
            fragment.loadingState.r(false)
            val vm = fragment.forecastMapViewModel
            vm.mapTypeSubject.r(GoogleMapType.NONE)
            vm.parameterTypeSubject.r(OverlayParameterType.RAIN)
            fragment.analyticsService.logEvent("map_button_parameter_rain")
        }

        private fun onReportsError(
            fragment: FragmentForecastMap,
            kind: ReportMarkerKind,
            error: Throwable
        ) {
            fragment._mapBinding?.forecastProgress?.let { it.release() }
            val overlay = fragment.favoritesOverlay
            // On error, reports and clusters are replaced with empty lists, so stale markers are
            // not kept.
            overlay?.updateReports(ArrayList(), kind, false)
            val overlayAgain = fragment.favoritesOverlay
            overlayAgain?.updateClusters(ArrayList(), false)
        }

        private fun newBooleanOverlayTuple(
            flag: Boolean,
            parameterType: OverlayParameterType,
            shiftPressed: Boolean
        ): ForecastMapV2Data<Boolean, OverlayParameterType, Boolean> =
            ForecastMapV2Data(flag, parameterType, shiftPressed)

        private fun loadAvailability(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<ForecastMapV3Metadata, OverlayParameterType, Boolean>
        ): t8.i_2<Boolean> {
            // Without a map, the answer is false immediately and no check is run.
            val map = fragment.googleMap ?: return t8.f_2.Q(false)
            val bounds = MapBounds.getVisibleBox(map, fragment.n0())
            val checker = fragment.forecastMapAvailabilityService
            // Availability is always checked against the SFC model, whatever model is currently
            // shown.
            val model = ForecastModel.SFC
            val position = fragment.googleMap?.f()
            // The value is truncated and falls back to 0 when f() returns null.
            val hour = position?.h?.toInt() ?: 0
            val metadata = state.first()
            val parameterType = state.second().parameterType
            val parameter = parameterType?.let {
                val modelData = state.first().getForecastMapModelData(model)
                modelData?.getParameter(it)
            }
            return checker
                .checkAvailability(model, bounds, hour, metadata, parameter, state.third())
                .u(l9.a_2.c())
                .w()
        }

        private fun onInfoClicked(fragment: FragmentForecastMap, click: Unit) {
            fragment.analyticsService.logEvent("map_button_info")
            fragment.toggleLocationPanel()
        }

        private fun onGustsWindToggled(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<Boolean, OverlayParameterType, Boolean>
        ) {
            // Both checks read the same immutable state rather than the subject, so one call flips
            // gusts and wind once and does not flip back.
            if (state.second() == OverlayParameterType.GUSTS && state.third() == true) {
                val vm = fragment.forecastMapViewModel
                vm.parameterTypeSubject.r(OverlayParameterType.WIND)
            }
            if (state.second() == OverlayParameterType.WIND && state.third() == true) {
                val vm = fragment.forecastMapViewModel
                vm.parameterTypeSubject.r(OverlayParameterType.GUSTS)
            }
        }

        private fun applyPanelVisibility(fragment: FragmentForecastMap, state: Boolean) {
            ForecastMapOverlayViews.styleButton(fragment._mapBinding?.superForecastButton, state)
        }

        private fun onMapTouched(
            fragment: FragmentForecastMap,
            view: View,
            event: MotionEvent
        ): Boolean {
            fragment.overlayController?.handleMapTouch()
            // Returning false leaves the touch event unconsumed, so the map still receives it.
            return false
        }
    }
}
