package com.galtevia.forecast.map

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.galtevia.R
import com.galtevia.data.Cluster
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.ForecastPage
import com.galtevia.data.GoogleMapType
import com.galtevia.data.Optional
import com.galtevia.data.OverlayRenderMode
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import app.forecast.map.ForecastMapOverlayViews
import forecastmap.ForecastMapViewModel
import app.forecast.map.ForecastOverlayController
import forecastmap.MapSettings
import app.activity.BaseFragment
import app.map.overlay.ForecastMapController
import app.map.overlay.ReportMarkerItem
import app.map.overlay.SpotMapItem
import app.map.overlay.SpotMarkerItem
import app.map.markers.UserLocationMarker
import app.main.callbacks.NavigationHelper
import tuples.Tuple2
import tuples.Tuple3
import tuples.Tuple4
import tuples.Tuple5
import tuples.Tuple9
import java.util.concurrent.TimeUnit

class FragmentForecastMap : BaseFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener, androidx.core.app.a_2.c_2 {

    private lateinit var mapSettings: MapSettings
    private var googleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var overlayController: MapButtonsView? = null
    private var favoritesOverlay: ForecastMapController? = null
    private var fullscreen: Boolean = false
    private var forecastIndex: Int = 0
    private var isResumed: Boolean = false
    private var loadingView: View? = null
    private var forecastMapPresenter: ForecastOverlayController? = null
    private lateinit var forecastMapViewModel: ForecastMapViewModel
    private var binding: ForecastMapOverlayViews? = null
    private var backPressedCallback: androidx.activity.b_2? = null

    private val horizonEnabled: m9.a_2<Boolean>
    private val cameraCenter: m9.b_2<LatLng>
    private val loadingState: m9.a_2<Boolean>
    private val forecastTimestamps: m9.b_2<LongArray>
    private val locationCentering: UserLocationMarker
    private val disposables: u8.a_2
    private var lastLocationSubject: m9.b_2<Location>

