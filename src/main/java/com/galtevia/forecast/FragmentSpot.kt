/*
 * Shows one forecast spot as tabbed pages and lets the user share a screenshot of it or add it to
 * favorites. onCreate reads the spot id, keyword, day value and start page from the arguments; if
 * no start page is given, it tries to read one from the path of a view intent's URL. Each onResume
 * reloads the spot and merges every emitted result into one. A loaded spot starts a pro-feature
 * check, and that answer decides which pages the inner pager adapter gets. Sharing draws the
 * content view into a bitmap, then crops it and writes it as a JPEG off the main thread before
 * handing it to a share chooser.
 */
package com.galtevia.forecast

import app.activity.BaseFragment
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.ActionMenuView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import app.args.ForecastLoadingListener
import app.args.SpotFragmentArgs
import app.args.SpotMetaFragment
import app.main.callbacks.NavigationHelper
import com.google.android.material.tabs.TabLayout
import com.galtevia.R
import com.galtevia.api.exception.GalteviaException
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.ApiResult
import com.galtevia.data.ForecastModel
import com.galtevia.data.ForecastPage
import com.galtevia.data.Spot
import com.galtevia.data.TooltipGravity
import com.galtevia.forecast.map.MapSelection
import app.dialog.DelayedViewFader
import app.forecast.AuthorizationService
import app.forecast.ConsentStore
import app.forecast.HintManager
import tuple.ValuePair
import app.tooltip.EmptyStateHelper
import app.webcams.WebcamsFragment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import app.scheduling.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import schedulers.Schedulers

/**
 * Implements ForecastLoadingListener so child pages can collapse and expand the favorite action
 * button while they load.
 */
class FragmentSpot : BaseFragment(), ForecastLoadingListener {

    /**
     * Preferred lookup key; loadSpot falls back to keyword only when this is null.
     */
    private var spotId: String? = null

    /**
     * Last spot delivered by showSpot; stays null until a load succeeds, which keeps the share,
     * map and favorite actions inert.
     */
    private var spot: Spot? = null

    private var keyword: String? = null

    /**
     * Taken from the initialDayOfYear argument and passed unchanged to both forecast pages; -1
     * until onCreate runs.
     */
    private var mode: Int = -1

    private var pagerAdapter: SpotPagerAdapter? = null

    private var viewPager: ViewPager? = null

    /**
     * Requested start tab; setupPages consumes it once and then resets it to NOTGIVEN so later
     * reloads keep the user's current tab.
     */
    private var initialPage: ForecastPage = ForecastPage.NOTGIVEN

    private var showSpotmeta: Boolean = false

    private lateinit var addActionButton: Button

    private lateinit var emptyStateView: View

    private lateinit var progressIndicator: DelayedViewFader

    /**
     * Tracks whether the action button is in its extended layout, so repeated loading callbacks do
     * not replay the same animation.
     */
    private var fabExtended: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A resource flag, so the spot-meta tab can be turned on or off per resource
        // configuration.
        showSpotmeta = resources.getBoolean(R.bool.show_spotmeta_as_tab)

        requireArguments().let { args ->
            spotId = SpotFragmentArgs.fromBundle(args).spotId
            mode = SpotFragmentArgs.fromBundle(args).initialDayOfYear
            initialPage = SpotFragmentArgs.fromBundle(args).forecastPage
            keyword = SpotFragmentArgs.fromBundle(args).keyword
            // Explicit navigation arguments win; the intent is parsed only when no page was
            // passed.
            if (initialPage == ForecastPage.NOTGIVEN) {
                initialPage = parsePageFromIntent(args)
            }
        }

