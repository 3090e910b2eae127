package com.galtevia.forecast.map

import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.provider.Settings
import android.view.View
import app.activity.BaseFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.Optional
import com.galtevia.data.OverlayRenderMode
import com.galtevia.forecast.map.data.MarkerOverlay
import com.galtevia.forecast.map.data.OverlayModel
import com.galtevia.forecast.map.data.OverlayParameterType
import forecastmap.CameraCenterAccessCombiner
import forecastmap.CameraCenterCombiner
import forecastmap.CameraCenterConsumer
import forecastmap.CameraCenterFilter
import forecastmap.CameraCenterStateCombiner
import forecastmap.CameraIdleConsumer
import forecastmap.CameraIdleFilter
import forecastmap.CameraIdleOverlayFilter
import forecastmap.CameraIdleParameterFilter
import forecastmap.CameraIdleRefreshConsumer
import forecastmap.CameraIdleRefreshFilter
import forecastmap.CameraIdleRefreshMapper
import forecastmap.DataRefreshConsumer
import forecastmap.DataRefreshStateConsumer
import app.forecast.map.ForecastMapDataFunction
import app.forecast.map.ForecastMapResultConsumer
import forecastmap.ForecastMapViewModel
import app.forecast.map.ForecastOverlayController
import forecastmap.HorizonHourCombiner
import forecastmap.HorizonHourConsumer
import forecastmap.HorizonHourFilter
import forecastmap.HorizonLoadingCombiner
import forecastmap.HorizonModelCombiner
import forecastmap.HorizonModelConsumer
import forecastmap.IdleHorizonCombiner
import forecastmap.IdleHorizonConsumer
import forecastmap.IdleHorizonFilter
import forecastmap.IdleHorizonSettingsCombiner
import forecastmap.LocationRefreshCombiner
import forecastmap.LocationRefreshConsumer
import app.forecast.map.MapDataHandler
import forecastmap.MapLoadedCombiner
import forecastmap.MapLoadedConsumer
import forecastmap.MapLoadingCombiner
import forecastmap.MapLoadingConsumer
import forecastmap.MapLoadingMapper
import app.forecast.map.MapMetadataHandler
import forecastmap.MarkerOverlayCombiner
import forecastmap.MarkerOverlayConsumer
import forecastmap.ModelHorizonCombiner
import forecastmap.ModelHorizonConsumer
import app.forecast.map.ModelHorizonZipper
import app.forecast.map.OverlayFunction
import forecastmap.OverlayModelCombiner
import app.forecast.map.OverlayModelConsumer
import forecastmap.OverlayRenderCombiner
import forecastmap.OverlayRenderConsumer
import forecastmap.OverlayRenderFilter
import app.forecast.map.OverlayRequestCombiner
import forecastmap.OverlayRequestConsumer
import forecastmap.OverlayRequestHorizonFilter
import forecastmap.OverlayRequestIdleFilter
import forecastmap.OverlayRequestStateCombiner
import forecastmap.OverlayStateCombiner
import forecastmap.OverlayStateFilter
import forecastmap.ParameterStateCombiner
import forecastmap.ParameterStateConsumer
import forecastmap.ParameterTypeConsumer
import forecastmap.PresenterErrorConsumer
import forecastmap.PresenterHorizonCombiner
import forecastmap.PresenterOverlayCombiner
import forecastmap.PresenterStateCombiner
import forecastmap.ProgressCombiner
import forecastmap.ProgressConsumer
import forecastmap.ProgressStateCombiner
import app.forecast.map.RenderModeHandler
import forecastmap.VisibilityCombiner
import forecastmap.VisibilityConsumer
import forecastmap.VisibilityFilter
import java.util.concurrent.TimeUnit
import tuples.ForecastMapTuple
import tuples.ForecastMapV2Data

/**
 * <p/>
 * Hosts the overlay map and controls
 */
class FragmentForecastMap : BaseFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener, androidx.core.app.a_2.c_2 {

	/**
	 * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
	 */
	private lateinit var forecastMapViewModel: ForecastMapViewModel
	/**
	 * Nullable; every presenter-based binding is skipped while this is null.
	 */
	private var forecastMapPresenter: ForecastOverlayController? = null

	private val mapLoading: m9.d_2<Boolean>
	private val cameraIdle: m9.a_2<Boolean>
	private val horizonEnabled: m9.a_2<Boolean>
	private val legendVisibleSubject: m9.a_2<Boolean>
	private val mapLoaded: m9.a_2<Boolean>

	private val cameraCenter: m9.b_2<LatLng>

	private val loadingState: m9.a_2<Boolean>

