package com.galtevia.forecast.map

import app.activity.BaseFragment
import android.content.SharedPreferences
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.galtevia.R
import com.galtevia.data.ApiResult
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.GoogleMapType
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Spot
import com.galtevia.data.maps.IDataTile
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import app.forecast.map.ForecastMapOverlayViews
import forecastmap.ForecastMapViewModel
import io.reactivex.Observable
import app.scheduling.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import markers.SpotMarkerOverlay
import tuples.ForecastMapV2Data
import tuples.ForecastMapV3Data
import tuples.OverlayDetailsTuple
import tuples.TimeOverlayTuple
import util.DisplayUtils

/**
 * This fragment shows the forecast map. Selections, map type, model and horizon flow through
 * view-model subjects, and tile results update the wind overlay. Analytics events fire only when
 * their horizon flag is true.
 */
class FragmentForecastMap : BaseFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {

    private lateinit var forecastMapViewModel: ForecastMapViewModel

    private var googleMap: GoogleMap? = null

    private var spot: Spot? = null

    private var dataTile: IDataTile? = null

    private var overlayController: MapButtonsView? = null

    private var favoritesOverlay: SpotMarkerOverlay? = null

    private var fullscreen = false

    private var binding: ForecastMapOverlayViews? = null

    /**
     * As a PublishSubject, this delivers only values emitted after subscription.
     */
    private val mapLoaded: Subject<Boolean> = PublishSubject.create()

    /**
     * As a BehaviorSubject, this replays its latest value, so each combineLatest below receives
     * the current state on subscription.
     */
    private val horizonEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private val cameraCenter: PublishSubject<LatLng> = PublishSubject.create()

    private val loadingState: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private val forecastTimestamps: PublishSubject<LongArray> = PublishSubject.create()

    private val horizonSubject: PublishSubject<Long> = PublishSubject.create()

    private fun loadOverlay(
        forecastMapModelData: ForecastMapModelData, parameterType: OverlayParameterType,
        renderMode: OverlayRenderMode, horizon: Long
    ) {
        // Non-wind parameters refresh the wind overlay view before tiles load, not only after the
        // result.
        if (!parameterType.isWindParameter) {
            refreshWindOverlayView()
        }
        loadTiles(
            forecastMapModelData, horizon, parameterType,
            { result -> onDataTileResult(parameterType, renderMode, result) }
        )
    }

    private fun onDataTileResult(
        parameterType: OverlayParameterType,
        renderMode: OverlayRenderMode,
        result: ApiResult<IDataTile>
    ) {
        // A result that arrives after the views are gone is dropped.
        val views = binding ?: return
        if (result.data != null) {
            dataTile = result.data
            // Only wind parameters feed the wind overlay view. Any other parameter clears its
            // tile, so stale wind data is not drawn.
            if (parameterType.isWindParameter) {
                views.windOverlayView.setDataTile(dataTile)
                refreshWindOverlay(renderMode, parameterType)
            } else {
                refreshWindOverlayView()
                views.windOverlayView.setDataTile(null)
            }
            val map = googleMap
            if (map != null) {
                // The current camera target is re-emitted so position-dependent consumers
                // re-evaluate against the new tile.
                cameraCenter.onNext(map.cameraPosition.target)
            }
        }
        // On failure the stored tile takes whatever data the result carries, and the overlay is
        // refreshed anyway.
        if (result.exception != null) {
            dataTile = result.data
            val map = googleMap
            if (map != null) {
                cameraCenter.onNext(map.cameraPosition.target)
            }
            refreshWindOverlayView()
        }
    }

