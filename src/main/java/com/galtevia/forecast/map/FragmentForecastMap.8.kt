package com.galtevia.forecast.map

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.map.value.FloatIntPair
import app.activity.BaseFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.galtevia.R
import com.galtevia.data.AnnouncementButton
import com.galtevia.data.ApiResult
import com.galtevia.data.BoundingBox
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.LocalAnnouncement
import com.galtevia.data.OverlayRenderMode
import com.galtevia.data.Spot
import com.galtevia.data.TooltipGravity
import com.galtevia.data.maps.IDataTile
import com.galtevia.forecast.map.data.OverlayParameterType
import app.util.DialogCallbacks
import app.forecast.map.DomainMaskChecker
import app.forecast.map.ForecastMapOverlayViews
import forecastmap.ForecastMapViewModel
import app.forecast.map.ForecastOverlayController
import app.forecast.map.FragmentForecastMapArgs
import app.map.overlay.ForecastMapController
import app.map.overlay.ReportMarkerKind
import app.map.markers.MapBounds
import app.forecast.AuthorizationService
import app.forecast.HintManager
import app.tooltip.TooltipHelper
import tuples.TimeOverlayTuple
import tuples.Triplet
import tuples.Tuple

class FragmentForecastMap :
    BaseFragment(),
    OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    private var announcementShown = false

    private lateinit var forecastMapViewModel: ForecastMapViewModel

    private lateinit var sharedMapsPreferences: SharedPreferences

    private var mapSettings: DomainMaskChecker? = null

    private var googleMap: GoogleMap? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null

    private var spot: Spot? = null

    private var favoritesOverlay: ForecastMapController? = null

    private var fullscreen = false

    private var cameraPosition: CameraPosition? = null

    private var forecastIndex = 0

    private var isHighMemoryDevice = false

    private var dialogCallbacks: DialogCallbacks? = null

    private var overlayController: ForecastOverlayController? = null

    private var binding: ForecastMapOverlayViews? = null

    private var backPressedCallback: OnBackPressedCallback? = null

    private val disposables = u8.a_2()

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

    private fun showMapHintAnnouncement() {
        val announcement =
            LocalAnnouncement(
                MODEL_HINT_ID,
                MODEL_HINT_ID,
                "*",
                false,
                listOf(AnnouncementButton("CLOSE", "#okay", null, true)),
            )
        // If the announcement is due but already on screen, nothing happens here, and its dismiss
        // listener starts the tooltips later. Only when no announcement is due and none is showing
        // do the tooltips start at once.
        if (localAnnouncementService.shouldShow(announcement)) {
            if (!announcementShown) {
                announcementShown = true
                baseActivity?.showLocalAnnouncement(
                    announcement,
                    DialogInterface.OnDismissListener {
                        // Reset before the tooltips start, so a later call can show the
                        // announcement again.
                        announcementShown = false
                        showOnboardingTooltips()
                    },
                )
            }
        } else if (!announcementShown) {
            showOnboardingTooltips()
        }
    }

    private fun mapLayerFor(type: OverlayParameterType): ReportMarkerKind? {
        val temperatureKind = if (type == OverlayParameterType.TEMPERATURE) ReportMarkerKind.TEMPERATURE else null
        // The wind check is made first, so a wind parameter always maps to WIND. TEMPERATURE maps
        // to its own kind, and every other type gives null.
        return if (type.isWindParameter()) ReportMarkerKind.WIND else temperatureKind
    }

    private fun isNotSet(value: Boolean): Boolean {
        return !value
    }

    private fun isSecondSetAndThirdUnset(tuple: Triplet<String, Boolean, Boolean>): Boolean {
        return tuple.b && !tuple.c
    }

    private fun showPreviousDay(tuple: Triplet<Any, ForecastMapModelData, Long>) {
        // one day before the current horizon
        val alignHorizon = tuple.b.alignHorizon(tuple.c - 86400000L)
        // Choosing a day by hand stops the animation and resets its step before the new horizon is
        // published.
        animationRunningSubject.onNext(false)
        animationStepSubject.onNext(0L)
        forecastMapViewModel.selectedHorizon.onNext(alignHorizon)
    }

    private fun computeBottomInset(): Int {
        val resources = resources
        val basePadding = resources.getDimension(R.dimen.forecast_map_padding_bottom).toInt()
        val selectedIndex = getSelectedIndex()
        // Before the view exists, or after it is gone, only the base padding is returned.
        val binding = binding ?: return basePadding

        val params = binding.horizonControl.layoutParams as RelativeLayout.LayoutParams
        // When the horizon control is not visible, the value of getSelectedIndex() takes the place
        // of its bottom margin.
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

    private fun showOnboardingTooltips() {
        if (hintService.isHintShown(HintManager.HintType.MAP_ONBOARDING)) {
            val activity = context ?: return
            val binding = binding ?: return

            // The layout variant comes from the tag on forecastButtonsLayout. A missing or
            // non-String tag gives null, which matches none of the three layout constants, so the
            // stations step is kept and the render type step is dropped.
            val compactModel = binding.forecastButtonsLayout.tag as? String

            val showModelType = compactModel != FOUR_COLUMN_LAYOUT && binding.modelTypeLayout.visibility == View.VISIBLE
            val showStations = compactModel != FOUR_COLUMN_LAYOUT && compactModel != TWO_COLUMNS_SMALL_LAYOUT
            val showRenderType = compactModel == ONE_COLUMN_LAYOUT && binding.overlayRenderTypeLayout.visibility == View.VISIBLE

            val showMore = binding.expandButton.visibility != View.GONE

            val nextLabel = getString(R.string.tooltip_hint_button_next_label)
            val doneLabel = getString(R.string.tooltip_hint_button_done_label)

            // Every balloon's dismiss and final callbacks call showHint with false for the same
            // hint type that isHintShown checks above.
            val markOnboardingSeen: () -> Unit = { hintService.showHint(HintManager.HintType.MAP_ONBOARDING, false) }
            val onDismiss = { markOnboardingSeen() }

            // Steps are added in a fixed order: model type, stations, render type, more. Each
            // balloon shows the "next" label when any later step is present and "done" otherwise,
            // so the last balloon always reads "done".
            val sequence = mutableListOf<TimeOverlayTuple>()
            if (showModelType) {
                sequence.add(
                    TimeOverlayTuple(
                        TooltipHelper.createBalloon(
                            activity,
                            this,
                            getString(R.string.tooltip_hint_map_forecast_models_title),
                            getString(R.string.tooltip_hint_map_forecast_models_text),
                            (if (showStations || showRenderType || showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            null,
                            onDismiss,
                            { },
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
                        TooltipHelper.createBalloon(
                            activity,
                            this,
                            getString(R.string.tooltip_hint_map_weather_stations_title),
                            getString(R.string.tooltip_hint_map_weather_stations_text),
                            (if (showRenderType || showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            null,
                            onDismiss,
                            { },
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
                        TooltipHelper.createBalloon(
                            activity,
                            this,
                            getString(R.string.tooltip_hint_map_overlay_render_type_title),
                            getString(R.string.tooltip_hint_map_overlay_render_type_text),
                            (if (showMore) nextLabel else doneLabel),
                            TooltipGravity.LEFT,
                            false,
                            null,
                            onDismiss,
                            { },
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
                        TooltipHelper.createBalloon(
                            activity,
                            this,
                            getString(R.string.tooltip_hint_map_more_title),
                            getString(R.string.tooltip_hint_map_more_text),
                            doneLabel,
                            TooltipGravity.LEFT,
                            false,
                            FloatIntPair(binding.expandButton.width / 2f),
                            onDismiss,
                            { },
                            markOnboardingSeen,
                        ),
                        binding.expandButton,
                        TooltipGravity.LEFT,
                        null,
                    ),
                )
            }

            // The sequence may be empty when every step's condition is false.
            TooltipHelper.showSequence(sequence)
        }
    }

    private fun subscribeProFeatures(disposable: u8.a_2) {
        disposable.c(
            authorizationService.observeFeature(AuthorizationService.AuthorizationFeature.PRO_FEATURES, true).x()
                .k0(l9.a_2.c())
                .V(s8.b_2.c())
                .g0 { isEnabled -> forecastMapViewModel.proFeaturesEnabled.onNext(isEnabled) },
        )

        // Both feature flags are added to the given container, and each one is forwarded to its
        // own view model subject.
        disposable.c(
            authorizationService.observeFeature(AuthorizationService.AuthorizationFeature.EXTENDED_FEATURES, true)
                .x()
                .k0(l9.a_2.c())
                .V(s8.b_2.c())
                .g0 { isEnabled -> forecastMapViewModel.extendedFeaturesEnabled.onNext(isEnabled) },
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

    private fun toggleAnimation(tuple: Tuple<*, *>) {
        val componentBinding = binding
        if (componentBinding != null) {
            // The event is logged only when the animation is being started, that is, while the
            // button is not yet selected.
            if (!componentBinding.animationButton.isSelected) {
                analyticsService.logEvent("map_animation")
            }
            animationStepSubject.onNext(0L)
            // The new running state is the opposite of the button's current selection, and the
            // step is reset to 0 first.
            animationRunningSubject.onNext(!componentBinding.animationButton.isSelected)
        }
    }

    private fun refreshWindOverlay(mode: OverlayRenderMode, parameterType: OverlayParameterType) {
        val componentBinding = binding ?: return
        val map = googleMap ?: return

        // Returns without starting the overlay until hourSliderEnabledSubject holds a value.
        val hourSliderEnabled = hourSliderEnabledSubject.value ?: return

        if (!hourSliderEnabled) {
            val currentType = forecastMapViewModel.overlayParameterType.value
            // The direction overlay runs only when the hour slider is off, the selected parameter
            // is a wind type and F0() returns true.
            if (currentType != null && currentType.isWindParameter() && F0()) {
                // Bounds, zoom and the favorites' marker rects are all set before start(), so the
                // overlay starts with the current camera.
                componentBinding.windDirectionOverlay.setLatLngBounds(
                    MapBounds.getVisibleBounds(map, componentBinding.windDirectionOverlay),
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

    private fun hasLocationPermission(): Boolean? {
        val context = context ?: return null
        // Either coarse or fine permission is enough. The result is null while the fragment is not
        // attached to a context.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun refreshWindOverlayView() {
        val componentBinding = binding
        if (componentBinding != null) {
            componentBinding.windDirectionOverlay.stop()
        }
    }

    private fun reapplyFullscreen(tuple: Tuple<*, *>) {
        updateFullscreen(fullscreen, false)
    }

    private fun isEnabled(value: Boolean): Boolean {
        return value
    }

    private fun loadTiles(
        forecastModelData: ForecastMapModelData,
        horizon: Long,
        parameterType: OverlayParameterType,
        apiResultConsumer: w8.e_2<ApiResult<IDataTile>>,
    ) {
        val type = parameterType.getParameterType() ?: return
        val map = googleMap ?: return
        val v = view ?: return

        // A horizon of 0 loads nothing, and the consumer is never called.
        if (horizon != 0L) {
            val forecastBox = MapBounds.getVisibleBox(map, v)
            val parameter = forecastModelData.getParameter(type)
            // The box is compared by identity with BoundingBox.ZERO, so only that shared instance
            // stops the load; another box equal in value to it does not.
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
                        // A zero-area box at the selected spot's position is added next to the
                        // visible box, so tiles for that spot are requested even when it lies
                        // outside the visible area.
                        boxes.add(BoundingBox(spotPosition, spotPosition))
                    }
                }
            }

            val tilesSingle =
                dataTileService.getDataTiles(
                    forecastModelData,
                    boxes,
                    map.cameraPosition.zoom.toInt(),
                    forecastModelData.getHorizonOffset(horizon),
                    parameter,
                )
            disposables.c(
                tilesSingle.u(l9.a_2.c())
                    .n(s8.b_2.c())
                    .r { result -> deliverTileResult(apiResultConsumer, result) },
            )
        }
    }

    private fun updateBackCallback() {
        // Back is intercepted only in fullscreen or while the picker is visible. A missing binding
        // or picker counts as hidden.
        val shouldBeEnabled =
            fullscreen ||
                binding?.pickerHelper?.let {
                    !it.isHidden()
                } ?: false
        backPressedCallback?.isEnabled = shouldBeEnabled
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Dialog callbacks are kept only when the host context implements DialogCallbacks.
        // Otherwise the field stays null.
        if (context is DialogCallbacks) {
            this.dialogCallbacks = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()

        sharedMapsPreferences = context.getSharedPreferences(SHARED_PREFERENCES_FORECAST_MAP, Context.MODE_PRIVATE)
        forecastMapViewModel = ViewModelProvider(this).get(ForecastMapViewModel::class.java)
        forecastMapViewModel.restoreState(sharedMapsPreferences)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

        disposables.d()

        val activityManager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryClassMb = activityManager?.memoryClass ?: 64
        // With no ActivityManager, the memory class falls back to 64 MB, which is below the 96 MB
        // limit, so the device counts as low memory. A device that is not low-RAM and has a 128 MB
        // class counts as high memory.
        isHighMemoryDevice = activityManager?.isLowRamDevice != true && memoryClassMb >= 96
        overlayController =
            ForecastOverlayController(
                hostActivity = requireHostActivity,
                dataTileService = dataTileService,
                memoryClassMb = memoryClassMb,
            )

        if (savedInstanceState != null) {
            // A spot already set is kept. Otherwise the saved value is used only if it is a Spot.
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

        // Fragment arguments are applied after the saved state has been restored.
        arguments?.let {
            val args = FragmentForecastMapArgs.fromBundle(it)
            applySelection(args.mapSelection)
        }

        // Holds the Play services status code; onCreateView compares it with
        // ConnectionResult.SUCCESS.
        forecastIndex = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireActivity())

        mapSettings = DomainMaskChecker(domainMaskService)
        // The listener is registered on the default preferences, not on sharedMapsPreferences.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View
        // Without Play services, the map layout is never inflated. A plain TextView is returned
        // instead, and getErrorDialog may return null for codes the user cannot resolve.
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

    companion object {
        private const val SHARED_PREFERENCES_FORECAST_MAP = "shared_preferences_forecast_map"
        /**
         * Public key under which the spot is saved in, and read back from, the instance state
         * bundle.
         */
        const val SPOT = "SPOT"
        private const val BUNDLE_FULLSCREEN = "BUNDLE_FULLSCREEN"
        private const val BUNDLE_CAMERA_POSITION = "BUNDLE_CAMERA_POSITION"

        /**
         * These values are compared with the String tag of forecastButtonsLayout, so they must
         * match the tags set there.
         */
        private const val FOUR_COLUMN_LAYOUT = "fourcolumns"
        private const val TWO_COLUMNS_SMALL_LAYOUT = "twocolumnssmall"
        private const val ONE_COLUMN_LAYOUT = "onecolumn"

        private const val MODEL_HINT_ID = "announcement-map-hint"
    }
}
