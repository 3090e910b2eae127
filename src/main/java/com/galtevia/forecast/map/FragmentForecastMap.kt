/*
 * Shows a Google map with a forecast overlay, favorite-spot or report markers, a time (horizon)
 * control and the user's location, and keeps them in step through Rx subjects. Most state lives in
 * ForecastMapViewModel's subjects. The fragment adds its own subjects for camera idleness,
 * visibility (horizonEnabled), camera motion, animation (loadingState) and location usability, and
 * routes most clicks into one of them rather than changing views directly. onViewCreated wires the
 * streams in a fixed order, loads the map metadata and adds the map fragment; onMapReady then
 * installs the map listeners, republishes the metadata and emits the first idle event, which opens
 * every pipeline that waits on cameraIdle. Location runs from a settings check into
 * dataRefreshState, then from a last-known or fresh fix into lastLocationSubject, which moves the
 * camera and sets the location button's level, while resume and hide toggle horizonEnabled to
 * start or pause overlay work.
 */
package com.galtevia.forecast.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.activity.BaseActivity
import app.activity.BaseFragment
import app.dialog.FormatUtils
import app.dialog.WeatherUnitFormatter
import app.forecast.AuthorizationService
import app.forecast.CountryLocator
import app.forecast.HintManager
import app.forecast.LocalHomeSpotStore
import app.forecast.map.DomainMaskChecker
import app.forecast.map.MapUpdateTasks
import app.forecast.map.ForecastMapTileCache
import app.forecast.map.ForecastMapTileManager
import app.forecast.map.ForecastMapViewModel
import app.forecast.map.ForecastOverlayController
import app.forecast.map.FragmentForecastMapArgs
import app.main.callbacks.NavigationHelper
import app.map.color.OverlayOpacity
import app.map.markers.MapBounds
import app.map.markers.UserLocationMarker
import app.map.overlay.ForecastMapController
import app.map.overlay.ForecastMarkerRenderer
import app.map.overlay.ReportMarkerItem
import app.map.overlay.ReportMarkerKind
import app.map.overlay.SpotMapItem
import app.map.overlay.SpotMarkerItem
import app.map.value.FloatIntPair
import app.scheduling.AndroidSchedulers
import app.tooltip.TooltipHelper
import app.util.DialogCallbacks
import app.util.NetworkUtils
import com.galtevia.R
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.overlay.BalloonOverlayOval
import com.skydoves.balloon.overlay.BalloonOverlayCircle
import com.galtevia.api.data.MapReportAPIResult
import com.galtevia.api.exception.GalteviaException
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.AnnouncementButton
import com.galtevia.data.ApiResult
import com.galtevia.data.BoundingBox
import com.galtevia.data.Cluster
import com.google.maps.android.clustering.ClusterManager
import app.view.events.ViewEventsKt
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.ForecastPage
import com.galtevia.data.GoogleMapType
import com.galtevia.data.LocalAnnouncement
import com.galtevia.data.Optional
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Position
import com.galtevia.data.Product
import com.galtevia.data.Spot
import com.galtevia.data.TooltipGravity
import com.galtevia.data.ZoomBoundingBox
import com.galtevia.data.maps.IDataTile
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.CancellationTokenSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt
import location.LocationProvider
import permissions.PermissionHelper
import schedulers.Schedulers
import timber.log.Timber
import tuples.Tuple7 as ApiResultData
import tuples.Tuple6 as ForecastMapTuple
import common.ForecastMapV2Data
import tuple.ValuePair as ForecastMapV3Data
import tuples.Tuple5 as MapStateTuple
import tuples.Tuple9 as OverlayBatch
import tuples.Tuple6 as OverlayDetailsTuple
import tuples.Tuple6 as OverlayFlagTuple
import app.util.TimeOverlayTuple
import common.ForecastMapV2Data as Triplet
import tuple.ValuePair as Tuple
import tuple.ValuePair as Tuple2
import common.ForecastMapV2Data as Tuple3
import app.util.TimeOverlayTuple as Tuple4
import tuples.Tuple5
import tuples.Tuple6
import tuples.Tuple7
import tuples.Tuple9

/**
 * Implements OnMapReadyCallback so setupMapFragment and addMapFragment can pass the fragment
 * itself to getMapAsync. The preference listener refreshes the legend on any change, and the
 * permission callback acts only on request code 103.
 */