    /**
     * A null selection clears the spot. Otherwise each non-null field is pushed into the view
     * model independently.
     */
    private fun applySelection(selection: MapSelection?) {
        if (selection != null) {
            val spot = selection.spot
            this.spot = spot
            val hasSpot = spot != null
            if (hasSpot) {
                moveCameraToSpot(this.spot!!)
                binding?.pickerHelper?.hide()
            }
            val forecastModel = selection.forecastModel
            if (forecastModel != null) {
                // GFS maps to the forecast overlay; every other model maps to the superforecast
                // overlay.
                if (forecastModel == ForecastModel.GFS) {
                    forecastMapViewModel.overlayModelSubject.onNext(OverlayModel.FORECAST)
                } else {
                    forecastMapViewModel.overlayModelSubject.onNext(OverlayModel.SUPERFORECAST)
                }
            }
            if (selection.overlayParameterType != null) {
                forecastMapViewModel.parameterTypeSubject
                    .onNext(selection.overlayParameterType!!)
            }
            val horizon = selection.horizon
            // Zero or negative horizons are ignored. Zero is the "unset" value that
            // alignSelectedHorizon replaces with a default.
            if (horizon != null && horizon > 0L) {
                forecastMapViewModel.selectedHorizonSubject.onNext(selection.horizon!!)
            }
        } else {
            this.spot = null
        }
        // Favorites are reloaded with the current spot id, which is null when the selection was
        // cleared.
        if (forecastMapViewModel.markerOverlaySubject
                .value == MarkerOverlay.FAVORITES
        ) {
            favoritesOverlay?.loadSpots(spot?.spotId)
        }
    }

    private fun showLocationError() {
        val activity = hostActivity ?: return
        val mainContent = getString(R.string.error_no_location_message)
        val actionTitle = getString(R.string.generic_settings)
        activity.showActionSnackbarOnUiThread(
            mainContent, actionTitle, 0, View.OnClickListener { view -> onLocationSettingsClicked(view) }
        )
    }

    private fun animateMapIn() {
        overlayController?.reset()
        // The info texts are made visible at animation start, so the alpha fade to 1 is seen.
        binding?.infoTextsLayout?.animate()?.alpha(1f)
            ?.withStartAction { showInfoTexts() }
    }

    private fun showInfoTexts() {
        val view = binding?.infoTextsLayout
        if (view != null) {
            view.visibility = View.VISIBLE
        }
    }

    private fun resetSpotIdInternal(spotId: String) {}

    // Collapses the map buttons when the picker overlaps the bottom panel and hides the
    // picker once it slides under the top panel.
    private fun adjustPickerPosition(views: ForecastMapOverlayViews) {
        if (views.pickerHelper.isShown &&
            views.pickerHelper.view.bottom > views.bottomPanel.top - DisplayUtils.dpToPx(16)
        ) {
            overlayController?.collapse()
        }
        if (views.pickerHelper.view.top < views.topPanel.bottom) {
            views.showPicker(false)
        }
    }

