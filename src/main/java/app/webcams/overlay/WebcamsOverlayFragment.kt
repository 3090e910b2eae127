/*
 * Shows a full-screen dialog that pages through webcams near a spot, with the name, distance and
 * update time of the selected one. Injection happens in onAttach and the arguments are read in
 * onCreate. onViewCreated builds the views and the page callback, and onResume subscribes to the
 * webcam list, feeding the adapter. currentWebcam is the shared state: page changes set it, saved
 * state restores it, and scrollToCurrentWebcam positions the pager on it.
 */
package app.webcams.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.activity.BaseActivity
import app.dialog.FormatUtils
import app.dialog.WeatherUnitFormatter
import app.forecast.AuthorizationService
import app.forecast.FirebaseEventLogger
import app.forecast.WebcamSource
import app.preferences.PreferenceStore
import app.util.BrowserLauncher
import com.galtevia.R
import com.galtevia.data.Spot
import com.galtevia.data.WebcamInfo
import app.scheduling.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class WebcamsOverlayFragment : DialogFragment() {

    @Inject
    lateinit var preferences: PreferenceStore
    /**
     * This is lazy because preferences is injected only in onAttach, and requireContext needs an
     * attached fragment.
     */
    private val distanceFormatter: WeatherUnitFormatter by lazy { WeatherUnitFormatter(requireContext(), preferences) }
    @Inject
    lateinit var analyticsService: FirebaseEventLogger
    private lateinit var spot: Spot
    private lateinit var currentWebcam: WebcamInfo
    private val disposables = CompositeDisposable()
    @Inject
    lateinit var webcamsService: WebcamSource
    @Inject
    lateinit var settingsService: AuthorizationService
    private lateinit var webcamsAdapter: WebcamListAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var arrowLeft: ImageButton
    private lateinit var arrowRight: ImageButton
    private var distanceText: TextView? = null
    private var updatedText: TextView? = null
    private var nameText: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen before onCreate. It is skipped when the app has no injector.
        hostActivity.galteviaApp.appInjector?.injectWebcamsOverlayFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values come from the bundle built by newInstance. The webcam must be present, or
        // the !! throws.
        arguments?.apply {
            spot = getSerializable(ARG_KEY_SPOT) as Spot
            currentWebcam = getParcelable(INFO_KEY)!!
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webcams_overlay, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the page actually shown rather than the starting webcam, so a recreated fragment
        // reopens on it.
        outState.putParcelable(INFO_KEY, webcamsAdapter.getItem(viewPager.currentItem))
    }

    override fun onResume() {
        super.onResume()
        // The transparent background and match-parent size are applied on each resume so the
        // dialog fills the screen.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Without a spot position no webcams are requested. A new subscription is made on every
        // resume, and onPause releases it.
        spot.position?.let { spotPosition ->
            val disposable = webcamsService.getWebcams(spotPosition)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { (webcams, showUpsell) ->
                        webcamsAdapter.updateData(webcams, showUpsell)
                        // Scrolling after each update puts the pager back on currentWebcam once
                        // the new list contains it.
                        scrollToCurrentWebcam()
                    }
            disposables.add(disposable)
        }
    }

    override fun onPause() {
        // clear disposes the current subscription but keeps the container usable for the next
        // onResume.
        disposables.clear()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nameText = view.findViewById(R.id.webcam_name)
        distanceText = view.findViewById(R.id.webcam_distance_text)
        updatedText = view.findViewById(R.id.webcam_updated_text)
        // Shows the starting webcam before any list has arrived.
        showWebcamInfo(currentWebcam)

        webcamsAdapter = WebcamListAdapter(analyticsService)
        viewPager = view.findViewById<ViewPager2>(R.id.webcams_pager).apply {
            adapter = webcamsAdapter
        }
        view.findViewById<TextView?>(R.id.data_source_text_view)?.apply {
            setOnClickListener {
                // Reads currentWebcam at click time, so the link follows the selected page.
                BrowserLauncher.INSTANCE.openUrl(requireActivity(), currentWebcam.url)
            }
        }
        view.findViewById<ImageButton>(R.id.close_button).apply {
            setOnClickListener { dismiss() }
        }

        arrowLeft = view.findViewById(R.id.arrow_left)
        arrowRight = view.findViewById(R.id.arrow_right)
        // Both arrows share one listener body. Comparing the button with arrowRight picks the
        // direction.
        listOf(arrowLeft, arrowRight).forEach { button ->
            button.setOnClickListener { slidePage(button == arrowRight) }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the arrows, the adapter selection and the info text in step with the page. The
            // webcam is only replaced when the adapter has an item at that position.
            override fun onPageSelected(position: Int) {
                updateArrowVisibility(position)
                webcamsAdapter.selectItem(position)
                webcamsAdapter.getItem(position)?.let { webcam ->
                    currentWebcam = webcam
                    showWebcamInfo(webcam)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The saved webcam, written by onSaveInstanceState, replaces the one from the arguments.
        // This runs after onViewCreated.
        savedInstanceState?.apply {
            getParcelable<WebcamInfo>(INFO_KEY)?.let { webcam ->
                currentWebcam = webcam
            }
        }
        // If the adapter has no index for the webcam yet, nothing moves. The call in onResume
        // repeats the scroll once data arrives.
        scrollToCurrentWebcam()
    }

    companion object Factory {

        const val ARG_KEY_SPOT = "webcams-fragment-overlay/spot"
        const val INFO_KEY = "webcams-fragment-overlay/info"

        fun newInstance(spot: Spot, info: WebcamInfo): WebcamsOverlayFragment {
            val fragment = WebcamsOverlayFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_KEY_SPOT, spot)
                putParcelable(INFO_KEY, info)
            }
            return fragment
        }
    }

    private val hostActivity: BaseActivity
        get() = activity as BaseActivity

    private fun scrollToCurrentWebcam() {
        // Jumps without animation, and only when the adapter reports an index for the webcam.
        webcamsAdapter.indexOfItem(currentWebcam)?.let { index ->
            viewPager.setCurrentItem(index, false)
        }
    }

    private fun slidePage(slideRight: Boolean) {
        // Moves one page with animation. At the first and last pages the matching arrow is hidden,
        // and ViewPager2 clamps out-of-range positions.
        viewPager.setCurrentItem(viewPager.currentItem + (if (slideRight) 1 else -1), true)
    }

    private fun updateArrowVisibility(currentPosition: Int) {
        // With 3 items, position 0 hides the left arrow and shows the right one, and position 2
        // does the reverse. With 1 item, both arrows are hidden.
        arrowLeft.visibility = if (currentPosition <= 0) View.GONE else View.VISIBLE
        arrowRight.visibility =
            if (currentPosition < webcamsAdapter.itemCount - 1) View.VISIBLE else View.GONE
    }

    private fun showWebcamInfo(webcamInfo: WebcamInfo) {
        webcamInfo.apply {
            nameText?.text = name
            distanceText?.text = distance.toString()
            updatedText?.apply {
                // The update time is shown only when the webcam has one. Otherwise its text view
                // is hidden.
                if (updatedMillis != null) {
                    visibility = View.VISIBLE
                    text = FormatUtils.INSTANCE.formatRelativeTime(context, updatedMillis, System.currentTimeMillis(), 60, 60000L)
                } else {
                    visibility = View.GONE
                }
            }
            // The formatter is created here on first use, after injection, and it turns the
            // distance into kilometre text.
            distanceText?.text =
                distanceFormatter.formatDistanceKilometers(distance.toFloat(), false)
        }
    }
}
