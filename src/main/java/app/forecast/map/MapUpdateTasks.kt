/*
 * Binds the map screen's widgets once from a root view and switches their visibility, styling and
 * text as the chosen overlay parameter, map availability, forecast metadata and error state
 * change. Property initializers and the trailing init block run in declaration order, so every
 * widget is bound before timeFormat and forecastProgress are set. The error view may start as a
 * ViewStub; showErrorMessage replaces it with the inflated view, and hideErrorMessage does nothing
 * until that has happened. The legend moves only through its top margin: hideLegend lifts it by
 * its own height and positionLegend sets it to the activity's top inset.
 */
package app.forecast.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.activity.BaseActivity
import app.dialog.DelayedViewFader
import app.dialog.FormatUtils
import app.tooltip.EmptyStateHelper
import app.tooltip.MarginAnimator
import com.google.android.gms.maps.GoogleMap
import com.galtevia.R
import com.galtevia.api.exception.GalteviaException
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastModel
import com.galtevia.forecast.map.MapLegendView
import com.galtevia.forecast.map.data.OverlayParameterType
import com.galtevia.forecast.map.horizoncontrol.HorizonControl
import com.galtevia.forecast.map.windDirectionOverlay.WindDirectionOverlayView
import java.text.DateFormat
import java.util.TimeZone

internal class MapUpdateTasks(view: View) {

    val windDirectionOverlay: WindDirectionOverlayView = view.findViewById(R.id.winddirectionoverlay)
    val expandButton: ImageButton = view.findViewById(R.id.button_map_expand)
    val legendView: MapLegendView = view.findViewById(R.id.maplegendview)
    val horizonControl: HorizonControl = view.findViewById(R.id.horizon_control)
    val prevHorizonButton: Button = view.findViewById(R.id.button_map_prevhorizon)
    val nextHorizonButton: Button = view.findViewById(R.id.button_map_nexthorizon)
    val forecastButtonsLayout: RelativeLayout = view.findViewById(R.id.layout_forecast_buttons)
    val forecastButton: Button = view.findViewById(R.id.button_map_forecast)
    private val debugText: TextView = view.findViewById(R.id.textview_debug)
    val superForecastButton: Button = view.findViewById(R.id.button_map_superforecast)
    val hybridButton: Button = view.findViewById(R.id.button_map_hybrid)
    val normalButton: Button = view.findViewById(R.id.button_map_normal)
    val particlesButton: Button = view.findViewById(R.id.button_overlay_particles)
    val arrowsButton: Button = view.findViewById(R.id.button_overlay_arrows)
    val barbsButton: Button = view.findViewById(R.id.button_overlay_barbs)
    val favoritesButton: Button = view.findViewById(R.id.button_map_markertype_favorites)
    val reportsButton: Button = view.findViewById(R.id.button_map_markertype_reports)
    val windButton: Button = view.findViewById(R.id.button_parameter_wind)
    val windGustsButton: Button = view.findViewById(R.id.button_parameter_windgusts)
    val temperatureButton: Button = view.findViewById(R.id.button_parameter_temperature)
    val rainButton: Button = view.findViewById(R.id.button_parameter_rain)
    val parameterText: TextView = view.findViewById(R.id.textview_map_parameter)
    val infoButton: ImageView = view.findViewById(R.id.button_map_info)
    val infoTextsLayout: View = view.findViewById(R.id.layout_infotexts)
    val animationButton: ImageButton = view.findViewById(R.id.button_map_animation)
    /**
     * Built from the root view's context, the picker layout and the target image, so it works on
     * the same hierarchy as the other fields.
     */
    val pickerHelper: MapPickerView = MapPickerView(view.context, view.findViewById(R.id.layout_map_picker), view.findViewById(R.id.imageview_picker_target))
    val locationButton: ImageView = view.findViewById(R.id.button_map_location)
    val fullscreenButton: ImageView = view.findViewById(R.id.button_map_fullscreen)
    /**
     * Nullable because findViewById returns null when the inflated layout has no view with this
     * id; callers must null-check.
     */
    val plusUpsellButton: Button? = view.findViewById(R.id.button_map_plus_upsell)

    private val plusUpsellLayout: View? = view.findViewById(R.id.layout_map_button_plus_upsell)

