/*
 * Shows the purchasable SKUs for the product named in the navigation arguments and, in the Plus
 * layout, a feature carousel that advances by itself until touched. On resume it pairs the billing
 * client with the product's payment state, fetches the backend SKU list, queries SKU details from
 * the billing client and filters the results into the grid adapter. A tap on the grid toggles a
 * selection behind a proceed button, navigates onward, or starts a purchase at once, depending on
 * the view model's tier. Owned purchases of the product and of the upgrade product are kept in the
 * shared view model's purchases and purchaseHistory lists, which then set hints, button captions
 * and the purchase call. onResume relies on the progress indicator and views bound in
 * onViewCreated, which the fragment lifecycle runs first.
 */
package com.galtevia.billing

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.BillingFlowViewModel
import app.billing.ui.CarouselSnapHelper
import app.billing.ui.FeatureListAdapter as FeatureCarouselAdapter
import app.billing.ui.ChooseSkuArgs as FragmentBillingChooseSkuArgs
import app.billing.ui.MarginItemDecoration
import app.billing.ui.BillingViewHelper
import app.billing.ui.SkuItemDecoration
import app.billing.ui.SkuAdapter as SkuListAdapter
import app.billing.ui.SkuItem as SkuListItem
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.ApiResult
import com.galtevia.data.Product
import com.galtevia.data.Sku
import app.billing.PurchaseRepository as PaymentService
import app.billing.PaymentServiceImpl as PlayPaymentService
import app.scheduling.AndroidSchedulers
import app.dialog.DelayedViewFader as ProgressIndicator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Fragment displaying available SKUs and managing subscriptions  */
class FragmentBillingChooseSku : BaseBillingFragment() {

    /**
     * Grid adapter; its skus list is rebuilt on every successful details query, and its
     * selectedSkuToken follows the SKU held in the view model's skuDetails.
     */
    private lateinit var skuListItemAdapter: SkuListAdapter

    private lateinit var skuRecyclerView: RecyclerView
    /**
     * Acquired in onResume and released on each path that ends a load: the capability or
     * missing-data failure in loadSkus, showError, and processSkuDetails.
     */
    private lateinit var progressIndicator: ProgressIndicator

    /**
     * Kept so that updateItemDecoration can remove the previous decoration before adding a new
     * one; the layout is set on view creation and again after each load, and without the removal
     * the margins would stack.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private lateinit var buttonManageSubscriptions: Button
    /**
     * The header hints exist only in some layouts, so these stay null when absent and every update
     * goes through safe calls.
     */
    private var plusSwitchHint: View? = null
    private var plusChooseHint: View? = null
    /**
     * Null when the inflated layout has no carousel; autoscroll then sees an item count of 0 and
     * ends at its first tick.
     */
    private var carouselRecyclerView: RecyclerView? = null
    private var trialPeriodHint: View? = null
    /**
     * Null when the layout lacks the button; a multi-tier tap then stores the SKU and navigates at
     * once instead of toggling a selection.
     */
    private var proceedButton: Button? = null
    // Used to start autoscroll only once.
    private var carouselAutoScrollStarted = false

