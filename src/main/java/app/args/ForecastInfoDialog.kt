/*
 * Shows a bottom-anchored dialog that explains a spot's forecast: a text chosen by weather model,
 * the last update times, and for tidal spots the nearest tide station. newInstance packs the spot,
 * model and time data into the arguments bundle, onCreate unpacks them, and onViewCreated binds
 * them into the layout and keeps the tide text view for later. Each onResume restyles the window
 * and, for tidal spots, starts a tide-station request on a background scheduler with results
 * observed on the main thread. onPause clears that subscription so nothing arrives while the
 * dialog is paused. The companion's helpers turn a tide result into text, dismiss the dialog or
 * open the help page.
 */
package app.args

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import app.activity.BaseActivity
import app.api.NearbyTideStationApi
import app.dialog.FormatUtils
import app.dialog.WeatherUnitFormatter
import app.main.callbacks.NavigationHelper
import app.preferences.PreferenceStore
import com.galtevia.R
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.ForecastModel
import com.galtevia.data.NearbyTideStation
import com.galtevia.data.Spot
import com.galtevia.units.WindDirection
import app.scheduling.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import schedulers.Schedulers
import javax.inject.Inject

class ForecastInfoDialog : DialogFragment() {
    /*
    * Dependencies
    */
    private val disposables = CompositeDisposable()

    /**
     * Filled in by the app injector during onAttach, so neither the preference store nor the tide
     * API may be used before then.
     */
    @Inject
    lateinit var preferences: PreferenceStore
    @Inject
    lateinit var tideInfoAPI: NearbyTideStationApi

    /*
    * Args
    */
    private lateinit var spot: Spot
    /**
     * Read from the arguments bundle in onCreate; picks which explanatory text onViewCreated
     * shows.
     */
    private lateinit var forecastModel: ForecastModel
    private lateinit var apiTimeData: ApiTimeData