class FragmentForecastMap : BaseFragment(),
    OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * View accessors built by setupViews. They stay null when Play services are unavailable,
     * because onViewCreated returns before setupViews, so most handlers return early or do nothing
     * on null.
     */
    private var binding: MapUpdateTasks? = null

    private lateinit var forecastMapViewModel: ForecastMapViewModel

    private lateinit var sharedMapsPreferences: SharedPreferences

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Token of the one-shot current-location request. requestLocationUpdates cancels the previous
     * token before starting a new request, and onPause cancels and drops it so no fix is delivered
     * while paused.
     */
    private var cancellationTokenSource: CancellationTokenSource? = null

    /**
     * Domain mask checker created in onCreate; loadAvailability uses it to decide how the
     * superforecast button is styled for the visible area.
     */
    private lateinit var mapSettings: DomainMaskChecker

    /**
     * True while the map hint dialog is open. It keeps showMapHintAnnouncement from opening a
     * second dialog, and the dismiss listener clears it before the tooltips start.
     */
    private var announcementShown = false
    private var isLocationRequested = false
    private var sharedPreferences: SharedPreferences? = null
    private var googleMap: GoogleMap? = null
    /**
     * Fullscreen flag restored from the saved state and changed by applyLocatingState. It decides
     * whether back leaves fullscreen and whether closing the picker restores the button panel, and
     * onSaveInstanceState writes it back.
     */
    private var fullscreen = false
    /**
     * Camera from the saved instance state; when present, restoreCameraPosition uses it ahead of
     * the selected spot and the stored preferences.
     */
    private var cameraPosition: CameraPosition? = null
    private var forecastMapPresenter: ForecastOverlayController? = null
    private var overlayController: MapButtonsView? = null
    private var mapLayerController: ForecastMapTileManager? = null
    /**
     * Play services availability code from onCreate. setupMapFragment, onCreateView and
     * onViewCreated go on with the map only when it equals ConnectionResult.SUCCESS (0), and
     * onOverlayStateChanged passes the same test to updateOverlayControls.
     */
    private var forecastIndex = 0
    /**
     * Last tile handed to onDataTileResult. The picker reads its values from it, and it can become
     * null after a failed fetch.
     */
    private var dataTile: IDataTile? = null
    /**
     * Marker controller created in onMapReady when the binding exists; before that, marker,
     * clustering and clip-rect code has nothing to act on.
     */
    private var favoritesOverlay: ForecastMapController? = null
    /**
     * Spot from the navigation arguments or saved state. restoreCameraPosition starts the camera
     * on it, and favorites loading is passed its id.
     */
    private var spot: Spot? = null
    /**
     * Set by setupViews; while true, updateLocationButton mirrors loadingState onto the animation
     * button.
     */
    private var isPaused = false
    /**
     * While false, onHorizonPreselected only updates the time label and skips the preview horizon.
     */
    private var isResumed = false
    /**
     * True when the device is not flagged as low-RAM and its memory class is at least 96 MB;
     * computed once in onCreate.
     */
    private var isHighMemoryDevice = false
    /**
     * Stored result of enableMyLocation or disableMyLocation. toggleMyLocation reads it to pick
     * the direction, and updateLocationState shows it on the button.
     */
    private var myLocationEnabled = false
    private var contentView: View? = null
    private var loadingView: View? = null
    private var onBackPressedCallback: OnBackPressedCallback? = null
    /**
     * Back-press callback added in onResume and removed in onPause. updateBackCallback enables it
     * only while fullscreen or while the picker is open, so other back presses reach the activity.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    private var dialogCallbacks: DialogCallbacks? = null
    private var locationProvider: LocationProvider? = null
    /**
     * Favorites listener added in onMapReady and removed in onDestroyView; it reloads favorite
     * markers when a spot is added or removed.
     */
    private var mapSearchCallback: LocalHomeSpotStore.HomeSpotListener? = null

    private val markerRectsRequest: Subject<Boolean> = PublishSubject.create()
    private val mapReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val overlayLoadedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val pickerVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val legendVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val mapClickSubject: PublishSubject<LatLng> = PublishSubject.create()
    private val animatingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val horizonsSubject: PublishSubject<LongArray> = PublishSubject.create()
    /**
     * Preview horizon from the time control's preselection. 0 means no preview, and the step
     * buttons and a final selection reset it to 0 before choosing a horizon.
     */
    private val horizonSubject: PublishSubject<Long> = PublishSubject.create()

    /**
     * Emits true after each overlay state pass. It feeds the picker pipeline and onMetadataTuple.
     */
    private val mapLoaded: Subject<Boolean> = PublishSubject.create()
    /**
     * Each emission starts one domain mask check in loadAvailability for the visible area.
     */
    private val mapLoading: Subject<Boolean> = PublishSubject.create()
    /**
     * BehaviorSubject without a start value, so every pipeline that includes it waits until
     * onMapReady or a camera idle event emits. This class only ever sends true into it.
     */
    private val cameraIdle: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * True while the fragment is resumed and not hidden. It has no start value, so combined
     * pipelines stay silent until onResume or onHiddenChanged emits.
     */
    private val horizonEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Camera-moving flag. It is true from a move start until idle or cancel, and also after my
     * location starts or an animated switch-off finishes; refreshWindOverlay starts particles only
     * while it is false.
     */
    private val hourSliderEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val cameraCenter: PublishSubject<LatLng> = PublishSubject.create()
    /**
     * Animation flag. toggleAnimation sets it, most user actions set it false, and the animation
     * button's selected state follows it; while it is true, each settled render advances to the
     * next horizon.
     */
    private val loadingState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Horizons to fetch ahead; loadHorizons requests tiles for each non-zero value.
     */
    private val forecastTimestamps: PublishSubject<LongArray> = PublishSubject.create()
    private val menuExpandedSubject: BehaviorSubject<MapButtonsView.MapButtonState> = BehaviorSubject.create()
    private val mapOverlayState: BehaviorSubject<MapButtonsView.MapButtonState> = BehaviorSubject.create()
    private val locationCentering = UserLocationMarker()
    /**
     * Holds the animation and preload chains from subscribeToOverlayUpdates; cleared in
     * onDestroyView.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds tile fetches. It is cleared in onCreate, in onDestroyView and whenever horizonEnabled
     * turns false, which disposes fetches still in flight.
     */
    private val disposables = CompositeDisposable()
    /**
     * Location usability from the last settings check: Optional(null) until a check answers, then
     * true or false. updateIndicatorLevel and onSelectionChanged read it with different rules for
     * null.
     */
    private var dataRefreshState: BehaviorSubject<Optional<Boolean>> = BehaviorSubject.createDefault(Optional(null))
    /**
     * Each fix from the last-known or current location request; it is paired with the latest
     * dataRefreshState to move the camera and set the button level.
     */
    private var lastLocationSubject: PublishSubject<Location> = PublishSubject.create()

    /**
     * Checks the device location settings with an empty request. tryAcquisition is true only when
     * called from requestLocationPermission, where a usable result fetches a location and an
     * unusable one shows an error; onResume and onHiddenChanged pass false and only refresh
     * dataRefreshState.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationSettings(tryAcquisition: Boolean) {
        // Without a context nothing is checked, and dataRefreshState keeps its value.
        context?.let { c ->
            val locationRequestBuilder = LocationSettingsRequest.Builder()

            LocationServices.getSettingsClient(c)
                .checkLocationSettings(locationRequestBuilder.build()).apply {
                    addOnSuccessListener { onLocationSettingsResult(this@FragmentForecastMap, tryAcquisition, it) }
                    addOnFailureListener { e -> onLocationSettingsFailed(this@FragmentForecastMap, tryAcquisition, e) }
                }
        }
    }

    /**
     * Info button action: fades the info panel in when it is not visible, otherwise fades it out.
     * fadeOutOverlay ends by setting GONE, so the next call fades the panel in.
     */
    private fun toggleLocationPanel() {
        binding ?: return

        with(binding!!) {
            if (infoTextsLayout.visibility != View.VISIBLE) {
                animateMapIn()
            } else {
                fadeOutOverlay()
            }
        }
    }

    /**
     * Fetches the map metadata on the io scheduler and handles it on the main thread: a result
     * goes to onMetadataResult, an error to onMetadataError, and completion releases the progress
     * indicator. The indicator is requested with a 200 ms delay. Runs at view setup, when the
     * metadata is empty or expired, and from the retry action.
     */
    private fun loadForecastMap() {
        binding?.forecastProgress?.acquireDelayed(200)

        viewDestroyDisposables.add(
            forecastMapService.getMetadata()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onMetadataResult(this, it) },
                    { onMetadataError(this, it) },
                    { refreshForecast(this) }
                )
        )
    }

    /**
     * Marks the fix on the map and animates there in 300 ms without zooming out. The zoom becomes
     * max(current, 8), so zoom 5 becomes 8 while zoom 12 stays 12. Does nothing for a null fix or
     * before the map is ready.
     */
    private fun moveCameraTo(location: Location?) {
        if (location == null) return

        val googleMap = googleMap ?: return

        val newLocation = LatLng(location.latitude, location.longitude)
        locationCentering.showLocation(location, googleMap)
        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    newLocation, max(googleMap.cameraPosition.zoom, 8f)
                )
            ),
            300,
            null
        )
    }

    /**
     * Passes marker rects to the wind direction overlay as clip rects; fed from
     * onMarkerRectsChanged and, through updateExcludedRects, from refreshWindOverlay.
     */
    private fun setClipRects(rects: Collection<Rect>) {
        binding ?: return

        binding?.windDirectionOverlay?.setClipRects(rects)
    }

    /**
     * Falls back to 0 when there is no host or lifecycle helper; computeBottomInset adds this
     * value when the time control is hidden.
     */
    private fun getSelectedIndex(): Int {
        return (hostActivity?.lifecycleHelper?.selectedIndex ?: 0)
    }

    /**
     * Asks for a fresh fix at balanced power. Cancelling the old token first means only the latest
     * request can deliver. The fix flows through onLocationReceived; failures are only logged.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        cancellationTokenSource?.cancel()
        cancellationTokenSource = CancellationTokenSource()

        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancellationTokenSource!!.token)
            .addOnSuccessListener { onLocationReceived(this, it) }
            .addOnFailureListener { logError(it) }
    }

    /**
     * Picks the start camera in this order: the saved camera, then the selected spot at zoom 8,
     * then the stored map position (or a position for the device locale) with the stored zoom. All
     * three use no tilt and no bearing.
     */
    private fun restoreCameraPosition(gMap: GoogleMap) {
        cameraPosition?.let { gMap.moveCamera(CameraUpdateFactory.newCameraPosition(it)) } ?: run {
            if (!moveCameraToSpot(spot)) {
                val position = preferences.mapPosition ?: CountryLocator.positionFor(Locale.getDefault())
                val zoomLevel = preferences.mapZoom
                val cameraPosition = CameraPosition(
                    LatLng(position.latitude, position.longitude),
                    zoomLevel,
                    0f,
                    0f
                )

                gMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        }
    }

    /**
     * Zooms into a cluster. It hides the button panel unless it is already hidden, fades out the
     * info panel, and animates one zoom level closer on the point, for example from 7 to 8.
     * Returning true tells the map the click is handled.
     */
    private fun onMapPicked(latLng: LatLng): Boolean {
        //hide the overlay if it still being shown
        val state = overlayController?.buttonState?.value

        if (state != MapButtonsView.MapButtonState.HIDDEN) {
            overlayController?.hide()
        }

        fadeOutOverlay()

        val camera = googleMap?.cameraPosition
        if (camera != null) {
            googleMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(latLng, camera.zoom + 1f)
                ), 300, null
            )
        }
        return true
    }

    /**
     * Reads the last known fix. onLastKnownLocation publishes it when present and, on every
     * success, asks for a fresh fix as well; a failure goes through onLocationFailed, which also
     * asks for a fresh fix.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
            onLastKnownLocation(this, lastLocation)
        }.addOnFailureListener {
            onLocationFailed(this, it)
        }
    }

    /**
     * Fades the info panel to transparent and, once the fade ends, sets it GONE so
     * toggleLocationPanel sees it as closed.
     */
    private fun fadeOutOverlay() {
        binding?.infoTextsLayout?.animate()?.alpha(0.0f)?.withEndAction {
            hideLoadingView(this)
        }
    }

    /**
     * Reuses a map fragment already in the child manager, for example after recreation; otherwise
     * it adds a new one. On phones this happens after 200 ms with the loading text shown
     * (onMapReady hides it), and at once on tablets. Without Play services it shows the system
     * error dialog instead.
     */
    private fun setupMapFragment() {
        if (forecastIndex == ConnectionResult.SUCCESS) {

            val fragmentManager = childFragmentManager
            val mapFragment = fragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment?

            if (mapFragment == null) {
                // the map fragment is added with a short delay on phones
                val delay = if (galteviaApplication.isTablet) 0 else 200
                if (delay > 0) {
                    loadingView?.visibility = View.VISIBLE
                }
                Handler(Looper.getMainLooper()).postDelayed(
                    { addMapFragment(fragmentManager, this) }, delay.toLong()
                )
            } else {
                mapFragment.getMapAsync(this)
            }
        } else {
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                requireActivity(), forecastIndex, 0
            )
            // getErrorDialog returns null when the error code has no dialog, so nothing is shown
            // then.
            dialog?.show()
        }
    }

    /**
     * Wires the animation and preloading chains into compositeDisposable; bindViewModel calls it
     * after bindViewModel2.
     */
    private fun subscribeToOverlayUpdates() {
        // When the fragment stops being visible, onPermissionResult stops the animation and
        // disposes pending tile fetches.
        compositeDisposable.add(horizonEnabled.subscribe { onPermissionResult(this, it) })

        val presenter = forecastMapPresenter
        if (presenter != null) {
            // On each render, createHorizonsTuple drops the render value and keeps (animating,
            // horizon, model data, parameter). preloadNextHorizons then queues the next two
            // horizons while animating.
            compositeDisposable.add(
                presenter.dataRendered.withLatestFrom(
                    loadingState,
                    forecastMapViewModel.horizonSubject,
                    forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.parameterTypeSubject
                ) { a, b, c, d, e -> createHorizonsTuple(a, b, c, d, e) }
                    .subscribe { preloadNextHorizons(it) }
            )
        }

        // Each batch of queued horizons is joined with the current horizon, model data and
        // parameter, then fetched through loadHorizons.
        compositeDisposable.add(
            forecastTimestamps.withLatestFrom(
                forecastMapViewModel.horizonSubject,
                forecastMapViewModel.modelDataSubject,
                forecastMapViewModel.parameterTypeSubject
            ) { a, b, c, d -> Tuple4(a, b, c, d) }
                .subscribe { onForecastTimestampsChanged(it) }
        )

        val debouncedPresenter = forecastMapPresenter
        if (debouncedPresenter != null) {
            // Animation step. Once renders have been quiet for 800 ms and the animating flag is
            // true, onLoadingStateChanged advances to the next horizon; each new render restarts
            // that 800 ms wait.
            compositeDisposable.add(
                Observable
.combineLatest(
                    loadingState.distinctUntilChanged(),
                    debouncedPresenter.dataRendered.debounce(800L, TimeUnit.MILLISECONDS)
                ) { loading, progress -> Tuple2(loading, progress) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { isTupleFlagSet(it) }
                    .withLatestFrom(
                        forecastMapViewModel.horizonSubject,
                        forecastMapViewModel.renderModeSubject,
                        forecastMapViewModel.modelDataSubject
                    ) { a, b, c, d -> Tuple4(a, b, c, d) }
                    .subscribe { onLoadingStateChanged(it) }
            )
        }
    }

    /**
     * Creates the binding and turns button clicks into subject updates. Clicks joined with
     * withLatestFrom are dropped until the joined subject has a value, and superforecast, arrows,
     * temperature and rain ignore the click when the joined flag is false.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews(view: View) {
        val forecastMapViews = MapUpdateTasks(view)
        binding = forecastMapViews
        forecastMapViews.forecastButton.setOnClickListener { onForecastModelClick(it) }
        val vcUpsell = forecastMapViews.plusUpsellButton
        vcUpsell?.setOnClickListener { onPlusUpsellClick(it) }
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.superForecastButton)
                .withLatestFrom(forecastMapViewModel.showLoadingSubject,
                    BiFunction { a: Unit, b: Boolean -> newObjectFlagTuple(a, b) })
                .subscribe { onSuperForecastClick(forecastMapViews, it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.particlesButton)
                .subscribe { onGradientClick(it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.arrowsButton)
                .withLatestFrom(forecastMapViewModel.showLoadingSubject,
                    BiFunction { a: Unit, b: Boolean -> newObjectFlagTuple(a, b) })
                .subscribe { onArrowsClick(it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.barbsButton)
                .withLatestFrom(forecastMapViewModel.showLegendSubject,
                    BiFunction { a: Unit, b: Boolean -> pairWithFlag(a, b) })
                .subscribe { onRenderBarbsClicked(it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.favoritesButton).subscribe { onFavoritesOverlayClicked(it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.reportsButton)
                .withLatestFrom(forecastMapViewModel.showLegendSubject,
                    forecastMapViewModel.parameterTypeSubject, Function3 { a: Unit, b: Boolean, c: OverlayParameterType -> tripleWithFlag(a, b, c) })
                .subscribe { onReportsOverlayClicked(it) }
        )
        forecastMapViews.locationButton.setOnClickListener { onLocationButtonClicked(it) }
        forecastMapViews.normalButton.setOnClickListener { onStreetMapTypeClicked(it) }
        forecastMapViews.fullscreenButton.setOnClickListener { onFullscreenClicked(this, it) }
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.temperatureButton)
                .withLatestFrom(forecastMapViewModel.showLoadingSubject,
                    BiFunction { a: Unit, b: Boolean -> newFlagTuple(a, b) })
                .subscribe { onTemperatureSelected(this, it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.rainButton)
                .withLatestFrom(forecastMapViewModel.showLoadingSubject,
                    BiFunction { a: Unit, b: Boolean -> newFlagTuple(a, b) })
                .subscribe { onRainSelected(this, it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.hybridButton).subscribe { onSatelliteMapTypeClicked(forecastMapViews.hybridButton) }
        )
        // The root view's touch listener notifies the button panel and returns false, so the touch
        // still reaches the map.
        this.view?.setOnTouchListener { v, e -> onMapTouched(this, v, e) }
        forecastMapViews.infoTextsLayout.setOnClickListener { onFadeOutClicked(it) }
        // Plus button steps one model interval forward; its long press, wired next, jumps a day
        // ahead instead.
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.nextHorizonButton)
                .withLatestFrom(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, Function3 { a: Unit, b: ForecastMapModelData, c: Long -> toModelHorizonTriplet(a, b, c) })
                .subscribe { onNextHorizon(it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.longClicks(forecastMapViews.nextHorizonButton) { true }
                .withLatestFrom(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, Function3 { a: Unit, b: ForecastMapModelData, c: Long -> createHorizonTupleA(a, b, c) })
                .subscribe { onNextDay(it) }
        )
        // Minus button steps one interval back; its long press, wired next, jumps a day back.
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.prevHorizonButton)
                .withLatestFrom(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, Function3 { a: Unit, b: ForecastMapModelData, c: Long -> createAlignedTuple(a, b, c) })
                .subscribe { applyPreviousHorizon(this, it) }
        )
        viewDestroyDisposables.add(
            ViewEventsKt.longClicks(forecastMapViews.prevHorizonButton) { true }
                .withLatestFrom(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, Function3 { a: Unit, b: ForecastMapModelData, c: Long -> createTupleBHorizonAlias(a, b, c) })
                .subscribe { showPreviousDay(it) }
        )
        // Animation button; toggleAnimation derives the new animating flag from the button's
        // selected state.
        viewDestroyDisposables.add(
            ViewEventsKt.clicks(forecastMapViews.animationButton)
                .withLatestFrom(forecastMapViewModel.showLoadingSubject,
                    BiFunction { a: Unit, b: Boolean -> toFlagTuple(a, b) })
                .subscribe { toggleAnimation(it) }
        )
        loadingView = view.findViewById(R.id.textview_map_initializing)
        // The button panel reports its expanded state into menuExpandedSubject, and its
        // subscriptions live in viewDestroyDisposables.
        overlayController = MapButtonsView(
            forecastMapViews.forecastButtonsLayout,
            forecastMapViews.expandButton, menuExpandedSubject, true, viewDestroyDisposables
        )
        // From here on updateLocationButton mirrors loadingState onto the animation button.
        isPaused = true
    }

    /**
     * Any camera move collapses the button panel and marks the camera as moving, which keeps
     * refreshWindOverlay from starting particles until the camera is idle.
     */
    private fun onMapMoveStarted(reason: Int) {
        overlayController?.collapse()
        hourSliderEnabledSubject.onNext(true)
    }

    /**
     * Stops the animation and selects the FORECAST overlay model, which onOverlayTupleChanged
     * resolves to GFS model data.
     */
    private fun onForecastModelClick(view: View) {
        loadingState.onNext(false)
        forecastMapViewModel.overlayModelSubject.onNext(OverlayModel.FORECAST)
        analyticsService.setUserId("map_button_model_gfs")
    }

    /**
     * Called on every camera move; bindViewModel2 throttles these centers to one per 16 ms for the
     * picker.
     */
    private fun publishCameraCenter(newGoogleMap: GoogleMap) {
        cameraCenter.onNext(newGoogleMap.cameraPosition.target)
    }

    // Queues the next two horizons, or stops loading when there are none left.
    private fun preloadNextHorizons(tuple: TimeOverlayTuple<Boolean, Long, ForecastMapModelData, OverlayParameterType>) {
        // tuple.a is the animating flag and tuple.b the current horizon. An empty result from
        // getNextHorizons means the animation reached the end, so it is stopped.
        if (tuple.a) {
            val nextHorizons = tuple.c.getNextHorizons(tuple.b, 2)
            if (nextHorizons.isNotEmpty()) {
                forecastTimestamps.onNext(nextHorizons)
            } else {
                loadingState.onNext(false)
            }
        }
    }

    private fun onPlusUpsellClick(view: View) {
        analyticsService.setUserId("plus_upsell_map_click")
        hostActivity?.openBilling(Product.PLUS)
    }

    /**
     * After the camera settles, clears the moving flag and re-clusters the spot markers for the
     * new zoom.
     */
    private fun onMapIdle() {
        hourSliderEnabledSubject.onNext(false)
        favoritesOverlay?.clusterManager?.cluster()
    }

    /**
     * Receives (parameter, map type, metadata, idle, visible, full access, extended access). Only
     * while the camera is idle and the fragment is visible does it apply the base map or tiles,
     * update the controls (Plus also unlocks them), emit mapLoaded, restart the availability check
     * through mapLoading and reset the padding.
     */
    private fun onOverlayStateChanged(
        tuple: ApiResultData<OverlayParameterType, GoogleMapType, ForecastMapV3Metadata, Boolean, Boolean, Boolean, Boolean>
    ) {
        if (tuple.d && tuple.e) {
            applyMapOverlay(tuple.a, tuple.b, tuple.c)
            binding?.updateOverlayControls(
                googleMap, tuple.a, tuple.f || GalteviaApplication.isPlusEnabled(),
                tuple.g, forecastIndex == 0
            )
            mapLoaded.onNext(true)
            // Then whether the visible area has superforecast data is checked again (loadAvailability).
            mapLoading.onNext(true)
            updateMapPadding()
        }
    }

    /**
     * A cancelled camera move clears the moving flag, as idle does.
     */
    private fun disableHourSlider() {
        hourSliderEnabledSubject.onNext(false)
    }

    /**
     * Fetches tiles for each queued horizon, skipping 0. With a null consumer, deliverTileResult
     * drops the result, so only the request itself happens here.
     */
    private fun loadHorizons(tuple: TimeOverlayTuple<LongArray, Long, ForecastMapModelData, OverlayParameterType>) {
        for (horizon in tuple.a) {
            if (horizon != 0L) {
                loadTiles(tuple.c, horizon, tuple.d, null)
            }
        }
    }

    /**
     * Switches to SUPERFORECAST only when the joined flag is true and the button is activated;
     * applyPanelVisibility styles the button from the domain mask check.
     */
    private fun onSuperForecastClick(forecastMapViews: MapUpdateTasks, tuple: ForecastMapV3Data<*, Boolean>) {
        if (tuple.b && forecastMapViews.superForecastButton.isActivated) {
            loadingState.onNext(false)
            forecastMapViewModel.overlayModelSubject.onNext(OverlayModel.SUPERFORECAST)
            analyticsService.setUserId("map_button_model_sfc")
        }
    }

    // Asks for the location permission, or explains why it is needed.
    private fun requestLocationPermission() {
        // hasLocationPermission returns null without a context, which falls to the else branch;
        // requestLocationSettings then does nothing either, since it also needs a context.
        if (hasLocationPermission() == false) {
            val galteviaActivity = hostActivity ?: return
            // Android shows no rationale on the first request or after the user blocked further
            // prompts, so in both cases the request is made directly with code 103.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    galteviaActivity, "android.permission.ACCESS_FINE_LOCATION")
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    galteviaActivity, "android.permission.ACCESS_COARSE_LOCATION")) {
                ActivityCompat.requestPermissions(galteviaActivity, arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"), 103)
                // Counts earlier attempts. The first time the stored value is 0 and no snackbar
                // appears; from the second time on it is 1, so a snackbar linking to the app
                // settings is shown along with the request.
                val preferences = PreferenceManager.getDefaultSharedPreferences(galteviaActivity)
                if (preferences.getInt("KEY_LOCATION_DENY_CALLED", 0) > 0) {
                    galteviaActivity.showActionSnackbarOnUiThread(
                        getString(R.string.message_no_location_permission),
                        getString(R.string.generic_settings), 0,
                        View.OnClickListener { view -> openAppSettings(galteviaActivity, view) }
                    )
                }
                preferences.edit().putInt("KEY_LOCATION_DENY_CALLED", 1).apply()
            } else {
                // A rationale is due, so the snackbar explains first and its action makes the
                // request.
                galteviaActivity.showActionSnackbarOnUiThread(
                    getString(R.string.message_explain_location_access),
                    getString(android.R.string.ok), -2, View.OnClickListener { view -> requestLocationPermissions(galteviaActivity, view) }
                )
            }
        } else {
            // Permission is already granted: check the settings and, when they are usable, fetch a
            // location.
            requestLocationSettings(true)
        }
    }

    /**
     * Switches rendering to the gradient; unlike the arrows and barbs buttons, there is no joined
     * flag check here.
     */
    private fun onGradientClick(event: Unit) {
        forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.GRADIENT)
        analyticsService.setUserId("map_button_render_gradient")
    }

    /**
     * Opens this app's system details page, where permissions can be changed; skipped when the
     * fragment is no longer added.
     */
    private fun openAppSettings(galteviaActivity: BaseActivity, view: View) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", galteviaActivity.packageName, null)
        if (isAdded) {
            startActivity(intent)
        }
    }

    private fun onArrowsClick(tuple: ForecastMapV3Data<*, Boolean>) {
        if (tuple.b) {
            forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.DISCRETE_COLORS_ARROW)
            analyticsService.setUserId("map_button_render_arrows")
        }
    }
/**
 * Stops location updates, with onMyLocationDisabled or onMyLocationDisableFailed reporting back.
 * If the picker was open it is closed and the button panel is shown again, and the button image is
 * reset. Returns false on every path, which setMyLocationEnabled stores as the new state.
 */