    /**
     * Holds only the carousel autoscroll subscription; the carousel touch listener reads its size
     * to decide whether to intercept, and it is cleared on the first carousel touch or when the
     * view is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Resolves the product id from the navigation arguments and stores the product in the view
     * model along with the login state; if the id maps to no product, nothing is selected and
     * later steps that need a product return early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = FragmentBillingChooseSkuArgs.fromBundle(requireArguments())
        val selectedSkuId = args.product
        val selectedSkuSubscription = Product.getInstance(selectedSkuId)
        selectedSkuSubscription?.let {
            billingFlowViewModel.selectProduct(it, sessionService.isLoggedIn)
        }
    }

    /**
     * Picks the carousel layout for the Plus variant and the plain grid layout otherwise; later
     * setup looks views up by id and skips those missing from the chosen layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Load variant layout.
        return if (billingFlowViewModel.isPlus) {
            inflater.inflate(R.layout.fragment_billing_choose_sku_carousel, container, false)
        } else {
            inflater.inflate(R.layout.fragment_billing_choose_sku, container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops autoscroll together with the view; subscriptions in viewDestroyDisposables and
        // pauseDisposables are not cleared here.
        disposables.clear()
    }

    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()

        // The product title is passed to setScreenTitle as this screen's heading.
        setScreenTitle(BillingViewHelper.instance.getProductTitle(requireContext(), billingFlowViewModel.product))

        progressIndicator.acquireDelayed(100)

        val subscription = billingFlowViewModel.product
        if (subscription != null) {
            // Each billing client emission is paired with every later payment state of the
            // product, and each pair runs querySkus and a full loadSkus on the main thread, so a
            // new client or a change in ownership reloads the grid. The cast means the payment
            // service must be PaymentServiceImpl, or a ClassCastException is thrown here. Any
            // error ends the chain and shows the no-products message.
            pauseDisposables.add((paymentService as PlayPaymentService).observeBillingClient()
                .flatMap { billingClient ->
                    paymentService.observeProductPaymentState(subscription)
                        .map { owned -> Pair(billingClient, owned) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (billingClient, owned) ->
                    val skuListResult = paymentService.querySkus(subscription)
                    loadSkus(skuListResult, billingClient, owned)
                }, { e -> handleSkuLoadError(e) }
                )
            )
        }

        // Track screen at onResume only.
        trackScreen()

        // Refresh carousel.
        if (billingFlowViewModel.isPlus && carouselRecyclerView != null) {
            // Rebinds the carousel items after a 16 ms post and collapses the app bar; the
            // collapse is skipped when the host is not ActivityBilling.
            Handler(Looper.getMainLooper()).postDelayed({ refreshSkuList() }, 16)
            (hostActivity as? ActivityBilling)?.setAppBarExpanded(false)
        }

        // Runs once per fragment instance, guarded by carouselAutoScrollStarted, even though
        // onResume runs every time the screen comes back.
        startCarouselAutoScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a selected product, none of the views, adapters or subscriptions below are set
        // up.
        val subscription = billingFlowViewModel.product ?: return

        progressIndicator = ProgressIndicator(view.findViewById<View>(R.id.billing_sku_progress_ref))
        skuRecyclerView = view.findViewById(R.id.recyclerView_billing)

        buttonManageSubscriptions =
            view.findViewById(R.id.button_billing_manage_subscriptions)

        setupProceedButton(view)
        setupCarousel(view)

        // Setup recyclerview
        skuListItemAdapter = SkuListAdapter(
            requireContext(),
            remoteConfigService,
            0,
            subscription,
            billingFlowViewModel.isPlus
        )

        // Restores the selection already stored in the view model so the adapter highlights that
        // SKU.
        val selectedSku = billingFlowViewModel.skuDetails
        skuListItemAdapter.selectedSkuToken = selectedSku?.sku
        skuRecyclerView.adapter = skuListItemAdapter
        // Three columns is only the starting layout; processSkuDetails replaces it with one column
        // per loaded SKU. Taps then arrive through the adapter's purchaseRelay and go to
        // handleSkuSelected.
        setupSkuLayoutManager(3)

        // Setup callback for click events
        viewDestroyDisposables.add(skuListItemAdapter.purchaseRelay
            .subscribe { skuListItem ->
                handleSkuSelected(subscription, skuListItem)
            })
        // A burst of purchase results within 100 ms collapses into its last one, and that result's
        // first element is sent as a billing_error analytics event.
        viewDestroyDisposables.add(purchaseResults.debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tuple ->
                analyticsService.sendFirebaseEvent2("billing_error", null, tuple.first, null, null)
            })

        buttonManageSubscriptions.setOnClickListener { handleManageClick(it) }

        val buttonCharity = view.findViewById<Button?>(R.id.button_billing_charity)
        buttonCharity?.setOnClickListener { onCharityClicked(it) }

        // Both observers act only when the product is PLUS, and they watch the upgrade product
        // picked by currentSubscriptionProduct.
        observeUpgradePrice(view, subscription)
        observePlusPrice()

        // Init Plus/Supporter variant hints.
        plusSwitchHint = view.findViewById(R.id.textview_billing_header_plus_switch_hint)
        plusChooseHint = view.findViewById(R.id.textview_billing_header_plus_choose_hint)
        trialPeriodHint = view.findViewById(R.id.textview_billing_header_trial_period_hint)
    }

    /**
     * The proceed button is shown only when the tier is above 1, and it is enabled only if a SKU
     * is already selected; with tier 1 a tap buys at once, so the button stays gone. Example: tier
     * 2 with no stored skuDetails gives a visible but disabled button until a tap selects a SKU.
     */
    private fun setupProceedButton(view: View) {
        val button = view.findViewById<Button?>(R.id.button_billing_proceed) ?: return
        proceedButton = button
        val byCount = billingFlowViewModel.tier
        if (byCount > 1) {
            button.visibility = View.VISIBLE
            button.isEnabled = (billingFlowViewModel.skuDetails != null)
        } else {
            button.visibility = View.GONE
        }
        button.setOnClickListener { handleProceedClick(it) }
    }