    private fun onSatelliteMapTypeClicked(view: View) {
        // Choosing a base map type clears the parameter overlay to NONE.
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.NONE)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.HYBRID)
        analyticsService.logEvent("map_button_map_type_satellite")
        loadingState.onNext(false)
    }

    private fun onStreetMapTypeClicked(view: View) {
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.NONE)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.NORMAL)
        analyticsService.logEvent("map_button_map_type_street")
        loadingState.onNext(false)
    }

    private fun onFadeOutClicked(view: View) {
        fadeOutOverlay()
    }

    private fun onHorizonEnabled(enabled: Boolean) {
        if (enabled) {
            trackMapScreen()
        }
    }

    private fun onMetadataTuple(tuple: ForecastMapV2Data<Boolean, ForecastMapV3Metadata, Boolean>) {
        // The map counts as loaded only when the first flag is false and a GoogleMap instance
        // already exists.
        if (!tuple.first) {
            if (googleMap != null) {
                mapLoaded.onNext(true)
            }
        }
    }

    private fun trackMapOverlay(tuple: ForecastMapV3Data<String, Boolean>) {
        if (tuple.second) {
            analyticsService.logContentEvent("map_overlay", null, null, tuple.first, null)
        }
    }

    private fun trackMapModel(tuple: ForecastMapV3Data<OverlayModel, Boolean>) {
        // The NONE model is never logged.
        if (tuple.second && tuple.first != OverlayModel.NONE) {
            analyticsService.logContentEvent("map_model", null, null, tuple.first.name, null)
        }
    }

    private fun trackRenderMode(tuple: ForecastMapV2Data<OverlayRenderMode, Boolean, OverlayParameterType>) {
        // Render mode is logged only while a parameter overlay is shown.
        if (tuple.second && tuple.third != OverlayParameterType.NONE) {
            analyticsService.logContentEvent("map_discrete_colors", null, null, tuple.first.toString(), null)
        }
    }

    private fun alignSelectedHorizon(tuple: ForecastMapV3Data<ForecastMapModelData, Long>) {
        val horizon = tuple.second
        if (horizon == 0L) {
            // A horizon of 0 means none is selected yet, so the default starts one model interval
            // from now. For example, an interval of 3 adds 3 × 3,600,000 = 10,800,000 ms (three
            // hours) before the time is snapped to the model grid.
            val time = System.currentTimeMillis() + tuple.first.interval * 3600000L
            forecastMapViewModel.selectedHorizonSubject.onNext(tuple.first.alignHorizon(time))
        } else {
            // This emits only when alignment actually moves the value, so a horizon that is
            // already on the grid produces no new selection.
            val alignedHorizon = tuple.first.alignHorizon(tuple.second)
            if (alignedHorizon != tuple.second) {
                forecastMapViewModel.selectedHorizonSubject.onNext(alignedHorizon)
            }
        }
    }

    /**
     * This advances to the model's next horizon after the current one.
     */
    private fun onNextHorizon(tuple: ForecastMapV2Data<Any, ForecastMapModelData, Long>) {
        val nextHorizon = tuple.second.getNextHorizon(tuple.third)
        loadingState.onNext(false)
        // The pending horizon is reset to 0 before the new selection is emitted.
        horizonSubject.onNext(0L)
        forecastMapViewModel.selectedHorizonSubject.onNext(nextHorizon)
    }

    private fun applyHorizonTuple(tuple: TimeOverlayTuple<Long, Boolean, Long, ForecastMapModelData>) {
        // This acts only on a non-zero horizon that differs from the current one while the flag is
        // false. It then preloads the three neighbouring timestamps in the direction of travel:
        // later ones when moving forward, earlier ones when moving back.
        if (tuple.first != 0L && tuple.first != tuple.third && !tuple.second) {
            forecastMapViewModel.selectedHorizonSubject.onNext(tuple.first)
            if (tuple.first > tuple.third) {
                val nextHorizons = tuple.fourth.getNextHorizons(tuple.first, 3)
                forecastTimestamps.onNext(nextHorizons)
            } else {
                val previousHorizons = tuple.fourth.getPreviousHorizons(tuple.first, 3)
                forecastTimestamps.onNext(previousHorizons)
            }
        }
    }

    private fun onNextDay(tuple: ForecastMapV2Data<Any, ForecastMapModelData, Long>) {
        // 86,400,000 ms is 24 hours. The result is re-aligned because the same clock time on the
        // next day need not fall on a model step.
        val alignedHorizon = tuple.second.alignHorizon(tuple.third + 86400000L)
        loadingState.onNext(false)
        horizonSubject.onNext(0L)
        forecastMapViewModel.selectedHorizonSubject.onNext(alignedHorizon)
    }

    private fun subscribeToViewModel() {
        // Every subscription goes into viewDestroyDisposables so it is disposed together with that
        // set.
        viewDestroyDisposables.add(
            horizonEnabled.hide().subscribe { enabled -> onHorizonEnabled(enabled) }
        )

        // combineLatest emits nothing until all three sources have emitted once. The 300 ms
        // debounce keeps only the settled combination, so rapid toggling logs one event.
        viewDestroyDisposables.add(
            Observable.combineLatest(
                forecastMapViewModel.mapTypeSubject.hide(),
                forecastMapViewModel.parameterTypeSubject.hide(),
                horizonEnabled.hide(),
                Function3 { mapType: GoogleMapType, parameterType: OverlayParameterType, enabled: Boolean ->
                    createMapTypeTuple(mapType, parameterType, enabled)
                }
            )
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tuple -> trackMapOverlay(tuple) }
        )

        viewDestroyDisposables.add(
            Observable.combineLatest(
                forecastMapViewModel.overlayModelSubject.hide(),
                horizonEnabled.hide(),
                BiFunction { overlayModel: OverlayModel, enabled: Boolean ->
                    createModelTuple(overlayModel, enabled)
                }
            )
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { tuple -> trackMapModel(tuple) }
        )

        viewDestroyDisposables.add(
            Observable.combineLatest(
                forecastMapViewModel.renderModeSubject.hide(),
                horizonEnabled.hide(),
                BiFunction { renderMode: OverlayRenderMode, enabled: Boolean ->
                    createRenderModeTuple(renderMode, enabled)
                }
            )
                .withLatestFrom(
                    forecastMapViewModel.parameterTypeSubject,
                    BiFunction { tuple: ForecastMapV3Data<OverlayRenderMode, Boolean>,
                                 parameterType: OverlayParameterType ->
                        createOverlayTuple(tuple, parameterType)
                    }
                )
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { tuple -> trackRenderMode(tuple) }
        )
    }

    companion object {

        private fun createMapTypeTuple(
            googleMapType: GoogleMapType,
            parameterType: OverlayParameterType, flag: Boolean
        ): ForecastMapV3Data<String, Boolean> {
            var name = googleMapType.name
            // With no base map type, the overlay parameter's name is logged instead.
            if (googleMapType == GoogleMapType.NONE) {
                name = parameterType.name
            }
            return ForecastMapV3Data(name, flag)
        }

        private fun createDataTuple(
            forecastMapModelData: ForecastMapModelData,
            horizon: Long
        ): ForecastMapV3Data<ForecastMapModelData, Long> {
            return ForecastMapV3Data(forecastMapModelData, horizon)
        }

        private fun createAlignedTuple(
            other: Any, forecastMapModelData: ForecastMapModelData,
            horizon: Long
        ): ForecastMapV2Data<Any, ForecastMapModelData, Long> {
            return ForecastMapV2Data(other, forecastMapModelData, horizon)
        }

        private fun createDetailsTuple(
            flag: Boolean, flag2: Boolean,
            renderMode: OverlayRenderMode,
            markerOverlay: MarkerOverlay,
            overlayModel: OverlayModel,
            parameterType: OverlayParameterType
        ): OverlayDetailsTuple<Boolean, Boolean, OverlayRenderMode, MarkerOverlay, OverlayModel, OverlayParameterType> {
            return OverlayDetailsTuple(
                flag, flag2, renderMode, markerOverlay,
                overlayModel, parameterType
            )
        }

        private fun createModelTuple(overlayModel: OverlayModel, flag: Boolean): ForecastMapV3Data<OverlayModel, Boolean> {
            return ForecastMapV3Data(overlayModel, flag)
        }

        private fun createOverlayTuple(
            tuple: ForecastMapV3Data<OverlayRenderMode, Boolean>,
            parameterType: OverlayParameterType
        ): ForecastMapV2Data<OverlayRenderMode, Boolean, OverlayParameterType> {
            return ForecastMapV2Data(
                tuple.first, tuple.second, parameterType
            )
        }

        private fun createHorizonTupleA(
            other: Any, forecastMapModelData: ForecastMapModelData,
            horizon: Long
        ): ForecastMapV2Data<Any, ForecastMapModelData, Long> {
            return ForecastMapV2Data(other, forecastMapModelData, horizon)
        }

        private fun createTupleBHorizonAlias(
            other: Any, forecastMapModelData: ForecastMapModelData,
            horizon: Long
        ): ForecastMapV2Data<Any, ForecastMapModelData, Long> {
            return ForecastMapV2Data(other, forecastMapModelData, horizon)
        }

        private fun createRenderModeTuple(renderMode: OverlayRenderMode, flag: Boolean): ForecastMapV3Data<OverlayRenderMode, Boolean> {
            return ForecastMapV3Data(renderMode, flag)
        }

        private fun createMetadataTuple(
            flag: Boolean, metadata: ForecastMapV3Metadata,
            flag2: Boolean
        ): ForecastMapV2Data<Boolean, ForecastMapV3Metadata, Boolean> {
            return ForecastMapV2Data(flag, metadata, flag2)
        }

        private fun createHorizonTupleB(
            tuple: ForecastMapV3Data<Long, Boolean>, horizon: Long,
            forecastMapModelData: ForecastMapModelData
        ): TimeOverlayTuple<Long, Boolean, Long, ForecastMapModelData> {
            return TimeOverlayTuple(
                tuple.first, tuple.second, horizon, forecastMapModelData
            )
        }

        private fun createHorizonFlagTuple3(horizon: Long, flag: Boolean): ForecastMapV3Data<Long, Boolean> {
            return ForecastMapV3Data(horizon, flag)
        }
    }
}
