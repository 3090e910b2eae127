package com.galtevia.forecast.map

import app.activity.BaseActivity
import app.activity.BaseFragment
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.GoogleMapType
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Product
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import forecastmap.AnimationToggleFunction
import forecastmap.BarbsButtonConsumer
import app.forecast.map.DomainMaskChecker
import forecastmap.ForecastButtonClickListener
import app.forecast.map.ForecastDataHandler
import app.forecast.map.ForecastMapClickListener
import app.forecast.map.ForecastMapClickListener2
import app.forecast.map.ForecastMapDataToggleFunction
import app.forecast.map.ForecastMapGraphConsumerB
import app.forecast.map.ForecastMapOverlayViews
import app.forecast.map.ForecastMapPairFunction
import app.forecast.map.ForecastMapResultConsumerD
import app.forecast.map.ForecastMapResultConsumerE
import app.forecast.map.ForecastMapSourceClickListener
import forecastmap.ForecastMapStyleConsumer
import app.forecast.map.ForecastMapStyleFunction
import app.forecast.map.ForecastMapToggleFunction
import app.forecast.map.ForecastMapTouchListener
import forecastmap.ForecastMapViewModel
import app.forecast.map.ForecastMetadataConsumer
import app.forecast.map.ForecastZipper2
import app.forecast.map.ForecastZipper3
import app.forecast.map.ForecastZipper4
import app.forecast.map.ForecastZipper5
import forecastmap.InfoTextsClickListener
import forecastmap.LocationButtonClickListener
import app.forecast.map.MapAnalyticsHandler
import app.forecast.map.MapClickHandler
import app.forecast.map.MapGraphHandler
import app.forecast.map.MapStateConsumer
import app.forecast.map.MapStateConsumerB
import app.forecast.map.MapStateConsumerC
import app.forecast.map.MapViewClickHandler
import app.forecast.map.MapViewClickListenerC
import app.forecast.map.MetadataHandler
import forecastmap.NextHorizonLongClickConsumer
import app.forecast.map.PanelClickHandler
import forecastmap.ReportsCombiner
import forecastmap.ReportsFilterConsumer
import forecastmap.TemperatureToggleFunction
import app.map.overlay.ForecastMapController
import tuples.ApiResultData
import tuples.ForecastMapV3Data
import tuples.MapStateTuple
import tuples.OverlayFlagTuple
import tuples.TimeOverlayTuple