    private fun onMapPicked(latLng: LatLng): Boolean {
        //hide the overlay if it still being shown
        val state = overlayController?.buttonState?.F0()

        // A null state, when there is no overlay controller, also differs from HIDDEN, but the
        // safe call then does nothing.
        if (state != MapButtonsView.MapButtonState.HIDDEN) {
            overlayController?.hide()
        }

        fadeOutOverlay()

        val camera = googleMap?.cameraPosition
        if (camera != null) {
            // The new camera keeps the current zoom plus one level, so a pick at zoom 10 animates
            // to zoom 11 over 300 ms. The method always returns true, so callers treat the pick as
            // handled.
            googleMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(latLng, camera.zoom + 1f)
                ), 300, null
            )
        }
        return true
    }

    /**
     * The lint check is suppressed, so callers must already hold location permission; without it
     * the fused client throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        // Success with a null location, success with a fix, and failure all end in
        // requestLocationUpdates, so live updates start whether or not a cached fix exists.
        fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
            onLastKnownLocation(this, lastLocation)
        }.addOnFailureListener {
            onLocationFailed(this, it)
        }
    }

    private fun fadeOutOverlay() {
        // The end action runs only if the fade finishes normally; a cancelled fade leaves
        // infoTextsLayout transparent but not GONE.
        binding?.infoTextsLayout?.animate()?.alpha(0.0f)?.withEndAction {
            hideLoadingView(this)
        }
    }

    private fun setupMapFragment() {
        if (forecastIndex == ConnectionResult.SUCCESS) {

            val fragmentManager = childFragmentManager
            val mapFragment = fragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment?

            if (mapFragment == null) {
                // the map fragment is added with a short delay on phones
                val delay = if (galteviaApplication.isTablet) 0 else 200
                // The loading view is shown only when there is a real wait, which happens only on
                // phones.
                if (delay > 0) {
                    loadingView?.visibility = View.VISIBLE
                }
                Handler(Looper.getMainLooper()).postDelayed(
                    { addMapFragment(fragmentManager, this) }, delay.toLong()
                )
            } else {
                // An existing map fragment, for example one restored with the child fragment
                // manager, is reused and only asked for its map.
                mapFragment.getMapAsync(this)
            }
        } else {
            // Any status other than SUCCESS goes to GoogleApiAvailability as the error code.
            // getErrorDialog can return null, so nothing may be shown.
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                requireActivity(), forecastIndex, 0
            )
            dialog?.show()
        }
    }

    private fun subscribeToOverlayUpdates() {
        compositeDisposable.c(horizonEnabled.g0 { onPermissionResult(this, it) })

        val presenter = forecastMapPresenter
        if (presenter != null) {
            compositeDisposable.c(
                presenter.loadingProgress.v0(
                    loadingState,
                    forecastMapViewModel.horizonSubject,
                    forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.parameterTypeSubject
                ) { a, b, c, d, e -> Tuple5(a, b, c, d, e) }
                    .g0 { onOverlayStateChanged(this, it) }
            )
        }

        compositeDisposable.c(
            forecastTimestamps.w0(
                forecastMapViewModel.horizonSubject,
                forecastMapViewModel.modelDataSubject,
                forecastMapViewModel.parameterTypeSubject
            ) { a, b, c, d -> Tuple4(a, b, c, d) }
                .g0 { onForecastTimestampsChanged(this, it) }
        )

        val debouncedPresenter = forecastMapPresenter
        if (debouncedPresenter != null) {
            // The progress stream passes through s with 800 ms before it is paired with the
            // loading flag. Only tuples for which isTupleFlagSet holds reach
            // onLoadingStateChanged.
            compositeDisposable.c(
                t8.f_2.l(
                    loadingState.x(),
                    debouncedPresenter.loadingProgress.s(800L, TimeUnit.MILLISECONDS)
                ) { loading, progress -> Tuple2(loading, progress) }
                    .V(s8.b_2.c())
                    .D { isTupleFlagSet(it) }
                    .w0(
                        forecastMapViewModel.horizonSubject,
                        forecastMapViewModel.renderModeSubject,
                        forecastMapViewModel.modelDataSubject
                    ) { a, b, c, d -> Tuple4(a, b, c, d) }
                    .g0 { onLoadingStateChanged(this, it) }
            )
        }
    }

    companion object {

        private fun onOverlayTupleChanged(
            fragment: FragmentForecastMap,
            tuple: Tuple3<OverlayModel, GoogleMapType, ForecastMapV3Metadata>
        ) {
            // Nothing is published until the map exists. Only SUPERFORECAST maps to SFC and
            // FORECAST to GFS. Other overlay models, or metadata without data for the model, leave
            // modelDataSubject unchanged.
            if (fragment.googleMap != null) {
                var model: ForecastModel? = null
                if (tuple.first === OverlayModel.SUPERFORECAST) {
                    model = ForecastModel.SFC
                }
                if (tuple.first === OverlayModel.FORECAST) {
                    model = ForecastModel.GFS
                }

                if (model != null) {
                    val modelData = tuple.third.getForecastMapModelData(model)
                    if (modelData != null) {
                        fragment.forecastMapViewModel.modelDataSubject.r(modelData)
                    }
                }
            }
        }

        private fun createOverlayTuple(
            model: OverlayModel, mapType: GoogleMapType, metadata: ForecastMapV3Metadata
        ): Tuple3<OverlayModel, GoogleMapType, ForecastMapV3Metadata> {
            return Tuple3(model, mapType, metadata)
        }

        private fun addMapFragment(
            fragmentManager: FragmentManager, fragment: FragmentForecastMap
        ) {
            val mapOptions = GoogleMapOptions()
            mapOptions.t1(false)
            mapOptions.u1(true)
            mapOptions.q1(false)
            mapOptions.n1(false)
            mapOptions.j1(false)

            val mapFragment = SupportMapFragment.newInstance(mapOptions)
            fragmentManager.n()
                .q(R.id.fragment_map, mapFragment)
                .j()
            // The callback is registered on the newly created fragment, so onMapReady reaches this
            // fragment once that map is ready.
            mapFragment.getMapAsync(fragment)
        }

        private fun onLocationAndOptional(
            fragment: FragmentForecastMap,
            k: Pair<Location?, Optional<Boolean>>
        ) {
            // A null location is stored too and replaces any earlier one. It is stored before the
            // camera moves.
            fragment.forecastMapViewModel.lastLocation = k.first
            fragment.moveCameraTo(k.first)
            fragment.updateIndicatorLevel(k.second)
        }

        private val locationPair: (Location?, Optional<Boolean>) -> Pair<Location?, Optional<Boolean>>
            get() = { location, optional -> Pair(location, optional) }

        private fun onMapVisibilityChanged(
            fragment: FragmentForecastMap, visible: Boolean
        ) {
            if (visible) {
                fragment.binding?.showErrorMessage()
            } else {
                fragment.binding?.hideErrorMessage()
            }
        }

        private fun onRenderModeChanged(
            fragment: FragmentForecastMap,
            mode: OverlayRenderMode
        ) {
            fragment.binding?.legendView?.setIsGradient(mode == OverlayRenderMode.GRADIENT)
        }

        private fun onOptionalChanged(
            fragment: FragmentForecastMap, optional: Optional<Boolean>
        ) {
            fragment.updateIndicatorLevel(optional)
        }

        private fun onLocationFailed(
            fragment: FragmentForecastMap, it: Exception
        ) {
            fragment.requestLocationUpdates()
        }

        private fun onLastKnownLocation(
            fragment: FragmentForecastMap, location: Location?
        ) {
            db.a_2.a.d("Last Known location %s", location)
            if (location != null) {
                fragment.lastLocationSubject.r(location)
            }

            fragment.requestLocationUpdates()
        }

        private fun openSpotPage(
            fragment: FragmentForecastMap, b: SpotMapItem?
        ) {
            if (b is SpotMarkerItem) {
                // If horizonSubject has no value, -1 is passed. Only spot markers open a page;
                // report items and null are ignored.
                val horizon: Long? = fragment.forecastMapViewModel.horizonSubject.F0()
                NavigationHelper.openSpotForecast(
                    fragment.requireActivity(), b.spot, ForecastPage.NOTGIVEN, horizon ?: -1L
                )
            }
        }

        private fun onPickerItemSelected(
            fragment: FragmentForecastMap, b: SpotMapItem?
        ): Boolean {
            // The selection is published before the type check, so a null or unrecognised item
            // still replaces the current selection. Returning false leaves that click unhandled.
            fragment.forecastMapViewModel.selectedSpotSubject.r(Optional(b))
            when (b) {
                is SpotMarkerItem -> {
                    fragment.analyticsService.logEvent("map_picker_spot")
                    return true
                }
                is ReportMarkerItem -> {
                    fragment.analyticsService.logEvent("map_picker_report")
                    return true
                }
                else -> return false
            }
        }

        private fun onClusterClicked(
            fragment: FragmentForecastMap, cluster: m5.a_2<SpotMapItem>
        ): Boolean {
            return fragment.onMapPicked(cluster.position)
        }

        private fun onMapClicked(
            fragment: FragmentForecastMap, it: LatLng
        ) {
            val binding = fragment.binding ?: return
            val googleMap = fragment.googleMap ?: return

            // A null or false showLoadingSubject hides the picker, the same as the NONE parameter
            // type.
            if (fragment.forecastMapViewModel.showLoadingSubject.F0() == true) {
                when (fragment.forecastMapViewModel.parameterTypeSubject.F0()) {
                    OverlayParameterType.NONE -> {
                        binding.pickerHelper.hide()
                    }
                    else -> {
                        if (binding.pickerHelper.isInside(fragment.hostActivity)) {
                            fragment.scheduleLegendUpdate()
                            fragment.fadeOutOverlay()
                            fragment.analyticsService.logEvent("map_picker")

                            fragment.cameraCenter.r(googleMap.cameraPosition.target)
                        } else {
                            fragment.favoritesOverlay?.selectSpot(null)

                            // In fullscreen the overlay and the legend position are left
                            // unchanged.
                            if (!fragment.fullscreen) {
                                fragment.overlayController?.hide()
                                binding.positionLegend(true, fragment.requireHostActivity())
                            }
                        }
                    }
                }
            } else {
                binding.pickerHelper.hide()
            }

            // This runs on every path that gets past the two null guards, including the one that
            // hides the picker.
            fragment.updateBackCallback()
        }

        private fun onMarkerSelected(
            fragment: FragmentForecastMap, marker: Marker
        ) {
            fragment.overlayController?.clearSelection()
            fragment.fadeOutOverlay()
            fragment.favoritesOverlay?.clusterManager?.e(marker)
        }

        private fun onMarkerClicked(
            fragment: FragmentForecastMap,
            clusterManager: m5.c_2<SpotMapItem>,
            marker: Marker
        ): Boolean {
            // Cluster markers zoom in one level around the cluster. Every other marker goes to the
            // cluster manager, and its result decides whether the click is consumed.
            return if (marker.tag is Cluster) {
                fragment.onMapPicked(marker.position)
            } else {
                clusterManager.b(marker)
            }
        }

        private fun onPermissionResult(fragment: FragmentForecastMap, granted: Boolean) {
            // Only a false value has an effect: loading is switched off and the disposables in
            // `disposables` are cleared. A true value does nothing here.
            if (!granted) {
                fragment.loadingState.r(false)
                fragment.disposables.d()
            }
        }

        private fun createTimestampTuple(timestamp: Long, data: ForecastMapModelData):
                Tuple2<Long, ForecastMapModelData> {
            return Tuple2(timestamp, data)
        }

        private fun onTimestampTupleChanged(
            fragment: FragmentForecastMap, tuple: Tuple2<Long, ForecastMapModelData>
        ) {
            fragment.binding?.setTimeLabel(tuple.first)
            fragment.binding?.setForecastInfo(tuple.second, fragment.requireContext())
        }

        private fun onForecastTupleUpdated(
            fragment: FragmentForecastMap,
            tuple: Tuple9<Long, ForecastMapModelData, Boolean, OverlayModel, OverlayParameterType,
                    OverlayRenderMode, Boolean, Boolean, Boolean>
        ) {
            // The overlay is redrawn only once loadingState holds a value. The horizon control is
            // reset before each redraw.
            val loading = fragment.loadingState.F0()
            if (loading != null) {
                fragment.binding?.horizonControl?.reset()
                fragment.forecastMapPresenter?.showOverlay(
                    tuple.first, tuple.second, tuple.fifth, tuple.sixth,
                    loading, tuple.seventh, tuple.ninth
                )
            }
        }

        private fun hideLoadingView(fragment: FragmentForecastMap) {
            fragment.binding?.infoTextsLayout?.visibility = View.GONE
        }

        private fun onSelectionChanged(
            fragment: FragmentForecastMap, optional: Optional<Boolean>
        ) {
            if (fragment.googleMap != null) {
                // The location marker stays only when a last location is known and neither the
                // optional value nor the permission flag is explicitly false; null counts as
                // allowed for both. For example, lastLocation set, optional null and permission
                // true keeps the marker. A false permission removes it.
                if (fragment.forecastMapViewModel.lastLocation != null &&
                    optional.value != false &&
                    fragment.hasLocationPermission != false) {
                    return
                }
                fragment.locationCentering.removeLocation()
            }
        }
    }
}
