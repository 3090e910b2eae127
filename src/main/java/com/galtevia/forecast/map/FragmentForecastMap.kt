package com.galtevia.forecast.map

import android.annotation.SuppressLint
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.Rect
import android.location.Location
import android.view.View
import app.dialog.FormatUtils
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import app.forecast.CountryLocator
import app.forecast.TaskHelper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationTokenSource
import com.galtevia.api.exception.GalteviaException
import com.galtevia.data.ApiResult
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.Optional
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Spot
import com.galtevia.data.maps.IDataTile
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import app.forecast.map.ForecastMapOverlayViews
import app.forecast.map.ForecastMapState
import app.forecast.map.ForecastMapViewModel
import app.forecast.map.LegendController
import app.forecast.map.OverlayTileManager
import db.Timber
import app.map.overlay.ForecastMapController
import app.map.overlay.ReportMarkerItem
import app.map.overlay.SpotMapItem
import app.map.overlay.SpotMarkerItem
import schedulers.Schedulers
import m9.BehaviorSubject
import m9.PublishSubject
import m9.Subject
import app.activity.BaseFragment
import app.util.ViewController
import app.scheduling.AndroidSchedulers
import t8.Observable
import t8.ObservableSource
import app.map.markers.UserLocationMarker
import u8.CompositeDisposable
import w6.ForecastMapV2Data
import w6.ForecastMapV3Data
import w6.MapStateTuple
import w6.OverlayBatch
import w8.Consumer
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