    private val timeLabel: TextView = view.findViewById(R.id.textview_timelabel)
    val modelTypeLayout: View = view.findViewById(R.id.layout_map_buttons_modeltype)
    val overlayRenderTypeLayout: View = view.findViewById(R.id.layout_map_buttons_overlayrendertype)
    val markerTypeLayout: View = view.findViewById(R.id.layout_map_buttons_markertype)
    private val pointerImage: ImageView = view.findViewById(R.id.imageview_map_pointer)
    /**
     * Set in init from the user's 12/24-hour time setting and used by setForecastInfo for both
     * update timestamps.
     */
    private val timeFormat: DateFormat
    private val modelText: TextView = view.findViewById(R.id.textview_map_model)
    private val updatedAtText: TextView = view.findViewById(R.id.textview_map_updated_at)
    private val nextUpdateText: TextView = view.findViewById(R.id.textview_map_next_update)
    private val metadataErrorLayout: View? = view.findViewById(R.id.layout_metadata_loading_error)

    /**
     * A var because showErrorMessage swaps an uninflated ViewStub for the view it inflates, and
     * later calls must see the real view.
     */
    private var errorMessageView: View? = view.findViewById(R.id.layout_errormessage)

    /**
     * Assigned in init, which wraps the view found under forecast_progress_ref.
     */
    val forecastProgress: DelayedViewFader

    fun hideErrorMessage() {
        // Skipping a ViewStub leaves it uninflated, so hiding never inflates an error layout that
        // was never shown.
        if (errorMessageView != null && errorMessageView !is ViewStub) {
            errorMessageView!!.setVisibility(View.GONE)
        }
    }

    fun fadeOutButtons() {
        // Views become INVISIBLE only after the fade ends, so they keep their layout space and
        // stop taking touches once faded.
        infoButton.animate().alpha(0F).withEndAction { infoButton.visibility = View.INVISIBLE }
        locationButton.animate().alpha(0F).withEndAction { locationButton.visibility = View.INVISIBLE }
        fullscreenButton.animate().alpha(0F).withEndAction { fullscreenButton.visibility = View.INVISIBLE }
    }

    fun hideLegend(animated: Boolean) {
        // A legend 150 px tall gets a top margin of -150, shifting it up by its full height;
        // before the first layout pass the height is 0 and nothing moves.
        val legendTopDown = -1 * legendView.height
        if (animated) {
            // The animated path hands the target margin and 200 to MarginAnimator; the other path
            // applies the margin at once.
            MarginAnimator.animateTopMargin(legendView, legendTopDown, 200, null)
        } else {
            // The cast assumes the legend's parent is a RelativeLayout; any other parent throws
            // ClassCastException.
            val params = legendView.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = legendTopDown
            legendView.setLayoutParams(params)
        }
    }

    fun showMetadataLoading() {
        EmptyStateHelper.INSTANCE.showViews(metadataErrorLayout, forecastButtonsLayout)
    }