class FragmentForecastMap : BaseFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    private lateinit var forecastMapViewModel: ForecastMapViewModel
    private var mapSettings: DomainMaskChecker? = null
    private var googleMap: GoogleMap? = null
    private var overlayController: MapButtonsView? = null
    private var favoritesOverlay: ForecastMapController? = null
    private var forecastIndex = 0
    private var isPaused = false
    private var loadingView: View? = null
    private var binding: ForecastMapOverlayViews? = null
    private val mapLoaded: m9.d_2<Boolean>
    private val hourSliderEnabledSubject: m9.a_2<Boolean>
    private val cameraCenter: m9.b_2<LatLng>
    private val loadingState: m9.a_2<Boolean>
    private val forecastTimestamps: m9.b_2<LongArray>
    private val menuExpandedSubject: m9.a_2<MapButtonsView.MapButtonState>

    /**
     * The lint check is suppressed for the touch listener set on the root view further down, which
     * does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews(view: View) {
        val forecastMapViews = ForecastMapOverlayViews(view)
        binding = forecastMapViews
        forecastMapViews.forecastButton.setOnClickListener(ForecastButtonClickListener(this))
        val vcUpsell = forecastMapViews.plusUpsellButton
        vcUpsell?.setOnClickListener(MapClickHandler(this))
        // Each subscription is added to viewDestroyDisposables so that it can be released together
        // with the others when the view goes away.
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.superForecastButton)
                .y0(forecastMapViewModel.showLoadingSubject,
                    ForecastMapStyleFunction.instance)
                .g0(ForecastMapStyleConsumer(forecastMapViews, this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.particlesButton)
                .g0(MapStateConsumer(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.arrowsButton)
                .y0(forecastMapViewModel.showLoadingSubject,
                    ForecastMapDataToggleFunction.instance)
                .g0(ForecastMetadataConsumer(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.barbsButton)
                .y0(forecastMapViewModel.showLegendSubject,
                    ForecastMapPairFunction.instance)
                .g0(BarbsButtonConsumer(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.reportsButton).g0(MapStateConsumerC(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.favoritesButton)
                .x0(forecastMapViewModel.showLegendSubject,
                    forecastMapViewModel.parameterTypeSubject, ReportsCombiner.instance)
                .g0(ReportsFilterConsumer(this))
        )
        forecastMapViews.locationButton.setOnClickListener(LocationButtonClickListener(this))
        forecastMapViews.normalButton.setOnClickListener(ForecastMapClickListener2(this))
        forecastMapViews.fullscreenButton.setOnClickListener(ForecastMapClickListener(this))
        forecastMapViews.debugText.setOnClickListener(ForecastDataHandler(this))
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.temperatureButton)
                .y0(forecastMapViewModel.showLoadingSubject,
                    TemperatureToggleFunction.instance)
                .g0(MapGraphHandler(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.rainButton)
                .y0(forecastMapViewModel.showLoadingSubject,
                    ForecastMapToggleFunction.instance)
                .g0(MetadataHandler(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.hybridButton).g0(MapStateConsumerB(this))
        )
        this.view?.setOnTouchListener(ForecastMapTouchListener(this))
        forecastMapViews.optionsButton.setOnClickListener(MapViewClickHandler(this))
        forecastMapViews.mapStyleButton.setOnClickListener(MapViewClickListenerC(this))
        forecastMapViews.infoTextsLayout.setOnClickListener(InfoTextsClickListener(this))
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.nextHorizonButton)
                .x0(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, ForecastZipper5.instance)
                .g0(MapAnalyticsHandler(this))
        )
        // The next and previous horizon buttons each feed two streams. Each stream is combined
        // with the latest model data and horizon before it reaches its own consumer.
        viewDestroyDisposables.c(
            x5.a_2.c(forecastMapViews.nextHorizonButton, null, 1, null)
                .x0(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, ForecastZipper2.instance)
                .g0(NextHorizonLongClickConsumer(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.prevHorizonButton)
                .x0(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, ForecastZipper4.instance)
                .g0(ForecastMapResultConsumerE(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.c(forecastMapViews.prevHorizonButton, null, 1, null)
                .x0(forecastMapViewModel.modelDataSubject,
                    forecastMapViewModel.horizonSubject, ForecastZipper3.instance)
                .g0(ForecastMapResultConsumerD(this))
        )
        viewDestroyDisposables.c(
            x5.a_2.a(forecastMapViews.animationButton)
                .y0(forecastMapViewModel.showLoadingSubject,
                    AnimationToggleFunction.instance)
                .g0(ForecastMapGraphConsumerB(this))
        )
        loadingView = view.findViewById(R.id.textview_map_initializing)
        // The buttons view shares menuExpandedSubject and the view's disposables, so its
        // subscriptions are released along with the ones above.
        overlayController = MapButtonsView(
            forecastMapViews.forecastButtonsLayout,
            forecastMapViews.expandButton, menuExpandedSubject, true, viewDestroyDisposables
        )
        // Set last, after every listener and the buttons view have been created.
        isPaused = true
    }

    /**
     * Any camera move collapses the button menu. The hour slider subject set here is set back to
     * false in onMapIdle.
     */
    private fun onMapMoveStarted(reason: Int) {
        overlayController?.collapse()
        hourSliderEnabledSubject.r(true)
    }

    private fun onForecastModelClick(view: View) {
        // The loading state is cleared before a new model is published, as in the super forecast
        // click, so the model switch starts from a state that is not loading.
        loadingState.r(false)
        forecastMapViewModel.overlayModelSubject.r(OverlayModel.FORECAST)
        analytics.logEvent("map_button_model_gfs")
    }

    private fun publishCameraCenter(newGoogleMap: GoogleMap) {
        // Publishes the camera target, which is the point at the centre of the map.
        cameraCenter.r(newGoogleMap.cameraPosition.target)
    }

    // Queues the next two horizons, or stops loading when there are none left.
    private fun preloadNextHorizons(tuple: TimeOverlayTuple<Boolean, Long, ForecastMapModelData, OverlayParameterType>) {
        // When the first flag is false, nothing is queued and the loading state is left as it is.
        if (tuple.a) {
            // Asks for at most two horizons after the current one. With tuple.b at the last
            // horizon, the result is empty and loading is switched off instead.
            val nextHorizons = tuple.c.getNextHorizons(tuple.b, 2)
            if (nextHorizons.isNotEmpty()) {
                forecastTimestamps.r(nextHorizons)
            } else {
                loadingState.r(false)
            }
        }
    }

    private fun onPlusUpsellClick(view: View) {
        analytics.logEvent("plus_upsell_map_click")
        hostActivity?.showUpsell(Product.PLUS)
    }

    private fun onMapIdle() {
        hourSliderEnabledSubject.r(false)
        favoritesOverlay?.itemManager?.a()
    }

    private fun onOverlayStateChanged(
        tuple: ApiResultData<OverlayParameterType, GoogleMapType, ForecastMapV3Metadata, Boolean, Boolean, Boolean, Boolean>
    ) {
        // The overlay is applied only when both the fourth and fifth flags are true. Otherwise the
        // buttons, the mapLoaded signal and the padding all stay as they were.
        if (tuple.d && tuple.e) {
            applyMapOverlay(tuple.a, tuple.b, tuple.c)
            // The Plus-only controls are enabled by either the tuple flag or the app-wide Plus
            // setting. The last argument is true only while forecastIndex is at its initial 0.
            binding?.updateButtons(
                googleMap, tuple.a, tuple.f || GalteviaApplication.isPlusEnabled(),
                tuple.g, forecastIndex == 0
            )
            // mapLoaded is signalled only after the overlay has been applied, so its listeners see
            // the new overlay in place.
            mapLoaded.r(true)
            updateMapPadding()
        }
    }

    private fun disableHourSlider() {
        hourSliderEnabledSubject.r(false)
    }

    private fun loadHorizons(tuple: TimeOverlayTuple<LongArray, Long, ForecastMapModelData, OverlayParameterType>) {
        for (horizon in tuple.a) {
            // A zero entry is treated as "no horizon" and gets no tile load. An array of zeros
            // loads nothing.
            if (horizon != 0L) {
                loadTiles(tuple.c, horizon, tuple.d, null)
            }
        }
    }

    private fun onSuperForecastClick(forecastMapViews: ForecastMapOverlayViews, tuple: ForecastMapV3Data<*, Boolean>) {
        // The click counts only when the button is activated and the paired flag is true, so an
        // inactive button neither changes the model nor logs an event.
        if (tuple.b && forecastMapViews.superForecastButton.isActivated) {
            loadingState.r(false)
            forecastMapViewModel.overlayModelSubject.r(OverlayModel.SUPERFORECAST)
            analytics.logEvent("map_button_model_sfc")
        }
    }

    // Asks for the location permission, or explains why it is needed.
    private fun requestLocationPermission() {
        if (hasLocationPermission() == false) {
            // With no host activity there is nothing to show a dialog or snackbar on, so the
            // request is dropped silently.
            val galteviaActivity = hostActivity ?: return
            // The system dialog is requested only when neither permission calls for a rationale.
            // Otherwise the explanation snackbar is shown and no request is made in this call.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    galteviaActivity, "android.permission.ACCESS_FINE_LOCATION")
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    galteviaActivity, "android.permission.ACCESS_COARSE_LOCATION")) {
                // Request code 103 marks this request in the permission result callback. The
                // companion helper uses the same code, so both must stay in step.
                ActivityCompat.requestPermissions(galteviaActivity, arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"), 103)
                val preferences = galteviaActivity.preferences
                // Android reports no rationale both before the first request and after "don't ask
                // again", so this stored flag tells the two apart. From the second request on, a
                // snackbar also points the user to the app settings.
                if (preferences.getInt("KEY_LOCATION_DENY_CALLED") > 0) {
                    galteviaActivity.showActionSnackbarOnUiThread(
                        getString(R.string.message_no_location_permission),
                        getString(R.string.generic_settings), 0,
                        ForecastMapSourceClickListener(galteviaActivity, this)
                    )
                }
                // The flag is always written as 1, so the check above only separates "never asked"
                // from "asked at least once".
                preferences.putInt("KEY_LOCATION_DENY_CALLED", 1)
            } else {
                galteviaActivity.showActionSnackbarOnUiThread(
                    getString(R.string.message_explain_location_access),
                    getString(android.R.string.ok), -2, PanelClickHandler(galteviaActivity)
                )
            }
        } else {
            // With the permission already granted, the flow moves straight on to the location
            // settings check.
            requestLocationSettings(true)
        }
    }

    private fun onGradientClick(event: o9.t_2) {
        forecastMapViewModel.renderModeSubject.r(OverlayRenderMode.GRADIENT)
        analytics.logEvent("map_button_render_gradient")
    }

    private fun openAppSettings(galteviaActivity: BaseActivity, view: View) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // A "package" URI with this app's package name opens this app's own details page in system
        // settings.
        intent.data = Uri.fromParts("package", galteviaActivity.packageName, null)
        if (t0()) {
            startActivity(intent)
        }
    }

    private fun onArrowsClick(tuple: ForecastMapV3Data<*, Boolean>) {
        if (tuple.b) {
            forecastMapViewModel.renderModeSubject.r(OverlayRenderMode.DISCRETE_COLORS_ARROW)
            analytics.logEvent("map_button_render_arrows")
        }
    }

    companion object {
        private fun createOverlayStateTuple(type: OverlayParameterType,
            googleMapType: GoogleMapType, metadata: ForecastMapV3Metadata,
            renderModeChanged: Boolean, metadataLoaded: Boolean, overlayStale: Boolean, resetPartitions: Boolean) =
            ApiResultData(type, googleMapType, metadata,
                renderModeChanged, metadataLoaded, overlayStale, resetPartitions)

        private fun createHorizonTuple(a: LongArray, index: Long, parameterType: ForecastMapModelData, b: OverlayParameterType) =
            TimeOverlayTuple(a, index, parameterType, b)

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

        private fun isOverlayVisible(tuple: OverlayFlagTuple<*, *, *, *, *, *>): Boolean {
            // The cast throws ClassCastException if the fourth element is not a Boolean. The
            // overlay counts as visible only when that flag is true and a parameter type other
            // than NONE is selected.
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
    }
}