class FragmentForecastMap : BaseFragment(),
    OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {

    private var binding: ForecastMapOverlayViews? = null

    private lateinit var forecastMapViewModel: ForecastMapViewModel

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private var cancellationTokenSource: CancellationTokenSource? = null

    private var isLocationRequested = false
    private var sharedPreferences: SharedPreferences? = null
    private var forecastMapState: ForecastMapState? = null
    private var googleMap: GoogleMap? = null
    private var fullscreen = false
    private var cameraPosition: CameraPosition? = null
    private var forecastMapPresenter: ForecastOverlayController? = null
    private var forecastIndex = 0
    private var dataTile: IDataTile? = null
    private var favoritesOverlay: ForecastMapController? = null
    private var spot: Spot? = null
    private var isPaused = false
    private var isResumed = false
    private var taskHandle: TaskHelper.Handle? = null
    private var viewController: ViewController? = null
    private var contentView: View? = null
    private var overlayTileManager: OverlayTileManager? = null
    private var legendController: LegendController? = null
    private var onBackPressedCallback: OnBackPressedCallback? = null

    private val markerRectsRequest: Subject<Boolean> = PublishSubject.create()
    private val mapReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val overlayLoadedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val pickerVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val legendVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val mapClickSubject: PublishSubject<LatLng> = PublishSubject.create()
    private val animatingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val horizonsSubject: PublishSubject<LongArray> = PublishSubject.create()
    private val panelStateSubject: BehaviorSubject<ForecastOverlayController.State> =
        BehaviorSubject.createDefault(ForecastOverlayController.State.COLLAPSED)
    private val horizonSubject: PublishSubject<Long> = PublishSubject.create()
    private val locationCentering = UserLocationMarker()
    private val compositeDisposable = CompositeDisposable()
    private var dataRefreshState: BehaviorSubject<Optional<Boolean>> = BehaviorSubject.createDefault(Optional(null))
    private var lastLocationSubject: PublishSubject<Location> = PublishSubject.create()

    @SuppressLint("MissingPermission")
    private fun requestLocationSettings(tryAcquisition: Boolean) {
        // Without a context, for example when not attached, no settings check is made and
        // dataRefreshState is not updated.
        context?.let { c ->
            val locationRequestBuilder = LocationSettingsRequest.Builder()

            LocationServices.getSettingsClient(c)
                .checkLocationSettings(locationRequestBuilder.build()).apply {
                    addOnSuccessListener { onLocationSettingsResult(this@FragmentForecastMap, tryAcquisition, it) }
                    addOnFailureListener { e -> onLocationSettingsFailed(this@FragmentForecastMap, tryAcquisition, e) }
                }
        }
    }

    private fun toggleLocationPanel() {
        binding ?: return

        with(binding!!) {
            // The visibility of infoTextsLayout decides the direction of the toggle: hidden
            // animates the map in, visible fades the overlay out.
            if (infoTextsLayout.visibility != View.VISIBLE) {
                animateMapIn()
            } else {
                fadeOutOverlay()
            }
        }
    }

    private fun loadForecastMap() {
        // The progress indicator is acquired with a 200 delay. The result, error and completion
        // paths below each contain a release call.
        binding?.forecastProgress?.acquireDelayed(200)

        viewDestroyDisposables.c(
            forecastMapService.galteviaForecastMapInfoV3.getMetadata()
                .k0(Schedulers.c())
                .V(AndroidSchedulers.mainThread())
                .subscribe(
                    { onMetadataResult(this, it) },
                    { onMetadataError(this, it) },
                    { refreshForecast(this) }
                )
        )
    }

    private fun moveCameraTo(location: Location?) {
        if (location == null) return

        val googleMap = googleMap ?: return

        val newLocation = LatLng(location.latitude, location.longitude)
        // The user marker is placed before the 300 ms animation starts, so it is already visible
        // when the camera arrives.
        locationCentering.showLocation(location, googleMap)
        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    newLocation, max(googleMap.cameraPosition.h, 8f)
                )
            ),
            300,
            null
        )
    }

    private fun setClipRects(rects: Collection<Rect>) {
        binding ?: return

        binding?.windDirectionOverlay?.setClipRects(rects)
    }

    private fun getSelectedIndex(): Int {
        return (hostActivity?.lifecycleHelper?.selectedIndex ?: 0)
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        // Cancelling the previous token before creating a new one keeps at most one
        // getCurrentLocation request pending from this fragment.
        cancellationTokenSource?.cancel()
        cancellationTokenSource = CancellationTokenSource()

        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancellationTokenSource!!.token)
            .addOnSuccessListener { onLocationReceived(this, it) }
            .addOnFailureListener { logError(it) }
    }

    private fun restoreCameraPosition(gMap: GoogleMap) {
        // Priority order: the retained cameraPosition, then the spot (when moveCameraToSpot
        // returns true), then the stored position with the stored zoom level.
        cameraPosition?.let { gMap.j(CameraUpdateFactory.newCameraPosition(it)) } ?: run {
            if (!moveCameraToSpot(spot)) {
                // With no stored position, the start position comes from the default locale's
                // country.
                val position = preferences.position ?: CountryLocator.positionFor(Locale.getDefault())
                val zoomLevel = preferences.getZoomLevel()
                // Tilt and bearing are reset to 0, so the fallback view is always flat and
                // north-up.
                val cameraPosition = CameraPosition(
                    LatLng(position.latitude, position.longitude),
                    zoomLevel,
                    0f,
                    0f
                )

                gMap.j(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        }
    }

    companion object {

        private val fallbackOffset = FormatUtils.dpToPx(-60)

        private fun updateHorizonButtons(fragment: FragmentForecastMap, tuple: ForecastMapV3Data<*, *>) {
            val binding = fragment.binding ?: return

            val data = tuple.first as ForecastMapModelData
            val horizon = tuple.second as Long

            // The previous button is dimmed to 0.7 and disabled at or before startHorizon. With
            // startHorizon 0 and horizon 0, only the next button stays active.
            if (horizon <= data.startHorizon) {
                binding.prevHorizonButton.alpha = 0.7f
                binding.prevHorizonButton.isEnabled = false
            } else {
                binding.prevHorizonButton.alpha = 1f
                binding.prevHorizonButton.isEnabled = true
            }

            // Likewise, next is disabled at or beyond endHorizon, so a horizon outside the range
            // still leaves a working button pointing back into it.
            if (horizon >= data.endHorizon) {
                binding.nextHorizonButton.alpha = 0.7f
                binding.nextHorizonButton.isEnabled = false
            } else {
                binding.nextHorizonButton.alpha = 1f
                binding.nextHorizonButton.isEnabled = true
            }
        }

        private fun createOverlayTuple(tuple: ForecastMapV2Data<*, *, *>,
                                       type: OverlayParameterType, mapData: ForecastMapModelData,
                                       horizon: Long, fullscreen: Boolean): MapStateTuple<*, *, *, *, *> =
            MapStateTuple(tuple, type, mapData, horizon, fullscreen)

        private fun createHorizonTuple(
            mapData: ForecastMapModelData, forecastTimestamp: Long
        ) = ForecastMapV3Data(mapData, forecastTimestamp)

        private fun createLocationTuple(
            selection: Optional<*>, firstFlag: Boolean, secondFlag: Boolean
        ): ForecastMapV2Data<*, *, *> =
            ForecastMapV2Data(selection, firstFlag, secondFlag)

        private fun onLocationSettingsFailed(fragment: FragmentForecastMap, tryAcquisition: Boolean, e: Exception) {
            // False is published before any resolution attempt, so observers see it even while the
            // system resolution dialog is showing.
            fragment.dataRefreshState.onNext(Optional(false))

            // The system resolution is offered only when acquisition was requested and the failure
            // is resolvable. Request code 1204 identifies this resolution when its result comes
            // back. A SendIntentException just means no dialog appears; the state is already
            // false.
            if (tryAcquisition && e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(fragment.M1(), 1204)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // ignored
                }
            }
        }

        private fun createHorizonFlagTuple(forecastTimestamp: Long, showButtons: Boolean) =
            ForecastMapV3Data(forecastTimestamp, showButtons)

        private fun notifyApiResult(
            listener: Consumer<in ApiResult<*>>?,
            result: ApiResult<*>
        ) {
            listener?.accept(result)
        }

        private fun updateHorizonPosition(
            fragment: FragmentForecastMap,
            tuple: ForecastMapV3Data<*, *>
        ) {
            val binding = fragment.binding ?: return

            val timestampToShow = tuple.first as Long

            // A zero timestamp leaves the horizon control where it is.
            if (timestampToShow == 0L) return

            // The second flag chooses between a 400 ms animation and an immediate jump.
            if (tuple.second as Boolean) {
                binding.horizonControl.animateHorizon(timestampToShow, 400)
            } else {
                binding.horizonControl.setHorizon(timestampToShow)
            }
        }

        private fun onLocationSettingsResult(
            fragment: FragmentForecastMap,
            tryAcquisition: Boolean,
            response: LocationSettingsResponse
        ) {
            // The state is published even when tryAcquisition is false. A null settings state is
            // published as an empty Optional and matches neither branch below, so it causes
            // neither an error nor a location request.
            fragment.dataRefreshState.onNext(Optional(response.locationSettingsStates?.Y0()))

            // location not usable
            if (tryAcquisition && response.locationSettingsStates?.Y0() == false) {
                fragment.showLocationError()
            }

            // location usable -> request the current location
            if (tryAcquisition && response.locationSettingsStates?.Y0() == true) {
                fragment.requestLastLocation()
            }
        }

        private fun createMarkerFlagsTuple(
            markerRectsEnabled: Boolean,
            type: OverlayParameterType,
            selectedOverlay: MarkerOverlay,
            isOverlayReady: Boolean,
            hasResults: Boolean
        ) = MapStateTuple(
            markerRectsEnabled,
            type,
            selectedOverlay,
            isOverlayReady,
            hasResults
        )

        private fun onRefreshClicked(fragment: FragmentForecastMap, view: View) {
            fragment.loadForecastMap()
        }

        private fun refreshForecast(fragment: FragmentForecastMap) {
            if (fragment.t0()) {
                fragment.binding?.forecastProgress?.release()
            }
        }

        private fun updateIntervalLabels(
            fragment: FragmentForecastMap,
            forecastMapModelData: ForecastMapModelData
        ) {
            val binding = fragment.binding ?: return

            val defaultTimeZone = TimeZone.getDefault()
            // The control is given the device's default time zone at the time of this call. A
            // later time zone change only applies on the next update.
            binding.horizonControl.setForecastModel(forecastMapModelData, defaultTimeZone)

            val intervalText = FormatUtils.formatHours(forecastMapModelData.interval)
            // The same interval text labels both buttons, differing only in the sign.
            binding.nextHorizonButton.text = "+" + intervalText
            binding.prevHorizonButton.text = "-" + intervalText
        }

        private fun updateMarkers(fragment: FragmentForecastMap, tuple: MapStateTuple<*, *, *, *, *>) {
            fragment.googleMap ?: return
            val favoritesOverlay = fragment.favoritesOverlay ?: return

            // Markers change only when the first flag is false and both the fourth and fifth flags
            // are true. Any other combination returns early and leaves the markers already on the
            // map untouched.
            if (tuple.first as Boolean || !(tuple.fourth as Boolean) || !(tuple.fifth as Boolean)) {
                return
            }

            // This runs before the branch below, so the outline is switched off again whenever the
            // overlay leaves FAVORITES, not only switched on for it.
            favoritesOverlay.setOutlineEnabled(tuple.third == MarkerOverlay.FAVORITES)

            // Each branch clears the marker kind it does not show, so at most one kind stays on
            // the map. The fallback branch clears both.
            when (tuple.third as MarkerOverlay) {
                MarkerOverlay.REPORTS -> {
                    fragment.loadReportsInBounds(fragment.googleMap!!, fragment.mapLayerFor(tuple.second as OverlayParameterType))
                    favoritesOverlay.clearSpotMarkers()
                }
                MarkerOverlay.FAVORITES -> {
                    favoritesOverlay.clearReportMarkers()
                    favoritesOverlay.loadSpots(fragment.spot?.spotId)
                }
                else -> {
                    favoritesOverlay.clearReportMarkers()
                    favoritesOverlay.clearSpotMarkers()
                }
            }
        }

        private fun applyOverlayTuple(fragment: FragmentForecastMap, markerTuple: MapStateTuple<*, *, *, *, *>) {
            val hostActivity = fragment.hostActivity ?: return

            // The first element is itself a ForecastMapV2Data whose first element is the Optional
            // selection. An empty selection returns before any camera move or picker change.
            val position = (markerTuple.first as ForecastMapV2Data<*, *, *>).first as Optional<SpotMapItem>

            val spotMapItem = position.value ?: return

            // animate to selected spot and highlight it
            fragment.googleMap?.animateCamera(CameraUpdateFactory.newLatLng(spotMapItem.position), 300, null)
            fragment.favoritesOverlay?.selectSpot(spotMapItem.spot)

            // Spot markers open the forecast picker with the current horizon, parameter and
            // interval. Report markers open the report picker instead. Both then schedule a legend
            // update, fade out the overlay and update the back callback.
            if (spotMapItem is SpotMarkerItem) {
                fragment.binding?.pickerHelper?.showSpot(
                    spotMapItem.spot, markerTuple.fourth as Long,
                    markerTuple.second as OverlayParameterType,
                    (markerTuple.third as ForecastMapModelData).interval, fragment.dataTile,
                    hostActivity, markerTuple.fifth as Boolean
                )
            }
            if (spotMapItem is ReportMarkerItem) {
                fragment.binding?.pickerHelper?.showReport(spotMapItem.mapReport, spotMapItem.markerType, hostActivity)
            }
            fragment.scheduleLegendUpdate()
            fragment.fadeOutOverlay()
            fragment.updateBackCallback()
        }

        private fun onMetadataResult(fragment: FragmentForecastMap, result: ApiResult<ForecastMapV3Metadata>) {
            val (_, forecastMapData, error) = result

            if (fragment.t0()) {
                fragment.binding?.forecastProgress?.release()
            }

            // Data is pushed to the view model before the error is examined, so a result carrying
            // both data and an error still updates the map.
            forecastMapData?.let { fragment.forecastMapViewModel.metadataSubject.onNext(it) }

            // An error with no data shows the error view with a retry that reloads metadata. An
            // error alongside data is reported through the throttled reporter. No error leads to
            // showMetadataLoading.
            if (error != null) {
                if (forecastMapData == null) {
                    fragment.binding?.showMetadataError(error) { view -> onRefreshClicked(fragment, view) }
                } else {
                    fragment.requiredHostActivity.reportErrorThrottled(error)
                }
            } else {
                fragment.binding?.showMetadataLoading()
            }
        }

        private fun onMetadataError(fragment: FragmentForecastMap, throwable: Throwable) {
            if (fragment.t0()) {
                fragment.binding?.forecastProgress?.release()
            }

            // Only GalteviaException is reported to the user. Any other throwable only releases
            // the progress indicator.
            if (throwable is GalteviaException) {
                fragment.requiredHostActivity.reportErrorThrottled(throwable)
            }
        }

        private fun isFlagSet(flag: Boolean): Boolean = flag

        private fun isFlagTrue(flag: Boolean): Boolean = flag

        private fun onLocationReceived(fragment: FragmentForecastMap, location: Location?) {
            Timber.d("Current location %s", location)

            // A null result from the location client is dropped, so lastLocationSubject only ever
            // emits real fixes.
            location?.let {
                fragment.lastLocationSubject.onNext(location)
            }
        }

        private fun createOverlayStateTuple(
            horizon: Long,
            mapData: ForecastMapModelData,
            isOverlayVisible: Boolean,
            selectedModel: OverlayModel,
            selectedParam: OverlayParameterType,
            renderMode: OverlayRenderMode,
            isLegendNeedsUpdate: Boolean,
            isDataLoaded: Boolean,
            canRenderOverlay: Boolean
        ): OverlayBatch<*, *, *, *, *, *, *, *, *> =
            OverlayBatch(
                horizon,
                mapData,
                isOverlayVisible,
                selectedModel,
                selectedParam,
                renderMode,
                isLegendNeedsUpdate,
                isDataLoaded,
                canRenderOverlay
            )

        // true when the horizon is aligned and the selected overlay model matches the map data's model
        private fun isOverlayRenderable(tuple: OverlayBatch<*, *, *, *, *, *, *, *, *>): Boolean {
            val mapData = tuple.second as ForecastMapModelData
            val horizon = tuple.first as Long
            // A horizon counts as aligned only when alignHorizon returns it unchanged. Any horizon
            // it would move yields false, so nothing is drawn for it.
            val alignedHorizon = mapData.alignHorizon(horizon)
            // Besides the horizon and model checks, the eighth and third flags must both be true
            // and a parameter other than NONE must be selected. The parentheses matter: without
            // them the || would let a model match alone make the overlay renderable.
            return tuple.eighth as Boolean && horizon == alignedHorizon && tuple.third as Boolean &&
                tuple.fifth != OverlayParameterType.NONE &&
                (tuple.fourth == OverlayModel.SUPERFORECAST && mapData.forecastModel == ForecastModel.SFC ||
                    tuple.fourth == OverlayModel.FORECAST && mapData.forecastModel == ForecastModel.GFS)
        }

        private fun getMarkerRects(
            fragment: FragmentForecastMap,
            asObservable: Boolean?
        ): ObservableSource<Collection<Rect>> = fragment.favoritesOverlay?.markerRectsObservable ?: Observable.C()

        private fun onMarkerRectsChanged(fragment: FragmentForecastMap, markerRects: Collection<Rect>) {
            fragment.setClipRects(markerRects)
        }

        private fun logError(exception: Exception) {
            Timber.b(exception)
        }
    }
}
