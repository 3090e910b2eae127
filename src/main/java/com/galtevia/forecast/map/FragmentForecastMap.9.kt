package com.galtevia.forecast.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.content.SharedPreferences
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import app.activity.BaseFragment
import app.dialog.WeatherUnitFormatter
import app.forecast.LocalHomeSpotStore
import forecastmap.ForecastMapViewModel
import com.galtevia.forecast.map.ForecastMapViews
import forecastmap.ForecastMapPresenter
import app.forecast.map.ForecastMapTileCache
import app.forecast.map.ForecastMapTileManager
import app.forecast.map.MapClickListener
import app.forecast.map.MarkerClickHandler
import app.forecast.map.MarkerFilter
import app.forecast.map.BoundsFilter
import app.forecast.map.ForecastMapEventConsumer
import app.forecast.map.ForecastMapCameraCanceledListener
import app.forecast.map.ForecastMapCameraMoveListener
import app.forecast.map.ForecastMapCameraStartedListener
import forecastmap.ForecastMapCameraIdleListener
import forecastmap.ForecastMapInfoWindowClickListener
import listeners.ForecastMapListeners
import app.map.overlay.ForecastMapController
import app.map.overlay.ForecastMarkerRenderer
import permissions.PermissionHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.tasks.CancellationTokenSource
import com.galtevia.data.Optional
import com.galtevia.data.Position
import com.galtevia.data.Spot
import com.galtevia.forecast.map.data.MarkerOverlay

