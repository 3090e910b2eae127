/*
 * Connects to the Play Billing client, tracks the connection in a BehaviorSubject and exposes
 * product and subscription payment state as Rx streams. A call to refresh emits on
 * initializedSubject, and subscribeToConnectionState starts a connection only while the state is
 * INITIALIZING or NOT_CONNECTED. fetchProductPaymentState and observeSubscriptionValidation wait
 * for CONNECTED or NOT_CONNECTED, then query active subscriptions, which are acknowledged and
 * filtered to PURCHASED. Validation results from the subscription service update the invalid and
 * cancelled token sets and emit on validationErrorSubject, which makes observeProductPaymentState
 * fetch again. Product states are cached per product in DatabaseHelper and replayed first when a
 * caller subscribes.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.forecast.FirebaseEventLogger
import app.api.SkuApi
import app.billing.PurchaseRepository.ProductPaymentState
import app.billing.PurchaseRepository.PurchaseState
import app.billing.PurchaseRepository.SubscriptionValidationResult
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.galtevia.api.exception.GalteviaBillingClientNotConnectedException
import com.galtevia.api.exception.GalteviaCachingException
import com.galtevia.api.exception.GalteviaException
import com.galtevia.api.exception.GalteviaHTTPException
import com.galtevia.api.exception.GalteviaUnexpectedErrorException
import com.galtevia.data.ApiResult
import com.galtevia.data.Product
import com.galtevia.data.Sku
import com.galtevia.data.ValidationResult
import storage.DatabaseHelper
import app.scheduling.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import timber.log.Timber
import app.billing.ui.BillingFlowViewModel
import kotlin.Pair

/**
 * Payment service backed by the Play Billing client.
 */
