package com.galtevia.forecast.map

import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import androidx.core.app.ActivityCompat
import app.activity.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.GoogleMapType
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Spot
import com.galtevia.data.maps.IDataTile
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import app.forecast.map.ForecastMapOverlayViews
import forecastmap.ForecastMapViewModel
import forecastmap.ForecastMapViewModelFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import location.LocationProvider
import app.util.NetworkUtils
import tuple.Tuple2
import tuple.Tuple3
import tuple.Tuple4
import tuple.Tuple5
import tuple.Tuple6
import tuple.Tuple7

class FragmentForecastMap : BaseFragment(), OnMapReadyCallback,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private lateinit var forecastMapViewModel: ForecastMapViewModel
    private var viewModelFactory: ForecastMapViewModelFactory? = null

    private var googleMap: GoogleMap? = null
    private var spot: Spot? = null
    private var dataTile: IDataTile? = null
    private var overlayController: MapButtonsView? = null

    private var myLocationEnabled: Boolean = false
    private var isPaused: Boolean = false
    private var isResumed: Boolean = false

    private var locationProvider: LocationProvider? = null
    private var binding: ForecastMapOverlayViews? = null

    private val cameraIdle = BehaviorSubject.create<Boolean>()
    private val horizonEnabled = BehaviorSubject.create<Boolean>()
    private val legendVisibleSubject = BehaviorSubject.create<Boolean>()
    private val hourSliderEnabledSubject = BehaviorSubject.create<Boolean>()
    private val loadingState = BehaviorSubject.create<Boolean>()
    private val mapOverlayState = BehaviorSubject.create<MapButtonsView.MapButtonState>()
    private val horizonSubject = PublishSubject.create<Long>()

    companion object

    private fun disableMyLocation(animate: Boolean): Boolean {
        val activity = galteviaActivity ?: return false
        val binding = binding ?: return false
        if (t0()) {
            // With animation, the hour slider is re-enabled on success. A failure always disables
            // it.
            locationProvider?.stopLocationUpdates(animate, false,
                    { onMyLocationDisabled(animate) }, { onMyLocationDisableFailed() })
            updateLocationLayer()
            if (binding.pickerHelper.isShowing()) {
                binding.hidePicker(animate, activity)
                overlayController?.show()
            }
            // Image level 0 here pairs with level 1 set in enableMyLocation.
            binding.locationButton.setImageLevel(0)
            binding.pickerHelper.applySettings(userPreferences)
        }
        // Always false, including the early returns, so the caller records location as off.
        return false
    }

    // Advances the animation to the next horizon, or stops it when there is none
    private fun showNextHorizon(tuple: Tuple4<Boolean, Long, OverlayModel, ForecastMapModelData>) {
        if (tuple.c != OverlayModel.NONE) {
            val nextHorizon = tuple.d.getNextHorizon(tuple.b)
            // A next horizon that is not later than the current one means the end of the sequence.
            // The animation then stops by clearing the loading state instead of emitting.
            if (nextHorizon > tuple.b) {
                forecastMapViewModel.horizonSubject.onNext(nextHorizon)
            } else {
                loadingState.onNext(false)
            }
        } else {
            loadingState.onNext(false)
        }
    }

    private fun updateLocationPicker(tuple: Tuple6<Tuple2<LatLng, Boolean>, OverlayParameterType, ForecastMapModelData, *, Long, Boolean>) {
        binding?.pickerHelper?.update(tuple.a.a, tuple.e, tuple.b, tuple.c.interval, dataTile,
                tuple.a.b, tuple.f)
    }

    private fun pairWithFlag(a: Any, b: Boolean): Tuple2<Any, Boolean> {
        return Tuple2(a, b)
    }

    private fun onMyLocationDisabled(animate: Boolean) {
        if (animate) {
            hourSliderEnabledSubject.onNext(true)
        }
    }

    private fun setupSubscriptions() {
        binding?.let { binding ->
            viewDestroyDisposables.add(binding.horizonControl.horizonSelectedObservable
                    .subscribe { horizon -> onHorizonSelected(horizon) })

            // Premium status is read once per subscription setup. A later change takes effect only
            // when the view's subscriptions are built again.
            val isPremium = GalteviaApplication.isPremium()
            viewDestroyDisposables.add(binding.horizonControl.horizonPreselectedObservable.distinctUntilChanged()
                    .subscribe { horizon -> onHorizonPreselected(isPremium, horizon) })
        }

        viewDestroyDisposables.add(loadingState.distinctUntilChanged().subscribe { updateLocationButton(it) })
        // combineLatest emits nothing until all five sources have emitted once. These subjects
        // start without a value, so onboarding cannot trigger before then.
        viewDestroyDisposables.add(Observable.combineLatest(
                forecastMapViewModel.showLegendSubject,
                horizonEnabled,
                cameraIdle,
                hourSliderEnabledSubject,
                loadingState,
                { a, b, c, d, e -> combineOverlayStates(a, b, c, d, e) }
        ).subscribe { onOverlayStateChanged(it) })

        viewDestroyDisposables.add(Observable.combineLatest(
                forecastMapViewModel.parameterTypeSubject,
                forecastMapViewModel.overlayModelSubject,
                forecastMapViewModel.mapTypeSubject,
                forecastMapViewModel.markerOverlaySubject,
                forecastMapViewModel.renderModeSubject,
                { a, b, c, d, e -> combineMapSettings(a, b, c, d, e) }
        ).subscribe { onMapSettingsChanged(it) })
        // Each source is de-duplicated, so re-emitting the same parameter type or model does not
        // run the change handler again.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                    forecastMapViewModel.parameterTypeSubject.distinctUntilChanged(),
                    forecastMapViewModel.modelDataSubject.distinctUntilChanged(),
                    { a, b -> combineParameterTypeAndModel(a, b) }
                )
                .subscribe { onParameterTypeOrModelChanged(it) })
        viewDestroyDisposables.add(mapOverlayState.subscribe { onMapButtonStateChanged(it) })

        binding?.let { binding ->
            viewDestroyDisposables.add(binding.pickerHelper.hidePickerSubject.subscribe { onPickerHidden(it) })
            // withLatestFrom drops taps that arrive before both the parameter type and the legend
            // flag have emitted.
            viewDestroyDisposables.add(binding.pickerHelper.secondValueTapSubject.withLatestFrom(
                    forecastMapViewModel.parameterTypeSubject,
                    forecastMapViewModel.showLegendSubject,
                    { a, b, c -> combinePickerTap(a, b, c) })
                    .subscribe { onPickerSecondValueTapped(it) })
        }
    }

    private fun pairOfFlags(a: Boolean, b: Boolean): Tuple2<Boolean, Boolean> {
        return Tuple2(a, b)
    }

    private fun onRenderBarbsClicked(tuple: Tuple2<*, Boolean>) {
        if (tuple.b) {
            forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.DISCRETE_COLORS_BARBS)
            analyticsService.logEvent("map_button_render_barbs")
        }
    }

    private fun onMyLocationDisableFailed() {
        hourSliderEnabledSubject.onNext(false)
    }

    /**
     * Clears loading and the legend and resets the local horizon to 0 before passing the chosen
     * horizon to the view model. This way a preselected horizon does not linger after an explicit
     * selection.
     */
    private fun onHorizonSelected(horizon: Long) {
        loadingState.onNext(false)
        legendVisibleSubject.onNext(false)
        horizonSubject.onNext(0L)
        forecastMapViewModel.horizonSubject.onNext(horizon)
    }

    private fun withMetadata(tuple: Tuple2<*, *>, forecastMapV3Metadata: ForecastMapV3Metadata): Tuple3<*, *, ForecastMapV3Metadata> {
        return Tuple3(tuple.a, tuple.b, forecastMapV3Metadata)
    }

    private fun onFavoritesOverlayClicked(unit: Unit) {
        forecastMapViewModel.markerOverlaySubject.onNext(MarkerOverlay.FAVORITES)
        analyticsService.logEvent("map_button_overlay_favorites")
    }

    private fun trackScreen() {
        analyticsService.trackScreen(y(), "Map", spot)
    }

    private fun onHorizonPreselected(isPremium: Boolean, horizon: Long) {
        loadingState.onNext(false)
        if (isResumed) {
            // Preloads the preselected horizon only while resumed, and only on LTE or Wi-Fi unless
            // premium. The time label is updated in every case.
            if (NetworkUtils.isLteNetwork(requireContext()) ||
                    NetworkUtils.isWifiConnected(requireContext()) || isPremium) {
                legendVisibleSubject.onNext(true)
                horizonSubject.onNext(horizon)
            }
        }
        binding?.setTimeLabel(horizon)
    }

    /**
     * Reloads only when the first flag is set, and then either the metadata is empty or the second
     * flag is set and it has expired. `&&` binds tighter than `||`, so (true, false, expired)
     * gives false, while (true, false, empty) gives true.
     */
    private fun needsMetadataReload(tuple: Tuple3<Boolean, Boolean, ForecastMapV3Metadata>): Boolean {
        return tuple.a && (tuple.c.isEmpty() || tuple.b && tuple.c.isExpired())
    }

    private fun tripleWithFlag(a: Any, b: Boolean, c: OverlayParameterType): Tuple3<Any, Boolean, OverlayParameterType> {
        return Tuple3(a, b, c)
    }

    private fun moveCameraToSpot(spot: Spot?): Boolean {
        // Returns false only when the spot or its position is null. A missing map still returns
        // true.
        val position = spot?.position ?: return false
        val latLng = LatLng(position.latitude, position.longitude)
        // CameraPosition takes target, zoom, tilt and bearing. This centres the spot at zoom 8,
        // with no tilt and north up.
        googleMap?.j(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 8.0f, 0.0f, 0.0f)))
        return true
    }

    private fun updateLocationButton(isSelected: Boolean) {
        // The selection is applied only while paused. Otherwise the change is not shown.
        if (isPaused) {
            binding?.animationButton?.isSelected = isSelected
        }
    }

    private fun onMetadataReloadRequired(tuple: Tuple3<*, *, *>) {
        reloadMetadata()
    }

    private fun onReportsOverlayClicked(tuple: Tuple3<*, Boolean, *>) {
        if (tuple.b) {
            forecastMapViewModel.markerOverlaySubject.onNext(MarkerOverlay.REPORTS)
            analyticsService.logEvent("map_button_overlay_reports")
        }
    }

    private fun setMyLocationEnabled(enabled: Boolean, animate: Boolean) {
        // The helpers' return values define the stored state. Disabling always yields false.
        // Enabling yields true whenever the binding exists, even if the inner condition skips
        // starting updates.
        myLocationEnabled = if (enabled) enableMyLocation() else disableMyLocation(animate)
        updateLocationState()
    }

    private fun combineOverlayStates(a: Boolean, b: Boolean, c: Boolean, d: Boolean, e: Boolean): Tuple5<Boolean, Boolean, Boolean, Boolean, Boolean> {
        return Tuple5(a, b, c, d, e)
    }

    private fun combineFlagsAndHorizon(a: Boolean, b: Boolean, c: Long): Tuple3<Boolean, Boolean, Long> {
        return Tuple3(a, b, c)
    }

    private fun onLocationButtonClicked(view: View) {
        analyticsService.logEvent("map_button_location")
        toggleMyLocation()
    }

    private fun enableMyLocation(): Boolean {
        val binding = binding ?: return false
        if (t0()) {
            binding.setLocationActive(true)
            locationProvider?.startLocationUpdates(true, false,
                    { onMyLocationEnabled() }, { onMyLocationEnableFailed() })
            overlayController?.hide()
            updateLocationLayer()
            binding.locationButton.setImageLevel(1)
            binding.pickerHelper.applySettings(userPreferences)
        }
        // False only when there is no binding.
        return true
    }

    private fun onOverlayStateChanged(tuple: Tuple5<Boolean, Boolean, Boolean, Boolean, Boolean>) {
        // The tuple order follows the combineLatest sources: legend shown, horizon enabled, camera
        // idle, hour slider enabled, loading. Onboarding needs the first three true, the last two
        // false, and portrait orientation.
        if (tuple.a && tuple.b && tuple.c && !tuple.d && !tuple.e
                && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showOnboarding()
        }
    }

    private fun withOverlaySettings(tuple: Tuple3<*, *, *>, overlayModel: OverlayModel, discreteColors: OverlayRenderMode,
            parameterType: OverlayParameterType): Tuple5<*, *, OverlayModel, OverlayRenderMode, OverlayParameterType> {
        return Tuple5(tuple.a, tuple.b, overlayModel, discreteColors, parameterType)
    }

    private fun onWindParameterClicked(view: View) {
        // Switching parameter stops the loading state and resets the map type to NONE before the
        // new parameter is emitted. The same order applies for gusts.
        loadingState.onNext(false)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.NONE)
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.WIND)
        analyticsService.logEvent("map_button_parameter_wind")
    }

    private fun onMyLocationEnabled() {
        hourSliderEnabledSubject.onNext(true)
    }

    private fun combineMapSettings(a: OverlayParameterType, b: OverlayModel, c: GoogleMapType, d: MarkerOverlay,
            e: OverlayRenderMode): Tuple5<OverlayParameterType, OverlayModel, GoogleMapType, MarkerOverlay, OverlayRenderMode> {
        return Tuple5(a, b, c, d, e)
    }

    private fun withModelData(tuple: Tuple5<*, *, *, *, *>, f: ForecastMapModelData, horizon: Long): Tuple7<*, *, *, *, *, ForecastMapModelData, Long> {
        return Tuple7(tuple, f, horizon)
    }

    private fun onGustsParameterClicked(view: View) {
        loadingState.onNext(false)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.NONE)
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.GUSTS)
        analyticsService.logEvent("map_button_parameter_gusts")
    }

    private fun onMyLocationEnableFailed() {
        hourSliderEnabledSubject.onNext(false)
    }
}