    /**
     * Does nothing while no SKU is selected, so the button can never navigate without one.
     */
    private fun handleProceedClick(view: View) {
        billingFlowViewModel.skuDetails
            ?: return
        navigateToNextScreen(view)
    }

    /**
     * Runs only when the layout has a carousel. It sets up a horizontal list with side margins and
     * snapping, a scroll listener that keeps the header, the position counter and the description
     * in step with the fully visible page, and a touch listener that ends autoscroll.
     */
    private fun setupCarousel(view: View) {
        val carouselRecyclerView =
            view.findViewById<RecyclerView?>(R.id.recyclerview_feature_carousel) ?: return
        this.carouselRecyclerView = carouselRecyclerView

        val carouselFeatures = buildCarouselFeatures()
        val carouselAdapter = FeatureCarouselAdapter(
            requireContext(), carouselFeatures
        )

        val horizontalMargin = requireContext().resources
            .getDimension(R.dimen.side_margins_lists).toInt()
        carouselRecyclerView.addItemDecoration(MarginItemDecoration(horizontalMargin, horizontalMargin))

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        carouselRecyclerView.layoutManager = linearLayoutManager
        carouselRecyclerView.adapter = carouselAdapter

        // Setup carousel scroll snap.
        CarouselSnapHelper()
            .attachToRecyclerView(carouselRecyclerView)

        val headerView = view.findViewById<TextView>(R.id.textview_carousel_header)
        val positionHeaderView = view.findViewById<TextView>(R.id.textview_carousel_number)
        val descriptionView = view.findViewById<TextView>(R.id.textview_carousel_description)

        carouselRecyclerView.addOnScrollListener(
            CarouselScrollListener(
                carouselRecyclerView,
                this,
                carouselFeatures,
                headerView,
                positionHeaderView,
                descriptionView
            )
        )

        // Initialize first Carousel page.
        updateCarouselHeader(0, carouselFeatures, headerView, positionHeaderView, descriptionView)

        // The first touch stops the autoscroll.
        carouselRecyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Intercepts touches while the autoscroll subscription is still held, which routes the
            // gesture to onTouchEvent below.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return disposables.size() > 0
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Clearing ends autoscroll and empties disposables, so when the same event is
                // dispatched again it is no longer intercepted and the list scrolls from that
                // touch. CompositeDisposable keeps a finished subscription until it is cleared, so
                // the first touch is intercepted even after autoscroll has ended on its own.
                disposables.clear()
                rv.dispatchTouchEvent(e)
            }
        })
    }

    /**
     * Pro builds get six pages; other builds get nine, adding superforecast, map parameters,
     * ad-free and preview. List order is page order, as shown by the counter.
     */
    private fun buildCarouselFeatures(): List<FeatureCarouselAdapter.Feature> {
        val carouselList: List<FeatureCarouselAdapter.Feature>
        if (GalteviaApplication.isPro) {
            carouselList = listOf(
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_alert),
                    getString(R.string.billing_explain_plus_feature_alerts),
                    getString(R.string.billing_explain_plus_desc_alerts),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_widget),
                    getString(R.string.billing_explain_plus_feature_homescreen_widget),
                    getString(R.string.billing_explain_plus_desc_homescreen_widget),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_reportmap),
                    getString(R.string.billing_explain_plus_feature_reportmap),
                    getString(R.string.billing_explain_plus_desc_reportmap),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_maps_advanced),
                    getString(R.string.billing_explain_plus_feature_maps_advanced),
                    getString(R.string.billing_explain_plus_desc_maps_advanced),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_maps_barbs),
                    requireContext().getString(R.string.billing_explain_plus_feature_barbs),
                    getString(R.string.billing_explain_plus_desc_barbs_carousel),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_webcams),
                    requireContext().getString(R.string.generic_webcams),
                    getString(R.string.billing_explain_plus_desc_webcams),
                )
            )
        } else {
            carouselList = listOf(
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_alert),
                    getString(R.string.billing_explain_plus_feature_alerts),
                    getString(R.string.billing_explain_plus_desc_alerts),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_super),
                    getString(R.string.generic_superforecast),
                    getString(R.string.billing_explain_plus_desc_sfc),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_widget),
                    getString(R.string.billing_explain_plus_feature_homescreen_widget),
                    getString(R.string.billing_explain_plus_desc_homescreen_widget),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_reportmap),
                    getString(R.string.billing_explain_plus_feature_reportmap),
                    getString(R.string.billing_explain_plus_desc_reportmap),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_maps_params),
                    getString(R.string.billing_explain_plus_feature_maps_params),
                    getString(R.string.billing_explain_plus_desc_maps_params),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_maps_barbs),
                    requireContext().getString(R.string.billing_explain_plus_feature_barbs),
                    getString(R.string.billing_explain_plus_desc_barbs_carousel),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_webcams),
                    requireContext().getString(R.string.generic_webcams),
                    getString(R.string.billing_explain_plus_desc_webcams),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_adfree),
                    getString(R.string.billing_explain_plus_feature_adfree),
                    getString(R.string.billing_explain_plus_desc_adfree),
                ),
                FeatureCarouselAdapter.Feature(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_upgrade_feature_windpreview_android),
                    requireContext().getString(R.string.billing_explain_plus_feature_preview),
                    requireContext().getString(R.string.billing_explain_plus_desc_preview),
                )
            )
        }
        return carouselList
    }

    /**
     * Rebinds all carousel items; the SKU grid is not touched.
     */
    private fun refreshSkuList() {
        carouselRecyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * A positive count gives a grid with that many columns, so n SKUs sit in a single row; 0 falls
     * back to a vertical list. Nothing changes while the fragment has no context.
     */
    private fun setupSkuLayoutManager(spanCount: Int) {
        val context: Context? = this.context
        if (context == null) {
            return
        }

        if (spanCount > 0) {
            skuRecyclerView.layoutManager = GridLayoutManager(context, spanCount)
        } else {
            skuRecyclerView.layoutManager = LinearLayoutManager(context)
        }
        updateItemDecoration(context)
    }

    private fun updateProceedButtonText(isSubscribed: Boolean) {
        proceedButton?.setText(
            if (isSubscribed) R.string.billing_proceed_caption_subscribed
            else R.string.billing_proceed_caption_not_subscribed
        )
    }

    /**
     * An active purchase shows the switch hint; without one, the choose and trial-period hints
     * show instead.
     */
    private fun updateHintVisibility(isSubscribed: Boolean) {
        plusSwitchHint?.visibility = if (isSubscribed) View.VISIBLE else View.GONE
        plusChooseHint?.visibility = if (isSubscribed) View.GONE else View.VISIBLE
        trialPeriodHint?.visibility = if (isSubscribed) View.GONE else View.VISIBLE
    }

    /**
     * Plus uses horizontal margins only; other variants use SkuItemDecoration. Either way the old
     * decoration is removed first.
     */
    private fun updateItemDecoration(context: Context) {
        itemDecoration?.let {
            skuRecyclerView.removeItemDecoration(it)
        }
        val horizontalMargin = context.resources
            .getDimension(R.dimen.side_margins_lists).toInt()
        itemDecoration =
            if (billingFlowViewModel.isPlus) MarginItemDecoration(
                horizontalMargin,
                0
            )
            else SkuItemDecoration(context, 0)
        skuRecyclerView.addItemDecoration(itemDecoration!!)
    }

    /**
     * Fills the upsell block only when the layout has all three views, and puts the upgrade
     * product name into the header and into both placeholders of the info template. The block is
     * visible only while the upgrade product is owned, and nothing happens once the fragment is
     * detached.
     */
    private fun updateUpsellInfo(
        subscription: Product,
        view: View,
        owned: PaymentService.ProductPaymentState
    ) {
        val isSubscribed = owned.isPurchased

        val ctx = context
        if (ctx == null) {
            return
        }
        val context: Context = requireContext()

        val upgradeProductName = BillingViewHelper.instance.getProductName(context, subscription)
        val upSellInfoLayout = view.findViewById<View?>(R.id.layout_billing_upsell_info)
        val headerText = view.findViewById<TextView?>(R.id.textview_billing_upsell_header)
        val infotext = view.findViewById<TextView?>(R.id.textview_billing_upsell_infotext)

        if (upSellInfoLayout != null && infotext != null && headerText != null) {
            headerText.text = getString(
                R.string.billing_upsell_info_header_template, upgradeProductName
            )

            infotext.text = getString(
                R.string.billing_upsell_info_infotext_template,
                upgradeProductName,
                upgradeProductName
            )

            upSellInfoLayout.visibility = if (isSubscribed) View.VISIBLE else View.GONE
        }
    }

    /**
     * Collects owned purchases of the upgrade product.
     */
    private fun observePlusPrice() {
        // Applies only to PLUS. The state is read on the io scheduler and delivered on the main
        // thread, and handleOwnedSku appends an entry to purchaseHistory for each emission with a
        // purchase; handleSkuSelected falls back to that list.
        if (billingFlowViewModel.product == Product.PLUS) {
            val upgradeProduct = currentSubscriptionProduct()

            viewDestroyDisposables.add(this.paymentService
                .observeProductState(upgradeProduct)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { owned ->
                    handleOwnedSku(owned)
                })
        }
    }

    /**
     * Upsell to the upgrade product.
     */
    private fun observeUpgradePrice(
        view: View,
        subscription: Product
    ) {
        // Watches the same upgrade product as observePlusPrice, but here ownership only toggles
        // the upsell block.
        if (subscription == Product.PLUS) {
            val upgradeProduct = currentSubscriptionProduct()

            viewDestroyDisposables.add(this.paymentService
                .observeProductState(upgradeProduct)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { owned ->
                    updateUpsellInfo(upgradeProduct, view, owned)
                })
        }
    }

    /**
     * Logged-in users go straight to the purchase screen; others go to the account screen first.
     * findNavController throws IllegalStateException when the view has no NavController, and
     * navigate throws IllegalArgumentException when the action is unknown from the current
     * destination; both are logged instead of crashing.
     */
    private fun navigateToNextScreen(view: View) {
        try {
            if (sessionService.isLoggedIn) {
                Navigation.findNavController(view)
                    .navigate(
                        R.id.action_fragmentBillingChooseSku_to_fragmentBillingPurchase
                    )
            } else {
                Navigation.findNavController(view)
                    .navigate(
                        R.id.action_fragmentBillingChooseSku_to_fragmentBillingAccount
                    )
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }

    /**
     * No follow-up is needed on this screen once a purchase flow ends.
     */
    override fun onPurchaseFlowFinished() {
    }

    /**
     * Sends an analytics marker, then opens the charity page in whatever handles ACTION_VIEW; if
     * nothing handles it, the exception is swallowed and the tap does nothing.
     */
    private fun onCharityClicked(view: View) {
        Timber.d("ButtonCharity")
        try {
            analyticsService.setUserId("billing_charity")
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://links.example/charity")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Gracefully inaction.
        }
    }

    /**
     * Opens the store's subscription management page the same way; without a handler the tap does
     * nothing.
     */
    private fun handleManageClick(view: View) {
        try {
            analyticsService.setUserId("billing_manage")
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Gracefully inaction.
        }
    }

    /**
     * Builds two analytics names from the product's string form: "Billing/<product>" for the
     * screen, and "billing_choose_<product>" with a "carousel_" infix for Plus. Locale.US keeps
     * the formatting independent of the device locale. Example: for a product that prints as X,
     * Plus gives "Billing/X" and "billing_choose_carousel_X".
     */
    private fun trackScreen() {
        val trackingNameLocale = String.format(
            Locale.US, "Billing/%s",
            billingFlowViewModel.product
        )
        this.analyticsService.shareSpot(activity, trackingNameLocale, null)
        val commandName: String?
        if (billingFlowViewModel.isPlus) {
            commandName = String.format(
                Locale.US, "billing_choose_carousel_%s",
                billingFlowViewModel.product
            )
        } else {
            commandName = String.format(
                Locale.US, "billing_choose_%s",
                billingFlowViewModel.product
            )
        }
        this.analyticsService.setUserId(commandName)
    }

    /**
     * The upgrade target is SUPPORTER on pro builds and ADFREE otherwise.
     */
    private fun currentSubscriptionProduct(): Product {
        return if (GalteviaApplication.isPro) Product.SUPPORTER else Product.ADFREE
    }

    // Scroll to a particular item in the carousel.
    private fun scrollCarousel(itemPosition: Long) {
        // The interval tick is used as the page position; it has already passed canScrollCarousel,
        // so it is below the item count.
        carouselRecyclerView?.smoothScrollToPosition(itemPosition.toInt())
    }

    /**
     * A missing carousel or adapter counts as zero items. Example: with 6 pages, ticks 0 to 5 pass
     * and tick 6 fails.
     */
    private fun canScrollCarousel(itemPosition: Long): Boolean {
        val itemCount = carouselRecyclerView?.adapter?.itemCount
            ?: 0
        val yes = itemPosition < itemCount
        return yes
    }

    /**
     * The interval emits 0, 1, 2 and so on, with tick n arriving at (n+1)×3 s. The first tick
     * targets page 0, where the list already is. With 6 pages the last page is reached at 18 s,
     * and tick 6 at 21 s fails takeWhile, which completes the stream.
     */
    private fun startCarouselAutoScroll() {
        if (!carouselAutoScrollStarted) {
            // Scroll carousel every 3 seconds while the position is within the item count.
            disposables.add(Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .takeWhile { itemPosition -> canScrollCarousel(itemPosition) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { itemPosition ->
                    scrollCarousel(itemPosition)
                })
            carouselAutoScrollStarted = true
        }
    }

    /**
     * Nested class that takes the fragment as an explicit reference and forwards header updates to
     * it.
     */
    class CarouselScrollListener(
        private val recyclerView: RecyclerView,
        private val sku: FragmentBillingChooseSku,
        private val list: List<FeatureCarouselAdapter.Feature>,
        private val headerView: TextView,
        private val positionHeaderView: TextView,
        private val descriptionView: TextView
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val linearLayoutManager =
                this.recyclerView.layoutManager as LinearLayoutManager
            // The first fully visible item counts as the current page; this is -1 while no item is
            // fully visible, which updateCarouselHeader ignores, so the header keeps the last
            // page.
            val centerPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            sku.updateCarouselHeader(
                centerPosition, this.list,
                headerView, positionHeaderView,
                descriptionView
            )
        }
    }

    /**
     * Ignores out-of-range positions, including -1. The counter is 1-based: position 2 of 6 pages
     * shows "3/6".
     */
    private fun updateCarouselHeader(
        centerPosition: Int,
        list: List<FeatureCarouselAdapter.Feature>,
        headerView: TextView,
        positionHeaderView: TextView,
        descriptionView: TextView
    ) {
        if (centerPosition < 0 || centerPosition >= list.size) {
            return
        }
        val currentItem = list[centerPosition]
        headerView.text = currentItem.label
        positionHeaderView.text = String.format(
            "%d/%d", centerPosition + 1,
            list.size
        )
        descriptionView.text = currentItem.description
    }

    /**
     * First checks that the billing client supports subscriptions and that SKU data arrived. It
     * then records the current purchase, sets hints and buttons, and queries details for every
     * backend SKU id; the answer is handled by processSkuDetails.
     */
    private fun loadSkus(
        skuListResult: ApiResult<List<Sku>>,
        billingClient: BillingClient,
        owned: PaymentService.ProductPaymentState
    ) {
        val subscription = billingFlowViewModel.product ?: return

        val skuList =
            skuListResult.data

        val subscriptionsSupported = billingClient.isFeatureSupported("subscriptions")
        // A non-OK answer to the subscriptions feature check, or missing SKU data, shows the
        // connection error, which links to sync settings; it also hides the manage button and
        // releases the indicator.
        val billingClientOk = (subscriptionsSupported.responseCode == BillingClient.BillingResponseCode.OK)

        if (!billingClientOk || skuList == null) {
            val errorString = getString(R.string.billing_error_message_no_sku_connect)
            showError(errorString, Intent(Settings.ACTION_SYNC_SETTINGS))
            buttonManageSubscriptions.visibility = View.GONE
            progressIndicator.release()
            return
        }

        // Every id goes into the details query, and only ids flagged for display go into the UI
        // list. Example: [(A, true), (B, false)] queries [A, B] and marks only A for display.
        val skuPlusIdListForUi: MutableList<String> = ArrayList<String>(skuList.size)
        val skuPlusIdList: MutableList<String> = ArrayList<String>(skuList.size)
        // Reset on each load, so the list then holds at most the one current purchase, and only
        // when both its SKU copy and its token are known. Whether it is empty decides the hints,
        // the caption, the manage button and the adapter's switch mode.
        billingFlowViewModel.purchases.clear()
        if (owned.skuCopy != null && owned.purchaseToken != null) {
            billingFlowViewModel.purchases.add(BillingFlowViewModel.PurchaseInfo(owned.skuCopy, owned.purchaseToken))
        }
        for (skuListItem in skuList) {
            val skuListItemSkuId = skuListItem.component1()
            val skuListItemShowOnUI = skuListItem.component2()
            skuPlusIdList.add(skuListItemSkuId)
            if (skuListItemShowOnUI) {
                skuPlusIdListForUi.add(skuListItemSkuId)
            }
        }

        updateHintVisibility(!billingFlowViewModel.purchases.isEmpty())
        updateProceedButtonText(!billingFlowViewModel.purchases.isEmpty())

        buttonManageSubscriptions.visibility =
            if (!billingFlowViewModel.purchases.isEmpty()) View.VISIBLE else View.GONE

        paymentService.observeProductPaymentState(subscription)

        // Uses SUBS for a subscription-based product and INAPP otherwise, which also covers a
        // product that has since become null.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
            .setSkusList(skuPlusIdList)
        skuDetailsParamsBuilder
            .setType(
                if (billingFlowViewModel.product?.isSubscriptionBased == true) BillingClient.SkuType.SUBS
                else BillingClient.SkuType.INAPP
            )

        // The result is posted to the main looper before processSkuDetails touches views.
        billingClient.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { responseCode, skuDetailsListFromServer ->
            Handler(Looper.getMainLooper()).post {
                processSkuDetails(
                    responseCode,
                    skuDetailsListFromServer,
                    skuList,
                    owned,
                    skuPlusIdListForUi
                )
            }
        }
    }

    /**
     * A null error counts as success: the error text is hidden and the list shown. A message hides
     * the list instead and shows the text, which opens linkIntent on click or has its listener
     * cleared when there is none, so an earlier error's intent can't fire. The indicator is
     * released first, even when the view is gone.
     */
    private fun showError(error: String?, linkIntent: Intent?) {
        progressIndicator.release()

        val view = view
        if (view == null) {
            return
        }

        val errorTextView =
            view.findViewById<TextView?>(R.id.textView_billing_skuErrorMessage)

        if (errorTextView == null || error == null) {
            skuRecyclerView.visibility = View.VISIBLE
            if (errorTextView != null) {
                errorTextView.visibility = View.GONE
            }
        } else {
            skuRecyclerView.visibility = View.GONE

            errorTextView.text = error
            errorTextView.visibility = View.VISIBLE

            if (linkIntent != null) {
                errorTextView.setOnClickListener {
                    try {
                        startActivity(linkIntent)
                    } catch (e: ActivityNotFoundException) {
                        // Gracefully inaction.
                    }
                }
            } else {
                errorTextView.setOnClickListener(null)
            }
        }
    }

    /**
     * Shows the no-products message without a link and hides the manage button.
     */
    private fun handleSkuLoadError(e: Throwable) {
        val errorString = getString(R.string.billing_error_message_no_products)
        showError(errorString, null)
        buttonManageSubscriptions.visibility = View.GONE
    }

    /**
     * Taps on purchased items are ignored. Above tier 1, the tap either toggles the selection
     * (when there is a proceed button) or stores the SKU and navigates. At tier 1 it starts the
     * purchase at once.
     */
    private fun handleSkuSelected(subscription: Product, skuListItem: SkuListItem) {
        if (!skuListItem.isPurchased) {
            logPurchaseClick(skuListItem.skuDetails, subscription)
            val byCount = billingFlowViewModel.tier
            if (byCount > 1) {
                if (proceedButton != null) {
                    onSkuItemClicked(skuListItem)
                } else {
                    billingFlowViewModel.skuDetails = skuListItem.skuDetails
                    if (billingFlowViewModel.skuDetails == null) {
                        return
                    }
                    navigateToNextScreen(skuRecyclerView)
                }
            } else {
                // The purchase passed along is the first active one, else the first
                // purchaseHistory entry recorded by observePlusPrice, else null.
                val currentOwned =
                    (if (billingFlowViewModel.purchaseHistory
                            .isNotEmpty()
                    ) billingFlowViewModel.purchaseHistory[0]
                    else null)
                val updatedSubSku =
                    (if (billingFlowViewModel.purchases.isNotEmpty()
                    ) billingFlowViewModel.purchases[0]
                    else currentOwned)
                startPurchase(skuListItem.skuDetails, updatedSubSku)
            }
        }
    }

    /**
     * Tapping the selected SKU again clears it and disables proceed; tapping another moves the
     * selection there. Example: with A selected, tapping A clears it, and tapping B selects B and
     * enables proceed.
     */
    private fun onSkuItemClicked(skuListItem: SkuListItem) {
        val currentSelectedSkuPlusId = skuListItemAdapter.selectedSkuToken
        if (currentSelectedSkuPlusId == skuListItem.skuDetails.sku) {
            // Deselect.
            billingFlowViewModel.skuDetails = null
            skuListItemAdapter.selectedSkuToken = null
            proceedButton?.isEnabled = false
        } else {
            // Select, but don't proceed to payment screen.
            billingFlowViewModel.skuDetails = skuListItem.skuDetails
            skuListItemAdapter.selectedSkuToken = skuListItem.skuDetails.sku
            proceedButton?.isEnabled = true
        }
    }

    /**
     * Runs on the main thread after the details query: it releases the indicator, rebuilds the
     * adapter list on success, and shows the no-products message on failure or when nothing passes
     * the filter.
     */
    private fun processSkuDetails(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?,
        skuList: List<Sku>,
        owned: PaymentService.ProductPaymentState,
        skuPlusIds: List<String>
    ) {
        progressIndicator.release()

        if (context == null) {
            return
        }

        val responseCodeOk = (billingResult.responseCode == BillingClient.BillingResponseCode.OK)

        if (responseCodeOk && skuDetailsList != null) {
            skuListItemAdapter.skus.clear()
            for (skuListItem in skuList) {
                for (skuDetails in skuDetailsList) {
                    // The second argument is true when the owned SKU copy equals this backend id,
                    // or when FORCE_SKU_ACTIVE is set; the third is true when the id is in the
                    // display list.
                    val listItem = SkuListItem(
                        skuDetails,
                        FORCE_SKU_ACTIVE || owned.skuCopy == skuListItem.sku,
                        skuPlusIds.contains(skuListItem.sku)
                    )
                    // Only details whose id matches the current backend SKU are kept, so the grid
                    // follows the backend list order and drops detail entries with unknown ids.
                    // Example: backend [A, B] with details [B, A] yields A, then B.
                    if ((listItem.skuDetails.sku == skuListItem.sku) && (SHOW_ALL_SKUS || listItem.isVisibleOnUi || listItem.isPurchased)) {
                        skuListItemAdapter.skus.add(listItem)
                    }
                }
            }
            // One column per kept SKU, so an empty result falls back to a vertical list.
            setupSkuLayoutManager(skuListItemAdapter.skus.size)
            skuListItemAdapter.setSelectedIndex(/* position = */ 0)
            // Clear the recycled view pool.
            skuRecyclerView.recycledViewPool.clear()
            // Switch mode is on whenever loadSkus recorded an active purchase.
            skuListItemAdapter.setShowSwitchMode(!billingFlowViewModel.purchases.isEmpty())
            skuListItemAdapter.notifyDataSetChanged()
            if (skuListItemAdapter.skus.isEmpty()) {
                val errorString = getString(R.string.billing_error_message_no_products)
                showError(errorString, null)
            } else {
                showError(null, null)
            }
        } else {
            val errorString = getString(R.string.billing_error_message_no_products)
            showError(errorString, null)
        }
    }

    /**
     * Records only purchased states that carry both a SKU copy and a token, appending them to
     * purchaseHistory; nothing here removes entries.
     */
    private fun handleOwnedSku(owned: PaymentService.ProductPaymentState) {
        if (owned.isPurchased) {
            if (owned.skuCopy != null && owned.purchaseToken != null) {
                billingFlowViewModel.purchaseHistory
                    .add(BillingFlowViewModel.PurchaseInfo(
                        owned.skuCopy,
                        owned.purchaseToken
                    ))
            }
        }
    }

    /**
     * Debug switches, both off: one keeps every matched SKU regardless of its display flag, the
     * other marks every SKU as purchased.
     */
    companion object {

        // Show all SKUs regardless of their UI flag.
        private const val SHOW_ALL_SKUS = false

        // Show all SKUs as active.
        private const val FORCE_SKU_ACTIVE = false
    }
}