class FragmentForecastMap : BaseFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    private var dataRefreshState: m9.a<Optional<Boolean>>? = null

    private lateinit var forecastMapViewModel: ForecastMapViewModel

    private lateinit var sharedMapsPreferences: SharedPreferences

    private var cancellationTokenSource: CancellationTokenSource? = null
    private var googleMap: GoogleMap? = null
    private var spot: Spot? = null
    private var overlayController: ForecastMapController? = null
    private var fullscreen: Boolean = false
    private var forecastIndex: Int = 0
    private var mapSearchCallback: LocalHomeSpotStore.HomeSpotListener? = null
    private var mapListeners: ForecastMapListeners? = null
    private var loadingView: View? = null
    private var mapLayerController: ForecastMapTileManager? = null
    private var forecastMapPresenter: ForecastMapPresenter? = null
    private var binding: ForecastMapViews? = null
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun S0() {
        super.S0()
        // This listener is unregistered again in U0. Unregistering a listener that is not
        // registered has no effect.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
        overlayController?.clearAll()
        forecastMapPresenter?.dispose()
        // The map is nulled so that i1 and d1 skip saving the camera from a torn-down map.
        googleMap?.e()
        googleMap = null
    }

    override fun U0() {
        super.U0()
        ForecastMapTileCache.clear()
        mapLayerController?.close()
        mapLayerController = null
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
        // This stops the store calling into this fragment after teardown.
        mapSearchCallback?.let { favoriteService.removeHomeSpotListener(it) }
        disposables.d()
    }

    override fun V0() {
        super.V0()
        mapListeners = null
    }

    override fun X0(hidden: Boolean) {
        super.X0(hidden)
        horizonEnabled.r(!hidden)
        if (!hidden) {
            requestLocationSettings(false)
        }
    }

    override fun d1() {
        super.d1()
        n0()?.setVisibility(View.INVISIBLE)
        requiredHostActivity.navigationContainer?.setVisibility(View.VISIBLE)
        horizonEnabled.r(false)
        // The camera target and zoom are persisted only when the map exists.
        forecastMapViewModel.saveState(sharedMapsPreferences)
        val map = googleMap
        if (map != null) {
            val position = map.cameraPosition
            val latLng = position.target
            preferences.setMapPosition(Position(latLng.latitude, latLng.longitude))
            preferences.setMapZoom(position.zoom)
        }
        // h1 registers a new back callback on every pass, so the old one is removed here to keep
        // them from piling up.
        backPressedCallback?.remove()
        // The source is nulled after cancelling so this fragment never reuses a cancelled token.
        cancellationTokenSource?.cancel()
        cancellationTokenSource = null
    }

    override fun h1() {
        super.h1()
        // With no binding, none of the visibility, back-press or location steps below run.
        if (binding == null) {
            return
        }
        requiredHostActivity.navigationContainer?.setVisibility(View.GONE)
        n0()?.setVisibility(View.VISIBLE)
        val context = requireContext()
        val weatherUnitFormatter = WeatherUnitFormatter(context, preferences)
        binding?.pickerHelper?.setFormatter(weatherUnitFormatter)
        if (!v0()) {
            horizonEnabled.r(true)
            subscribeProFeatures(pauseDisposables)
        }
        // The callback starts disabled, so it intercepts back presses only once something enables
        // it. Both branches that don't use the map refresh it, but hide() still runs first for its
        // effect.
        val onBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (isMapReady) {
                    setMapOverlayFlags(false, true)
                } else if (binding?.pickerHelper?.hide() == true) {
                    refreshMap()
                } else {
                    refreshMap()
                }
            }
        }
        backPressedCallback = onBackPressedCallback
        requiredHostActivity.c().a(this, onBackPressedCallback)
        requestLocationSettings(false)
    }

    override fun i1(outState: Bundle) {
        super.i1(outState)
        // Nothing is saved while the map is null, so the spot and fullscreen flag are restored
        // only when a camera position is saved with them.
        val map = googleMap ?: return
        outState.putParcelable("BUNDLE_CAMERA_POSITION", map.cameraPosition)
        outState.putSerializable("SPOT", spot)
        outState.putBoolean("BUNDLE_FULLSCREEN", fullscreen)
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Type 0 is MAP_TYPE_NONE, so the map draws no base tiles of its own.
        googleMap.mapType = 0
        val context = requireContext()
        val userPreferences = preferences
        mapLayerController = ForecastMapTileManager(context, userPreferences, googleMap)
        // The presenter and overlay controller are wired only when views exist, so a null binding
        // leaves them unset.
        val forecastMapViews = binding
        if (forecastMapViews != null) {
            forecastMapPresenter?.setMap(googleMap)
            forecastMapPresenter?.setListener(forecastMapViews.forecastProgress)
        }
        loadingView?.setVisibility(View.GONE)
        galteviaApplication.notifyMapLoaded()
        restoreCameraPosition(googleMap)
        googleMap.w(MapClickListener(this))
        val markerManager = m5.c(requireContext(), googleMap)
        val context2 = requireContext()
        val googleMap2 = googleMap
        val localHomeSpotStore = favoriteService
        val userPreferences2 = preferences
        val forecastMarkerRenderer = ForecastMarkerRenderer(context2, googleMap2, markerManager, localHomeSpotStore, userPreferences2)
        markerManager.p(forecastMarkerRenderer)
        markerManager.m(MarkerFilter(this))
        markerManager.o(ForecastMapEventConsumer(this))
        markerManager.n(BoundsFilter(this))
        googleMap.y(MarkerClickHandler(this, markerManager))
        val binding = this.binding
        if (binding != null) {
            val map2 = googleMap
            val favoritesNavigationView = binding.windDirectionOverlay
            val spotService = this.spotService
            overlayController = ForecastMapController(
                map2,
                favoritesNavigationView,
                markerManager,
                localHomeSpotStore,
                spotService,
                forecastMarkerRenderer
            )
        }
        googleMap.u(ForecastMapInfoWindowClickListener(this))
        googleMap.t(ForecastMapCameraStartedListener(this))
        googleMap.s(ForecastMapCameraMoveListener(this, googleMap))
        googleMap.q(ForecastMapCameraIdleListener(this))
        googleMap.r(ForecastMapCameraCanceledListener(this))
        // Adding or removing a home spot rebuilds the markers only while the favourites overlay is
        // shown. Clearing first makes the reload start from an empty overlay, and the spot id
        // passed may be null.
        val callback = object : LocalHomeSpotStore.HomeSpotListener {
            override fun onHomeSpotAdded(spotId: String) {
                if (forecastMapViewModel.markerOverlaySubject.F0() == MarkerOverlay.FAVORITES) {
                    overlayController?.clearAll()
                    overlayController?.loadSpots(spot?.spotId)
                }
            }

            override fun onHomeSpotRemoved(spotId: String) {
                if (forecastMapViewModel.markerOverlaySubject.F0() == MarkerOverlay.FAVORITES) {
                    overlayController?.clearAll()
                    overlayController?.loadSpots(spot?.spotId)
                }
            }
        }
        mapSearchCallback = callback
        localHomeSpotStore.addHomeSpotListener(callback)
        // This runs after restoreCameraPosition, so a known last location overrides the restored
        // camera.
        val location = forecastMapViewModel.lastLocation
        if (location != null) {
            locationCentering.showLocation(location, googleMap)
        }
        // This is set only once every map listener is attached.
        cameraIdle.r(true)
    }

    override fun l1(view: View, savedInstanceState: Bundle?) {
        super.l1(view, savedInstanceState)
        // Views, view-model bindings and listeners are set up only when forecastIndex is 0; any
        // other value leaves them unset.
        if (forecastIndex != 0) {
            return
        }
        setupViews(view)
        subscribeToViewModel()
        bindViewModel()
        subscribeViewModel()
        setupListeners()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The last location is requested only when every permission in request 103 was granted.
        // Any denial leaves the map where it is.
        if (requestCode == 103 && PermissionHelper.allGranted(grantResults)) {
            requestLastLocation()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Any key change refreshes the legend, because the key is not checked.
        binding?.legendView?.refresh()
    }

    companion object
}
