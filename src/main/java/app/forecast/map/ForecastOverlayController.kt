/*
 * Draws forecast tiles on a Google map and cross-fades from the overlay already shown to a newly
 * requested one. showOverlay builds a ForecastTileProvider for the new data and adds it as a fully
 * transparent pending overlay, with an optional rain overlay above it. It then starts
 * animateOverlays either at once or, when an older overlay is visible, from the map-loaded
 * callback. When the fade ends or is cancelled, the pending overlays replace the shown ones.
 * Loading, error and rendered-time events reach callers through Rx subjects, and setMap must be
 * called before showOverlay can draw anything.
 */
package app.forecast.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import app.activity.BaseActivity
import app.dialog.DelayedViewFader
import app.forecast.ForecastTileSource
import app.map.color.OverlayOpacity
import app.scheduling.AndroidSchedulers
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.galtevia.R
import com.galtevia.api.exception.GalteviaException
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastModel
import com.galtevia.data.OverlayRenderMode
import com.galtevia.forecast.map.ForecastTileProvider
import com.galtevia.forecast.map.data.OverlayParameterType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ForecastOverlayController(
    private val galteviaActivity: BaseActivity,
    private val dataTileService: ForecastTileSource,
    private val zoomLevel: Int
) {

    /**
     * Starts at false, so a subscriber that arrives late still gets the current loading state.
     */
    private val loadingSubject = BehaviorSubject.createDefault(false)
    private val renderedSubject = PublishSubject.create<Long>()
    /**
     * Emits false at the start of each showOverlay request and true whenever the current provider
     * reports an error.
     */
    private val errorSubject = PublishSubject.create<Boolean>()
    private val debugSubject = PublishSubject.create<String>()

    private var map: GoogleMap? = null
    private var listener: DelayedViewFader? = null

    private var fadeAnimator: ValueAnimator? = null
    private val interpolator = LinearInterpolator()
    /**
     * tileOverlay and secondaryOverlay are the overlays currently on screen, while dataOverlay and
     * rainOverlay are the pending ones being faded in over them.
     */
    private var tileOverlay: TileOverlay? = null
    private var dataOverlay: TileOverlay? = null
    private var rainOverlay: TileOverlay? = null
    private var secondaryOverlay: TileOverlay? = null

    /**
     * Identifies the last requested non-discrete model, parameter and time, so repeating the same
     * request skips the fade.
     */
    private var overlayHash = 0

    private val disposables = CompositeDisposable()

    fun showOverlay(
        time: Long,
        forecastMapModelData: ForecastMapModelData,
        overlayParameterType: OverlayParameterType,
        overlayRenderMode: OverlayRenderMode,
        slowFade: Boolean,
        fastFade: Boolean,
        renderRainOverlay: Boolean
    ) {

        // Errors are reset before the early returns below, so a rejected request still clears any
        // earlier error state.
        errorSubject.onNext(false)

        // A parameter type of null ends the request silently, without a message and without
        // touching the current overlays.
        val parameterType = overlayParameterType.parameterType ?: return

        val parameterData = forecastMapModelData.getParameter(parameterType)

        if (parameterData == null || map == null) {
            // Also reached after dispose, because dispose sets map to null.
            galteviaActivity.showMessageOnUiThread(R.string.maps_unsupported_version_error_text, 0)
            return
        }

        // cancel fade animation, remove pending overlay
        cancelAnimation()
        // cancelAnimation runs first because cancelling a running fade triggers resetOverlays,
        // which moves a half-faded pending overlay into tileOverlay instead of letting
        // clearDataOverlay throw it away.
        clearDataOverlay()
        // Drops the previous provider's subscriptions so that only the new provider's error and
        // loading streams stay wired.
        disposables.clear()

        // cancel delayed hiding of view, show progress
        listener?.reset()
        loadingSubject.onNext(true)
        val startTime = SystemClock.elapsedRealtime()

        // create tile provider for overlay data
        val provider = ForecastTileProvider(
            dataTileService, forecastMapModelData,
            forecastMapModelData.getHorizonOffset(time), parameterData,
            overlayParameterType, overlayRenderMode, zoomLevel, fastFade
        )

        disposables.add(
            provider.errors
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { exception -> onErrorEvent(this, exception) }
        )

        // calculate duration of animation between old and new overlay
        // do not animate if overlay has not changed
        val calculatedHash = computeOverlayHash(
            overlayRenderMode.isDiscreteColors, forecastMapModelData.forecastModel,
            overlayParameterType, time
        )

        var transitionTime = 0
        // The fade length is 0 when no overlay is showing yet, when the hash is unchanged, or in
        // discrete-color mode. Otherwise fastFade takes precedence, for example fastFade and
        // slowFade both true gives 100 ms.
        if (tileOverlay != null &&
            calculatedHash != overlayHash &&
            !overlayRenderMode.isDiscreteColors
        ) {
            transitionTime = when {
                fastFade -> 100
                slowFade -> 400
                else -> 200
            }
        }
        overlayHash = calculatedHash

        // The 50 ms debounce absorbs quick true/false flips from the provider so the progress view
        // is not toggled every tile.
        disposables.add(
            provider.loading
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean -> onLoadingChanged(this, aBoolean) }
        )

        // create new overlay
        dataOverlay = map?.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(10f)
                .fadeIn(false)
                .transparency(1f)
        )

        // add rain overlay
        clearRainOverlay()
        if (overlayParameterType == OverlayParameterType.RAIN && renderRainOverlay) {
            val rainTileProvider = RainSnowTileProvider(
                dataTileService, forecastMapModelData, forecastMapModelData.getHorizonOffset(time),
                parameterData, fastFade
            )
            // zIndex 11 keeps the rain layer above the data layer at 10.
            rainOverlay = map?.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider(rainTileProvider)
                    .zIndex(11f)
                    .fadeIn(false)
                    .transparency(1f)
            )
        } else {
            // For any other request, the rain layer left on screen from an earlier request is
            // removed right away instead of being faded out.
            clearSecondaryOverlay()
        }

        // setup animation

        if (tileOverlay != null) {

            // listen for new tiles
            map?.setOnMapLoadedCallback(null)
            // Waits until the map reports that it has loaded, so the new tiles exist before the
            // old overlay is faded away.
            map?.setOnMapLoadedCallback {
                onRenderRequested(
                    this, time,
                    overlayParameterType, overlayRenderMode,
                    startTime, transitionTime
                )
            }

        } else {

            // if there is no other overlay showing, render and animate immediately
            map?.setOnMapLoadedCallback(null)
            // With nothing to fade from, transitionTime is always 0 here, so the pending overlay
            // is promoted almost at once.
            animateOverlays(
                time, overlayParameterType, overlayRenderMode.isDiscreteColors,
                startTime, transitionTime
            )
        }
    }

    fun setMap(googleMap: GoogleMap) {
        this.map = googleMap
    }

    fun setListener(listener: DelayedViewFader?) {
        this.listener = listener
    }

    fun dispose() {
        clearDataOverlay()
        clearTileOverlay()
        clearRainOverlay()
        clearSecondaryOverlay()
        cancelAnimation()
        disposables.clear()
        // After this, showOverlay shows the unsupported-version message until setMap is called
        // again.
        map = null
    }

    private fun animateOverlays(
        time: Long,
        overlayParameterType: OverlayParameterType,
        discreteColors: Boolean,
        startTime: Long,
        transitionDuration: Int
    ) {
        // Happens when the map-loaded callback fires after the pending overlay has already been
        // cleared.
        if (dataOverlay == null) {
            return
        }

        cancelAnimation()

        // define fade levels
        val currentOverlayOpacity =
            OverlayOpacity.INSTANCE.getAlpha(overlayParameterType, discreteColors)
        // Overlay transparency is the inverse of alpha, so an alpha of 0.6 gives a final
        // transparency of 0.4.
        val newOverlayOpacity = 1 - currentOverlayOpacity
        val secondaryOverlayOpacity = 0.2f

        // animate fade in of new overlay
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f)
        fadeAnimator!!.interpolator = interpolator
        fadeAnimator!!.duration = transitionDuration.toLong()
        fadeAnimator!!.startDelay = 0
        fadeAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            // Counts frames so that transparencies are pushed only on even frames, plus on the
            // final one.
            private var counter = 0

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animationProgress = animation.animatedValue as Float

                // update opacity only every other frame and on the last one
                if (dataOverlay != null && tileOverlay != null &&
                    (counter % 2 == 0 || animationProgress == 1f)
                ) {

                    // Goes from 1 at progress 0 to newOverlayOpacity at progress 1.
                    val opacity =
                        newOverlayOpacity + (1 - newOverlayOpacity) * (1 - animationProgress)
                    dataOverlay?.setTransparency(opacity)

                    if (opacity != 0f) {
                        // Chosen so that the product of the two transparencies stays equal to
                        // newOverlayOpacity. For example, with 0.4 at progress 0.5, the new layer
                        // is 0.7 and the old layer is 0.4/0.7, about 0.571, and 0.7 × 0.571 = 0.4.
                        // The coerceIn keeps float rounding inside 0 to 1.
                        val otherOpacity = (newOverlayOpacity / opacity).coerceIn(0f, 1f)
                        tileOverlay?.setTransparency(otherOpacity)
                    }
                }

                if (rainOverlay != null && secondaryOverlay != null &&
                    (counter % 2 == 0 || animationProgress == 1f)
                ) {
                    // The same constant-product cross-fade as above, aimed at a fixed transparency
                    // of 0.2 for the rain layer.
                    val opacity =
                        secondaryOverlayOpacity + (1 - secondaryOverlayOpacity) * (1 - animationProgress)
                    rainOverlay?.setTransparency(opacity)

                    if (opacity != 0f) {
                        val otherOpacity =
                            (secondaryOverlayOpacity / opacity).coerceIn(0f, 1f)
                        secondaryOverlay?.setTransparency(otherOpacity)
                    }
                }

                counter++
            }
        })
        fadeAnimator!!.addListener(object : AnimatorListenerAdapter() {

            // Can run twice for one cancel, through both cancel and end. The second pass finds
            // both pending fields null and only reapplies transparency and fade-in.
            private fun resetOverlays() {
                if (dataOverlay != null) {
                    // dataOverlay is still set at this point, so disposeIfIdle inside
                    // clearTileOverlay keeps the new provider's subscriptions.
                    clearTileOverlay()
                    tileOverlay = dataOverlay
                    dataOverlay = null
                    map?.setOnMapLoadedCallback(null)
                }
                if (rainOverlay != null) {
                    clearSecondaryOverlay()
                    secondaryOverlay = rainOverlay
                    rainOverlay = null
                }

                tileOverlay?.setTransparency(newOverlayOpacity)
                // After promotion, tiles that load later, for example after panning, fade in on
                // their own.
                tileOverlay?.setFadeIn(true)
                secondaryOverlay?.setTransparency(secondaryOverlayOpacity)
                secondaryOverlay?.setFadeIn(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                resetOverlays()
            }

            override fun onAnimationCancel(animation: Animator) {
                resetOverlays()
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        fadeAnimator!!.start()

        // update loading state, emit time command
        loadingSubject.onNext(false)
        // Emits the requested time when the fade starts, not when it finishes.
        renderedSubject.onNext(time)

    }

    private fun cancelAnimation() {
        fadeAnimator?.cancel()
        // Listeners are removed only after cancel, so the cancel and end callbacks still run for
        // the animator being dropped.
        fadeAnimator?.removeAllUpdateListeners()
        fadeAnimator?.removeAllListeners()
        fadeAnimator = null
    }

    /**
     * Clears the subscriptions once neither overlay is showing
     */
    private fun disposeIfIdle() {
        if (tileOverlay == null && dataOverlay == null) {
            disposables.clear()
        }
    }

    // Discrete color mode always maps to the same hash, so switching between
    // discrete overlays is not treated as a change.
    private fun computeOverlayHash(
        discreteColors: Boolean,
        model: ForecastModel, type: OverlayParameterType, time: Long
    )
            : Int {
        return if (discreteColors) {
            // Every discrete request maps to the same value, so changes in model, parameter or
            // time are not noticed for discrete overlays.
            1231
        } else 1237 + model.hashCode() + type.hashCode() + (time xor time.ushr(32)).toInt()
    }

    val dataRendered: Observable<Long>
        get() = renderedSubject

    val debugMessages: Observable<String>
        get() = debugSubject

    val errorObservable: Observable<Boolean>
        get() = errorSubject

    val loadingState: BehaviorSubject<Boolean>
        get() = loadingSubject

    /**
     * Unlike dispose, this keeps the map reference, the running animator and the subscriptions
     * while tileOverlay or dataOverlay is still set. The first two calls each run disposeIfIdle
     * before dataOverlay is removed, and the third call, clearDataOverlay, finds both fields null
     * and clears the subscriptions.
     */
    fun clearAll() {
        clearTileOverlay()
        clearSecondaryOverlay()
        clearDataOverlay()
        clearRainOverlay()
    }

    private fun clearDataOverlay() {
        // The map-loaded callback is cleared with the pending overlay so that it cannot start a
        // fade for an overlay that no longer exists.
        map?.setOnMapLoadedCallback(null)
        dataOverlay?.clearTileCache()
        dataOverlay?.remove()
        dataOverlay = null
        disposeIfIdle()
    }

    private fun clearTileOverlay() {
        // The tile cache is cleared before remove, so the provider's tiles are not kept once the
        // overlay is gone.
        tileOverlay?.clearTileCache()
        tileOverlay?.remove()
        tileOverlay = null
        disposeIfIdle()
    }

    private fun clearSecondaryOverlay() {
        secondaryOverlay?.clearTileCache()
        secondaryOverlay?.remove()
        secondaryOverlay = null
    }

    private fun clearRainOverlay() {
        rainOverlay?.clearTileCache()
        rainOverlay?.remove()
        rainOverlay = null
    }

    companion object {

        private fun onRenderRequested(
            controller: ForecastOverlayController, time: Long,
            overlayParameterType: OverlayParameterType, overlayRenderMode: OverlayRenderMode,
            renderStartTime: Long, transitionDuration: Int
        ) {
            controller.animateOverlays(
                time, overlayParameterType, overlayRenderMode.isDiscreteColors,
                renderStartTime, transitionDuration
            )
        }

        private fun onLoadingChanged(
            controller: ForecastOverlayController,
            isLoading: Boolean
        ) {
            if (isLoading) {
                // Asks the fader to show progress only if loading is still in progress after 200
                // ms, so short loads show no indicator.
                controller.listener?.acquireDelayed(200)
            } else {
                controller.listener?.release()
            }
        }

        private fun onErrorEvent(controller: ForecastOverlayController, error: GalteviaException) {
            // The exception itself is discarded. Subscribers only learn that an error happened for
            // the current request.
            controller.errorSubject.onNext(true)
        }
    }
}
