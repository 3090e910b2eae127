/*
 * Shows a spot's general details, a map and a set of information boxes, bound from a Spot passed
 * in through arguments. newInstance stores the spot in a bundle and onCreate reads it back before
 * the layout is inflated. onStart records an analytics event and binds the map with the favourites
 * service; onResume binds the boxes with a unit formatter built from the current preferences, so
 * unit changes show each time the fragment resumes.
 */
package app.args

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activity.BaseFragment
import app.dialog.WeatherUnitFormatter
import app.spotdetail.SpotMapBinder
import app.spotdetail.SpotMetaBinder
import com.galtevia.R
import com.galtevia.data.Spot

/**
 * Displays general spot information on a map and various boxes.
 */
class SpotMetaFragment : BaseFragment() {
    private lateinit var spot: Spot
    private val mapHelper = SpotMapBinder()

    private fun trackSpotMeta() {
        analyticsService.shareSpot(activity, "SpotMeta", spot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // The cast throws if the bundle is missing or holds no Spot, so the fragment has to be
        // created through newInstance with a non-null spot.
        spot = bundle?.getSerializable(SPOT) as Spot
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spotmeta, container, false)
    }

    override fun onStart() {
        super.onStart()

        trackSpotMeta()

        // view is null before onCreateView or after the view is destroyed; binding is then
        // skipped.
        view?.let {
            val mapView = it.findViewById<View>(R.id.layout_spotmeta_map)
            mapHelper.bindMap(mapView, spot, favoriteService)
        }
    }

    override fun onResume() {
        super.onResume()

        view?.let {
            val formatter = WeatherUnitFormatter(requireContext(), preferences)
            SpotMetaBinder.instance.bindSpotMeta(it, spot, formatter)
        }
    }

    companion object SpotMetaFactory {
        private const val SPOT = "SPOT"

        fun newInstance(spot: Spot?): SpotMetaFragment {
            val spotmetaFragment = SpotMetaFragment()
            val args = Bundle()
            args.putSerializable(SPOT, spot)
            spotmetaFragment.arguments = args
            return spotmetaFragment
        }
    }
}
