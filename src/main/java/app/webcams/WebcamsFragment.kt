/*
 * Shows the webcams tab for one spot, whose Spot comes from the fragment arguments. Views are
 * looked up in onViewCreated, and every resume logs a share event and calls loadWebcams.
 * loadWebcams shows the loading state, then subscribes to webcamsService for the spot position,
 * handling the result on the main thread. A result switches the view to the list or to the empty
 * state, clears the Picasso cache for each image URL, and hands the list to the adapter. showState
 * hides every state view before revealing one, so the view references must be set before any load
 * starts.
 */
package app.webcams

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.BaseFragment
import app.dialog.WeatherUnitFormatter
import app.scheduling.AndroidSchedulers
import app.util.BrowserLauncher
import app.webcams.overlay.WebcamsOverlayFragment
import com.squareup.picasso.Picasso
import com.galtevia.R
import com.galtevia.data.Product
import com.galtevia.data.Spot
import com.galtevia.data.WebcamInfo

/**
 * A fragment which shows the webcams tab.
 */
class WebcamsFragment : BaseFragment() {

    /**
     * Assigned in onCreate from the arguments. A fragment not made through newInstance has no
     * Spot, and reading this field then throws.
     */
    private lateinit var spot: Spot
    private lateinit var webcamsAdapter: WebcamAdapter
    /**
     * Read from remote config in onViewCreated. When it is empty, the submit text and button in
     * the empty state are made invisible.
     */
    private lateinit var webcamsSubmitURL: String

    // Views
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * All of these are assigned in onViewCreated. showState touches each of them, so it must not
     * run before the view exists.
     */
    private lateinit var noWebcamsLayout: View
    private lateinit var noWebcamsWebgaloreButton: TextView
    private lateinit var noWebcamsWebgaloreTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyStateUpsell: View
    private lateinit var errorState: View
    private lateinit var progress: View

    /**
     * Invalidates the cached images of the loaded webcams.
     */
    private fun invalidateImages(webcams: List<WebcamInfo>) {
        // Uses the same 3000 by 3000 URL choice as WebcamCardItem. After this, the cards' next
        // load fetches the image again instead of using the cached copy.
        val picasso = Picasso.get()
        for (webcam in webcams) {
            picasso.invalidate(webcam.getImageSmallerThan(3000, 3000).url)
        }
    }