class PaymentServiceImpl internal constructor(
    context: Context,
    private val productDAO: SkuApi,
    private val subscriptionService: PurchaseValidationApi,
    private val analyticsService: FirebaseEventLogger,
    private val cache: DatabaseHelper
) : PurchaseRepository, PurchasesUpdatedListener {
    /**
     * Tokens the validation service reported as not valid; fetchProductPaymentState skips
     * purchases with these tokens, and handleValidationResult removes a token once a later result
     * is valid or ERROR.
     */
    private val invalidPurchaseTokens = Collections.synchronizedSet(HashSet<String>())
    /**
     * Holds tokens whose valid or ERROR result carried a positive userCancellationTime; a later
     * such result without one removes the token again.
     */
    private val cancelledPurchaseTokens = Collections.synchronizedSet(HashSet<String>())

    /**
     * This class is the purchases listener, so results of launched billing flows arrive in
     * onPurchasesUpdated.
     */
    private val billingClient: BillingClient =
        BillingClient.newBuilder(context).enablePendingPurchases().setListener(this)
            .build()

    /**
     * INITIALIZING is only the start value and CONNECTING lasts while startConnection is pending;
     * consumers wait for CONNECTED or NOT_CONNECTED as settled states.
     */
    private enum class ConnectionState { INITIALIZING, CONNECTING, NOT_CONNECTED, CONNECTED }

    /**
     * A BehaviorSubject, so a stream subscribing after setup finished gets the current state at
     * once instead of waiting for a change.
     */
    private val connectionStateSubject = BehaviorSubject.createDefault(ConnectionState.INITIALIZING)
    /**
     * A PublishSubject keeps no value, so a refresh emitted before subscribeToConnectionState
     * subscribes would be lost.
     */
    private val initializedSubject = PublishSubject.create<Boolean>()
    /**
     * Shared by every launched flow; as a PublishSubject it only delivers states emitted after a
     * caller subscribes.
     */
    private val purchaseStateSubject = PublishSubject.create<PurchaseState>()
    /**
     * The value itself is ignored; each emission makes observeProductPaymentState fetch again, and
     * the default false gives its first fetch.
     */
    private val validationErrorSubject = BehaviorSubject.createDefault(false)
    /**
     * Receives the client after every finished setup, whether the response was OK or not.
     */
    private val billingClientSubject = BehaviorSubject.create<BillingClient>()
    /**
     * Carries the error message of each purchase that newly became invalid.
     */
    private val purchaseUpdateSubject = PublishSubject.create<String>()
    /**
     * Time in milliseconds at which validation of each purchase token last started;
     * validatePurchase uses it to skip repeats, and a forced validation clears it.
     */
    private val purchaseTimestamps: MutableMap<String, Long> = HashMap()

    /**
     * The subscription must exist before refresh emits, otherwise the first connection would never
     * start.
     */
    init {
        subscribeToConnectionState()
        refresh()
    }

    override fun querySkus(product: Product): ApiResult<List<Sku>> {
        return productDAO.getSkus(product)
    }

    fun observeBillingClient(): Observable<BillingClient> {
        return billingClientSubject
    }

    /**
     * Purchases already acknowledged are skipped, and the result of the acknowledge call is
     * ignored.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(params.build()) { }
        }
    }

    private fun connectBillingClient() {
        // Setting CONNECTING first makes refresh calls during setup pass the filter in
        // subscribeToConnectionState without starting a second connection.
        connectionStateSubject.onNext(ConnectionState.CONNECTING)
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingClientSubject.onNext(billingClient)
                // Any response code other than OK counts as NOT_CONNECTED, which waiting streams
                // treat as a failed connection.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connectionStateSubject.onNext(ConnectionState.CONNECTED)
                } else {
                    connectionStateSubject.onNext(ConnectionState.NOT_CONNECTED)
                }
            }

            override fun onBillingServiceDisconnected() {
                // After a disconnect, a later refresh call starts a new connection.
                connectionStateSubject.onNext(ConnectionState.NOT_CONNECTED)
            }
        })
    }

    /**
     * Falls back to the empty state both when nothing is cached and when reading the cache fails.
     */
    override fun getProductState(product: Product): PurchaseRepository.ProductPaymentState {
        val state: ProductPaymentState? = try {
            cache.get(productCacheKey(product), ProductPaymentState::class.java)
        } catch (ex: GalteviaCachingException) {
            Timber.e(ex, "getLastKnownProductState")
            null
        }
        return state ?: ProductPaymentState.getEmptyState()
    }

    /**
     * Emits the cached state first, then one freshly fetched state, which is written to the cache
     * on the main thread; distinctUntilChanged drops the fresh state if it equals the cached one.
     */
    override fun observeProductState(product: Product): Observable<PurchaseRepository.ProductPaymentState> {
        return Observable.just(true)
            .flatMap { fetchProductPaymentState(product) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { state ->
                try {
                    cache.put(productCacheKey(product), state)
                } catch (ex: GalteviaCachingException) {
                    Timber.e(ex)
                }
            }
            .startWith(Observable.fromCallable { getProductState(product) })
            .distinctUntilChanged()
    }

    /**
     * Unlike observeProductState, this stream never ends by itself: every emission of
     * validationErrorSubject starts a new fetch, so callers follow validity changes of purchases.
     */
    override fun observeProductPaymentState(product: Product): Observable<PurchaseRepository.ProductPaymentState> {
        return validationErrorSubject
            .flatMap { fetchProductPaymentState(product) }
            .doOnNext { state ->
                Timber.d("productPaymentState %s", state)
                try {
                    cache.put(productCacheKey(product), state)
                } catch (ex: GalteviaCachingException) {
                    Timber.e(ex)
                }
            }
            .startWith(Observable.fromCallable { getProductState(product) })
            .distinctUntilChanged()
    }

    override fun launchPurchaseFlow(
        skuDetails: SkuDetails,
        purchaseInfo: BillingFlowViewModel.PurchaseInfo?,
        activity: Activity,
    ): Observable<PurchaseState> {
        return launchBillingFlow(skuDetails, purchaseInfo, activity)
    }

    /**
     * Waits for the first settled connection state and then validates all active subscriptions one
     * after another. The scan merges results as they arrive, e.g. for purchases A and B it emits
     * A, then A.mergeWith(B), and the last value is returned. With no purchases the stream is
     * empty, so the default result with valid true is returned; errors become a failed result
     * instead.
     */
    override fun observeSubscriptionValidation(force : Boolean): Single<SubscriptionValidationResult> {
        return connectionStateSubject
            .filter { it == ConnectionState.CONNECTED || it == ConnectionState.NOT_CONNECTED }
            .take(1)
            .flatMap { state ->
                if (state == ConnectionState.NOT_CONNECTED) {
                    Observable.just(
                        SubscriptionValidationResult(
                            false,
                            GalteviaBillingClientNotConnectedException(""),
                            null,
                            null
                        )
                    )
                } else {
                    val purchasesQuery = queryActiveSubscriptions()
                    // Clearing the timestamps lets every purchase skip the ten second limit in
                    // validatePurchase; this happens only once the connection has settled.
                    if (force) {
                        purchaseTimestamps.clear()
                    }
                    purchasesQuery.toObservable().flatMap { purchases ->
                        // Validate all purchases one after another and combine the results.
                        var results = Observable.empty<SubscriptionValidationResult>()
                        for (purchase in purchases) {
                            results = Observable.concat(results, validatePurchase(purchase, force).toObservable())
                        }
                        results.scan { result, other -> result.mergeWith(other) }
                    }
                }
            }
            .onErrorReturn { e ->
                if (e is GalteviaException) {
                    // GalteviaException errors are passed to the caller as they are; any other
                    // error is replaced by an unexpected error exception.
                    SubscriptionValidationResult(false, e, null, null)
                } else {
                    SubscriptionValidationResult(false, GalteviaUnexpectedErrorException(null, null), null, null)
                }
            }
            .last(SubscriptionValidationResult(true, null, null, null))
    }

    override fun launchSubscriptionFlow(
        skuDetails: SkuDetails,
        purchaseInfo: BillingFlowViewModel.PurchaseInfo?,
        activity: Activity,
    ): Observable<PurchaseState> {
        return launchBillingFlow(skuDetails, purchaseInfo, activity)
    }

    /**
     * Shared by purchase and subscription flows. A non-null purchaseInfo turns the flow into a
     * replacement of the old purchase token with immediate time proration.
     */
    private fun launchBillingFlow(
        skuDetails: SkuDetails,
        purchaseInfo: BillingFlowViewModel.PurchaseInfo?,
        activity: Activity
    ): Observable<PurchaseState> {
        val params: BillingFlowParams.Builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        purchaseInfo?.apply {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(purchaseToken)
                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                    .build()
            )
        }
        val finalParams = params.build()
        val billingResult =
            billingClient.launchBillingFlow(activity, finalParams)
        // The response code of the launch is emitted with no purchase before the subject is
        // returned; the purchase itself arrives later through onPurchasesUpdated.
        purchaseStateSubject.onNext(PurchaseState(billingResult.responseCode, null))
        return purchaseStateSubject
    }

    override fun refresh() {
        // Has no effect while the state is CONNECTING or CONNECTED, because
        // subscribeToConnectionState filters those out.
        initializedSubject.onNext(true)
    }

    /**
     * Connects the billing client when a refresh is requested while it is not connected yet.
     */
    @SuppressLint("CheckResult")
    private fun subscribeToConnectionState() {
        initializedSubject
            .withLatestFrom(
                connectionStateSubject,
                BiFunction<Boolean, ConnectionState, Pair<Boolean, ConnectionState>> { a, b -> Pair(a, b) }
            )
            .filter {
                // withLatestFrom pairs each refresh with the current connection state, so only
                // refreshes while INITIALIZING or NOT_CONNECTED start a connection.
                it.first && (it.second == ConnectionState.NOT_CONNECTED || it.second == ConnectionState.INITIALIZING)
            }
            .subscribe { connectBillingClient() }
    }

    /**
     * Waits for the billing client connection and derives the payment state of the given
     * product from the active subscription purchases.
     */
    private fun fetchProductPaymentState(product: Product): Observable<PurchaseRepository.ProductPaymentState> {
        // takeUntil with the same predicate as the filter ends the stream after the first settled
        // state, so each call yields exactly one state.
        return connectionStateSubject
            .filter { it == ConnectionState.CONNECTED || it == ConnectionState.NOT_CONNECTED }
            .takeUntil { it == ConnectionState.CONNECTED || it == ConnectionState.NOT_CONNECTED }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { state ->
                if (state == ConnectionState.NOT_CONNECTED) {
                    // A failed connection reports no payment, with no sku and no token.
                    Observable.just(ProductPaymentState(false, null, null))
                } else {
                    // A missing SKU list becomes empty, so no purchase can match and the empty
                    // state results.
                    val skuList = querySkus(product).data?.map { it.sku } ?: emptyList()
                    queryActiveSubscriptions()
                        .map { purchases ->
                            var paymentState = ProductPaymentState.getEmptyState()
                            // The last matching pair wins: if purchase P1 has sku "a" and P2 has
                            // sku "b" and both are in skuList, the state holds "b" and P2's token.
                            for (purchase in purchases) {
                                for (sku in purchase.skus) {
                                    if (skuList.contains(sku) && !invalidPurchaseTokens.contains(purchase.purchaseToken)) {
                                        paymentState = ProductPaymentState(true, sku, purchase.purchaseToken)
                                    }
                                }
                            }
                            paymentState
                        }
                        .toObservable()
                        .onErrorReturn { ProductPaymentState.getEmptyState() }
                }
            }
    }

    /**
     * Turns the asynchronous query callback into a Single; a null result from filterPurchasedItems
     * becomes an unexpected error.
     */
    private fun queryActiveSubscriptions(): Single<List<Purchase>> =
        Single.create { emitter ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
            { billingResult, queriedPurchases ->
                queriedPurchases.forEach { Timber.d("Purchased Subscription %s", it) }
                val activePurchases = filterPurchasedItems(billingResult, queriedPurchases)
                if (activePurchases == null) {
                    emitter.onError(GalteviaUnexpectedErrorException(null, null))
                } else {
                    emitter.onSuccess(activePurchases)
                }
            }

        }

    private fun filterPurchasedItems(
        billingResult: BillingResult,
        queriedPurchases: List<Purchase>
    ): List<Purchase>? {
        // Only an OK response yields a list; every other code returns null, which
        // queryActiveSubscriptions reports as an error.
        return if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in queriedPurchases) {
                Timber.d("getPurchases Purchase: %s", purchase)
                // Acknowledgement is requested for every returned purchase not yet acknowledged,
                // before the list is filtered to PURCHASED.
                acknowledgePurchase(purchase)
            }
            queriedPurchases
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        } else {
            null
        }
    }

    /**
     * Validates the purchase with the subscription service.
     */
    private fun validatePurchase(purchase: Purchase, force : Boolean): Single<SubscriptionValidationResult> {
        // Validation of a token is skipped when it started at most 10000 ms ago: started at 1000
        // and called at 9000 gives 8000, so an invalid result without exception is returned and no
        // request is sent; at 11001 the difference is 10001 and a new request goes out.
        val currentTime = System.currentTimeMillis()
        val lastPurchaseTime = purchaseTimestamps[purchase.purchaseToken]
        // Skip tokens that were validated within the last 10 seconds.
        if (lastPurchaseTime != null && currentTime - lastPurchaseTime <= 10000) {
            return Single.just(SubscriptionValidationResult(false, null, null, null))
        }
        // The time is recorded before the request, so a request that fails also delays the next
        // attempt for that token.
        purchaseTimestamps[purchase.purchaseToken] = currentTime
        // Only the first sku of the purchase is sent; the token state is updated before validation
        // errors are tracked, and the result is valid only when data exists and reports valid.
        return subscriptionService.validatePurchaseToken(purchase.skus[0], purchase.purchaseToken, force)
            .doOnSuccess { validationApiResult -> handleValidationResult(purchase, validationApiResult) }
            .doOnSuccess { validationApiResult -> trackValidationError(purchase, validationApiResult) }
            .map { validationApiResult ->
                val (_, validationResult, exception) = validationApiResult
                SubscriptionValidationResult(
                    validationResult != null && validationResult.valid,
                    exception,
                    validationResult?.previousOwner,
                    validationResult?.product
                )
            }
    }

    private fun productCacheKey(product: Product): String {
        // A product whose toString is "Premium" gives the key
        // "last_premium_product_payment_state"; Locale.US keeps the lowercasing the same on every
        // device locale.
        return String.format(
            Locale.US,
            "last_%s_product_payment_state",
            product.toString().lowercase(Locale.US)
        )
    }

    companion object {

    }

    /**
     * Keeps track of invalid and cancelled purchase tokens and triggers a product state update
     * when the validity of a purchase changes.
     */
    private fun handleValidationResult(purchase: Purchase,
                                       purchaseValidationResult: ApiResult<ValidationResult>) {
        // Results without data change nothing. Valid or ERROR results update the cancelled set
        // and, for a token that was invalid before, remove it and emit so the product state is
        // fetched again and the purchase counts again.
        val validationResult = purchaseValidationResult.data ?: return
        if (validationResult.valid || validationResult === ValidationResult.ERROR) {
            if (validationResult.userCancellationTime > 0) {
                cancelledPurchaseTokens.add(purchase.purchaseToken)
            } else {
                cancelledPurchaseTokens.remove(purchase.purchaseToken)
            }
            if (invalidPurchaseTokens.contains(purchase.purchaseToken)) {
                validationErrorSubject.onNext(true)
                invalidPurchaseTokens.remove(purchase.purchaseToken)
            }
        } else if (!invalidPurchaseTokens.contains(purchase.purchaseToken)) {
            val message = validationResult.errorMessage ?: "unknown"
            purchaseUpdateSubject.onNext(message)
            invalidPurchaseTokens.add(purchase.purchaseToken)
            validationErrorSubject.onNext(true)
        }
    }

    /**
     * Track HTTP errors of the validation request.
     */
    private fun trackValidationError(purchase: Purchase,
                                     purchaseValidationResult: ApiResult<ValidationResult>) {
        // Sends one analytics event per sku with the HTTP status code, only when the request
        // failed with an HTTP error and returned no data.
        val apiException = purchaseValidationResult.exception
        if (purchaseValidationResult.data == null && apiException is GalteviaHTTPException) {
            Timber.d(
                "validation_error %s %s", apiException.httpStatusCode, purchase.skus
            )
            for (sku in purchase.skus) {
                analyticsService.sendFirebaseEvent2(
                    "validation_error", apiException.httpStatusCode, sku, sku, null
                )
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK update first triggers a new product state fetch, then each PURCHASED purchase is
        // emitted, validated without force and acknowledged; pending purchases are skipped.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            validationErrorSubject.onNext(true)
            // Purchase completed. Attempt validation.
            if (purchases != null) {
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        purchaseStateSubject.onNext(PurchaseState(billingResult.responseCode, purchase))

                        // Validate the purchase.
                        validatePurchase(purchase, false).subscribe()
                        acknowledgePurchase(purchase)
                    }
                }
            }
        } else {
            // Any other response code, such as a cancelled flow, is emitted without a purchase.
            purchaseStateSubject.onNext(PurchaseState(billingResult.responseCode, null))
        }
    }
}