    /*
    * Properties
    */
    private lateinit var tideInfoTextView: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs as soon as the fragment attaches, ahead of onCreate and the later
        // lifecycle calls that use the injected fields; the ?. call skips injection when
        // appInjector is null.
        getGalteviaActivity().galteviaApp.appInjector?.injectForecastInfoDialog(this)
    }

    private fun getGalteviaActivity(): BaseActivity {
        // This throws if the host activity is not a GalteviaActivity.
        return activity as BaseActivity
    }

    /**
     * Builds the tide sentence from the station name, the spot name, the station's distance and
     * its direction, the last two formatted by WeatherUnitFormatter with the preference store, and
     * writes it into the text view saved in onViewCreated.
     */
    private fun setTideInfoText(station: NearbyTideStation, spot: Spot) {
        val context = requireContext()
        val formatter = WeatherUnitFormatter(context, preferences)
        val direction = formatter.formatWindDirection(station.direction, WindDirection.DIRECTION)
        val distance = formatter.formatDistanceKilometers(station.distance.toFloat(), false)
        val text = this.getString(R.string.tide_info_text,
                station.name, spot.name, distance, direction)

        tideInfoTextView.text = text
    }

    /**
     * Both branches set a colour, so the text is red exactly when the time data is expired and
     * black otherwise.
     */
    private fun setUpdateInfo(view: TextView, timeData: ApiTimeData) {
        val context = view.context
        view.text = FormatUtils.INSTANCE.formatUpdateTimes(context, timeData)
        if (timeData.isExpired) {
            view.setTextColor(Color.RED)
        } else {
            view.setTextColor(Color.BLACK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // Keys must match those written by newInstance; each cast throws if the stored value
            // is missing or of another type.
            this.spot = args.getSerializable(KEY_SPOT) as Spot
            this.forecastModel = args.getSerializable(KEY_MODEL_TYPE) as ForecastModel
            this.apiTimeData = args.getSerializable(KEY_API_TIME_DATA) as ApiTimeData
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.fragment_dialog_forecast_info,
                container,
                true)
    }

    override fun onResume() {
        super.onResume()

        // The dialog is anchored to the bottom edge, spans the full width and is only as tall as
        // its content, on the app's background colour.
        dialog?.window?.let {
            it.setBackgroundDrawable(
                    ColorDrawable(
                            ContextCompat.getColor(it.context, R.color.background_color)))
            it.attributes?.gravity = Gravity.BOTTOM
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Only tidal spots query the API, matching the tide group that onViewCreated hides
        // otherwise; the request is made again on every resume because onPause clears it.
        if (spot.features.hasTides) {
            // get nearest tide station
            disposables.add(tideInfoAPI
                    .getNearbyTideStations(spot.spotId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ForecastApiResultHandler(this), ForecastErrorLogger.INSTANCE))
        }
    }

    override fun onPause() {
        super.onPause()
        // clear disposes the pending request but keeps the container usable, so the next onResume
        // can add a new subscription.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Group>(R.id.group_tide_info).apply {
            visibility = if (spot.features.hasTides) View.VISIBLE else View.GONE
        }
        // Kept in a field because the tide text arrives asynchronously, after the view already
        // exists.
        tideInfoTextView = view.findViewById(R.id.body_tide_info)

        view.findViewById<TextView>(R.id.body_weather_forecast).apply {
            // GFS gets its own text; every other model falls back to the superforecast text.
            text = getString(when (forecastModel) {
                                 ForecastModel.GFS ->
                                     R.string.weather_forecast_info_gfs
                                 else ->
                                     R.string.weather_forecast_info_superforecast
                             })
        }

        setUpdateInfo(view.findViewById(R.id.body_update_info), apiTimeData)

        /* Set height to 9/16 of the screen */
        val scrollView = view.findViewById<NestedScrollView>(R.id.forecast_info_dialog_scrollview)
        // Height becomes 9/16 of the display height in pixels, e.g. a 1920 px tall display gives
        // 1080 px; reassigning layoutParams makes the view apply the change.
        scrollView.layoutParams = scrollView.layoutParams.apply {
            DisplayMetrics().also {
                getGalteviaActivity().windowManager.defaultDisplay.getMetrics(it)
                height = (it.heightPixels * (9.0 / 16.0)).toInt()
            }
        }

        /* Add action to the close button */
        view.findViewById<Button>(R.id.close_button).apply {
            setOnClickListener(ForecastActionClickListener(this@ForecastInfoDialog))
        }

        view.findViewById<Button>(R.id.button_info_link).apply {
            setOnClickListener(ForecastItemClickListener(this@ForecastInfoDialog))
        }
    }


    companion object ForecastInfoFactory {

        /**
         * Namespaced keys private to this class, so only newInstance writes the arguments that
         * onCreate reads.
         */
        private const val KEY_SPOT = "forecast-dialog-fragment/spot"
        private const val KEY_API_TIME_DATA = "forecast-dialog-fragment/api-time-data"
        private const val KEY_MODEL_TYPE = "forecast-dialog-fragment/modelType"

        /**
         * Arguments in a Bundle survive fragment recreation, unlike constructor parameters, so the
         * dialog is built here rather than with arguments passed directly.
         */
        fun newInstance(spot: Spot,
                        forecastModel: ForecastModel,
                        apiTimeData: ApiTimeData) = ForecastInfoDialog().apply {

            arguments = Bundle().apply {
                putSerializable(KEY_SPOT, spot)
                putSerializable(KEY_MODEL_TYPE, forecastModel)
                putSerializable(KEY_API_TIME_DATA, apiTimeData)
            }
        }

        private fun showNearestStation(
                dialog: ForecastInfoDialog,
                result: ApiResult<List<NearbyTideStation>>) {

            // Only the first station in the list is used and treated as the nearest; a null or
            // empty list leaves the tide text unchanged.
            val nearestStation: NearbyTideStation? = result.data?.firstOrNull()
            if (nearestStation != null) {
                dialog.setTideInfoText(nearestStation, dialog.spot)
            }
        }

        private fun handleError(error: Throwable) {
            // errors are ignored
        }

        private fun ForecastInfoDialog.dismissDialog(view: View) {
            dismiss()
        }

        /**
         * Opens the fixed help page through the navigation helper, with the host activity as the
         * context.
         */
        private fun ForecastInfoDialog.openHelpLink(view: View) {
            NavigationHelper.INSTANCE.navigateToUrl(getGalteviaActivity(),
                    "https://www.forecast-info.example/apps/help/misc/forecast-superforecast.htm")
        }

        /**
         * Public entry points delegate to the private helpers; the extension forms need a dialog
         * receiver, while onTideFailure does not because errors are ignored.
         */
        public fun ForecastInfoDialog.onTideResult(result: ApiResult<List<NearbyTideStation>>) {
            showNearestStation(this, result)
        }

        public fun onTideFailure(error: Throwable) {
            handleError(error)
        }

        public fun ForecastInfoDialog.onCloseClicked(view: View) {
            dismissDialog(view)
        }

        public fun ForecastInfoDialog.onHelpLinkClicked(view: View) {
            openHelpLink(view)
        }
    }

}