    /**
     * Suppresses lint's API-level check for the calls in this method.
     */
    @SuppressLint("NewApi")
    fun updateOverlayControls(googleMap: GoogleMap?, selectedParameter: OverlayParameterType,
                              showAdvancedParameters: Boolean, showSurfaceParameters: Boolean,
                              isRotated: Boolean
    ) {
        // When isRotated is false the method changes nothing, so every control keeps its current
        // state.
        if (isRotated) {
            if (googleMap != null) {
                hybridButton.visibility = View.VISIBLE
                normalButton.visibility = View.VISIBLE
                if (plusUpsellLayout != null) {
                    // The upsell is shown only while advanced parameters are off, and is GONE
                    // otherwise.
                    applyVisibility(plusUpsellLayout!!, !showAdvancedParameters, true)
                }
                applyVisibility(windGustsButton, showSurfaceParameters, true)

                applyVisibility(temperatureButton, showAdvancedParameters, true)
                applyVisibility(rainButton, showAdvancedParameters, true)

                // The fully rounded background applies when advanced parameters are off; with them
                // on, the top-rounded shape is used.
                windButton.background = ContextCompat.getDrawable(windButton.context,
                    if (showAdvancedParameters) R.drawable.btn_maptype_background_rounded_top
                    else R.drawable.btn_maptype_background_rounded)
                windButton.visibility = View.VISIBLE

                // Worked cases: a parameter other than NONE with advanced on gives VISIBLE;
                // advanced off gives GONE; NONE with advanced on gives INVISIBLE, which keeps the
                // row's space.
                applyVisibility(overlayRenderTypeLayout, selectedParameter != OverlayParameterType.NONE && showAdvancedParameters, !showAdvancedParameters)
                applyVisibility(barbsButton, showSurfaceParameters, true)

                // With surface parameters on, the barbs button is also shown, so arrows takes the
                // unrounded shape; without them it takes the bottom-rounded one.
                if (showAdvancedParameters) {
                    arrowsButton.background = ContextCompat.getDrawable(arrowsButton.context,
                        if (showSurfaceParameters) R.drawable.btn_maptype_background_not_rounded
                        else R.drawable.btn_maptype_background_rounded_bottom)
                }

                // Marker type buttons depend only on surface parameters and are GONE when those
                // are off.
                applyVisibility(markerTypeLayout, showSurfaceParameters, true)

                applyVisibility(modelTypeLayout, selectedParameter != OverlayParameterType.NONE
                    && showAdvancedParameters, !showAdvancedParameters)

                applyVisibility(animationButton, selectedParameter != OverlayParameterType.NONE
                    && showAdvancedParameters, !showAdvancedParameters)

                if (selectedParameter != OverlayParameterType.NONE) {
                    prevHorizonButton.visibility = View.VISIBLE
                    nextHorizonButton.visibility = View.VISIBLE
                    horizonControl.visibility = View.VISIBLE
                    pointerImage.visibility = View.VISIBLE
                    // A button whose Y is above the legend's bottom edge is hidden. Legend Y 0 and
                    // height 150 with info Y 100 gives INVISIBLE; info Y 200 gives VISIBLE.
                    if (infoButton.getY() < legendView.getY() + legendView.getHeight()) {
                        infoButton.visibility = View.INVISIBLE
                    } else {
                        infoButton.visibility = View.VISIBLE
                    }
                    if (locationButton.getY() < legendView.getY() + legendView.getHeight()) {
                        locationButton.visibility = View.INVISIBLE
                    } else {
                        locationButton.visibility = View.VISIBLE
                    }
                    timeLabel.visibility = View.VISIBLE
                    legendView.visibility = View.VISIBLE
                } else {
                    prevHorizonButton.visibility = View.INVISIBLE
                    nextHorizonButton.visibility = View.INVISIBLE
                    horizonControl.visibility = View.INVISIBLE
                    pointerImage.visibility = View.INVISIBLE
                    infoButton.visibility = View.INVISIBLE
                    timeLabel.visibility = View.GONE
                    legendView.visibility = View.INVISIBLE
                    // This branch is the only place the class changes debugText.
                    debugText.visibility = View.GONE
                }
            } else {
                // With no map only the map type buttons stay usable; horizon controls, legend and
                // time label keep their previous state.
                modelTypeLayout.visibility = View.GONE
                windButton.visibility = View.GONE
                windGustsButton.visibility = View.GONE
                temperatureButton.visibility = View.GONE
                rainButton.visibility = View.GONE
                hybridButton.visibility = View.VISIBLE
                normalButton.visibility = View.VISIBLE
                overlayRenderTypeLayout.visibility = View.GONE
                markerTypeLayout.visibility = View.GONE
                infoButton.visibility = View.INVISIBLE
                plusUpsellLayout?.visibility = View.GONE
            }
        }
    }

    fun setForecastInfo(data: ForecastMapModelData, context: Context) {
        when {
            // A zero updatedAt counts as unknown and clears the text rather than formatting a zero
            // epoch.
            data.updatedAt != 0L -> {
                // java.text.DateFormat.format accepts a Number and reads it as epoch milliseconds.
                val formattedUpdate = timeFormat.format(data.updatedAt)
                updatedAtText.text = context.getString(R.string.forecast_update_template, formattedUpdate)
            }
            else -> updatedAtText.text = ""
        }
        when {
            data.validUntil != 0L -> {
                val formattedUpdate = timeFormat.format(data.validUntil)
                nextUpdateText.text = context.getString(R.string.forecast_next_update_template, formattedUpdate)
            }
            else -> nextUpdateText.text = ""
        }
        // A model other than SFC or GFS leaves modelType empty, so the template is filled with an
        // empty string.
        var modelType = ""
        when {
            data.forecastModel == ForecastModel.SFC -> modelType = context.getString(R.string.generic_superforecast)
            data.forecastModel == ForecastModel.GFS -> modelType = context.getString(R.string.generic_forecast)
        }
        modelText.text = context.getString(R.string.map_modeltemplate, modelType)
    }