private fun disableMyLocation(animate: Boolean): Boolean {
        val activity = hostActivity ?: return false
        val binding = binding ?: return false
        if (isAdded) {
            locationProvider?.stopLocationUpdates(animate, false,
                    { onMyLocationDisabled(animate) }, { onMyLocationDisableFailed() })
            updateLocationLayer()
            if (!binding.pickerHelper.isHidden) {
                binding.pickerHelper.hide()
                overlayController?.show()
            }
            binding.locationButton.setImageLevel(0)
            binding.pickerHelper.setFormatter(WeatherUnitFormatter(activity, preferences))
        }
        return false
    }

    // Advances the animation to the next horizon, or stops it when there is none
    private fun showNextHorizon(tuple: Tuple4<Boolean, Long, OverlayModel, ForecastMapModelData>) {
        // Without an overlay model nothing can animate, so the animation stops. A next horizon not
        // greater than the current one means the end was reached, which also stops the animation.
        if (tuple.c != OverlayModel.NONE) {
            val nextHorizon = tuple.d.getNextHorizon(tuple.b)
            if (nextHorizon > tuple.b) {
                forecastMapViewModel.horizonSubject.onNext(nextHorizon)
            } else {
                loadingState.onNext(false)
            }
        } else {
            loadingState.onNext(false)
        }
    }

    /**
     * Fields: a holds the camera center and the mapLoaded flag, b the parameter, c the model data,
     * e the horizon and f extended access. The picker reads its values from dataTile at that
     * center.
     */
    private fun updateLocationPicker(tuple: Tuple6<Tuple2<LatLng, Boolean>, OverlayParameterType, ForecastMapModelData, *, Long, Boolean>) {
        binding?.pickerHelper?.showLocation(tuple.a.a, tuple.e, tuple.b, tuple.c.interval, dataTile,
                tuple.a.b, tuple.f)
    }

    private fun pairWithFlag(a: Any, b: Boolean): Tuple2<Any, Boolean> {
        return Tuple2(a, b)
    }

    /**
     * With animate true, marks the camera as moving once updates have stopped.
     */
    private fun onMyLocationDisabled(animate: Boolean) {
        if (animate) {
            hourSliderEnabledSubject.onNext(true)
        }
    }

    /**
     * Wires the time control, the animation button, the onboarding trigger, button selection, the
     * legend title and picker events; bindViewModel calls it last.
     */
    private fun setupSubscriptions() {
        binding?.let { binding ->
            viewDestroyDisposables.add(binding.horizonControl.horizonSelectedObservable
                    .subscribe { horizon -> onHorizonSelected(horizon) })

            // Read once here, so a later change of isPro applies only when the view is created
            // again.
            val isPremium = GalteviaApplication.isPro
            viewDestroyDisposables.add(binding.horizonControl.horizonPreselectedObservable.distinctUntilChanged()
                    .subscribe { horizon -> onHorizonPreselected(isPremium, horizon) })
        }

        viewDestroyDisposables.add(loadingState.distinctUntilChanged().subscribe { updateLocationButton(it) })
        // Onboarding trigger: legend shown, fragment visible, camera idle and not moving, and no
        // animation. onOverlayStateChanged also requires portrait orientation.
        viewDestroyDisposables.add(Observable.combineLatest(
                forecastMapViewModel.showLegendSubject,
                horizonEnabled,
                cameraIdle,
                hourSliderEnabledSubject,
                loadingState,
                { a, b, c, d, e -> combineOverlayStates(a, b, c, d, e) }
        ).subscribe { onOverlayStateChanged(it) })

        // Any change of parameter, model, map type, marker overlay or render mode updates the
        // selected buttons and reapplies the base map or tiles.
        viewDestroyDisposables.add(Observable.combineLatest(
                forecastMapViewModel.parameterTypeSubject,
                forecastMapViewModel.overlayModelSubject,
                forecastMapViewModel.mapTypeSubject,
                forecastMapViewModel.markerOverlaySubject,
                forecastMapViewModel.renderModeSubject,
                { a, b, c, d, e -> combineMapSettings(a, b, c, d, e) }
        ).subscribe { onMapSettingsChanged(it) })
        // The legend scale and parameter title follow the parameter and the model data, whose
        // interval appears in the rain title.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                    forecastMapViewModel.parameterTypeSubject.distinctUntilChanged(),
                    forecastMapViewModel.modelDataSubject.distinctUntilChanged(),
                    { a, b -> combineParameterTypeAndModel(a, b) }
                )
                .subscribe { onParameterTypeOrModelChanged(it) })
        // Button panel states move the location and info buttons and the legend; see
        // onMapButtonStateChanged.
        viewDestroyDisposables.add(mapOverlayState.subscribe { onMapButtonStateChanged(this, it) })

        // Closing the picker clears the selection, and tapping its second value switches between
        // wind and gusts.
        binding?.let { binding ->
            viewDestroyDisposables.add(binding.pickerHelper.hidePickerEvents.subscribe { onPickerHidden(it) })
            viewDestroyDisposables.add(binding.pickerHelper.secondValueTapEvents.withLatestFrom(
                    forecastMapViewModel.parameterTypeSubject,
                    forecastMapViewModel.showLegendSubject,
                    { a, b, c -> combinePickerTap(a, b, c) })
                    .subscribe { onPickerSecondValueTapped(it) })
        }
    }

    private fun pairOfFlags(a: Boolean, b: Boolean): Tuple2<Boolean, Boolean> {
        return Tuple2(a, b)
    }

    /**
     * Barbs need the flag joined from showLegendSubject; without it the click does nothing.
     */
    private fun onRenderBarbsClicked(tuple: Tuple2<*, Boolean>) {
        if (tuple.b) {
            forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.DISCRETE_COLORS_BARBS)
            analyticsService.setUserId("map_button_render_barbs")
        }
    }

    private fun onMyLocationDisableFailed() {
        hourSliderEnabledSubject.onNext(false)
    }

    /**
     * Picking a time on the control stops the animation, clears the legend preview flag and the
     * preview horizon, then publishes the horizon directly.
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
        analyticsService.setUserId("map_button_overlay_favorites")
    }

    private fun trackScreen() {
        analyticsService.trackEvent("screen_view", "Map")
    }

    /**
     * Stops any animation first. Previews the horizon only while resumed and on LTE, on Wi-Fi or
     * for premium users; the time label follows the preselection either way.
     */
    private fun onHorizonPreselected(isPremium: Boolean, horizon: Long) {
        loadingState.onNext(false)
        if (isResumed) {
            if (NetworkUtils.INSTANCE.isLteNetwork(requireContext()) ||
                    NetworkUtils.INSTANCE.isWifiConnected(requireContext()) || isPremium) {
                legendVisibleSubject.onNext(true)
                horizonSubject.onNext(horizon)
            }
        }
        binding?.setTimeLabel(horizon)
    }

    /**
     * a is camera idle, b visible, c the metadata. Kotlin binds && before ||, so this reads a &&
     * (empty || (b && expired)). Idle with empty metadata reloads even when hidden, while expired
     * metadata reloads only when visible.
     */
    private fun needsMetadataReload(tuple: Tuple3<Boolean, Boolean, ForecastMapV3Metadata>): Boolean {
        return tuple.a && (tuple.c.isEmpty || tuple.b && tuple.c.apiTimeData.isExpired)
    }

    private fun tripleWithFlag(a: Any, b: Boolean, c: OverlayParameterType): Tuple3<Any, Boolean, OverlayParameterType> {
        return Tuple3(a, b, c)
    }

    /**
     * Moves without animation to the spot at zoom 8. Returns false when there is no spot or
     * position, and true otherwise, even when the map is not ready yet.
     */
    private fun moveCameraToSpot(spot: Spot?): Boolean {
        val position = spot?.position ?: return false
        val latLng = LatLng(position.latitude, position.longitude)
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 8.0f, 0.0f, 0.0f)))
        return true
    }

    /**
     * Mirrors loadingState onto the animation button's selected state once setupViews has set
     * isPaused.
     */
    private fun updateLocationButton(isSelected: Boolean) {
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
            analyticsService.setUserId("map_button_overlay_reports")
        }
    }

    /**
     * Stores the outcome of the switch and shows it on the location button.
     */
    private fun setMyLocationEnabled(enabled: Boolean, animate: Boolean) {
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
        analyticsService.setUserId("map_button_location")
        toggleMyLocation()
    }

    /**
     * Starts updates, whose success callback marks the camera as moving; hides the button panel
     * and sets image level 1. Returns true whenever the binding exists, even when the fragment is
     * not added.
     */
    private fun enableMyLocation(): Boolean {
        val binding = binding ?: return false
        if (isAdded) {
            binding.locationButton.isActivated = true
            locationProvider?.startLocationUpdates(true, false,
                    { onMyLocationEnabled() }, { onMyLocationEnableFailed() })
            overlayController?.hide()
            updateLocationLayer()
            binding.locationButton.setImageLevel(1)
            binding.pickerHelper.setFormatter(WeatherUnitFormatter(activity, preferences))
        }
        return true
    }

    /**
     * Starts onboarding when the legend is shown, the fragment is visible, the camera is idle and
     * not moving, no animation runs and the screen is in portrait.
     */
    private fun onOverlayStateChanged(tuple: Tuple5<Boolean, Boolean, Boolean, Boolean, Boolean>) {
        if (tuple.a && tuple.b && tuple.c && !tuple.d && !tuple.e
                && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showOnboarding()
        }
    }

    private fun withOverlaySettings(tuple: Tuple3<*, *, *>, overlayModel: OverlayModel, discreteColors: OverlayRenderMode,
            parameterType: OverlayParameterType): Tuple5<*, *, OverlayModel, OverlayRenderMode, OverlayParameterType> {
        return Tuple5(tuple.a, tuple.b, overlayModel, discreteColors, parameterType)
    }

    /**
     * Clears the base map type and selects wind, so applyMapOverlay keeps the tiles; also stops
     * the animation.
     */
    private fun onWindParameterClicked(view: View) {
        loadingState.onNext(false)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.NONE)
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.WIND)
        analyticsService.setUserId("map_button_parameter_wind")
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
        analyticsService.setUserId("map_button_parameter_gusts")
    }

    private fun onMyLocationEnableFailed() {
        hourSliderEnabledSubject.onNext(false)
    }

    /**
     * Without usable metadata, or with no parameter, switches to the chosen base map
     * (GoogleMap.MAP_TYPE_HYBRID is 4, MAP_TYPE_NORMAL is 1) and removes the tiles, particles and
     * rendered data. Map type NONE leaves the map as it is. With metadata and a parameter, the
     * tile manager is updated instead.
     */
    private fun applyMapOverlay(
        parameterType: OverlayParameterType,
        mapType: GoogleMapType,
        metadata: ForecastMapV3Metadata?
    ) {
        val map = this.googleMap ?: return
        val tileManager = this.mapLayerController ?: return
        if (metadata == null || metadata.isEmpty || parameterType == OverlayParameterType.NONE) {
            if (mapType == GoogleMapType.HYBRID) {
                refreshWindOverlayView()
                if (map.mapType != 4) {
                    map.mapType = 4
                }
                tileManager.removeTileOverlay()
                val presenter = this.forecastMapPresenter
                presenter?.clearAll()
            }
            if (mapType == GoogleMapType.NORMAL) {
                refreshWindOverlayView()
                if (map.mapType != 1) {
                    map.mapType = 1
                }
                tileManager.removeTileOverlay()
                val presenter = this.forecastMapPresenter
                presenter?.clearAll()
            }
        } else {
            tileManager.updateCamera(metadata)
        }
    }

    /**
     * Top and bottom padding both take the bottom inset, so the visible center of the map stays
     * vertically in the middle.
     */
    private fun updateMapPadding() {
        view ?: return
        val inset = computeBottomInset()
        val map = this.googleMap
        map?.setPadding(0, inset, 0, inset)
    }

    /**
     * Loads reports for the visible box at the rounded zoom; an empty box (BoundingBox.ZERO) skips
     * the request. Results go to onReportsLoaded and errors to onReportsError, and both release
     * the progress indicator.
     */
    private fun loadReportsInBounds(map: GoogleMap, kind: ReportMarkerKind) {
        val bounds = MapBounds.instance.getVisibleBox(map, view)
        if (bounds == BoundingBox.ZERO) return
        val zoomBox = ZoomBoundingBox(bounds.sw, bounds.ne, map.cameraPosition.zoom.roundToInt())
        val binding = this.binding
        binding?.forecastProgress?.acquireDelayed(300)
        viewDestroyDisposables.add(
            mapReportsService.searchMapReports(zoomBox)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> onReportsLoaded(this, kind, result) },
                    { error -> onReportsError(this, kind, error) }
                )
        )
    }

    /**
     * Location button image level. It is 0 when a fix is known, permission is granted and the last
     * check said usable; 1 when usable and permitted but there is no fix yet; and 2 in every other
     * case, including a check that has not answered (Optional(null)).
     */
    private fun updateIndicatorLevel(locatingActive: Optional<Boolean>) {
        val vm = this.forecastMapViewModel
        if (vm.lastLocation == null || hasLocationPermission() != true || locatingActive.value != true) {
            if (locatingActive.value == true && hasLocationPermission() == true) {
                this.binding?.locationButton?.setImageLevel(1)
            } else {
                this.binding?.locationButton?.setImageLevel(2)
            }
        } else {
            val binding = this.binding ?: return
            val imageView = binding.locationButton ?: return
            imageView.setImageLevel(0)
        }
    }

    /**
     * Measures the picker after 100 ms, so its new layout is in place before adjustPickerPosition
     * compares bounds.
     */
    private fun scheduleLegendUpdate() {
        val binding = this.binding ?: return
        binding.legendView
        binding.legendView.postDelayed({ adjustPickerPosition(binding) }, 100L)
    }

    /**
     * Non-wind parameters stop the particle overlay right away; the fetched tile comes back
     * through onDataTileResult.
     */
    private fun loadOverlay(
        forecastMapModelData: ForecastMapModelData, parameterType: OverlayParameterType,
        renderMode: OverlayRenderMode, horizon: Long
    ) {
        if (!parameterType.isWindParameter) {
            refreshWindOverlayView()
        }
        loadTiles(
            forecastMapModelData, horizon, parameterType,
            { result -> onDataTileResult(parameterType, renderMode, result) }
        )
    }

    /**
     * A tile with data replaces dataTile: wind feeds it to the particle overlay and restarts it,
     * while other parameters stop and clear the overlay. Either way the camera center is published
     * again so the picker reads new values. An error stores whatever data came with it, which may
     * be null, and stops the particles.
     */
    private fun onDataTileResult(
        parameterType: OverlayParameterType,
        renderMode: OverlayRenderMode,
        result: ApiResult<IDataTile>
    ) {
        val views = binding ?: return
        if (result.data != null) {
            dataTile = result.data
            if (parameterType.isWindParameter) {
                views.windDirectionOverlay.setDataTile(dataTile)
                refreshWindOverlay(renderMode, parameterType)
            } else {
                refreshWindOverlayView()
                views.windDirectionOverlay.setDataTile(null)
            }
            val map = googleMap
            if (map != null) {
                cameraCenter.onNext(map.cameraPosition.target)
            }
        }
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
     * Applies the navigation selection. This runs in onCreate before the map exists, so
     * moveCameraToSpot moves nothing then, but restoreCameraPosition later starts on the stored
     * spot. Any model other than GFS maps to SUPERFORECAST, and a horizon of 0 or less is ignored.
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
            if (horizon != null && horizon > 0L) {
                forecastMapViewModel.selectedHorizonSubject.onNext(selection.horizon!!)
            }
        } else {
            this.spot = null
        }
        // When favorites are shown, reloads them with the selected spot's id, or null when the
        // selection was cleared.
        if (forecastMapViewModel.markerOverlaySubject
                .value == MarkerOverlay.FAVORITES
        ) {
            favoritesOverlay?.loadSpots(spot?.spotId)
        }
    }

    /**
     * Snackbar saying location is off, with an action that opens the system location settings.
     */
    private fun showLocationError() {
        val activity = hostActivity ?: return
        val mainContent = getString(R.string.error_no_location_message)
        val actionTitle = getString(R.string.generic_settings)
        activity.showActionSnackbarOnUiThread(
            mainContent, actionTitle, 0, View.OnClickListener { view -> onLocationSettingsClicked(view) }
        )
    }

    /**
     * Resets the button panel and fades the info panel in. It is made VISIBLE as the fade starts,
     * so the fade can be seen.
     */
    private fun animateMapIn() {
        overlayController?.reset()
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
    private fun adjustPickerPosition(views: MapUpdateTasks) {
        // The picker counts as overlapping when its bottom comes within 16 dp of the time
        // control's top. With the control's top at 1000 px and 16 dp equal to 42 px, a picker
        // bottom of 970 px collapses the panel.
        if (!views.pickerHelper.isHidden &&
            views.pickerHelper.pickerLayout.bottom > views.horizonControl.top - FormatUtils.INSTANCE.dpToPxInt(16)
        ) {
            overlayController?.collapse()
        }
        // A picker whose top moves above the bottom of the parameter title is closed.
        if (views.pickerHelper.pickerLayout.top < views.parameterText.bottom) {
            views.pickerHelper.hide()
        }
    }

    /**
     * Clears the parameter, so applyMapOverlay removes the tiles and shows the hybrid base map;
     * also stops the animation.
     */
    private fun onSatelliteMapTypeClicked(view: View) {
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.NONE)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.HYBRID)
        analyticsService.setUserId("map_button_map_type_satellite")
        loadingState.onNext(false)
    }

    private fun onStreetMapTypeClicked(view: View) {
        forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.NONE)
        forecastMapViewModel.mapTypeSubject.onNext(GoogleMapType.NORMAL)
        analyticsService.setUserId("map_button_map_type_street")
        loadingState.onNext(false)
    }

    private fun onFadeOutClicked(view: View) {
        fadeOutOverlay()
    }

    /**
     * Tracks a screen view each time the fragment becomes visible.
     */
    private fun onHorizonEnabled(enabled: Boolean) {
        if (enabled) {
            trackMapScreen()
        }
    }

    /**
     * Sends mapLoaded again when a false flag arrives while the map exists.
     */
    private fun onMetadataTuple(tuple: ForecastMapV2Data<Boolean, ForecastMapV3Metadata, Boolean>) {
        if (!tuple.first) {
            if (googleMap != null) {
                mapLoaded.onNext(true)
            }
        }
    }

    /**
     * Sends the overlay name only while the fragment is visible; with map type NONE the name is
     * the parameter's (see createMapTypeTuple).
     */
    private fun trackMapOverlay(tuple: ForecastMapV3Data<String, Boolean>) {
        if (tuple.second) {
            analyticsService.sendFirebaseEvent2("map_overlay", null, null, tuple.first, null)
        }
    }

    /**
     * Model NONE and hidden states are not reported.
     */
    private fun trackMapModel(tuple: ForecastMapV3Data<OverlayModel, Boolean>) {
        if (tuple.second && tuple.first != OverlayModel.NONE) {
            analyticsService.sendFirebaseEvent2("map_model", null, null, tuple.first.name, null)
        }
    }

    /**
     * Reports the render mode only while visible and with a parameter selected.
     */
    private fun trackRenderMode(tuple: ForecastMapV2Data<OverlayRenderMode, Boolean, OverlayParameterType>) {
        if (tuple.second && tuple.third != OverlayParameterType.NONE) {
            analyticsService.sendFirebaseEvent2("map_discrete_colors", null, null, tuple.first.toString(), null)
        }
    }

    /**
     * A horizon of 0 means none was chosen. The start becomes now plus one model interval
     * (interval times 3600000 ms), aligned; with an interval of 3 that is about three hours ahead.
     * Other horizons are aligned and republished only when alignment changed them, so an aligned
     * value is not sent again.
     */
    private fun alignSelectedHorizon(tuple: ForecastMapV3Data<ForecastMapModelData, Long>) {
        val horizon = tuple.second
        if (horizon == 0L) {
            val time = System.currentTimeMillis() + tuple.first.interval * 3600000L
            forecastMapViewModel.selectedHorizonSubject.onNext(tuple.first.alignHorizon(time))
        } else {
            val alignedHorizon = tuple.first.alignHorizon(tuple.second)
            if (alignedHorizon != tuple.second) {
                forecastMapViewModel.selectedHorizonSubject.onNext(alignedHorizon)
            }
        }
    }

    /**
     * Steps one interval forward from the current horizon, stops the animation and clears the
     * preview.
     */
    private fun onNextHorizon(tuple: ForecastMapV2Data<Any, ForecastMapModelData, Long>) {
        val nextHorizon = tuple.second.getNextHorizon(tuple.third)
        loadingState.onNext(false)
        horizonSubject.onNext(0L)
        forecastMapViewModel.selectedHorizonSubject.onNext(nextHorizon)
    }

    /**
     * first is the preview horizon, second the presenter's loading flag, third the current horizon
     * and fourth the model data. A preview that is non-zero, differs from the current horizon and
     * arrives while the presenter is idle becomes the selection. Three horizons beyond it are then
     * fetched: the next three when it is later than the current one, the previous three when
     * earlier.
     */
    private fun applyHorizonTuple(tuple: TimeOverlayTuple<Long, Boolean, Long, ForecastMapModelData>) {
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

    /**
     * Adds 24 hours (86400000 ms) to the current horizon and lets alignHorizon snap the result to
     * the model's steps.
     */
    private fun onNextDay(tuple: ForecastMapV2Data<Any, ForecastMapModelData, Long>) {
        val alignedHorizon = tuple.second.alignHorizon(tuple.third + 86400000L)
        loadingState.onNext(false)
        horizonSubject.onNext(0L)
        forecastMapViewModel.selectedHorizonSubject.onNext(alignedHorizon)
    }

    /**
     * Analytics streams. Each one combines a setting with visibility and is debounced by 300 ms,
     * so a burst of changes yields one event with the final values.
     */
    private fun subscribeToViewModel() {
        viewDestroyDisposables.add(
            horizonEnabled.hide().subscribe { enabled -> onHorizonEnabled(enabled) }
        )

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

    /**
     * Main Rx wiring for overlay, time control, markers, legend and location state, all into
     * viewDestroyDisposables. Many chains wait on cameraIdle or horizonEnabled, which have no
     * start value.
     */
    private fun bindViewModel2() {
        // Every idle event re-clusters the markers.
        viewDestroyDisposables.add(
                cameraIdle.filter { isSet(it) }.subscribe { onMapIdle() }
        )

        // If hostActivity is null, the horizon/hour pipeline is not set up at all. If only
        // lifecycleHelper is null, Observable.empty() is used in place of its adUpdates().
        hostActivity?.let { host ->
            viewDestroyDisposables.add(
                    Observable
.combineLatest(
                            horizonEnabled,
                            host.getLifecycleHelper()?.adUpdates() ?: Observable.empty(),
                            BiFunction { a: Boolean, b: Boolean -> pairOfFlags(a, b) }
                    )
                            .distinctUntilChanged().filter { isTupleFlagSet(it) }.observeOn(AndroidSchedulers.mainThread())
                            .subscribe { reapplyFullscreen(it) }
            )
        }
        // Keeps the selected horizon aligned with the model's steps whenever the model data or the
        // horizon changes.
        viewDestroyDisposables.add(
                Observable
.combineLatest(forecastMapViewModel.modelDataSubject.distinctUntilChanged(), forecastMapViewModel.horizonSubject.distinctUntilChanged(), BiFunction { a: ForecastMapModelData, b: Long -> createDataTuple(a, b) })
                        .subscribe { alignSelectedHorizon(it) }
        )
        // Moves the time control to each horizon, animated over 400 ms while the animation runs.
        viewDestroyDisposables.add(forecastMapViewModel.horizonSubject.withLatestFrom(
                loadingState,
                BiFunction { a: Long, b: Boolean -> createHorizonFlagTuple3(a, b) }
        ).subscribe { updateHorizonPosition(this, it) })

        // New model data resets the time control's model and the step button labels.
        viewDestroyDisposables.add(forecastMapViewModel.modelDataSubject.distinctUntilChanged().subscribe { updateIntervalLabels(this, it) })

        // Nine inputs decide the overlay render. The 1 ms debounce folds the burst of emissions
        // from one change into one pass, and isOverlayRenderable drops states whose horizon is
        // unaligned or whose model does not match the data.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        forecastMapViewModel.horizonSubject.distinctUntilChanged(),
                        forecastMapViewModel.modelDataSubject.distinctUntilChanged(),
                        horizonEnabled.distinctUntilChanged(),
                        forecastMapViewModel.overlayModelSubject.distinctUntilChanged(),
                        forecastMapViewModel.parameterTypeSubject.distinctUntilChanged(),
                        forecastMapViewModel.renderModeSubject.distinctUntilChanged(),
                        legendVisibleSubject.distinctUntilChanged(),
                        cameraIdle.filter { isFlagTrue(it) },
                        forecastMapViewModel.extendedAccessSubject.distinctUntilChanged(),
                        { a: Long, b: ForecastMapModelData, c: Boolean, d: OverlayModel, e: OverlayParameterType, f: OverlayRenderMode, g: Boolean, h: Boolean, i: Boolean -> OverlayBatch(a, b, c, d, e, f, g, h, i) }
                ).debounce(1L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).filter { isOverlayRenderable(it) }
                        .subscribe { onForecastTupleUpdated(this, it) }
        )

        // The legend switches between the gradient scale and the discrete scale with the render
        // mode.
        viewDestroyDisposables.add(forecastMapViewModel.renderModeSubject.subscribe { onRenderModeChanged(this, it) })

        // Presenter errors show or hide the error message.
        forecastMapPresenter?.let { presenter ->
            viewDestroyDisposables.add(presenter.errorObservable.subscribe { onMapVisibilityChanged(this, it) })
        }

        // Enables or disables the step buttons at the ends of the model range.
        viewDestroyDisposables.add(
                Observable
.combineLatest(
                        forecastMapViewModel.horizonSubject.distinctUntilChanged(),
                        forecastMapViewModel.modelDataSubject.distinctUntilChanged(),
                        BiFunction { a: Long, b: ForecastMapModelData -> createHorizonTuple(b, a) }
                ).subscribe { updateHorizonButtons(this, it) }
        )

        // Resolves the model data for the chosen overlay model from the metadata; see
        // onOverlayTupleChanged.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        forecastMapViewModel.overlayModelSubject.distinctUntilChanged(),
                        forecastMapViewModel.overlaySettingsSubject.distinctUntilChanged(),
                        forecastMapViewModel.mapSettingsSubject.distinctUntilChanged(),
                        Function3 { a: OverlayModel, b: GoogleMapType, c: ForecastMapV3Metadata -> createOverlayTuple(a, b, c) }
                ).subscribe { onOverlayTupleChanged(this, it) }
        )

        // Overlay state pass with a 5 ms debounce; camera idle is filtered to true, so only the
        // visibility and settings gate it further.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        forecastMapViewModel.parameterTypeSubject.distinctUntilChanged(),
                        forecastMapViewModel.overlaySettingsSubject.distinctUntilChanged(),
                        forecastMapViewModel.mapSettingsSubject.distinctUntilChanged(),
                        cameraIdle.filter { isEnabled(it) },
                        horizonEnabled,
                        forecastMapViewModel.fullAccessSubject.distinctUntilChanged(),
                        forecastMapViewModel.extendedAccessSubject.distinctUntilChanged(),
                        { a: OverlayParameterType, b: GoogleMapType, c: ForecastMapV3Metadata, d: Boolean, e: Boolean, f: Boolean, g: Boolean -> createOverlayStateTuple(a, b, c, d, e, f, g) }
                ).debounce(5L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { onOverlayStateChanged(it) }
        )

        // Picker values: camera centers, at most one per 16 ms, joined with mapLoaded, parameter,
        // model data, visibility, horizon and extended access. They are shown only while the
        // fragment is visible and a parameter is selected.
        viewDestroyDisposables.add(
                Observable
.combineLatest(cameraCenter.throttleLast(16L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), mapLoaded, BiFunction { a: LatLng, b: Boolean -> createLatLngTuple(a, b) })
                        .withLatestFrom(
                                forecastMapViewModel.parameterTypeSubject,
                                forecastMapViewModel.modelDataSubject,
                                horizonEnabled,
                                forecastMapViewModel.horizonSubject,
                                { a: ForecastMapV3Data<LatLng, Boolean>, b: OverlayParameterType, c: ForecastMapModelData, d: Boolean, e: Long -> createTimeStateTuple(a, b, c, d, e) }
                        )
                        .withLatestFrom(forecastMapViewModel.extendedAccessSubject, BiFunction { t: MapStateTuple<*, *, *, *, *>, f: Boolean -> OverlayFlagTuple(t.a, t.b, t.c, t.d, t.e, f) })
                        .filter { isOverlayVisible(it) }.subscribe { @Suppress("UNCHECKED_CAST") updateLocationPicker(it as Tuple6<Tuple2<LatLng, Boolean>, OverlayParameterType, ForecastMapModelData, *, Long, Boolean>) }
        )

        // Reloads the metadata on idle or visibility changes when it is empty, or when it is
        // expired while visible.
        viewDestroyDisposables.add(
                Observable
.combineLatest(cameraIdle.distinctUntilChanged(), horizonEnabled.distinctUntilChanged(), BiFunction { a: Boolean, b: Boolean -> pairOfFlags(a, b) })
                        .withLatestFrom(forecastMapViewModel.mapSettingsSubject, BiFunction { a: Tuple2<Boolean, Boolean>, b: ForecastMapV3Metadata -> withMetadata(a, b) })
                        .filter { @Suppress("UNCHECKED_CAST") needsMetadataReload(it as Tuple3<Boolean, Boolean, ForecastMapV3Metadata>) }.subscribe { onMetadataReloadRequired(it) }
        )

        // After each render, loads the data tile for the current horizon when the fragment is
        // visible, no animation runs and a model is chosen; otherwise it stops the particle
        // overlay.
        forecastMapPresenter?.let { presenter ->
            viewDestroyDisposables.add(
                    Observable.combineLatest(horizonEnabled, loadingState, presenter.dataRendered, Function3 { a: Boolean, b: Boolean, c: Long -> combineFlagsAndHorizon(a, b, c) })
                            .withLatestFrom(
                                    forecastMapViewModel.overlayModelSubject,
                                    forecastMapViewModel.renderModeSubject,
                                    forecastMapViewModel.parameterTypeSubject,
                                    Function4 { a: Tuple3<Boolean, Boolean, Long>, b: OverlayModel, c: OverlayRenderMode, d: OverlayParameterType -> withOverlaySettings(a, b, c, d) }
                            )
                            .withLatestFrom(forecastMapViewModel.modelDataSubject, forecastMapViewModel.horizonSubject, Function3 { a: Tuple5<*, *, OverlayModel, OverlayRenderMode, OverlayParameterType>, b: ForecastMapModelData, c: Long -> Tuple7(a.a as Boolean, a.b as Boolean, a.c, a.d, a.e, b, c) })
                            .subscribe { tuple -> onOverlayStateChanged(this, tuple) }
            )
            // The legend's transparency follows the overlay alpha for the parameter and render
            // mode.
            viewDestroyDisposables.add(
                    presenter.dataRendered
                            .withLatestFrom(forecastMapViewModel.parameterTypeSubject, forecastMapViewModel.renderModeSubject, Function3 { a: Long, b: OverlayParameterType, c: OverlayRenderMode -> newOverlayRenderTuple(a, b, c) })
                            .filter { isParameterSelected(it) }.subscribe { updateLegendTransparency(this, it) }
            )
        }

        // Each mapLoading event checks superforecast coverage of the visible area. flatMap lets
        // checks overlap, and each answer styles the button.
        viewDestroyDisposables.add(
                mapLoading
                        .withLatestFrom(
                                forecastMapViewModel.mapSettingsSubject,
                                forecastMapViewModel.parameterTypeSubject,
                                forecastMapViewModel.fullAccessSubject,
                                Function4 { a: Boolean, b: ForecastMapV3Metadata, c: OverlayParameterType, d: Boolean -> createMetadataOverlayTuple(a, b, c, d) }
                        )
                        .flatMap { loadAvailability(this, it) }.observeOn(AndroidSchedulers.mainThread()).subscribe { applyPanelVisibility(this, it) }
        )

        // mapLoaded events are joined with the metadata and full access for onMetadataTuple.
        viewDestroyDisposables.add(
                mapLoaded
                        .withLatestFrom(forecastMapViewModel.mapSettingsSubject, forecastMapViewModel.fullAccessSubject, Function3 { a: Boolean, b: ForecastMapV3Metadata, c: Boolean -> createMetadataTuple(a, b, c) })
                        .subscribe { onMetadataTuple(it) }
        )

        // The time label and model info follow the horizon and the model data.
        viewDestroyDisposables.add(
                Observable
.combineLatest(
                        forecastMapViewModel.modelDataSubject.distinctUntilChanged(),
                        forecastMapViewModel.horizonSubject.distinctUntilChanged(),
                        BiFunction { a: ForecastMapModelData, b: Long -> createTimestampTuple(b, a) }
                ).subscribe { onTimestampTupleChanged(this, it) }
        )

        // Preview horizons are applied once the presenter is not loading; see applyHorizonTuple.
        forecastMapPresenter?.let { presenter ->
            viewDestroyDisposables.add(
                    Observable
.combineLatest(horizonSubject.distinctUntilChanged(), presenter.loadingState, BiFunction { a: Long, b: Boolean -> createHorizonFlagTuple3(a, b) })
                            .withLatestFrom(forecastMapViewModel.horizonSubject, forecastMapViewModel.modelDataSubject, Function3 { a: ForecastMapV3Data<Long, Boolean>, b: Long, c: ForecastMapModelData -> createHorizonTupleB(a, b, c) })
                            .subscribe { applyHorizonTuple(it) }
            )
        }

        // Feature access updates for the lifetime of the view.
        subscribeProFeatures(viewDestroyDisposables)

        // Downgrades settings that the current access does not allow; see applyOverlayState.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        forecastMapViewModel.fullAccessSubject.distinctUntilChanged(),
                        forecastMapViewModel.extendedAccessSubject.distinctUntilChanged(),
                        forecastMapViewModel.renderModeSubject,
                        forecastMapViewModel.markerOverlaySubject,
                        forecastMapViewModel.overlayModelSubject,
                        forecastMapViewModel.parameterTypeSubject,
                        { a: Boolean, b: Boolean, c: OverlayRenderMode, d: MarkerOverlay, e: OverlayModel, f: OverlayParameterType -> createDetailsTuple(a, b, c, d, e, f) }
                ).subscribe { tuple -> applyOverlayState(this, tuple) }
        )

        // Presenter debug messages are shown while the fragment is visible and the latest
        // mapLoaded value is false.
        forecastMapPresenter?.let { presenter ->
            viewDestroyDisposables.add(
                    Observable.combineLatest(presenter.debugMessages, horizonEnabled, mapLoaded, Function3 { a: String, b: Boolean, c: Boolean -> toTextFlagsTriplet(a, b, c) })
                            .filter { isSecondSetAndThirdUnset(it) }.subscribe { handleTextTuple(it) }
            )
        }

        // Clearing the parameter closes the picker.
        viewDestroyDisposables.add(forecastMapViewModel.parameterTypeSubject.subscribe { onOverlayParameterTypeChanged(it) })

        // Explicit overlay requests load tiles once the camera is idle and the fragment is
        // visible, using the current parameter, model data and horizon. A missing render mode
        // falls back to GRADIENT.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        forecastMapViewModel.overlayRequestSubject,
                        cameraIdle.filter { isFlagSet(it) },
                        horizonEnabled.filter { passThroughBoolean(it) },
                        Function3 { a: Any, b: Boolean, c: Boolean -> tripleWithFlag(a, b && c, OverlayParameterType.NONE) }
                )
                        .withLatestFrom(
                                forecastMapViewModel.parameterTypeSubject,
                                forecastMapViewModel.modelDataSubject,
                                forecastMapViewModel.horizonSubject,
                                forecastMapViewModel.extendedAccessSubject,
                                { _: Tuple3<Any, Boolean, OverlayParameterType>, b: OverlayParameterType, c: ForecastMapModelData, d: Long, _: Boolean -> Tuple4(b, c, d, forecastMapViewModel.renderModeSubject.value ?: OverlayRenderMode.GRADIENT) }
                        )
                        .subscribe { loadOverlay(it.b, it.a, it.d, it.c) }
        )

        // Markers refresh 50 ms after the last change of animation, parameter, marker overlay,
        // visibility or idleness.
        viewDestroyDisposables.add(
                Observable.combineLatest(
                        loadingState,
                        forecastMapViewModel.parameterTypeSubject,
                        forecastMapViewModel.markerOverlaySubject,
                        horizonEnabled,
                        cameraIdle,
                        { a: Boolean, b: OverlayParameterType, c: MarkerOverlay, d: Boolean, e: Boolean -> createMarkerFlagsTuple(a, b, c, d, e) }
                ).debounce(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { updateMarkers(this, it) }
        )

        // Each idle event subscribes to the marker rects and passes them to the wind overlay as
        // clip rects.
        viewDestroyDisposables.add(
                cameraIdle.filter { identityFlag(it) }.flatMap { getMarkerRects(this, it) }
                        .subscribe { onMarkerRectsChanged(this, it) }
        )
        // Location usability updates the button level and the user marker, and each new fix is
        // joined with the latest usability.
        viewDestroyDisposables.add(dataRefreshState.subscribe { onOptionalChanged(this, it) })
        viewDestroyDisposables.add(dataRefreshState.subscribe { onSelectionChanged(this, it) })
        viewDestroyDisposables.add(lastLocationSubject.withLatestFrom(dataRefreshState, BiFunction { a: Location, b: Optional<Boolean> -> locationPair(a, b) }).subscribe { onLocationAndOptional(this, it) })
    }

    private fun toTextFlagsTriplet(text: String, first: Boolean, second: Boolean): Triplet<String, Boolean, Boolean> {
        return Triplet(text, first, second)
    }

    private fun toModelHorizonTriplet(
        event: Any,
        data: ForecastMapModelData,
        horizon: Long,
    ): Triplet<Any, ForecastMapModelData, Long> {
        return Triplet(event, data, horizon)
    }

    /**
     * Uses a fixed local announcement with one close button. When isDismissed reports true and no
     * dialog is open, the dialog is shown and its dismissal starts the tooltips; otherwise the
     * tooltips start right away unless a dialog is open.
     */
    private fun showMapHintAnnouncement() {
        val announcement =
            LocalAnnouncement(
                MODEL_HINT_ID,
                MODEL_HINT_ID,
                "*",
                false,
                listOf(AnnouncementButton("CLOSE", "#okay", null, true)),
            )
        if (announcementService.isDismissed(announcement)) {
            if (!announcementShown) {
                announcementShown = true
                hostActivity?.showAnnouncementDialog(
                    announcement,
                    DialogInterface.OnDismissListener {
                        announcementShown = false
                        showOnboardingTooltips()
                    },
                )
            }
        } else if (!announcementShown) {
            showOnboardingTooltips()
        }
    }

    /**
     * Wind parameters map to wind reports and temperature to temperature reports; others give
     * null, which updateMarkers turns into WIND.
     */
    private fun mapLayerFor(type: OverlayParameterType): ReportMarkerKind? {
        val temperatureKind = if (type == OverlayParameterType.TEMPERATURE) ReportMarkerKind.TEMPERATURE else null
        return if (type.isWindParameter()) ReportMarkerKind.WIND else temperatureKind
    }

    private fun isNotSet(value: Boolean): Boolean {
        return !value
    }

    private fun isSecondSetAndThirdUnset(tuple: Triplet<String, Boolean, Boolean>): Boolean {
        return tuple.b && !tuple.c
    }

    /**
     * Mirror of onNextDay, going back 24 hours; it publishes on selectedHorizon.
     */
    private fun showPreviousDay(tuple: Triplet<Any, ForecastMapModelData, Long>) {
        // one day before the current horizon
        val alignHorizon = tuple.b.alignHorizon(tuple.c - 86400000L)
        loadingState.onNext(false)
        horizonSubject.onNext(0L)
        forecastMapViewModel.selectedHorizon.onNext(alignHorizon)
    }

    /**
     * Bottom padding is the base dimension plus the time control's bottom margin when the control
     * is visible, or plus the selected index otherwise. For example, a base of 48 px with a
     * visible control and a 24 px margin gives 72 px; without a binding only the base is used.
     */
    private fun computeBottomInset(): Int {
        val resources = resources
        val basePadding = resources.getDimension(R.dimen.forecast_map_padding_bottom).toInt()
        val selectedIndex = getSelectedIndex()
        val binding = binding ?: return basePadding

        val params = binding.horizonControl.layoutParams as RelativeLayout.LayoutParams
        val additional = if (binding.horizonControl.visibility == View.VISIBLE) params.bottomMargin else selectedIndex
        return basePadding + additional
    }

    private fun refreshOnChange(changed: Boolean) {
        updateMapLayers()
    }

    private fun handleTextTuple(tuple: Triplet<String, Boolean, Boolean>) {
        handleMessage(tuple.a)
    }

    private fun toFlagTuple(value: Any, flag: Boolean): Tuple<Any, Boolean> {
        return Tuple(value, flag)
    }

    /**
     * Runs only when isHintShown is true and both a context and a binding exist. The button
     * layout's tag picks the steps: "fourcolumns" gives only the more-button step,
     * "twocolumnssmall" can add the model step, and "onecolumn" can show all four. The last step
     * gets the done label, and dismissing any step marks the onboarding as seen.
     */
    private fun showOnboardingTooltips() {
        if (hintService.isHintShown(HintManager.HintType.MAP_ONBOARDING)) {
            val activity = context ?: return
            val binding = binding ?: return

            val compactModel = binding.forecastButtonsLayout.tag as? String

            val showModelType = compactModel != FOUR_COLUMN_LAYOUT && binding.modelTypeLayout.visibility == View.VISIBLE
            val showStations = compactModel != FOUR_COLUMN_LAYOUT && compactModel != TWO_COLUMNS_SMALL_LAYOUT
            val showRenderType = compactModel == ONE_COLUMN_LAYOUT && binding.overlayRenderTypeLayout.visibility == View.VISIBLE

            val showMore = binding.expandButton.visibility != View.GONE

            val nextLabel = getString(R.string.tooltip_hint_button_next_label)
            val doneLabel = getString(R.string.tooltip_hint_button_done_label)

            val markOnboardingSeen: () -> Unit = { hintService.showHint(HintManager.HintType.MAP_ONBOARDING, false) }
            val onDismiss = { _: Boolean, _: Long -> markOnboardingSeen() }

            val sequence = mutableListOf<TimeOverlayTuple<Balloon, View, TooltipGravity, Int?>>()
            if (showModelType) {
                sequence.add(
                    TimeOverlayTuple(
                        TooltipHelper.instance.createBalloon(
                            requireActivity(),
                            this,
                            getString(R.string.tooltip_hint_map_forecast_models_title),
                            getString(R.string.tooltip_hint_map_forecast_models_text),
                            (if (showStations || showRenderType || showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            BalloonOverlayOval,
                            onDismiss,
                            { false },
                            markOnboardingSeen,
                        ),
                        binding.modelTypeLayout,
                        TooltipGravity.LEFT,
                        null,
                    ),
                )
            }
            if (showStations) {
                sequence.add(
                    TimeOverlayTuple(
                        TooltipHelper.instance.createBalloon(
                            requireActivity(),
                            this,
                            getString(R.string.tooltip_hint_map_weather_stations_title),
                            getString(R.string.tooltip_hint_map_weather_stations_text),
                            (if (showRenderType || showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            BalloonOverlayOval,
                            onDismiss,
                            { false },
                            markOnboardingSeen,
                        ),
                        binding.markerTypeLayout,
                        TooltipGravity.LEFT,
                        null,
                    ),
                )
            }
            if (showRenderType) {
                sequence.add(
                    TimeOverlayTuple(
                        TooltipHelper.instance.createBalloon(
                            requireActivity(),
                            this,
                            getString(R.string.tooltip_hint_map_overlay_render_type_title),
                            getString(R.string.tooltip_hint_map_overlay_render_type_text),
                            (if (showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            BalloonOverlayOval,
                            onDismiss,
                            { false },
                            markOnboardingSeen,
                        ),
                        binding.overlayRenderTypeLayout,
                        TooltipGravity.LEFT,
                        null,
                    ),
                )
            }
            if (showMore) {
                sequence.add(
                    TimeOverlayTuple(
                        TooltipHelper.instance.createBalloon(
                            requireActivity(),
                            this,
                            getString(R.string.tooltip_hint_map_more_title),
                            getString(R.string.tooltip_hint_map_more_text),
                            doneLabel,
                            TooltipGravity.LEFT,
                            false,
                            BalloonOverlayCircle(binding.expandButton.width / 2f),
                            onDismiss,
                            { false },
                            markOnboardingSeen,
                        ),
                        binding.expandButton,
                        TooltipGravity.LEFT,
                        null,
                    ),
                )
            }

            TooltipHelper.instance.showSequence(sequence)
        }
    }

    /**
     * Mirrors the PRO and EXTENDED feature flags into the view model, checking on io and
     * delivering on the main thread with repeats removed. Each call adds two subscriptions to the
     * given container: bindViewModel2 passes viewDestroyDisposables and onResume passes
     * pauseDisposables.
     */
    private fun subscribeProFeatures(disposable: CompositeDisposable) {
        disposable.add(
            authorizationService.checkFeatureRefresh(AuthorizationService.AuthorizationFeature.PRO_FEATURES, true).distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isEnabled -> forecastMapViewModel.proFeaturesEnabled.onNext(isEnabled) },
        )

        disposable.add(
            authorizationService.checkFeatureRefresh(AuthorizationService.AuthorizationFeature.EXTENDED_FEATURES, true)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isEnabled -> forecastMapViewModel.extendedFeaturesEnabled.onNext(isEnabled) },
        )
    }

    private fun toFlagCountTuple(flag: Boolean, count: Int): Tuple<Boolean, Int> {
        return Tuple(flag, count)
    }

    private fun onOverlayParameterTypeChanged(parameterType: OverlayParameterType) {
        if (parameterType == OverlayParameterType.NONE) {
            binding?.pickerHelper?.hide()
        }
    }

    /**
     * The button's selected state mirrors loadingState, so the new flag is its inverse; only
     * starting the animation is tracked. The preview horizon is cleared first.
     */
    private fun toggleAnimation(tuple: Tuple<*, *>) {
        val componentBinding = binding
        if (componentBinding != null) {
            if (!componentBinding.animationButton.isSelected) {
                analyticsService.setUserId("map_animation")
            }
            horizonSubject.onNext(0L)
            loadingState.onNext(!componentBinding.animationButton.isSelected)
        }
    }

    /**
     * Starts the particle overlay only when the camera is not moving, the current parameter is
     * wind and the fragment is visible. A moving flag with no value yet returns early. Bounds,
     * zoom and marker clip rects are set before start.
     */
    private fun refreshWindOverlay(mode: OverlayRenderMode, parameterType: OverlayParameterType) {
        val componentBinding = binding ?: return
        val map = googleMap ?: return

        val hourSliderEnabled = hourSliderEnabledSubject.value ?: return

        if (!hourSliderEnabled) {
            val currentType = forecastMapViewModel.overlayParameterType.value
            if (currentType != null && currentType.isWindParameter() && isVisible) {
                componentBinding.windDirectionOverlay.setLatLngBounds(
                    MapBounds.instance.getVisibleBounds(map, componentBinding.windDirectionOverlay),
                )
                componentBinding.windDirectionOverlay.setZoom(map.cameraPosition.zoom)

                val currentFavoritesOverlay = favoritesOverlay
                currentFavoritesOverlay?.let {
                    updateExcludedRects(it.getVisibleMarkerRects())
                }

                componentBinding.windDirectionOverlay.start(mode, parameterType)
            }
        }
    }

    private fun isFlagSet(booleanIntegerTuple: Tuple<Boolean, Int>): Boolean {
        return booleanIntegerTuple.a
    }

    private fun isSet(value: Boolean): Boolean {
        return value
    }

    /**
     * Either the coarse or the fine permission is enough; returns null without a context.
     */
    private fun hasLocationPermission(): Boolean? {
        val context = context ?: return null
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun refreshWindOverlayView() {
        val componentBinding = binding
        if (componentBinding != null) {
            componentBinding.windDirectionOverlay.stop()
        }
    }

    /**
     * Called for each new (visible, ad update) pair while the fragment is visible; re-applies the
     * fullscreen layout without animation.
     */
    private fun reapplyFullscreen(tuple: Tuple<*, *>) {
        updateFullscreen(fullscreen, false)
    }

    private fun isEnabled(value: Boolean): Boolean {
        return value
    }

    /**
     * Nothing is fetched when the parameter has no API type, the map or view is missing, the
     * horizon is 0, the model lacks the parameter, or the visible box is BoundingBox.ZERO. The
     * request covers the visible box plus a one-point box at the selected spot, at the truncated
     * zoom and the horizon's offset in the model. The subscription lives in disposables, so
     * clearing them disposes the fetch.
     */
    private fun loadTiles(
        forecastModelData: ForecastMapModelData,
        horizon: Long,
        parameterType: OverlayParameterType,
        apiResultConsumer: Consumer<ApiResult<IDataTile>>?,
    ) {
        val type = parameterType.getParameterType() ?: return
        val map = googleMap ?: return
        val v = view ?: return

        if (horizon != 0L) {
            val forecastBox = MapBounds.instance.getVisibleBox(map, v)
            val parameter = forecastModelData.getParameter(type)
            if (parameter == null || forecastBox === BoundingBox.ZERO) {
                return
            }
            val boxes: MutableCollection<BoundingBox> = mutableListOf<BoundingBox>()
            boxes.add(forecastBox)

            val favoritesOverlay = this.favoritesOverlay
            if (favoritesOverlay != null) {
                val selectedSpot = favoritesOverlay.getSelectedSpot()
                if (selectedSpot != null) {
                    val spotPosition = selectedSpot.position
                    if (spotPosition != null) {
                        boxes.add(BoundingBox(spotPosition, spotPosition))
                    }
                }
            }

            val tilesSingle =
                dataTileService.fetchForecastTiles(
                    forecastModelData,
                    boxes,
                    map.cameraPosition.zoom.toInt(),
                    forecastModelData.getHorizonOffset(horizon),
                    parameter,
                )
            disposables.add(
                tilesSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result -> deliverTileResult(apiResultConsumer, result) },
            )
        }
    }

    /**
     * Back is intercepted only while fullscreen or while the picker is open.
     */
    private fun updateBackCallback() {
        val shouldBeEnabled =
            fullscreen ||
                binding?.pickerHelper?.let {
                    !it.isHidden
                } ?: false
        backPressedCallback?.isEnabled = shouldBeEnabled
    }

    /**
     * Keeps the host as dialog callbacks when it implements them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DialogCallbacks) {
            this.dialogCallbacks = context
        }
    }

    /**
     * The view model is restored from the map preferences before anything reads it, and the
     * presenter is sized by the memory class (64 MB when unknown). The saved state then restores
     * spot, camera and fullscreen, and navigation arguments may replace the spot and settings. The
     * Play services check here decides whether a map is built at all.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()

        sharedMapsPreferences = context.getSharedPreferences(SHARED_PREFERENCES_FORECAST_MAP, Context.MODE_PRIVATE)
        forecastMapViewModel = ViewModelProvider(this).get(ForecastMapViewModel::class.java)
        forecastMapViewModel.restoreState(sharedMapsPreferences)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        locationProvider = LocationProvider(context) { onLocationReceived(this, it) }

        disposables.clear()

        val activityManager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryClassMb = activityManager?.memoryClass ?: 64
        isHighMemoryDevice = activityManager?.isLowRamDevice != true && memoryClassMb >= 96
        forecastMapPresenter =
            ForecastOverlayController(
                requiredHostActivity,
                dataTileService,
                memoryClassMb,
            )

        if (savedInstanceState != null) {
            // A spot already set on this instance is kept in place of the saved one.
            if (spot == null) {
                savedInstanceState.getSerializable(SPOT).let {
                    if (it is Spot) {
                        spot = it
                    }
                }
            }
            cameraPosition = savedInstanceState.getParcelable(BUNDLE_CAMERA_POSITION)
            fullscreen = savedInstanceState.getBoolean(BUNDLE_FULLSCREEN)
        }

        arguments?.let {
            val args = FragmentForecastMapArgs.fromBundle(it)
            applySelection(args.mapSelection)
        }

        forecastIndex = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireActivity())

        mapSettings = DomainMaskChecker(domainMaskService)
        // Registered again in onViewCreated; SharedPreferences keys its listeners by instance, so
        // the repeat does not add a second call.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Without Play services, shows the error dialog and returns an empty TextView so the fragment
     * still has a view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View
        if (forecastIndex == ConnectionResult.SUCCESS) {
            view = inflater.inflate(R.layout.fragment_forecast_map, container, false)
        } else {
            val dialog =
                GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), forecastIndex, 0)
            dialog?.show()

            view = TextView(activity)
        }
        return view
    }

    /**
     * Unregisters the preference listener and releases the markers, the presenter and the map.
     */
    override fun onDestroy() {
        super.onDestroy()
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
        favoritesOverlay?.clearAll()
        forecastMapPresenter?.dispose()
        googleMap?.clear()
        googleMap = null
    }

    /**
     * Clears the tile cache, closes the tile manager, removes the favorites listener and ends the
     * tile and overlay subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ForecastMapTileCache.Companion.clear()
        mapLayerController?.close()
        mapLayerController = null
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
        mapSearchCallback?.let { favoriteService.removeListener(it) }
        disposables.clear()
        compositeDisposable.clear()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Hiding turns horizonEnabled off, which pauses overlay work; showing turns it on again and
     * refreshes location usability without fetching a fix.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        horizonEnabled.onNext(!hidden)
        if (!hidden) {
            requestLocationSettings(false)
        }
    }

    /**
     * Hides the map, shows the bottom navigation and switches visibility off. Saves the view model
     * and the camera position and zoom, so restoreCameraPosition can start there next time. Also
     * drops the back callback and any pending location request.
     */
    override fun onPause() {
        super.onPause()
        view?.setVisibility(View.INVISIBLE)
        requiredHostActivity.findViewById<View>(R.id.bottom_navigation)?.setVisibility(View.VISIBLE)
        horizonEnabled.onNext(false)
        forecastMapViewModel.saveState(sharedMapsPreferences)
        val map = googleMap
        if (map != null) {
            val position = map.cameraPosition
            val latLng = position.target
            preferences.setMapPosition(Position(latLng.latitude, latLng.longitude))
            preferences.setMapZoom(position.zoom)
        }
        backPressedCallback?.remove()
        cancellationTokenSource?.cancel()
        cancellationTokenSource = null
    }

    /**
     * Returns without a binding, which is the case when Play services were missing. Otherwise
     * hides the bottom navigation, refreshes unit formatting, switches visibility on when not
     * hidden, and adds a fresh back callback that starts disabled until updateBackCallback enables
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (binding == null) {
            return
        }
        requiredHostActivity.findViewById<View>(R.id.bottom_navigation)?.setVisibility(View.GONE)
        view?.setVisibility(View.VISIBLE)
        val context = requireContext()
        val weatherUnitFormatter = WeatherUnitFormatter(context, preferences)
        binding?.pickerHelper?.setFormatter(weatherUnitFormatter)
        if (!isHidden) {
            horizonEnabled.onNext(true)
            subscribeProFeatures(pauseDisposables)
        }
        val onBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // With the map ready and fullscreen on, back leaves fullscreen and closes the
                // picker; otherwise it clears the selection, whether or not hide() reported
                // closing the picker.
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
        requiredHostActivity.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        requestLocationSettings(false)
    }

    /**
     * Saves nothing before the map is ready; the keys match the companion constants that onCreate
     * reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val map = googleMap ?: return
        outState.putParcelable("BUNDLE_CAMERA_POSITION", map.cameraPosition)
        outState.putSerializable("SPOT", spot)
        outState.putBoolean("BUNDLE_FULLSCREEN", fullscreen)
    }

    /**
     * Sets map type 0 (MAP_TYPE_NONE), so no base map shows until applyMapOverlay picks one. Then
     * it creates the tile manager, hands the map to the presenter, restores the camera and
     * installs the click, marker and camera listeners. Markers are clustered by a ClusterManager
     * whose renderer is shared with the favorites controller, and a final idle event opens the
     * pipelines that wait on cameraIdle.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.mapType = 0
        val context = requireContext()
        val userPreferences = preferences
        mapLayerController = ForecastMapTileManager(context, userPreferences, googleMap)
        val forecastMapViews = binding
        if (forecastMapViews != null) {
            forecastMapPresenter?.setMap(googleMap)
            forecastMapPresenter?.setListener(forecastMapViews.forecastProgress)
        }
        loadingView?.setVisibility(View.GONE)
        restoreCameraPosition(googleMap)
        googleMap.setOnMapClickListener { onMapClicked(this, it) }
        val markerManager = ClusterManager<SpotMapItem>(requireContext(), googleMap)
        val context2 = requireContext()
        val googleMap2 = googleMap
        val localHomeSpotStore = favoriteService
        val userPreferences2 = preferences
        val forecastMarkerRenderer = ForecastMarkerRenderer(context2, googleMap2, markerManager, localHomeSpotStore, userPreferences2)
        markerManager.setRenderer(forecastMarkerRenderer)
        markerManager.setOnClusterClickListener { onClusterClicked(this, it) }
        markerManager.setOnClusterItemInfoWindowClickListener { openSpotPage(this, it) }
        markerManager.setOnClusterItemClickListener { onPickerItemSelected(this, it) }
        // Markers tagged as a Cluster zoom in through onMapPicked; all others go to the cluster
        // manager, which dispatches item clicks to onPickerItemSelected.
        googleMap.setOnMarkerClickListener { onMarkerClicked(this, markerManager, it) }
        val binding = this.binding
        if (binding != null) {
            val map2 = googleMap
            val favoritesNavigationView = binding.windDirectionOverlay
            val spotService = this.spotService
            favoritesOverlay = ForecastMapController(
                map2,
                favoritesNavigationView,
                markerManager,
                localHomeSpotStore,
                spotService,
                forecastMarkerRenderer
            )
        }
        googleMap.setOnInfoWindowClickListener { onMarkerSelected(this, it) }
        // Camera listeners: a move start marks moving, every move publishes the center, idle emits
        // cameraIdle, and a cancel clears moving.
        googleMap.setOnCameraMoveStartedListener { onMapMoveStarted(it) }
        googleMap.setOnCameraMoveListener { publishCameraCenter(googleMap) }
        googleMap.setOnCameraIdleListener { cameraIdle.onNext(true) }
        googleMap.setOnCameraMoveCanceledListener { disableHourSlider() }
        val callback = object : LocalHomeSpotStore.HomeSpotListener {
            override fun onSpotAdded(spotId: String) {
                if (forecastMapViewModel.markerOverlaySubject.value == MarkerOverlay.FAVORITES) {
                    favoritesOverlay?.clearAll()
                    favoritesOverlay?.loadSpots(spot?.spotId)
                }
            }

            override fun onSpotRemoved(spotId: String) {
                if (forecastMapViewModel.markerOverlaySubject.value == MarkerOverlay.FAVORITES) {
                    favoritesOverlay?.clearAll()
                    favoritesOverlay?.loadSpots(spot?.spotId)
                }
            }
        }
        mapSearchCallback = callback
        localHomeSpotStore.addListener(callback)
        // A fix known from before the map existed is drawn now.
        val location = forecastMapViewModel.lastLocation
        if (location != null) {
            locationCentering.showLocation(location, googleMap)
        }
        // Metadata that arrived before the map is published again, so the model data is chosen now.
        forecastMapViewModel.metadataSubject.value?.let { forecastMapViewModel.metadataSubject.onNext(it) }
        cameraIdle.onNext(true)
    }

    /**
     * Registers the preference listener, then stops when Play services are missing. Otherwise the
     * order is fixed: views and click streams, analytics, the main wiring, selection and metadata
     * load, and last the click listeners and the map fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
        if (forecastIndex != 0) {
            return
        }
        setupViews(view)
        subscribeToViewModel()
        bindViewModel()
        subscribeViewModel()
        setupListeners()
    }

    /**
     * Only request code 103 continues, and only when PermissionHelper.allGranted accepts the
     * results; it then reads the last known location. Other results do nothing here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 103 && PermissionHelper.allGranted(grantResults)) {
            requestLastLocation()
        }
    }

    /**
     * Any preference change refreshes the legend, whatever the key.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        binding?.legendView?.refresh()
    }


    // ---- Helpers that the pieces call but that stood in none of them; filled in from their
    // callers. ----

    /** Called from onViewCreated after subscribeToViewModel: the Rx wiring of the pieces. */
    private fun bindViewModel() {
        // bindViewModel2 runs first, so the overlay chains exist before the animation chains and
        // the view subscriptions.
        bindViewModel2()
        subscribeToOverlayUpdates()
        setupSubscriptions()
    }

    /**
     * Called from onViewCreated after bindViewModel, which already feeds the overlay, time
     * control, buttons and legend: joins the chosen marker to the picker, then loads the metadata.
     */
    private fun subscribeViewModel() {
        // Unlike bindViewModel2's de-duplicated twin, this takes the metadata that onMapReady
        // publishes again, so the model data is chosen once the map exists.
        viewDestroyDisposables.add(
            Observable.combineLatest(
                forecastMapViewModel.overlayModelSubject,
                forecastMapViewModel.mapTypeSubject,
                forecastMapViewModel.metadataSubject
            ) { a, b, c -> Tuple3(a, b, c) }
                .subscribe { onOverlayTupleChanged(this, it) }
        )
        // A chosen marker (see onPickerItemSelected) moves the camera to it and opens the picker
        // with the current parameter, model data and horizon.
        viewDestroyDisposables.add(
            Observable.combineLatest(
                forecastMapViewModel.selectedSpotSubject,
                horizonEnabled,
                cameraIdle
            ) { a, b, c -> createLocationTuple(a, b, c) }
                .withLatestFrom(
                    forecastMapViewModel.parameterTypeSubject,
                    forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject,
                    forecastMapViewModel.extendedAccessSubject
                ) { t, type, data, horizon, extended -> createOverlayTuple(t, type, data, horizon, extended) }
                .subscribe { applyOverlayTuple(this, it) }
        )
        // The metadata load starts after every subscriber above is in place.
        loadForecastMap()
    }

    /** Called from onViewCreated last: the click listeners that setupViews leaves to Kotlin. */
    private fun setupListeners() {
        val binding = binding ?: return
        binding.windButton.setOnClickListener { onWindParameterClicked(it) }
        binding.windGustsButton.setOnClickListener { onGustsParameterClicked(it) }
        binding.particlesButton.setOnClickListener { onGradientClick(kotlin.Unit) }
        binding.infoButton.setOnClickListener { onInfoClicked(this, kotlin.Unit) }
        binding.locationButton.setOnClickListener { onLocationButtonClicked(it) }
        binding.fullscreenButton.setOnClickListener { onFullscreenClicked(this, it) }
        binding.hybridButton.setOnClickListener { onSatelliteMapTypeClicked(it) }
        binding.normalButton.setOnClickListener { onStreetMapTypeClicked(it) }
        // The map fragment is set up last, so onMapReady finds every subject and listener already
        // wired.
        setupMapFragment()
    }

    /** The location button: switches my location on when it is off, and off when it is on. */
    private fun toggleMyLocation() {
        // Switching on asks for the permission (or checks the settings) and enables location in
        // the same call, without waiting for the permission result.
        if (myLocationEnabled) {
            setMyLocationEnabled(false, true)
        } else {
            requestLocationPermission()
            setMyLocationEnabled(true, true)
        }
    }

    /** Sets fullscreen (the fullscreen button passes the negated flag) and applies it. */
    private fun applyLocatingState(fullscreen: Boolean, animate: Boolean) {
        // The field is set before the layout change, so updateBackCallback reads the new value.
        this.fullscreen = fullscreen
        updateFullscreen(fullscreen, animate)
        updateBackCallback()
    }

    /** Hides the button panel and legend in fullscreen and shows them again otherwise. */
    private fun updateFullscreen(fullscreen: Boolean, animate: Boolean) {
        // The padding is recomputed after the layout change, using the time control's current
        // visibility.
        val binding = binding ?: return
        if (fullscreen) {
            overlayController?.hide()
            binding.hideLegend(animate)
            binding.fadeOutButtons()
        } else {
            overlayController?.show()
            hostActivity?.let { binding.positionLegend(animate, it) }
            binding.fadeInButtons()
        }
        updateMapPadding()
    }

    /** The back callback's first branch: leaves fullscreen and closes the picker. */
    private fun setMapOverlayFlags(fullscreen: Boolean, animate: Boolean) {
        // Closes the picker and then applies the given fullscreen state with the given animation.
        binding?.pickerHelper?.hide()
        applyLocatingState(fullscreen, animate)
    }

    /** True once onMapReady has run and the map is in fullscreen, so back leaves fullscreen. */
    private val isMapReady: Boolean
        get() = googleMap != null && fullscreen

    /** After the back press closed the picker: clears the selection and refreshes the back state. */
    private fun refreshMap() {
        // Clears the selected spot and, outside fullscreen, restores the button panel and the
        // legend.
        onSelectedAreaCleared(this, null)
    }

    /** Called when a preference or flag changed: redraws the parameter layer. */
    private fun updateMapLayers() {
        // Does nothing until both the map type and the parameter have values.
        val mapType = forecastMapViewModel.mapTypeSubject.value ?: return
        val parameterType = forecastMapViewModel.parameterTypeSubject.value ?: return
        applyMapOverlay(parameterType, mapType, forecastMapViewModel.metadataSubject.value)
    }

    /** Shows a message carried by a (text, flag, flag) tuple. */
    private fun handleMessage(message: String) {
        // Snackbar with an OK action whose listener does nothing.
        hostActivity?.showActionSnackbarOnUiThread(message, getString(android.R.string.ok), 0, View.OnClickListener { })
    }

    /** Loads the map metadata again (metadata missing or expired). */
    private fun reloadMetadata() {
        loadForecastMap()
    }

    /** Screen tracking once the map is shown. */
    private fun trackMapScreen() {
        trackScreen()
    }

    /** Onboarding: the map hint announcement first, then the tooltips. */
    private fun showOnboarding() {
        showMapHintAnnouncement()
    }

    /** The wind direction overlay leaves the marker rects free. */
    private fun updateExcludedRects(rects: Collection<Rect>) {
        // Fed with the favorites controller's visible marker rects before particles start.
        setClipRects(rects)
    }

    /** Delivers a tile result to the consumer given to loadTiles, if any. */
    private fun deliverTileResult(consumer: Consumer<ApiResult<IDataTile>>?, result: ApiResult<IDataTile>) {
        consumer?.accept(result)
    }

    /**
     * The user location layer follows my location. enableMyLocation and disableMyLocation call
     * this before setMyLocationEnabled stores their result, so the flag still holds the old state:
     * switching off removes the user's marker, switching on keeps the fix that may have come.
     */
    private fun updateLocationLayer() {
        if (myLocationEnabled) {
            locationCentering.removeLocation()
        }
    }

    /** Shows the my-location state on its button. */
    private fun updateLocationState() {
        binding?.locationButton?.isSelected = myLocationEnabled
    }

    /** The snackbar action of showLocationError: opens the system location settings. */
    private fun onLocationSettingsClicked(view: View) {
        openLocationSettings(this, view)
    }

    /**
     * Keeps pairs whose first value is true.
     */
    private fun isTupleFlagSet(tuple: Tuple2<Boolean, *>): Boolean = tuple.first

    private fun onForecastTimestampsChanged(tuple: Tuple4<LongArray, Long, ForecastMapModelData, OverlayParameterType>) {
        loadHorizons(createHorizonTuple(tuple.first, tuple.second, tuple.third, tuple.fourth))
    }

    /**
     * Takes the overlay model from the subject's current value. When it is unset the value is
     * NONE, and showNextHorizon then stops the animation.
     */
    private fun onLoadingStateChanged(tuple: Tuple4<Tuple2<Boolean, Long>, Long, OverlayRenderMode, ForecastMapModelData>) {
        showNextHorizon(Tuple4(tuple.first.first, tuple.second,
            forecastMapViewModel.overlayModelSubject.value ?: OverlayModel.NONE, tuple.fourth))
    }


    /**
     * Updates the button selection first, then the base map or tiles for the new settings with the
     * current metadata.
     */
    private fun onMapSettingsChanged(tuple: Tuple5<OverlayParameterType, OverlayModel, GoogleMapType, MarkerOverlay, OverlayRenderMode>) {
        updateMapButtonSelection(this, MapStateTuple(tuple.first, tuple.second, tuple.third, tuple.fourth, tuple.fifth))
        applyMapOverlay(tuple.first, tuple.third, forecastMapViewModel.metadataSubject.value)
    }

    private fun combineParameterTypeAndModel(a: OverlayParameterType, b: ForecastMapModelData) = Tuple2(a, b)

    private fun onParameterTypeOrModelChanged(tuple: Tuple2<OverlayParameterType, ForecastMapModelData>) {
        updateLegendAndTitle(this, newParameterDataTuple(tuple.first, tuple.second))
    }

    /**
     * Only a hide event clears the selection.
     */
    private fun onPickerHidden(hidden: Boolean) {
        if (hidden) {
            onSelectedAreaCleared(this, null)
        }
    }

    private fun combinePickerTap(a: Any, b: OverlayParameterType, c: Boolean) = Tuple3(a, b, c)

    /** A tap on the picker's second value switches between wind and gusts. */
    private fun onPickerSecondValueTapped(tuple: Tuple3<Any, OverlayParameterType, Boolean>) {
        onGustsWindToggled(this, newBooleanOverlayTuple(true, tuple.second, tuple.third))
    }

    companion object {

        /**
         * Offset of -60 dp that slides the location and info buttons off-screen while the button
         * panel is hidden.
         */
        private val fallbackOffset = FormatUtils.INSTANCE.dpToPx(-60f)

        /**
         * Dims to 0.7 alpha and disables the minus button at or before the first horizon, and the
         * plus button at or after the last one.
         */
        private fun updateHorizonButtons(fragment: FragmentForecastMap, tuple: ForecastMapV3Data<*, *>) {
            val binding = fragment.binding ?: return

            val data = tuple.first as ForecastMapModelData
            val horizon = tuple.second as Long

            if (horizon <= data.startHorizon) {
                binding.prevHorizonButton.alpha = 0.7f
                binding.prevHorizonButton.isEnabled = false
            } else {
                binding.prevHorizonButton.alpha = 1f
                binding.prevHorizonButton.isEnabled = true
            }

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

        /**
         * Marks location as unusable. When acquisition was asked for and the error is resolvable,
         * starts the system resolution dialog with request code 1204; a failure to send it is
         * ignored.
         */
        private fun onLocationSettingsFailed(fragment: FragmentForecastMap, tryAcquisition: Boolean, e: Exception) {
            fragment.dataRefreshState.onNext(Optional(false))

            if (tryAcquisition && e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(fragment.requireActivity(), 1204)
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

        /**
         * A horizon of 0 leaves the control where it is; while animating, the control animates
         * over 400 ms, otherwise it jumps.
         */
        private fun updateHorizonPosition(
            fragment: FragmentForecastMap,
            tuple: ForecastMapV3Data<*, *>
        ) {
            val binding = fragment.binding ?: return

            val timestampToShow = tuple.first as Long

            if (timestampToShow == 0L) return

            if (tuple.second as Boolean) {
                binding.horizonControl.animateHorizon(timestampToShow, 400)
            } else {
                binding.horizonControl.setHorizon(timestampToShow)
            }
        }

        /**
         * Publishes the usability, null when the response has no states. Only with tryAcquisition
         * does it act further: unusable shows the error snackbar, usable fetches the last known
         * location, and a null state does neither.
         */
        private fun onLocationSettingsResult(
            fragment: FragmentForecastMap,
            tryAcquisition: Boolean,
            response: LocationSettingsResponse
        ) {
            fragment.dataRefreshState.onNext(Optional(response.locationSettingsStates?.isLocationUsable))

            // location not usable
            if (tryAcquisition && response.locationSettingsStates?.isLocationUsable == false) {
                fragment.showLocationError()
            }

            // location usable -> request the current location
            if (tryAcquisition && response.locationSettingsStates?.isLocationUsable == true) {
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

        /**
         * Completion of the metadata load releases the progress indicator, but only while the
         * fragment is added.
         */
        private fun refreshForecast(fragment: FragmentForecastMap) {
            if (fragment.isAdded) {
                fragment.binding?.forecastProgress?.release()
            }
        }

        /**
         * The step button labels show the model interval, with "+" on the next button and "-" on
         * the previous one.
         */
        private fun updateIntervalLabels(
            fragment: FragmentForecastMap,
            forecastMapModelData: ForecastMapModelData
        ) {
            val binding = fragment.binding ?: return

            val defaultTimeZone = TimeZone.getDefault()
            binding.horizonControl.setForecastModel(forecastMapModelData, defaultTimeZone)

            val intervalText = FormatUtils.INSTANCE.formatHours(forecastMapModelData.interval)
            binding.nextHorizonButton.text = "+" + intervalText
            binding.prevHorizonButton.text = "-" + intervalText
        }

        /**
         * The tuple holds (animating, parameter, marker overlay, visible, idle), and nothing
         * changes while animating, hidden or not idle. Reports load for the parameter's kind and
         * spots are cleared; favorites clear the reports and load spots; any other overlay clears
         * both. Outlines are on only for favorites.
         */
        private fun updateMarkers(fragment: FragmentForecastMap, tuple: MapStateTuple<*, *, *, *, *>) {
            fragment.googleMap ?: return
            val favoritesOverlay = fragment.favoritesOverlay ?: return

            if (tuple.first as Boolean || !(tuple.fourth as Boolean) || !(tuple.fifth as Boolean)) {
                return
            }

            favoritesOverlay.setOutlineEnabled(tuple.third == MarkerOverlay.FAVORITES)

            when (tuple.third as MarkerOverlay) {
                MarkerOverlay.REPORTS -> {
                    fragment.loadReportsInBounds(fragment.googleMap!!, fragment.mapLayerFor(tuple.second as OverlayParameterType) ?: ReportMarkerKind.WIND)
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

        /**
         * markerTuple.first holds (selection, visible, idle). An empty selection does nothing.
         * Otherwise the camera animates to the item, the item is highlighted and the picker opens
         * as a spot or a report, after which the legend, info panel and back state are updated.
         */
        private fun applyOverlayTuple(fragment: FragmentForecastMap, markerTuple: MapStateTuple<*, *, *, *, *>) {
            val hostActivity = fragment.hostActivity ?: return

            val position = (markerTuple.first as ForecastMapV2Data<*, *, *>).first as Optional<SpotMapItem>

            val spotMapItem = position.value ?: return

            // animate to selected spot and highlight it
            fragment.googleMap?.animateCamera(CameraUpdateFactory.newLatLng(spotMapItem.position), 300, null)
            fragment.favoritesOverlay?.selectSpot(spotMapItem.spot)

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

        /**
         * Publishes any data, even when an error came with it. An error without data shows an
         * inline error with a retry that reloads; an error with data is only reported, throttled;
         * no error shows the loading state.
         */
        private fun onMetadataResult(fragment: FragmentForecastMap, result: ApiResult<ForecastMapV3Metadata>) {
            val (_, forecastMapData, error) = result

            if (fragment.isAdded) {
                fragment.binding?.forecastProgress?.release()
            }

            forecastMapData?.let { fragment.forecastMapViewModel.metadataSubject.onNext(it) }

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
            if (fragment.isAdded) {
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

        /**
         * Null fixes are logged and dropped.
         */
        private fun onLocationReceived(fragment: FragmentForecastMap, location: Location?) {
            Timber.d("Current location %s", location)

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
            // eighth is camera idle, third visibility, fifth the parameter and fourth the overlay
            // model. A horizon that alignHorizon would change is rejected; alignSelectedHorizon
            // then publishes the aligned value, which passes on the next emission.
            val mapData = tuple.second as ForecastMapModelData
            val horizon = tuple.first as Long
            val alignedHorizon = mapData.alignHorizon(horizon)
            return tuple.eighth as Boolean && horizon == alignedHorizon && tuple.third as Boolean &&
                tuple.fifth != OverlayParameterType.NONE &&
                (tuple.fourth == OverlayModel.SUPERFORECAST && mapData.forecastModel == ForecastModel.SFC ||
                    tuple.fourth == OverlayModel.FORECAST && mapData.forecastModel == ForecastModel.GFS)
        }

        /**
         * Without a favorites controller an empty stream is returned, so flatMap adds nothing.
         */
        private fun getMarkerRects(
            fragment: FragmentForecastMap,
            asObservable: Boolean?
        ): ObservableSource<Collection<Rect>> = fragment.favoritesOverlay?.markerRectsObservable ?: Observable.empty()

        private fun onMarkerRectsChanged(fragment: FragmentForecastMap, markerRects: Collection<Rect>) {
            fragment.setClipRects(markerRects)
        }

        private fun logError(exception: Exception) {
            Timber.e(exception)
        }

        /**
         * FORECAST maps to GFS and SUPERFORECAST to SFC. Any other model, a missing map, or
         * metadata without that model's data leaves modelDataSubject unchanged.
         */
        private fun onOverlayTupleChanged(
            fragment: FragmentForecastMap,
            tuple: Tuple3<OverlayModel, GoogleMapType, ForecastMapV3Metadata>
        ) {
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
                        fragment.forecastMapViewModel.modelDataSubject.onNext(modelData)
                    }
                }
            }
        }

        private fun createOverlayTuple(
            model: OverlayModel, mapType: GoogleMapType, metadata: ForecastMapV3Metadata
        ): Tuple3<OverlayModel, GoogleMapType, ForecastMapV3Metadata> {
            return Tuple3(model, mapType, metadata)
        }

        /**
         * Tilt, rotation, toolbar and compass are off, and useViewLifecycleInFragment ties the map
         * view to the fragment's view lifecycle. getMapAsync is requested right after the commit,
         * and onMapReady follows once the map is ready.
         */
        private fun addMapFragment(
            fragmentManager: FragmentManager, fragment: FragmentForecastMap
        ) {
            val mapOptions = GoogleMapOptions()
            mapOptions.tiltGesturesEnabled(false)
            mapOptions.useViewLifecycleInFragment(true)
            mapOptions.rotateGesturesEnabled(false)
            mapOptions.mapToolbarEnabled(false)
            mapOptions.compassEnabled(false)

            val mapFragment = SupportMapFragment.newInstance(mapOptions)
            fragmentManager.beginTransaction()
                .replace(R.id.fragment_map, mapFragment)
                .commit()
            mapFragment.getMapAsync(fragment)
        }

        /**
         * Stores the fix, moves the camera there and updates the button level with the usability
         * joined at that moment.
         */
        private fun onLocationAndOptional(
            fragment: FragmentForecastMap,
            k: Pair<Location?, Optional<Boolean>>
        ) {
            fragment.forecastMapViewModel.lastLocation = k.first
            fragment.moveCameraTo(k.first)
            fragment.updateIndicatorLevel(k.second)
        }

        private val locationPair: (Location?, Optional<Boolean>) -> Pair<Location?, Optional<Boolean>>
            get() = { location, optional -> Pair(location, optional) }

        /**
         * A true flag from the presenter shows the error message, and false hides it.
         */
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

        /**
         * The last-known lookup failed, so a fresh fix is requested instead.
         */
        private fun onLocationFailed(
            fragment: FragmentForecastMap, it: Exception
        ) {
            fragment.requestLocationUpdates()
        }

        private fun onLastKnownLocation(
            fragment: FragmentForecastMap, location: Location?
        ) {
            Timber.d("Last Known location %s", location)
            if (location != null) {
                fragment.lastLocationSubject.onNext(location)
            }

            fragment.requestLocationUpdates()
        }

        /**
         * An info-window click on a spot opens its forecast at the current horizon, or at -1 when
         * no horizon is set; reports are ignored.
         */
        private fun openSpotPage(
            fragment: FragmentForecastMap, b: SpotMapItem?
        ) {
            if (b is SpotMarkerItem) {
                val horizon: Long? = fragment.forecastMapViewModel.horizonSubject.value
                NavigationHelper.INSTANCE.openSpotForecast(
                    fragment.requireActivity(), b.spot, ForecastPage.NOTGIVEN, horizon ?: -1L
                )
            }
        }

        /**
         * Publishes every selection, even null or an unknown type. Returns true for spots and
         * reports, so the default marker behaviour is skipped, and false otherwise.
         */
        private fun onPickerItemSelected(
            fragment: FragmentForecastMap, b: SpotMapItem?
        ): Boolean {
            fragment.forecastMapViewModel.selectedSpotSubject.onNext(Optional(b))
            when (b) {
                is SpotMarkerItem -> {
                    fragment.analyticsService.setUserId("map_picker_spot")
                    return true
                }
                is ReportMarkerItem -> {
                    fragment.analyticsService.setUserId("map_picker_report")
                    return true
                }
                else -> return false
            }
        }

        private fun onClusterClicked(
            fragment: FragmentForecastMap, cluster: com.google.maps.android.clustering.Cluster<SpotMapItem>
        ): Boolean {
            return fragment.onMapPicked(cluster.position)
        }

        /**
         * A tap toggles the picker only when showLoadingSubject is true and a parameter is
         * selected; otherwise the picker is closed. When toggle returns true, the legend, info
         * panel and picker values are refreshed. When it returns false, the highlight is cleared
         * and, outside fullscreen, the panel hides and the legend moves. Every path updates the
         * back state.
         */
        private fun onMapClicked(
            fragment: FragmentForecastMap, it: LatLng
        ) {
            val binding = fragment.binding ?: return
            val googleMap = fragment.googleMap ?: return

            if (fragment.forecastMapViewModel.showLoadingSubject.value == true) {
                when (fragment.forecastMapViewModel.parameterTypeSubject.value) {
                    OverlayParameterType.NONE -> {
                        binding.pickerHelper.hide()
                    }
                    else -> {
                        if (binding.pickerHelper.toggle(fragment.hostActivity)) {
                            fragment.scheduleLegendUpdate()
                            fragment.fadeOutOverlay()
                            fragment.analyticsService.setUserId("map_picker")

                            fragment.cameraCenter.onNext(googleMap.cameraPosition.target)
                        } else {
                            fragment.favoritesOverlay?.selectSpot(null)

                            if (!fragment.fullscreen) {
                                fragment.overlayController?.hide()
                                binding.positionLegend(true, fragment.requiredHostActivity)
                            }
                        }
                    }
                }
            } else {
                binding.pickerHelper.hide()
            }

            fragment.updateBackCallback()
        }

        /**
         * Clears the panel selection, fades out the info panel and lets the cluster manager handle
         * the info-window click.
         */
        private fun onMarkerSelected(
            fragment: FragmentForecastMap, marker: Marker
        ) {
            fragment.overlayController?.clearSelection()
            fragment.fadeOutOverlay()
            fragment.favoritesOverlay?.clusterManager?.onInfoWindowClick(marker)
        }

        private fun onMarkerClicked(
            fragment: FragmentForecastMap,
            clusterManager: ClusterManager<SpotMapItem>,
            marker: Marker
        ): Boolean {
            return if (marker.tag is Cluster) {
                fragment.onMapPicked(marker.position)
            } else {
                clusterManager.onMarkerClick(marker)
            }
        }

        /**
         * Called with the visibility flag: hiding stops the animation and disposes in-flight tile
         * fetches.
         */
        private fun onPermissionResult(fragment: FragmentForecastMap, granted: Boolean) {
            if (!granted) {
                fragment.loadingState.onNext(false)
                fragment.disposables.clear()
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

        /**
         * Needs a loadingState value. It then resets the time control and asks the presenter to
         * show the overlay for the horizon, data, parameter and render mode, with the animation,
         * legend and extended access flags.
         */
        private fun onForecastTupleUpdated(
            fragment: FragmentForecastMap,
            tuple: Tuple9<Long, ForecastMapModelData, Boolean, OverlayModel, OverlayParameterType,
                    OverlayRenderMode, Boolean, Boolean, Boolean>
        ) {
            val loading = fragment.loadingState.value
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

        /**
         * Keeps the user marker when the map exists, a fix is known, and neither usability nor
         * permission is false; Optional(null) counts as usable here. Otherwise, with a map, the
         * marker is removed.
         */
        private fun onSelectionChanged(
            fragment: FragmentForecastMap, optional: Optional<Boolean>
        ) {
            if (fragment.googleMap != null) {
                if (fragment.forecastMapViewModel.lastLocation != null &&
                    optional.value != false &&
                    fragment.hasLocationPermission() != false) {
                    return
                }
                fragment.locationCentering.removeLocation()
            }
        }

        private fun createOverlayStateTuple(type: OverlayParameterType,
            googleMapType: GoogleMapType, metadata: ForecastMapV3Metadata,
            renderModeChanged: Boolean, metadataLoaded: Boolean, overlayStale: Boolean, resetPartitions: Boolean) =
            ApiResultData(type, googleMapType, metadata,
                renderModeChanged, metadataLoaded, overlayStale, resetPartitions)

        private fun createHorizonTuple(a: LongArray, index: Long, parameterType: ForecastMapModelData, b: OverlayParameterType) =
            TimeOverlayTuple(a, index, parameterType, b)

        /**
         * Positional: the first argument, the render value, is dropped, and the rest become
         * (animating, horizon, model data, parameter) for preloadNextHorizons.
         */
        private fun createHorizonsTuple(index: Long, currentReset: Boolean, currentTickMillis: Long,
            forecastMapModelData: ForecastMapModelData, parameterType: OverlayParameterType) =
            TimeOverlayTuple(currentReset, currentTickMillis, forecastMapModelData, parameterType)

        private fun createModelTuple(refreshed: Boolean, currentTick: Long, mapData: OverlayModel, b: ForecastMapModelData) =
            TimeOverlayTuple(refreshed, currentTick, mapData, b)

        private fun createEnabledTuple(tuple: MapStateTuple<*, *, *, *, *>, enabled: Boolean) =
            OverlayFlagTuple(tuple, enabled)

        private fun createLatLngTuple(lng: LatLng, reset: Boolean) =
            ForecastMapV3Data(lng, reset)

        private fun createTimeStateTuple(tuple: ForecastMapV3Data<*, *>, type: OverlayParameterType,
            data: ForecastMapModelData, reset: Boolean, time: Long) =
            MapStateTuple(tuple, type, data, reset, time)

        private fun createObjectTuple(metadata: Any, stale: Boolean) =
            ForecastMapV3Data(metadata, stale)

        private fun createObjectTupleForUi(metadata: Any, stale: Boolean) =
            ForecastMapV3Data(metadata, stale)

        /**
         * d is the visibility flag and b the parameter.
         */
        private fun isOverlayVisible(tuple: OverlayFlagTuple<*, *, *, *, *, *>): Boolean {
            return tuple.d as Boolean && tuple.b != OverlayParameterType.NONE
        }

        private fun selectFlag(flag: Boolean, time: Long): Boolean {
            return flag
        }

        private fun passThroughBoolean(b: Boolean): Boolean {
            return b
        }

        private fun identityFlag(b: Boolean): Boolean {
            return b
        }

        private fun requestLocationPermissions(galteviaActivity: BaseActivity, view: View) {
            ActivityCompat.requestPermissions(galteviaActivity,
                arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
                103)
        }

        /**
         * Map type buttons count as selected only while no parameter is selected.
         */
        private fun updateMapButtonSelection(
            fragment: FragmentForecastMap,
            state: MapStateTuple<OverlayParameterType, OverlayModel, GoogleMapType, MarkerOverlay, OverlayRenderMode>
        ) {
            val binding = fragment.binding ?: return
            binding.windButton.setSelected(state.first() == OverlayParameterType.WIND)
            binding.windGustsButton.setSelected(state.first() == OverlayParameterType.GUSTS)
            binding.temperatureButton.setSelected(state.first() == OverlayParameterType.TEMPERATURE)
            binding.rainButton.setSelected(state.first() == OverlayParameterType.RAIN)
            binding.superForecastButton.setSelected(state.second() == OverlayModel.SUPERFORECAST)
            binding.forecastButton.setSelected(state.second() == OverlayModel.FORECAST)
            binding.hybridButton.setSelected(
                state.first() == OverlayParameterType.NONE && state.third() == GoogleMapType.HYBRID
            )
            binding.normalButton.setSelected(
                state.first() == OverlayParameterType.NONE && state.third() == GoogleMapType.NORMAL
            )
            binding.favoritesButton.setSelected(state.fourth() == MarkerOverlay.FAVORITES)
            binding.reportsButton.setSelected(state.fourth() == MarkerOverlay.REPORTS)
            binding.particlesButton.setSelected(state.fifth() == OverlayRenderMode.GRADIENT)
            binding.arrowsButton.setSelected(state.fifth() == OverlayRenderMode.DISCRETE_COLORS_ARROW)
            binding.barbsButton.setSelected(state.fifth() == OverlayRenderMode.DISCRETE_COLORS_BARBS)
        }

        /**
         * Loads the data tile only when the fragment is visible, no animation runs and a model is
         * chosen; any other state stops the particles.
         */
        private fun onOverlayStateChanged(
            fragment: FragmentForecastMap,
            state: ApiResultData<Boolean, Boolean, OverlayModel, OverlayRenderMode, OverlayParameterType, ForecastMapModelData, Long>
        ) {
            val shouldLoadOverlay = state.first() == true
                && state.second() != true
                && state.third() != OverlayModel.NONE
            if (shouldLoadOverlay) {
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

        /**
         * Toggles fullscreen with animation.
         */
        private fun onFullscreenClicked(fragment: FragmentForecastMap, click: View) {
            fragment.analyticsService.setUserId("map_button_toggle_fullscreen")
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

        /**
         * The legend gets the parameter and the interval. The rain title appends the interval with
         * hair spaces around the slash, and parameters without a title give an empty name in the
         * template.
         */
        private fun updateLegendAndTitle(
            fragment: FragmentForecastMap,
            tuple: ForecastMapV3Data<OverlayParameterType, ForecastMapModelData>
        ) {
            val binding = fragment.binding
            binding?.legendView?.showParameter(tuple.first(), tuple.second()!!.interval)
            val titleKey = when (tuple.first()) {
                OverlayParameterType.WIND -> fragment.getString(R.string.generic_wind_speed)
                OverlayParameterType.GUSTS -> fragment.getString(R.string.generic_wind_gusts)
                OverlayParameterType.TEMPERATURE -> fragment.getString(R.string.generic_temperature)
                OverlayParameterType.RAIN ->
                    fragment.getString(R.string.generic_precipitation) +
                        "\u200a/\u200a" +
                        FormatUtils.INSTANCE.formatHours(tuple.second()!!.interval)

                else -> ""
            }
            val parameterText: TextView? = fragment.binding?.parameterText
            parameterText?.text = fragment.getString(
                R.string.map_parameter_template,
                titleKey
            )
        }

        private fun isParameterSelected(
            state: ForecastMapV2Data<*, OverlayParameterType, *>
        ): Boolean = state.second() != OverlayParameterType.NONE

        /**
         * Ignored unless the joined flag is true; otherwise stops the animation, clears the base
         * map type and selects temperature.
         */
        private fun onTemperatureSelected(
            fragment: FragmentForecastMap,
            state: ForecastMapV3Data<*, Boolean>
        ) {
            if (state.second() != true) return
            fragment.loadingState.onNext(false)
            val vm = fragment.forecastMapViewModel
            vm.mapTypeSubject.onNext(GoogleMapType.NONE)
            vm.parameterTypeSubject.onNext(OverlayParameterType.TEMPERATURE)
            fragment.analyticsService.setUserId("map_button_parameter_temp")
        }

        /**
         * HIDDEN slides the location and info buttons off by fallbackOffset over 150 ms. EXPANDED
         * closes info windows, hides the legend when the panel reaches above the legend's bottom
         * or is wider than 300 dp, and fades out the info panel. COLLAPSED slides the buttons back
         * and shows the legend. Without the panel layout nothing happens.
         */
        private fun onMapButtonStateChanged(
            fragment: FragmentForecastMap,
            buttonState: MapButtonsView.MapButtonState
        ) {
            val binding = fragment.binding ?: return
            val controller = fragment.overlayController
            val toolbar = controller?.getButtonsLayout() ?: return
            when (buttonState) {
                MapButtonsView.MapButtonState.HIDDEN -> {
                    binding.locationButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(fallbackOffset)
                    binding.infoButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(fallbackOffset)
                }
                MapButtonsView.MapButtonState.EXPANDED -> {
                    val map = fragment.favoritesOverlay
                    map?.hideInfoWindows()
                    if (toolbar.top < binding.legendView.bottom) {
                        binding.hideLegend(true)
                    }
                    if (toolbar.width > FormatUtils.INSTANCE.dpToPxInt(300)) {
                        binding.hideLegend(true)
                    }
                    fragment.fadeOutOverlay()
                }
                MapButtonsView.MapButtonState.COLLAPSED -> {
                    binding.locationButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(0.0f)
                    binding.infoButton.animate().setInterpolator(AccelerateInterpolator()).setDuration(150L)
                        .translationX(0.0f)
                    fragment.hostActivity?.let { binding.positionLegend(true, it) }
                    binding.legendView.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        /**
         * The value passed is 1 minus the overlay alpha for the parameter and render mode, so an
         * overlay alpha of 0.3 gives 0.7.
         */
        private fun updateLegendTransparency(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<Long, OverlayParameterType, OverlayRenderMode>
        ) {
            val alpha = 1.0f - OverlayOpacity.INSTANCE.getAlpha(
                state.second(),
                state.third().isDiscreteColors
            )
            fragment.binding?.legendView?.setTransparency(alpha)
        }

        private fun newFlagTuple(
            firstValue: Any,
            isSuperforecast: Boolean
        ): ForecastMapV3Data<Any, Boolean> =
            ForecastMapV3Data(firstValue, isSuperforecast)

        /**
         * Updates reports and clusters, telling the reports call whether any clusters came back.
         */
        private fun onReportsLoaded(
            fragment: FragmentForecastMap,
            kind: ReportMarkerKind,
            result: ApiResult<MapReportAPIResult>
        ) {
            val mapResult = result.component2()
            fragment.binding?.forecastProgress?.let { it.release() }
            if (mapResult != null) {
                val hasClusters = mapResult.clusters.isEmpty().not()
                val overlay = fragment.favoritesOverlay
                overlay?.updateReports(mapResult.mapReports, kind, hasClusters)
                val overlayAgain = fragment.favoritesOverlay
                overlayAgain?.updateClusters(mapResult.clusters, false)
            }
        }

        /**
         * Outside fullscreen, restores the button panel and the legend; in every case it clears
         * the highlight and the selected spot and refreshes the back state.
         */
        private fun onSelectedAreaCleared(
            fragment: FragmentForecastMap,
            clearReplay: Boolean?
        ) {
            if (!fragment.fullscreen) {
                fragment.overlayController?.resetButtons()
                fragment.binding?.positionLegend(true, fragment.requiredHostActivity)
            }
            fragment.favoritesOverlay?.selectSpot(null)
            val vm = fragment.forecastMapViewModel
            vm.selectedSpotSubject.onNext(Optional(null))
            fragment.updateBackCallback()
        }

        /**
         * The first argument, the mapLoading value, is dropped.
         */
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
            fragment.loadingState.onNext(false)
            val vm = fragment.forecastMapViewModel
            vm.mapTypeSubject.onNext(GoogleMapType.NONE)
            vm.parameterTypeSubject.onNext(OverlayParameterType.RAIN)
            fragment.analyticsService.setUserId("map_button_parameter_rain")
        }

        /**
         * On error, clears the reports and clusters with empty lists.
         */
        private fun onReportsError(
            fragment: FragmentForecastMap,
            kind: ReportMarkerKind,
            error: Throwable
        ) {
            fragment.binding?.forecastProgress?.let { it.release() }
            val overlay = fragment.favoritesOverlay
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

        /**
         * Checks the SFC model for the visible box, with the truncated camera zoom passed as hour,
         * on the io scheduler. Without a map the answer is false, and applyPanelVisibility styles
         * the button with that.
         */
        private fun loadAvailability(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<ForecastMapV3Metadata, OverlayParameterType, Boolean>
        ): ObservableSource<Boolean> {
            val map = fragment.googleMap ?: return Observable.just(false)
            val bounds = MapBounds.instance.getVisibleBox(map, fragment.view)
            val checker = fragment.mapSettings
            val model = ForecastModel.SFC
            val position = fragment.googleMap?.cameraPosition
            val hour = position?.zoom?.toInt() ?: 0
            val metadata = state.first()
            val parameterType = state.second().parameterType
            val parameter = parameterType?.let {
                val modelData = state.first().getForecastMapModelData(model)
                modelData?.getParameter(it)
            }
            return checker
                .loadDomainMask(model, bounds, hour, metadata, parameter, state.third())
                .subscribeOn(Schedulers.io())
                .toObservable()
        }

        private fun onInfoClicked(fragment: FragmentForecastMap, click: Unit) {
            fragment.analyticsService.setUserId("map_button_info")
            fragment.toggleLocationPanel()
        }

        /**
         * Runs only when the joined legend flag is true. Both checks read the captured parameter,
         * so a tap on gusts switches to wind without the second check switching it back.
         */
        private fun onGustsWindToggled(
            fragment: FragmentForecastMap,
            state: ForecastMapV2Data<Boolean, OverlayParameterType, Boolean>
        ) {
            if (state.second() == OverlayParameterType.GUSTS && state.third() == true) {
                val vm = fragment.forecastMapViewModel
                vm.parameterTypeSubject.onNext(OverlayParameterType.WIND)
            }
            if (state.second() == OverlayParameterType.WIND && state.third() == true) {
                val vm = fragment.forecastMapViewModel
                vm.parameterTypeSubject.onNext(OverlayParameterType.GUSTS)
            }
        }

        private fun applyPanelVisibility(fragment: FragmentForecastMap, state: Boolean) {
            MapUpdateTasks.styleButton(fragment.binding?.superForecastButton, state)
        }

        /**
         * Forwards every touch to the button panel and returns false, so the map still receives
         * it.
         */
        private fun onMapTouched(
            fragment: FragmentForecastMap,
            view: View,
            event: MotionEvent
        ): Boolean {
            fragment.overlayController?.handleMapTouch()
            return false
        }

        /**
         * For map type NONE the parameter's name is reported, so NONE with WIND gives "WIND";
         * otherwise the map type's name, such as "HYBRID".
         */
        private fun createMapTypeTuple(
            googleMapType: GoogleMapType,
            parameterType: OverlayParameterType, flag: Boolean
        ): ForecastMapV3Data<String, Boolean> {
            var name = googleMapType.name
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

        /**
         * tpl holds (full access, extended access, render mode, marker overlay, model, parameter).
         * Without extended access, barbs fall back to the gradient and the marker overlay to
         * favorites. Without full access, rendering becomes gradient, the model FORECAST, and
         * temperature or rain become wind. Each value is published only when it differs.
         */
        private fun applyOverlayState(fragment: FragmentForecastMap, tpl: ForecastMapTuple<*, *, *, *, *, *>) {
            if (!(tpl.b as Boolean)) {
                if (tpl.c === OverlayRenderMode.DISCRETE_COLORS_BARBS) {
                    fragment.forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.GRADIENT)
                }
                if (tpl.d !== MarkerOverlay.FAVORITES) {
                    fragment.forecastMapViewModel.markerOverlaySubject.onNext(MarkerOverlay.FAVORITES)
                }
            }

            if (!(tpl.a as Boolean)) {
                if (tpl.c !== OverlayRenderMode.GRADIENT) {
                    fragment.forecastMapViewModel.renderModeSubject.onNext(OverlayRenderMode.GRADIENT)
                }

                if (tpl.e !== OverlayModel.FORECAST) {
                    fragment.forecastMapViewModel.overlayModelSubject.onNext(OverlayModel.FORECAST)
                }

                if (tpl.f === OverlayParameterType.TEMPERATURE || tpl.f === OverlayParameterType.RAIN) {
                    fragment.forecastMapViewModel.parameterTypeSubject.onNext(OverlayParameterType.WIND)
                }
            }
        }

        /**
         * Steps one interval back, stops the animation and clears the preview; unlike
         * onNextHorizon it publishes to horizonSubject.
         */
        private fun applyPreviousHorizon(fragment: FragmentForecastMap, modelData: ForecastMapV2Data<*, *, *>) {
            val previousHorizon = (modelData.b as ForecastMapModelData).getPreviousHorizon((modelData.c as Number).toLong())

            fragment.loadingState.onNext(false)
            fragment.horizonSubject.onNext(0L)
            fragment.forecastMapViewModel.horizonSubject.onNext(previousHorizon)
        }

        /**
         * Opens the system location source settings in a new task, but only while the fragment is
         * added.
         */
        private fun openLocationSettings(fragment: FragmentForecastMap, view: View) {
            val onGPS = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            onGPS.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (fragment.isAdded) fragment.startActivity(onGPS)
        }

        /**
         * Name of the preferences file that holds the view model's saved map state.
         */
        private const val SHARED_PREFERENCES_FORECAST_MAP = "shared_preferences_forecast_map"
        /**
         * Bundle key for the selected spot, written in onSaveInstanceState and read in onCreate.
         */
        const val SPOT = "SPOT"
        private const val BUNDLE_FULLSCREEN = "BUNDLE_FULLSCREEN"
        private const val BUNDLE_CAMERA_POSITION = "BUNDLE_CAMERA_POSITION"

        /**
         * Tags read from the button layout's tag; showOnboardingTooltips picks tooltip steps by
         * them.
         */
        private const val FOUR_COLUMN_LAYOUT = "fourcolumns"
        private const val TWO_COLUMNS_SMALL_LAYOUT = "twocolumnssmall"
        private const val ONE_COLUMN_LAYOUT = "onecolumn"

        /**
         * Id used for both id fields of the map hint announcement.
         */
        private const val MODEL_HINT_ID = "announcement-map-hint"
    }
}