	private val horizonSubject: m9.b_2<Long>

	private var dataRefreshState: m9.a_2<Optional<Boolean>>

	private var lastLocationSubject: m9.b_2<Location>

	/**
	 * Every pipeline is registered in viewDestroyDisposables, which owns its lifetime.
	 * forecastMapViewModel must already be assigned, because it is read directly throughout.
	 */
	private fun bindViewModel2() {
		viewDestroyDisposables.c(
				cameraIdle.D(CameraIdleFilter.INSTANCE).g0(CameraIdleConsumer(this))
		)

		// If hostActivity is null, the horizon/hour pipeline is not set up at all. If only
		// lifecycleHelper is null, t8.f_2.C() is used in place of its hourObservable.
		hostActivity?.let { host ->
			viewDestroyDisposables.c(
					t8.f_2.l(
							horizonEnabled,
							host.lifecycleHelper?.hourObservable ?: t8.f_2.C(),
							HorizonHourCombiner.INSTANCE
					)
							.x().D(HorizonHourFilter.INSTANCE).V(s8.b_2.c())
							.g0(HorizonHourConsumer(this))
			)
		}
		viewDestroyDisposables.c(
				t8.f_2
						.l(forecastMapViewModel.modelDataSubject.x(), forecastMapViewModel.horizonSubject.x(), ModelHorizonZipper.INSTANCE)
						.g0(MapDataHandler(this))
		)
		viewDestroyDisposables.c(forecastMapViewModel.horizonSubject.y0(
				loadingState,
				HorizonLoadingCombiner.INSTANCE
		).g0(MapMetadataHandler(this)))

		viewDestroyDisposables.c(forecastMapViewModel.modelDataSubject.x().g0(ForecastMapDataFunction(this)))

		// Combines nine sources through OverlayFunction. The cameraIdle source is passed through
		// CameraIdleOverlayFilter first, and the result goes through OverlayStateFilter before
		// ForecastMapResultConsumer.
		viewDestroyDisposables.c(
				t8.f_2.e(
						forecastMapViewModel.horizonSubject.x(),
						forecastMapViewModel.modelDataSubject.x(),
						horizonEnabled.x(),
						forecastMapViewModel.overlayModelSubject.x(),
						forecastMapViewModel.parameterTypeSubject.x(),
						forecastMapViewModel.renderModeSubject.x(),
						legendVisibleSubject.x(),
						cameraIdle.D(CameraIdleOverlayFilter.INSTANCE),
						forecastMapViewModel.extendedAccessSubject.x(),
						OverlayFunction.INSTANCE
				).s(1L, TimeUnit.MILLISECONDS)
						.V(s8.b_2.c()).D(OverlayStateFilter.INSTANCE)
						.g0(ForecastMapResultConsumer(this))
		)

		viewDestroyDisposables.c(forecastMapViewModel.renderModeSubject.g0(RenderModeHandler(this)))


		// Presenter-driven pipelines are wired only if forecastMapPresenter is non-null at this
		// point. A presenter assigned after this call gets no bindings here.
		forecastMapPresenter?.let { presenter ->
			viewDestroyDisposables.c(presenter.errorObservable.g0(PresenterErrorConsumer(this)))
		}

		viewDestroyDisposables.c(
				t8.f_2.l(
						forecastMapViewModel.horizonSubject.x(),
						forecastMapViewModel.modelDataSubject.x(),
						HorizonModelCombiner.INSTANCE
				).g0(HorizonModelConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.j(
						forecastMapViewModel.overlayModelSubject.x(),
						forecastMapViewModel.overlaySettingsSubject.x(),
						forecastMapViewModel.mapSettingsSubject.x(),
						OverlayModelCombiner.INSTANCE
				).g0(OverlayModelConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.f(
						forecastMapViewModel.parameterTypeSubject.x(),
						forecastMapViewModel.overlaySettingsSubject.x(),
						forecastMapViewModel.mapSettingsSubject.x(),
						cameraIdle.D(CameraIdleParameterFilter.INSTANCE),
						horizonEnabled,
						forecastMapViewModel.fullAccessSubject.x(),
						forecastMapViewModel.extendedAccessSubject.x(),
						ParameterStateCombiner.INSTANCE
				).s(5L, TimeUnit.MILLISECONDS).V(s8.b_2.c())
						.g0(ParameterStateConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.l(cameraCenter.s0(16L, TimeUnit.MILLISECONDS).V(s8.b_2.c()), mapLoaded, CameraCenterCombiner.INSTANCE)
						.v0(
								forecastMapViewModel.parameterTypeSubject,
								forecastMapViewModel.modelDataSubject,
								horizonEnabled,
								forecastMapViewModel.horizonSubject,
								CameraCenterStateCombiner.INSTANCE
						)
						.y0(forecastMapViewModel.extendedAccessSubject, CameraCenterAccessCombiner.INSTANCE)
						.D(CameraCenterFilter.INSTANCE).g0(CameraCenterConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.l(cameraIdle.x(), horizonEnabled.x(), IdleHorizonCombiner.INSTANCE)
						.y0(forecastMapViewModel.mapSettingsSubject, IdleHorizonSettingsCombiner.INSTANCE)
						.D(IdleHorizonFilter.INSTANCE).g0(IdleHorizonConsumer(this))
		)

		// Couples horizonEnabled, mapLoaded and the presenter's overlay stream with the current
		// model and horizon. The result goes to applyPreviousHorizon.
		forecastMapPresenter?.let { presenter ->
			viewDestroyDisposables.c(
					t8.f_2.j(horizonEnabled, mapLoaded, presenter.overlayObservable, PresenterStateCombiner.INSTANCE)
							.w0(
									forecastMapViewModel.overlayModelSubject,
									forecastMapViewModel.renderModeSubject,
									forecastMapViewModel.parameterTypeSubject,
									PresenterOverlayCombiner.INSTANCE
							)
							.x0(forecastMapViewModel.modelDataSubject, forecastMapViewModel.horizonSubject, PresenterHorizonCombiner.INSTANCE)
							.g0 { tuple -> applyPreviousHorizon(this, tuple) }
			)
			viewDestroyDisposables.c(
					presenter.overlayObservable
							.x0(forecastMapViewModel.parameterTypeSubject, forecastMapViewModel.renderModeSubject, OverlayRenderCombiner.INSTANCE)
							.D(OverlayRenderFilter.INSTANCE).g0(OverlayRenderConsumer(this))
			)
		}

		viewDestroyDisposables.c(
				mapLoading
						.w0(
								forecastMapViewModel.mapSettingsSubject,
								forecastMapViewModel.parameterTypeSubject,
								forecastMapViewModel.fullAccessSubject,
								MapLoadingCombiner.INSTANCE
						)
						.F(MapLoadingMapper(this)).V(s8.b_2.c()).g0(MapLoadingConsumer(this))
		)

		viewDestroyDisposables.c(
				mapLoaded
						.x0(forecastMapViewModel.mapSettingsSubject, forecastMapViewModel.fullAccessSubject, MapLoadedCombiner.INSTANCE)
						.g0(MapLoadedConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.l(
						forecastMapViewModel.modelDataSubject.x(),
						forecastMapViewModel.horizonSubject.x(),
						ModelHorizonCombiner.INSTANCE
				).g0(ModelHorizonConsumer(this))
		)

		forecastMapPresenter?.let { presenter ->
			viewDestroyDisposables.c(
					t8.f_2.l(horizonSubject.x(), presenter.progressObservable, ProgressCombiner.INSTANCE)
							.x0(forecastMapViewModel.horizonSubject, forecastMapViewModel.modelDataSubject, ProgressStateCombiner.INSTANCE)
							.g0(ProgressConsumer(this))
			)
		}

		subscribeProFeatures(viewDestroyDisposables)

		// applyOverlayState writes back into renderModeSubject, markerOverlaySubject,
		// overlayModelSubject and parameterTypeSubject, which are inputs of this same pipeline.
		// Its value checks keep this from looping.
		viewDestroyDisposables.c(
				t8.f_2.g(
						forecastMapViewModel.fullAccessSubject.x(),
						forecastMapViewModel.extendedAccessSubject.x(),
						forecastMapViewModel.renderModeSubject,
						forecastMapViewModel.markerOverlaySubject,
						forecastMapViewModel.overlayModelSubject,
						forecastMapViewModel.parameterTypeSubject,
						OverlayStateCombiner.INSTANCE
				).g0 { tuple -> applyOverlayState(this, tuple) }
		)

		forecastMapPresenter?.let { presenter ->
			viewDestroyDisposables.c(
					t8.f_2.j(presenter.visibilityObservable, horizonEnabled, mapLoaded, VisibilityCombiner.INSTANCE)
							.D(VisibilityFilter.INSTANCE).g0(VisibilityConsumer(this))
			)
		}

		viewDestroyDisposables.c(forecastMapViewModel.parameterTypeSubject.g0(ParameterTypeConsumer(this)))

		// horizonEnabled and cameraIdle are each filtered before being combined with overlay
		// requests.
		viewDestroyDisposables.c(
				t8.f_2.j(
						forecastMapViewModel.overlayRequestSubject,
						cameraIdle.D(OverlayRequestIdleFilter.INSTANCE),
						horizonEnabled.D(OverlayRequestHorizonFilter.INSTANCE),
						OverlayRequestCombiner.INSTANCE
				)
						.v0(
								forecastMapViewModel.parameterTypeSubject,
								forecastMapViewModel.modelDataSubject,
								forecastMapViewModel.horizonSubject,
								forecastMapViewModel.extendedAccessSubject,
								OverlayRequestStateCombiner.INSTANCE
						)
						.g0(OverlayRequestConsumer(this))
		)

		viewDestroyDisposables.c(
				t8.f_2.h(
						mapLoaded,
						forecastMapViewModel.parameterTypeSubject,
						forecastMapViewModel.markerOverlaySubject,
						horizonEnabled,
						cameraIdle,
						MarkerOverlayCombiner.INSTANCE
				).s(50L, TimeUnit.MILLISECONDS).V(s8.b_2.c())
						.g0(MarkerOverlayConsumer(this))
		)

		viewDestroyDisposables.c(
				cameraIdle.D(CameraIdleRefreshFilter.INSTANCE).F(CameraIdleRefreshMapper(this))
						.g0(CameraIdleRefreshConsumer(this))
		)
		// Two separate consumers are attached to the same dataRefreshState.
		viewDestroyDisposables.c(dataRefreshState.g0(DataRefreshConsumer(this)))
		viewDestroyDisposables.c(dataRefreshState.g0(DataRefreshStateConsumer(this)))
		lastLocationSubject.y0(dataRefreshState, LocationRefreshCombiner.INSTANCE).g0(LocationRefreshConsumer(this))
	}


	companion object {

		/**
		 * Fields of tpl are cast on read, so a null or non-Boolean value in a or b throws here.
		 * Every write below goes back into a subject that feeds this same pipeline. Each write is
		 * guarded by a check against the current value, so a corrected state passes the checks and
		 * the feedback stops after one round.
		 */
		private fun applyOverlayState(fragment: FragmentForecastMap, tpl: ForecastMapTuple) {
			if (!(tpl.b as Boolean)) {
				// When b is false, only DISCRETE_COLORS_BARBS is forced back to GRADIENT; any
				// other render mode is left as it is.
				if (tpl.c === OverlayRenderMode.DISCRETE_COLORS_BARBS) {
					fragment.forecastMapViewModel.renderModeSubject.r(OverlayRenderMode.GRADIENT)
				}
				if (tpl.d !== MarkerOverlay.FAVORITES) {
					fragment.forecastMapViewModel.markerOverlaySubject.r(MarkerOverlay.FAVORITES)
				}
			}

			// When a is false, the rules are stricter: any render mode other than GRADIENT is
			// reset, and the overlay model must be FORECAST.
			if (!(tpl.a as Boolean)) {
				if (tpl.c !== OverlayRenderMode.GRADIENT) {
					fragment.forecastMapViewModel.renderModeSubject.r(OverlayRenderMode.GRADIENT)
				}

				if (tpl.e !== OverlayModel.FORECAST) {
					fragment.forecastMapViewModel.overlayModelSubject.r(OverlayModel.FORECAST)
				}

				// Only TEMPERATURE and RAIN fall back to WIND; every other parameter type is kept.
				if (tpl.f === OverlayParameterType.TEMPERATURE || tpl.f === OverlayParameterType.RAIN) {
					fragment.forecastMapViewModel.parameterTypeSubject.r(OverlayParameterType.WIND)
				}
			}
		}

		/**
		 * Steps back to the horizon before the current one. The caller passes modelData.c as the
		 * current horizon.
		 */
		private fun applyPreviousHorizon(fragment: FragmentForecastMap, modelData: ForecastMapV2Data) {
			// b must be a ForecastMapModelData, or this throws. c may be any Number because it is
			// widened with toLong.
			val previousHorizon = (modelData.b as ForecastMapModelData).getPreviousHorizon((modelData.c as Number).toLong())

			// loadingState and the fragment's own horizonSubject are reset before the view-model
			// horizon changes. Pipelines that read them together with that horizon therefore see
			// the reset values when the new horizon arrives.
			fragment.loadingState.r(false)
			fragment.horizonSubject.r(0L)
			fragment.forecastMapViewModel.horizonSubject.r(previousHorizon)
		}

		private fun openLocationSettings(fragment: FragmentForecastMap, view: View) {
			// Opens the system location source settings screen.
			val onGPS = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
			// FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task instead of on this
			// fragment's back stack.
			onGPS.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			if (fragment.t0()) fragment.startActivity(onGPS)
		}
	}

}