    /**
     * Opens a dialog showing the webcam.
     */
    private fun onCardPressed(webcam: WebcamInfo) {
        // The overlay dialog receives both the spot and the pressed webcam, and it is shown
        // without a tag.
        WebcamsOverlayFragment.newInstance(spot, webcam)
                .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * If hostActivity is null, for example when the fragment is detached, billing is not opened.
     * The analytics call still runs.
     */
    private fun onUpsellPressed() {
        analyticsService.setUserId("plus_upsell_webcam_click")
        // Always open upsell to Plus.
        hostActivity?.openBilling(Product.PLUS)
    }

    /**
     * Shows a state. State can be loading, error, no webcams or webcams.
     */
    private fun showState(viewState: ViewState, upsellEnabled: Boolean? = null) {
        // Every state view is hidden first, so exactly one state becomes visible below. The
        // refresh spinner is on only while loading, even though the swipe layout itself is hidden
        // in that state.
        progress.visibility = View.GONE
        errorState.visibility = View.GONE
        recyclerView.visibility = View.GONE
        noWebcamsLayout.visibility = View.GONE
        emptyStateUpsell.visibility = View.GONE
        swipeRefreshLayout.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = viewState == ViewState.LOADING
        when (viewState) {
            ViewState.ERROR -> errorState.visibility = View.VISIBLE
            ViewState.LOADING -> progress.visibility = View.VISIBLE
            ViewState.EMPTY -> {
                noWebcamsLayout.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the layout space when there is no submit URL.
                noWebcamsWebgaloreTextView.visibility = if (webcamsSubmitURL.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                noWebcamsWebgaloreButton.visibility = if (webcamsSubmitURL.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                // The upsell is shown unless the flag is exactly true. Both the default null and
                // false make it visible.
                emptyStateUpsell.visibility = if (upsellEnabled != true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Only this state shows the swipe layout, so pull-to-refresh is reachable only when a
            // list is showing.
            ViewState.DEFAULT -> {
                swipeRefreshLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Initializes loading of webcams for this spot.
     */
    private fun loadWebcams() {
        // If the spot has no position, nothing is subscribed and the loading state remains on
        // screen.
        showState(ViewState.LOADING)
        spot.position?.let {
            // The result is destructured into the webcam list and the upsell flag.
            val disposable = webcamsService
                    .getWebcams(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { (webcams, upsellEnabled) ->
                                showState(if (webcams.isEmpty()) {
                                    ViewState.EMPTY
                                } else {
                                    ViewState.DEFAULT
                                }, upsellEnabled)
                                // The cache is invalidated before the adapter update, so cards
                                // bound from the new data load fresh images.
                                invalidateImages(webcams)
                                webcamsAdapter.updateData(webcams, upsellEnabled)
                            },
                            {
                                // On error the adapter keeps its previous data, and only the error
                                // view becomes visible.
                                showState(ViewState.ERROR)
                            }
                    )
            // The subscription is tracked in the inherited pauseDisposables.
            pauseDisposables.add(disposable)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs at attach, before onCreate and onViewCreated. If hostActivity or any link in
        // the chain is null, the call is skipped without error.
        hostActivity?.galteviaApp?.appInjector?.injectBaseFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Without arguments, spot stays uninitialized.
        arguments?.let { bundle ->
            spot = bundle.getSerializable(KEY_SPOT) as Spot
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webcams, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The share menu item is hidden on this tab.
        menu.findItem(R.id.menu_item_share).isVisible = false
    }

    override fun onResume() {
        super.onResume()
        analyticsService.shareSpot(activity, "Webcams", spot)
        // Loading on each resume means returning to the tab refetches the list and clears the
        // image cache again.
        loadWebcams()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context
        // This formatter is shared by every card and category header through the adapter.
        val formatter = WeatherUnitFormatter(context, preferences)

        // Setup RecyclerView.
        webcamsAdapter = WebcamAdapter(formatter,
            ::onCardPressed,
            ::onUpsellPressed,
            analyticsService)
        recyclerView = view.findViewById<RecyclerView>(R.id.webcams_rv).apply {
            // Fixed size tells RecyclerView that item changes do not resize the list view itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = webcamsAdapter
        }

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).apply {
            // Pull-to-refresh uses the same path as the first load.
            setOnRefreshListener { loadWebcams() }
        }

        noWebcamsLayout = view.findViewById(R.id.layout_no_webcams)
        noWebcamsWebgaloreTextView = view.findViewById(R.id.textview_no_webcams_webgalore)
        view.findViewById<TextView>(R.id.textview_no_webcams).apply {
            // Builds the no-webcams message from the spot name.
            text = resources.getString(R.string.no_webcams_available, spot.name)
        }

        // Read once per view creation. Both showState and the button click use this stored value.
        webcamsSubmitURL = remoteConfigService.getConsentValue("WEBCAM_SUBMIT_URL")
        noWebcamsWebgaloreButton = view.findViewById<TextView>(R.id.button_no_webcams_webgalore).apply {
            setOnClickListener {
                // The button is invisible when the URL is empty, but its listener is still
                // attached.
                BrowserLauncher.INSTANCE.openUrl(requireContext(), webcamsSubmitURL)
            }
        }

        emptyStateUpsell = view.findViewById(R.id.include_upsell)
        emptyStateUpsell.findViewById<Button>(R.id.upsell_button).apply {
            setOnClickListener { onUpsellPressed() }
        }

        // Setup error state and loading.
        errorState = view.findViewById(R.id.error_state)
        // Retry restarts the same load path, which first shows the loading state.
        view.findViewById<Button>(R.id.button_empty_state_retry).apply {
            setOnClickListener { loadWebcams() }
        }
        progress = view.findViewById(R.id.webcams_progress)
    }

    /**
     * Every state is handled in showState's when, so adding a state requires a branch there.
     */
    private enum class ViewState {
        EMPTY,
        ERROR,
        LOADING,
        DEFAULT
    }

    companion object {

        /**
         * Arguments to fragment.
         */
        private const val KEY_SPOT = "webcams-fragment/spot"

        /**
         * The Spot is stored as Serializable under KEY_SPOT, which is where onCreate reads it
         * back.
         */
        fun newInstance(spot: Spot): WebcamsFragment {
            return WebcamsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_SPOT, spot)
                }
            }
        }
    }
}