    fun setTimeLabel(validTime: Long) {
        // A zero validTime leaves the previous label text unchanged, not cleared.
        if (validTime != 0L) {
            timeLabel.text = FormatUtils.INSTANCE.formatTimeOfDay(timeLabel.context,
                TimeZone.getDefault(), validTime)
        }
    }

    fun showErrorMessage() {
        if (errorMessageView != null) {
            if (errorMessageView is ViewStub) {
                // inflate puts the real layout in the stub's place and returns it; storing that
                // view keeps later show and hide calls from touching the spent stub.
                errorMessageView = (errorMessageView as ViewStub).inflate()
            }
            errorMessageView!!.setVisibility(View.VISIBLE)
        }
    }

    fun fadeInButtons() {
        infoButton.animate().alpha(1F).withStartAction { infoButton.visibility = View.VISIBLE }
        locationButton.animate().alpha(1F).withStartAction { locationButton.visibility = View.VISIBLE }
        fullscreenButton.animate().alpha(1F).withStartAction { fullscreenButton.visibility = View.VISIBLE }
    }

    fun positionLegend(animated: Boolean, activity: BaseActivity) {
        // The inset comes from the activity for this legend and is truncated by toInt before it
        // becomes a margin.
        val topInset = activity.getTopInset(legendView)
        if (animated) {
            MarginAnimator.animateTopMargin(legendView, topInset.toInt(), 200, null)
        } else {
            val params = legendView.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = topInset.toInt()
            legendView.setLayoutParams(params)
        }
    }

    fun showMetadataError(galteviaException: GalteviaException,
                          onClickListener: View.OnClickListener?) {
        // After EmptyStateHelper runs, the error layout is forced visible and the buttons
        // INVISIBLE whenever the layout exists.
        EmptyStateHelper.INSTANCE.showEmptyState(metadataErrorLayout, galteviaException,
            onClickListener, forecastButtonsLayout)
        if (metadataErrorLayout != null) {
            metadataErrorLayout.visibility = View.VISIBLE
            forecastButtonsLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * A named companion, so styleButton is called on the class and needs no MapUpdateTasks
     * instance.
     */
    internal companion object ButtonStyler {

        fun styleButton(button: Button?, isActive: Boolean) {
            if (button == null) {
                return
            }
            // Holds a resolved color int, not a resource id: opaque black when active, the
            // black_transparent color otherwise.
            val colorRes =
                if (isActive) Color.BLACK else ContextCompat.getColor(button.context, R.color.black_transparent)
            val drawables = button.compoundDrawables
            // Only the first compound drawable is checked; without it neither the alpha nor the
            // text color changes.
            if (drawables[0] != null) {
                val drawable = drawables[0]
                // Full alpha (255) when active, about half (128) when inactive.
                drawable.alpha = if (isActive) 255 else 128
                button.setTextColor(colorRes)
            }
            // The activated flag is set even when there is no drawable, so state-based backgrounds
            // still track the selection.
            button.isActivated = isActive
        }
    }

    /**
     * Applies visible/invisible/gone to the specified view
     *
     * @param view     the view
     * @param visible  whether to be visible
     * @param gone     if not visible, determines whether to set GONE instead of INVISIBLE
     */
    private fun applyVisibility(view: View, visible: Boolean, gone: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = if (gone) {
                View.GONE
            } else {
                View.INVISIBLE
            }
        }
    }

    init {
        // Runs last, after every view property above has been bound.
        timeFormat = android.text.format.DateFormat.getTimeFormat(view.context)
        // The time label starts visible; updateOverlayControls may later hide it.
        timeLabel.visibility = View.VISIBLE
        val forecastProgressRef = view.findViewById<View>(R.id.forecast_progress_ref)
        forecastProgress = DelayedViewFader(forecastProgressRef)
    }

}