        setHasOptionsMenu(true)
    }

    /**
     * Returns NOTGIVEN unless the arguments hold a view intent with an http or https URL whose
     * host contains the site domain. For path segments [weatherforecast, somespot], only index 0
     * is examined and the result is SUPERFORECAST. If several segments match, the last one checked
     * wins.
     */
    private fun parsePageFromIntent(args: Bundle): ForecastPage {
        val intent = findIntentInBundle(args)
        var page = ForecastPage.NOTGIVEN
        if (intent != null &&
            intent.action != null &&
            intent.action == Intent.ACTION_VIEW
        ) {
            val data = intent.data
            if (data != null) {
                val scheme = intent.data?.scheme
                if (scheme != null &&
                    (scheme.equals("http", ignoreCase = true) ||
                         scheme.equals("https", ignoreCase = true)) &&
                    data.host != null &&
                    (data.host as String).contains("forecast.example")
                ) {
                    val segments = data.pathSegments
                    // The last path segment is the spot keyword, so it is not checked
                    for (i in 0 until segments.size - 1) {
                        if (segments[i].equals(ForecastPage.FORECAST.name, ignoreCase = true)) {
                            page = ForecastPage.FORECAST
                        } else if (segments[i].equals(
                                        ForecastPage.SUPERFORECAST.name,
                                        ignoreCase = true,
                                    ) ||
                            segments[i].equals("weatherforecast", ignoreCase = true)
                        ) {
                            page = ForecastPage.SUPERFORECAST
                        } else if (segments[i].equals(
                                        ForecastPage.WEBCAMS.name,
                                        ignoreCase = true,
                                    )
                        ) {
                            page = ForecastPage.WEBCAMS
                        } else if (segments[i].equals(
                                        ForecastPage.REPORT.name,
                                        ignoreCase = true,
                                    )
                        ) {
                            page = ForecastPage.REPORT
                        }
                    }
                }
            }
        }
        return page
    }

    /**
     * Returns the first Intent value found among the bundle's keys, in the bundle's key order, or
     * null if there is none.
     */
    private fun findIntentInBundle(bundle: Bundle): Intent? {
        for (key in bundle.keySet()) {
            if (bundle.get(key) is Intent) {
                return bundle.get(key) as Intent
            }
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates only when the share item is absent, so a menu that is already populated is not
        // duplicated, and the map tooltip is offered only on that first inflation.
        if (menu.findItem(R.id.menu_item_share) == null) {
            inflater.inflate(R.menu.options_menu_fragment_forecast, menu)
            showMapTooltip()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Dropping the old pager and adapter makes setupPages build a new adapter for the new
        // view; otherwise the old adapter would never be attached to the recreated pager.
        viewPager = null
        pagerAdapter = null
        return inflater.inflate(R.layout.fragment_spot, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_share) {
            onShareClicked()
        }
        if (item.itemId == R.id.menu_item_spotmap) {
            // Opening the map through the menu counts as acting on the map hint.
            applyHint(HintManager.HintType.MAP_BUTTON, false)
            openSpotMap()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Clears any pending or shown progress state so a load interrupted by the pause does not
        // leave the indicator stuck.
        progressIndicator.reset()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the spot, which also refreshes the favorite button after changes
        // made elsewhere.
        refreshView()
    }

    private fun refreshView() {
        progressIndicator.reset()

        // Order matters: the button is first updated from the cached spot, and is corrected again
        // by showSpot once the new result arrives.
        invalidateMenu()
        updateActionButton(spot)
        loadSpot()

        maybeShowConsent()
    }

    private fun maybeShowConsent() {
        // The consent dialog is shown here only when remote config names the spot screen as the
        // consent level.
        if (remoteConfigService.getConsentValue("CONSENT_DISPLAY") ==
            ConsentStore.ConsentLevel.SPOT.toString()) {
            val activity = hostActivity
            if (activity != null) {
                activity.getLifecycleHelper()?.showConsent(activity, false)
            }
        }
    }

    override fun showLoading() {
        view?.let {
            // Collapses the button when a page starts loading, but only if it is currently
            // extended and visible.
            if (fabExtended && addActionButton.visibility == View.VISIBLE) {
                fabExtended = false
                animateActionButton(it.findViewById(R.id.extended_fab_container), false)
            }
        }
    }

    override fun hideLoading() {
        view?.let {
            // Expands the button when loading ends; a hidden button is left alone so it does not
            // animate while gone.
            if (!fabExtended && addActionButton.visibility == View.VISIBLE) {
                fabExtended = true
                animateActionButton(it.findViewById(R.id.extended_fab_container), true)
            }
        }
    }

    /**
     * Clones the target constraints from one of two layout resources and applies them inside a 150
     * ms AutoTransition, so the change from the current layout to the target is animated.
     */
    private fun animateActionButton(
        constraintLayout: ConstraintLayout,
        expanded: Boolean,
    ) {

        val constraintSet = ConstraintSet()
        if (expanded) {
            constraintSet.clone(
                context,
                R.layout.forecast_floating_action_button_extended,
            )
        } else {
            constraintSet.clone(
                context,
                R.layout.forecast_floating_action_button_collapsed,
            )
        }

        val autoTransition = AutoTransition().setDuration(150L)

        TransitionManager.beginDelayedTransition(constraintLayout, autoTransition)
        constraintSet.applyTo(constraintLayout)
    }

    private fun onRetryClick() {
        loadSpot()
    }

    private fun onShareClicked() {
        // Sharing needs a built pager, because the active tab decides the analytics label, text
        // and link.
        val viewPager = this.viewPager ?: return
        val adapter = this.pagerAdapter ?: return
        val rootView: View? = viewPager.rootView
        val view: View? = rootView?.findViewById(android.R.id.content)
        adapter.pageAt(viewPager.currentItem)?.let { page ->
            analyticsService.setUserId("screen_share_${page.name.lowercase(Locale.US)}")
        }
        captureScreenshot(view)
    }

    /**
     * Renders the view at its measured size. The bitmap is first filled with the background color,
     * so transparent areas do not come out black in the JPEG.
     */
    private fun captureScreenshot(view: View?) {
        view?.let {
            val bitmap =
                Bitmap.createBitmap(
                    view.measuredWidth,
                    view.measuredHeight,
                    Bitmap.Config.ARGB_8888,
                )
            bitmap.eraseColor(ContextCompat.getColor(requireContext(), R.color.background_color))
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            processScreenshot(bitmap)
        }
    }

    /**
     * The status bar height is read on the main thread before the hop. Cropping and file writing
     * run on the computation scheduler, and the share itself goes back to the main thread. Errors
     * end the chain with no share.
     */
    private fun processScreenshot(bitmap: Bitmap) {
        val context = requireContext()
        val statusBarHeight =
            context.resources.getDimension(R.dimen.statusbar_height).toInt()

        pauseDisposables.add(
            Observable
                .just(bitmap)
                .observeOn(Schedulers.computation())
                .map { bitmap1: Bitmap -> writeScreenshotFile(cropStatusBar(bitmap1, statusBarHeight), context) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file: File? -> onScreenshotSaved(file, context) },
                    { },
                ),
        )
    }

    /**
     * Bails out if the pager, adapter or spot has gone. The link chooses its path from the current
     * page: SUPERFORECAST and REPORT get their own paths, and every other page, including webcams
     * and spot meta, uses the forecast path.
     */
    private fun shareScreenshot(
        screenshotFile: File,
        context: Context,
    ) {
        val viewPager = this.viewPager ?: return
        val pagerAdapter = this.pagerAdapter ?: return
        val spot = this.spot ?: return
        val screenName = buildAnalyticsLabel(pagerAdapter.pageAt(viewPager.currentItem), spot)
        val uri =
            FileProvider.getUriForFile(
                context,
                "com.galtevia.fileprovider",
                screenshotFile,
            )
        val mimeType = "image/jpeg"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        val page = pagerAdapter.pageAt(viewPager.currentItem)
        val url =
            when (page) {
                ForecastPage.SUPERFORECAST -> {
                    "https://www.forecast.example/weatherforecast/${spot.keyword}?src=android"
                }
                ForecastPage.REPORT -> {
                    "https://www.forecast.example/report/${spot.keyword}?src=android"
                }
                else -> {
                    "https://www.forecast.example/forecast/${spot.keyword}?src=android"
                }
            }
        val appName =
            getString(
                if (GalteviaApplication.isPro) {
                    R.string.app_name_pro_immutable
                } else {
                    R.string.app_name_free_immutable
                },
            )
        val title = pagerAdapter.getPageTitle(viewPager.currentItem)
        val name = spot.name
        intent.putExtra(Intent.EXTRA_TEXT, "$title $name, $url")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        intent.type = mimeType
        val shareIntent = Intent.createChooser(intent, getString(R.string.share_button))

        // The chooser starts only if the fragment is still attached and some app can handle the
        // plain send intent. On the webcams page buildAnalyticsLabel returns null, so no chooser
        // is started there.
        val activity = activity
        if (activity != null &&
            screenName != null &&
            isAdded &&
            intent.resolveActivity(requireActivity().packageManager) != null
        ) {
            analyticsService.sendFirebaseEvent2("share", null, screenName, null, mimeType)
            startActivity(shareIntent)
        }
    }

    private fun onScreenshotSaved(
        screenshotFile: File?,
        context: Context,
    ) {
        if (screenshotFile != null) {
            shareScreenshot(screenshotFile, context)
        }
    }

    /**
     * Maps the four labelled pages to "<Page>/<spot name>", for example "Report/Harbour" for
     * REPORT. Any other page, or a null page or spot, gives null.
     */
    private fun buildAnalyticsLabel(
        forecastPage: ForecastPage?,
        spot: Spot?,
    ): String? {
        if (forecastPage != null && spot != null) {
            when (forecastPage) {
                ForecastPage.SUPERFORECAST -> {
                    return "Superforecast/" + spot.name
                }
                ForecastPage.REPORT -> {
                    return "Report/" + spot.name
                }
                ForecastPage.FORECAST -> {
                    return "Forecast/" + spot.name
                }
                ForecastPage.SPOTMETA -> {
                    return "Spotmeta/" + spot.name
                }
                else -> {}
            }
        }
        return null
    }

    private fun onFavoriteClick(v: View) {
        // Requires a complete spot with a valid id. After adding and syncing, the button fades out
        // over 300 ms and is then set to GONE.
        if (spot != null && spot!!.isComplete && Spot.isValid(spot!!.spotId)) {
            analyticsService.setUserId("favorites_add")
            favoriteService.addSpot(spot!!.spotId)
            favoriteSyncService.sync()
            addActionButton
                .animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction { hideActionButton() }
                .start()
        }
    }

    private fun updateActionButton(spot: Spot?) {
        // The button is visible only for a valid, complete spot that is not already a favorite; a
        // null spot hides it.
        if (spot == null || !Spot.isValid(spot.spotId) || !spot.isComplete || favoriteService.containsSpot(spot.spotId)
        ) {
            hideActionButton()
        } else {
            showActionButton()
        }
    }

    private fun hideActionButton() {
        addActionButton.visibility = View.GONE
    }

    private fun showActionButton() {
        addActionButton.visibility = View.VISIBLE
    }

    /**
     * Builds the tab list in fixed order. Forecast is always present. Superforecast needs both the
     * feature and the pro check, report needs the feature, webcams needs a position, and spot meta
     * needs the resource flag.
     */
    private fun setupPages(
        spot: Spot,
        forecastsEnabled: Boolean,
    ) {
        setScreenTitle(spot.name)

        val titles =
            mutableListOf<ValuePair<ForecastPage, String>>().apply {
                add(
                    ValuePair(
                        ForecastPage.FORECAST,
                        getString(R.string.generic_forecast),
                    ),
                )
                if (spot.features.hasSuperForecast && forecastsEnabled) {
                    add(
                        ValuePair(
                            ForecastPage.SUPERFORECAST,
                            getString(R.string.generic_superforecast),
                        ),
                    )
                }
                if (spot.features.hasReport) {
                    add(
                        ValuePair(
                            ForecastPage.REPORT,
                            getString(R.string.page_indicator_report),
                        ),
                    )
                }
                if (spot.position != null) {
                    add(
                        ValuePair(
                            ForecastPage.WEBCAMS,
                            getString(R.string.generic_webcams),
                        ),
                    )
                }
                if (showSpotmeta) {
                    add(
                        ValuePair(
                            ForecastPage.SPOTMETA,
                            getString(R.string.spotmeta_title),
                        ),
                    )
                }
            }
        val adapter = pagerAdapter
        // The first call creates the adapter around this list. Later calls replace the titles in
        // place, so reloads keep the same adapter and its fragments.
        if (adapter == null) {
            pagerAdapter = SpotPagerAdapter(spot, childFragmentManager, titles)
            viewPager?.adapter = pagerAdapter
        } else {
            adapter.setTitles(titles)
        }
        // Apply initial page
        if (initialPage != ForecastPage.NOTGIVEN) {
            // Example: the tabs are [FORECAST, REPORT] and initialPage is REPORT, so the current
            // item becomes 1. A page that is not among the tabs leaves the current item as it was.
            for (i in titles.indices) {
                if (titles[i].first === initialPage) {
                    viewPager?.currentItem = i
                }
            }
            initialPage = ForecastPage.NOTGIVEN
        }
    }

    /**
     * Runs only while the fragment is visible. The anchor is the first child of the last
     * ActionMenuView in the toolbar, and it may stay null if none is found.
     */
    private fun showMapTooltip() {
        if (isVisible) {
            var mapItem: View? = null
            val childCount = requiredHostActivity.getToolbar()?.childCount ?: 0
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val v = requiredHostActivity.getToolbar()?.getChildAt(i)
                    if (v is ActionMenuView) {
                        if (v.childCount > 0) {
                            mapItem = v.getChildAt(0)
                        }
                    }
                }
            }
            val hintTitle = getString(R.string.tooltip_hint_map_button_title)
            val hintMessage = getString(R.string.tooltip_hint_map_button_text)
            requiredHostActivity.showHint(
                HintManager.HintType.MAP_BUTTON,
                hintTitle,
                hintMessage,
                mapItem,
                TooltipGravity.BOTTOM,
            )
        }
    }

    private fun openSpotMap() {
        if (activity == null || spot == null) {
            return
        }
        // A spot with a superforecast lets the map pick its own model (null); other spots are
        // pinned to GFS.
        val model = if (spot!!.features.hasSuperForecast) null else ForecastModel.GFS
        val mapSelection = MapSelection(spot!!, true, null, model, null)
        NavigationHelper.INSTANCE.openMap(requireActivity(), mapSelection)
    }

    // region LOAD SPOT

    /**
     * Loads the spot by its id or, if no id is set, by its keyword.
     */
    private fun loadSpot() {
        // With neither an id nor a keyword there is nothing to request, and the screen keeps
        // whatever state it already shows.
        if (spotId == null && keyword == null) {
            return
        }

        val spotRequest: Observable<ApiResult<Spot?>> =
            when {
                spotId != null -> {
                    spotService.getSpot(spotId!!)
                }
                keyword != null -> {
                    spotService.getSpotById(keyword!!)
                }
                else -> {
                    throw IllegalStateException("Either spot or keyword must be set")
                }
            }
        // The delayed acquire keeps a load that finishes within 100 ms from flashing the
        // indicator. The matching release comes from onSpotResult, onSpotError or the
        // empty-completion handler.
        progressIndicator.acquireDelayed(100)
        // scan folds each emission into the previous one with ApiResult.merge, and lastElement
        // delivers only the final merge. The third handler runs only when the request emits
        // nothing. delayError keeps an error from skipping results that have already been emitted.
        pauseDisposables.add(
            spotRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .scan { result: ApiResult<Spot?>, newer: ApiResult<Spot?> -> mergeSpotResults(result, newer) }
                .lastElement()
                .subscribe(
                    { result: ApiResult<Spot?> -> onSpotResult(result) },
                    { error: Throwable? -> onSpotError(error) },
                    { hideProgressIndicator() },
                ),
        )
    }

    /**
     * The second component is the spot, possibly null. A non-null third component is an error that
     * is reported even when a spot was also returned.
     */
    private fun onSpotResult(result: ApiResult<Spot?>) {
        showSpot(result.component2())
        if (result.component3() != null) {
            requiredHostActivity.handleError(result.component3()!!)
        }
        hideProgressIndicator()
    }

    /**
     * A non-null spot is cached, shown and checked for pro access. The progress indicator is
     * acquired again and released in onSpotLoaded. A null spot switches to the empty state with a
     * retry action.
     */
    private fun showSpot(spot: Spot?) {
        if (spot != null) {
            this.spot = spot
            showSpotView()

            setScreenTitle(spot.name)

            progressIndicator.acquireDelayed(100)

            pauseDisposables.add(
                authorizationService
                    .checkFeature(AuthorizationService.AuthorizationFeature.PRO_FEATURES)
                    .take(1L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { hasForecasts: Boolean -> onSpotLoaded(spot, hasForecasts) },
            )

            invalidateMenu()
        } else {
            showEmptyState()
        }

        updateActionButton(spot)
    }

    private fun onSpotLoaded(
        spot: Spot,
        hasForecasts: Boolean,
    ) {
        hideProgressIndicator()
        setupPages(spot, hasForecasts)
    }

    /**
     * Used by scan in loadSpot; the older result is the receiver and the newer one is the
     * argument.
     */
    private fun mergeSpotResults(
        r1: ApiResult<Spot?>,
        r2: ApiResult<Spot?>,
    ): ApiResult<Spot?> = r1.merge(r2)

    private fun hideProgressIndicator() {
        progressIndicator.release()
    }

    private fun onSpotError(error: Throwable?) {
        progressIndicator.release()
        // Only GalteviaException is reported to the user. Other errors just stop the progress
        // indicator.
        if (error is GalteviaException) {
            requiredHostActivity.handleError(error)
        }
    }

    // endregion

    // region EMPTY STATE

    private fun showEmptyState() {
        setEmptyState(true)
    }

    private fun showSpotView() {
        EmptyStateHelper.INSTANCE.showViews(emptyStateView, viewPager)
    }

    /**
     * Only the empty case does anything. Retry calls loadSpot again, and the helper is given the
     * pager and action button along with the empty view.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        val retryListener = if (isEmpty) View.OnClickListener { onRetryClick() } else null
        if (isEmpty) {
            EmptyStateHelper.INSTANCE.showEmptyState(
                emptyStateView,
                null,
                retryListener,
                viewPager,
                addActionButton,
            )
        }
    }

    // endregion

    // region LIFE CYCLE

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        progressIndicator = DelayedViewFader(view.findViewById(R.id.forecast_progress_ref))

        val bar = requiredHostActivity.supportActionBar
        bar?.setSubtitle(null)

        viewPager = view.findViewById(R.id.forecastviewpager)
        // There are at most five tabs, so a limit of 4 keeps every page alive once it has been
        // created.
        viewPager?.offscreenPageLimit = 4

        emptyStateView = view.findViewById(R.id.viewstub_empty_state)

        addActionButton =
            view.findViewById(R.id.forecast_actionbutton)
        addActionButton.setOnClickListener { onFavoriteClick(it) }

        val tabLayout = view.findViewById<TabLayout>(R.id.tablayout)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        // Only the two forecast pages drive loading through the listener, so switching to any
        // other page expands the button right away.
        viewPager?.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val adapter = pagerAdapter ?: return
                    val pager = viewPager ?: return
                    val page = adapter.pageAt(pager.currentItem)
                    if (page !== ForecastPage.FORECAST && page !== ForecastPage.SUPERFORECAST) {
                        hideLoading()
                    }
                }
            },
        )
    }

    // endregion

    // region PAGER ADAPTER

    private inner class SpotPagerAdapter(
        private val spot: Spot,
        fm: FragmentManager,
        private val titles: MutableList<ValuePair<ForecastPage, String>>,
    ) : FragmentPagerAdapter(fm, 1) {
        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position].second

        /**
         * Creates one fragment per tab type. Both forecast pages get the shared day value, and
         * unknown pages fall back to the spot-meta page.
         */
        override fun getItem(i: Int): Fragment {
            val page = titles[i].first
            val fragment: Fragment
            fragment =
                when (page) {
                    ForecastPage.FORECAST -> {
                        // The flag is true only while a start page other than FORECAST is still
                        // pending. After setupPages resets initialPage to NOTGIVEN, it becomes
                        // false.
                        FragmentSpotForecast.newInstance(
                            spot,
                            ForecastModel.GFS,
                            mode,
                            initialPage != ForecastPage.NOTGIVEN &&
                                initialPage !== ForecastPage.FORECAST,
                        )
                    }
                    ForecastPage.SUPERFORECAST -> {
                        // The flag is true unless the pending start page is SUPERFORECAST, so it
                        // is also true once initialPage has been reset to NOTGIVEN.
                        FragmentSpotForecast.newInstance(
                            spot,
                            ForecastModel.SFC,
                            mode,
                            initialPage !== ForecastPage.SUPERFORECAST,
                        )
                    }
                    ForecastPage.REPORT -> {
                        SpotReportFragment.create(spot)
                    }
                    ForecastPage.SPOTMETA -> {
                        SpotMetaFragment.newInstance(spot)
                    }
                    ForecastPage.WEBCAMS -> {
                        WebcamsFragment.newInstance(spot)
                    }
                    else -> {
                        SpotMetaFragment.newInstance(spot)
                    }
                }

            return fragment
        }

        /**
         * Returns null for any index outside the current tab list, for example -1 while the pager
         * is empty.
         */
        fun pageAt(index: Int): ForecastPage? = if (index >= 0 && index < titles.size) titles[index].first else null

        fun setTitles(newTitles: List<ValuePair<ForecastPage, String>>) {
            titles.clear()
            titles.addAll(newTitles)
            notifyDataSetChanged()
        }
    }

    // endregion

    companion object {
        /**
         * Drops the top statusBarHeight rows. For example, a 1080×2400 bitmap with a height of 72
         * becomes 1080×2328, starting at row 72. A bitmap no taller than that is returned
         * unchanged.
         */
        private fun cropStatusBar(
            fullBitmap: Bitmap,
            statusBarHeight: Int,
        ): Bitmap =
            if (fullBitmap.height > statusBarHeight && fullBitmap.width > 0) {
                Bitmap.createBitmap(
                    fullBitmap,
                    0,
                    statusBarHeight,
                    fullBitmap.width,
                    fullBitmap.height - statusBarHeight,
                )
            } else {
                fullBitmap
            }

        /**
         * Always writes to the same file in the app's private screenshares folder, so each share
         * overwrites the previous image. The image is saved as JPEG at quality 90, and an
         * IOException is thrown if the folder cannot be created.
         */
        private fun writeScreenshotFile(
            screenshot: Bitmap,
            context: Context,
        ): File {
            val folder = File(context.filesDir, "screenshares")
            var success = true
            if (!folder.exists()) {
                success = folder.mkdir()
            }
            if (success) {
                val file = File(folder, "screenshot.jpg")
                BufferedOutputStream(FileOutputStream(file)).use { bos ->
                    screenshot.compress(Bitmap.CompressFormat.JPEG, 90, bos)
                    bos.flush()
                }
                return file
            } else {
                throw IOException("path not available")
            }
        }
    }
}
