/*
 * Provides the shared base for the app's screens: dependency injection, toolbar and
 * lifecycle-helper setup, error and message display, tooltips, announcement dialogs, feedback
 * email and integrity checks. onCreate injects the lateinit services before super.onCreate, exits
 * the process when the integrity check fails, reads the intent value, and on first start may
 * launch the favorites picker, whose result returns through onActivityResult under request code
 * 1409. State shared across callbacks: resumed gates announcement dialogs, balloon allows one hint
 * at a time, lastErrorReportTime throttles error handling and is reset on resume, and two
 * CompositeDisposables are cleared at pause and destroy. Subclasses must call setupToolbar only
 * after onCreate, because it passes the injected services on.
 */
package app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.appcompat.widget.Toolbar

import app.announcement.AnnouncementDialogFragment
import app.api.RegionRepository
import app.billing.PurchaseRepository
import app.dialog.DialogHelper
import app.dialog.FormatUtils
import app.forecast.AnnouncementSource
import app.forecast.AnnouncementStore
import app.forecast.AppOpenCounter
import app.forecast.AuthorizationService
import app.forecast.Clock
import app.forecast.ConsentStore
import app.forecast.FirebaseEventLogger
import app.forecast.HintManager
import app.forecast.LocalHomeSpotStore
import app.forecast.SettingsContract
import app.forecast.UserSession
import app.lifecycle.LifecycleHelper
import app.lifecycle.LifecycleHelperImpl
import app.main.callbacks.SessionFlags
import app.preferences.PreferenceStore
import events.EventBus
import app.tooltip.TooltipHelper
import app.util.TamperDetector

import com.google.android.material.snackbar.Snackbar
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.overlay.BalloonOverlayOval
import com.skydoves.balloon.overlay.BalloonOverlayShape
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber
import com.galtevia.R
import com.galtevia.api.exception.GalteviaException
import com.galtevia.api.exception.GalteviaNoConnectionException
import com.galtevia.api.exception.GalteviaTamperedException
import com.galtevia.app.GalteviaApplication
import com.galtevia.billing.ActivityBilling
import com.galtevia.data.Announcement
import com.galtevia.data.Product
import com.galtevia.data.TooltipGravity
import com.galtevia.data.UserId
import com.galtevia.preferences.data.JSONSettingsAdapter

import java.io.Serializable
import java.util.Locale

import app.forecast.PreferenceStore as WidgetPreferenceStore

/**
 * Base class with common functionalities for all activities.
 */
abstract class BaseActivity: AppCompatActivity() {
    /**
     * All lateinit services are filled by the app injector in ensureListenerRegistered; reading
     * any of them before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var preferences: PreferenceStore
    lateinit var dataService: SettingsContract
    lateinit var announcementService: AnnouncementStore
    lateinit var bannerDAO: RegionRepository
    lateinit var widgetFavoriteService: WidgetPreferenceStore
    lateinit var appOpenCountService: AppOpenCounter
    lateinit var favoriteService: LocalHomeSpotStore
    lateinit var hintService: HintManager
    lateinit var paymentService: PurchaseRepository
    lateinit var analyticsService: FirebaseEventLogger
    lateinit var authorizationService: AuthorizationService
    lateinit var sessionService: UserSession
    lateinit var favoriteSyncService: EventBus
    lateinit var settingsSyncService: EventBus
    lateinit var correctedDateService: Clock
    lateinit var betaCampaignService: AnnouncementSource
    protected lateinit var remoteConfigService: ConsentStore

    /**
     * Stays null until setupToolbar runs, so the pause, resume and destroy callbacks use safe
     * calls and skip the helper for screens that never set up a toolbar.
     */
    internal var lifecycleHelper: LifecycleHelper? = null
    private var toolbar: Toolbar? = null
    /**
     * Epoch milliseconds of the last error that reportErrorThrottled passed on; 0 lets the next
     * error through at once.
     */
    private var lastErrorReportTime = 0L
    /**
     * Guards injection so it runs at most once per activity instance.
     */
    private var listenerRegistered = false
    /**
     * The hint currently on screen; while non-null, showHint creates no other balloon. It is
     * cleared in the balloon's dismiss callback.
     */
    private var balloon: Balloon? = null
    /**
     * Filled in onCreate from the "com.galtevia.value" extra that openActivity puts on the intent.
     */
    private var intentValue: Serializable? = null

    /**
     * True only between onResume and onPause; showAnnouncementDialog does nothing while it is
     * false.
     */
    private var resumed = false
    /**
     * Subclasses add subscriptions here that belong to the visible period. onPause calls clear,
     * which disposes them but keeps the container usable for the next resume.
     */
    protected val onPauseTasks = CompositeDisposable()
    protected val onDestroyTasks = CompositeDisposable()

    /**
     * Returns the display cutout's safe top inset on API 28 and above; a null view, a view without
     * window insets or a screen without a cutout gives 0.
     */
    private fun getCutoutTopInset(view: View?): Float {
        var top = 0.0f
        if (Build.VERSION.SDK_INT >= 28 && view != null) {
            if (view.rootWindowInsets != null) {
                if (view.rootWindowInsets.displayCutout != null) {
                    top = view.rootWindowInsets.displayCutout!!.safeInsetTop.toFloat()
                }
            }
        }
        return top
    }

    /**
     * Returns the largest of the status bar height, the system window top inset and the
     * display cutout top inset of the given view.
     */
    fun getTopInset(view: View?): Float {
        // The largest value wins, e.g. a status bar dimension of 72 px, a system inset of 84 px
        // and a cutout inset of 96 px give 96 px. The dimension resource is the floor when the
        // view is null or not yet attached.
        return Math.max(
                resources.getDimension(R.dimen.statusbar_height),
                Math.max(getStatusBarInsetTop(view), getCutoutTopInset(view)))
    }

    /**
     * Uses the system window top inset from API 23 on; older devices and views not attached to a
     * window (null rootWindowInsets) give 0.
     */
    private fun getStatusBarInsetTop(view: View?): Float {
        return if (Build.VERSION.SDK_INT < 23 || view == null) {
            0.0f
        } else if (view.rootWindowInsets == null) {
            0.0f
        } else view.rootWindowInsets.systemWindowInsetTop.toFloat()
    }

    /**
     * Returns the value passed via intent
     */
    protected val valueFromFragment: Serializable?
        get() = intentValue

    /**
     * The cast throws ClassCastException if the process's application object is not a
     * GalteviaApplication.
     */
    val galteviaApp: GalteviaApplication
        get() = application as GalteviaApplication

    /**
     * Returns the support info used for support emails
     */
    val supportInfo: String
        get() {
            // Worked cases: Plus purchased with SKU "s" gives "s"; purchased with a null SKU keeps
            // the initial value; not purchased gives "no". Because the value is never null,
            // buildSupportInfo always writes the Subscription line.
            var firstUse = ""
            // Destructures the Plus product state into its purchase flag and its SKU.
            val (isPurchased, sku) = paymentService.getProductState(Product.PLUS)
            if (isPurchased) {
                if (sku != null) {
                    firstUse = sku
                }
            } else {
                firstUse = "no"
            }
            return buildSupportInfo(sessionService.userId, firstUse)
        }

    /**
     * Only dismisses a balloon that is showing. This method leaves the balloon field as it is.
     */
    fun dismissBalloon() {
        if (balloon != null && balloon?.isShowing == true) {
            balloon?.dismiss()
        }
    }

    fun getLifecycleHelper(): LifecycleHelper? {
        return lifecycleHelper
    }

    fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Setup the toolbar
     */
    protected fun setupToolbar() {
        // When the layout has no view with this id, toolbar stays null and the support action bar
        // is not replaced. Call this after setContentView so the lookup can succeed.
        toolbar = findViewById(R.id.galtevia_toolbar)
        toolbar?.let { setSupportActionBar(it) }

        // The helper is built from injected services and attached to this activity, so this must
        // run after onCreate has injected them.
        lifecycleHelper = LifecycleHelperImpl(
                this,
                preferences,
                appOpenCountService,
                authorizationService,
                bannerDAO,
                analyticsService,
                remoteConfigService)
        lifecycleHelper?.attach(this, null)
    }

    /**
     * Queries PowerManager on every access; the value is not cached.
     */
    val isPowerSaveMode2: Boolean
        get() {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isPowerSaveMode
        }

    /**
     * Opens an email client to send feedback
     *
     * @param mailAddress The recipient address of the feedback email
     * @param includeDeviceInfo should device details be appended at the end
     */
    fun sendFeedbackEmail(mailAddress: String, includeDeviceInfo: Boolean) {
        // The isPro flag picks the fixed app name used in the subject, e.g. "<app name> feedback".
        val appName: String = if (GalteviaApplication.isPro) resources.getString(R.string.app_name_pro_immutable)
                else resources.getString(R.string.app_name_free_immutable)
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient
        // goes in EXTRA_EMAIL as a one-element array.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailAddress))
        val feedBackString = String.format(
                Locale.getDefault(),
                "%s feedback",
                appName)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, feedBackString)
        // When requested, the body carries a localized header followed by the supportInfo block.
        if (includeDeviceInfo) {
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    ("\n\n\n" + getString(R.string.feedback_device_information_header) + "\n"
                            + supportInfo).trimIndent())
        }
        // If no activity can handle the chooser, a red snackbar is shown instead of letting
        // ActivityNotFoundException escape.
        try {
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.feedback_intent_chooser_title)))
        } catch (e: ActivityNotFoundException) {
            showMessageOnUiThread(R.string.feedback_error_message, Snackbar.LENGTH_LONG)
        }
    }

    /**
     * Enables or disables the "home" button in the app bar (top left,
     * with the app icon on it)
     *
     * @param isEnabled
     */
    fun setHomeButtonEnabled(isEnabled:  Boolean) {
        supportActionBar?.setHomeButtonEnabled(isEnabled)
    }

    /**
     * Set the toolbar title
     *
     * @param titleId
     */
    fun setTitleResource(titleId: Int) {
        supportActionBar?.setTitle(titleId)
    }

    /**
     * Set the toolbar title
     *
     * @param title
     */
    fun setActionBarTitle(title: String?) {
        // A null title leaves the current action bar title unchanged.
        if (title != null) {
            supportActionBar?.setTitle(title)
        }
    }

    /**
     * Handles and logs a problem received from the API, at most once every 10 seconds.
     *
     * @param e an GalteviaException
     */
    fun reportErrorThrottled(e: GalteviaException?) {
        // Null is ignored. Example: an error at t=100000 ms is handled; one at 105000 is dropped
        // (5000 ≤ 10000); one at 110001 is handled (10001 > 10000). The timestamp moves only when
        // an error is handled, so dropped errors do not extend the window, and onResume's reset
        // lets the first error after resuming through.
        if (e != null) {
            val now = System.currentTimeMillis()
            if (now - lastErrorReportTime > 10000) {
                handleError(e)

                lastErrorReportTime = now
            }
        }
    }

    fun showAnnouncementDialog(
            announcement: Announcement,
            listener: DialogInterface.OnDismissListener? = null
    ) {
        // Skipped while not resumed, because DialogFragment.show commits a transaction, and
        // committing after the state is saved throws IllegalStateException.
        if (resumed) {
            val ft = supportFragmentManager.beginTransaction()
            // Find and remove existing dialogs before adding new
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            // Putting the transaction on the back stack lets the back key reverse it.
            ft.addToBackStack("ANNOUNCEMENT_TRANSACTION")

            // Create and submit the dialog.
            val newFragment = AnnouncementDialogFragment.newInstance(announcement)
            newFragment.setOnDismissListener(listener)
            newFragment.show(ft, "dialog")

            // Sets the shared SessionFlags flag only when a dialog was actually shown.
            SessionFlags.INSTANCE.setFlagB(true)
        }
    }

    /**
     * Shows the error dialog
     *
     * @param e
     */
    fun handleError(e: GalteviaException?) {
        // A null exception is a no-op.
        if (e == null) {
            return
        }

        // setUserId runs before logError, so the tampered-API error is logged under that user id.
        if (e is GalteviaTamperedException) {
            analyticsService.setUserId("tampering_api")
        }
        analyticsService.logError(e)
        Timber.e(e.cause)

        // A missing connection gets a brief snackbar; every other exception type opens the
        // exception dialog through DialogHelper.
        if (e is GalteviaNoConnectionException) {
            showMessageOnUiThread(R.string.error_no_connection, Snackbar.LENGTH_LONG)
        } else {
            DialogHelper.instance.showExceptionDialog(this, e, analyticsService)
        }
    }

    /**
     * Shows a tooltip with the the given text and title.
     *
     * @param title The tooltip title.
     * @param text The tooltip text.
     * @param anchor The anchor view for positioning of the tooltip.
     * @param gravity Position of the tooltip relative to the anchor.
     */
    fun showHint(hint: HintManager.HintType,
                 title: String?,
                 text: String,
                 anchor: View?,
                 gravity: TooltipGravity? = TooltipGravity.TOP,
                 clickActivate: Boolean = true,
                 overlayShape: BalloonOverlayShape = BalloonOverlayOval,
                 delay: Long? = null) {
        // A hint appears only when no balloon is active, an anchor is given and
        // hintService.isHintShown(hint) returns true; otherwise the call does nothing.
        if (balloon == null && anchor != null && hintService.isHintShown(hint)) {
            val tooltipHelper = TooltipHelper.instance
            balloon = tooltipHelper.createBalloon(
                    applicationContext, this, title, text, null, gravity, clickActivate, overlayShape,
                    { shouldSuppressFurtherHints: Boolean, timeTilDismiss: Long ->

                        // Show this hint next time if it lasted less than 1.5s
                        val showAgain = timeTilDismiss < 1500
                        hintService.showHint(hint, !shouldSuppressFurtherHints && showAgain)

                        // Clearing the field lets the next showHint call create a new balloon.
                        balloon = null
                        Unit
                    }, null, null)

            // A null delay is passed through unchanged to showDelayed.
            balloon?.let { balloon ->
                tooltipHelper.showDelayed(balloon, anchor, gravity, null, delay)
            }
        }
    }

    /**
     * Checks if feedback button needs to be shown and if so, make it visible.
     */
    private fun setupFeedbackButton() {
        // Runs on every resume, but only in offline mode. After its first inflate, a ViewStub is
        // removed from the hierarchy, so later lookups return null and the button is inflated only
        // once.
        if (preferences.isOfflineMode) {
            val stub = findViewById<ViewStub>(R.id.viewstub_feedback)
            if (stub != null) {
                stub.inflate()
                val feedbackButton = findViewById<View>(R.id.feedback_actionbutton)
                feedbackButton?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        onFeedbackClick(v)
                    }
                })
            }
        }
    }

    /**
     * Send email intent to betas address when feedback button clicked.
     */
    private fun onFeedbackClick(view: View) {
        // Feedback sent from this button always includes the device information block.
        sendFeedbackEmail("android-beta@feedback.example", true)
    }

    /**
     * Posts to the UI thread, so it can be called from background threads. The text is white on a
     * red background, with a bold action if the snackbar has one.
     */
    fun showMessageOnUiThread(textResource: Int, duration: Int) {
        runOnUiThread {
            val parentView = findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(parentView, textResource, duration)
            val view = snackbar.view
            view.findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
            snackbar.setBackgroundTint(Color.RED)
            val actionView = view.findViewById<TextView>(R.id.snackbar_action)
            actionView?.setTypeface(Typeface.DEFAULT_BOLD)
            snackbar.show()
        }
    }

    /**
     * Same styling as showMessageOnUiThread, plus an action button that runs the given listener.
     */
    fun showActionSnackbarOnUiThread(text: String,
                                     buttonText: String,
                                     duration: Int,
                                     clickListener: View.OnClickListener) {
        runOnUiThread {
            val parentView = findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(parentView, text, duration)
            snackbar.setAction(buttonText, clickListener)
            val view = snackbar.view
            val textView = view.findViewById<TextView>(R.id.snackbar_text)
            snackbar.setBackgroundTint(Color.RED)
            val actionView = view.findViewById<TextView>(R.id.snackbar_action)
            actionView?.setTypeface(Typeface.DEFAULT_BOLD)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    fun openActivity(c: Class<*>, value: Serializable?, displayValue: String?) {
        // The two extra keys match those read in onCreate, so a BaseActivity subclass started this
        // way exposes value through valueFromFragment. Null values are still put as extras.
        startActivity(Intent(this, c).putExtra("com.galtevia.value", value).putExtra("com.galtevia.displayValue", displayValue))
    }

    /**
     * Set the visibility of the action bar
     *
     * @param show - if set to true, the action bar is shown (the default), otherwise hidden
     */
    @SuppressLint("RestrictedApi")
    fun showToolbar(show: Boolean = true, showSplash: Boolean = false) {

        // The animation flag is set before show or hide so that it applies to this change.
        supportActionBar?.setShowHideAnimationEnabled(showSplash)

        if (show) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }
    }

    fun openBilling(product: Product) {
        // The product travels as the Serializable value extra.
        openActivity(ActivityBilling::class.java, product, null)
    }

    /**
     * Injects the dependencies of this activity once.
     */
    private fun ensureListenerRegistered() {
        // The flag is set even when appInjector is null, so injection is not attempted again for
        // this instance.
        if (!listenerRegistered) {
            galteviaApp.appInjector?.injectBaseActivity(this)

            listenerRegistered = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(R.style.GalteviaThemeNoLogo)

        // Injection runs before super.onCreate and before analyticsService and favoriteService are
        // used below.
        ensureListenerRegistered()

        super.onCreate(savedInstanceState)

        // When isHookedInstance returns false, the user id is tagged, the activity finishes and
        // the process exits. The throw is reached only if exit returns, so no later line runs in
        // that case.
        if (!TamperDetector.isHookedInstance(this)) {
            analyticsService.setUserId("tampering_activity")
            finish()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }

        val intent = intent

        // If reading the extra throws, for example on deserialization, the exception is logged and
        // the value becomes null.
        intentValue = try {
            intent.getSerializableExtra("com.galtevia.value")
        } catch (e: Exception) {
            Timber.e(e)

            null
        }

        try {
            intent.getStringExtra("com.galtevia.displayValue")
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Requests a 32-bit RGBA surface for the window.
        window.setFormat(PixelFormat.RGBA_8888)

        // Show favorites picker on first startup
        if (galteviaApp.launchState == PreferenceStore.LaunchState.FIRST_START_AFTER_INSTALLATION &&
                favoriteService.spots.isEmpty()) {
            if (GalteviaApplication.isPro) {
                openFavoritesPicker()
            } else {
                favoriteService.showFallback()
            }
        }
    }

    override fun onDestroy() {
        // The helper is destroyed before super.onDestroy; the destroy-scoped disposables are
        // cleared after it.
        lifecycleHelper?.destroy()
        super.onDestroy()
        onDestroyTasks.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        var isCaptured = true

        // The home/up item behaves like the back key and counts as handled; any other item goes to
        // super, whose return value decides.
        if (id == android.R.id.home) {
            onBackPressed()
        } else {
            isCaptured = super.onOptionsItemSelected(item)
        }
        return isCaptured
    }

    override fun onPause() {
        // resumed is cleared first, so no announcement dialog can be committed while the activity
        // pauses.
        resumed = false

        lifecycleHelper?.pause()

        super.onPause()

        onPauseTasks.clear()
    }

    override fun onRequestPermissionsResult(requestCode:  Int,
                                            permissions:  Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The screens lie inside the navigation host: nested child fragments are visited too.
        val fragments = ArrayDeque(supportFragmentManager.fragments)
        while (fragments.isNotEmpty()) {
            val fragment = fragments.removeFirst()
            fragments.addAll(fragment.childFragmentManager.fragments)
            if (fragment is ActivityCompat.OnRequestPermissionsResultCallback) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        // On resume, feedback button setup, the helper's resume and the throttle reset all run
        // after super.onResume.
        super.onResume()

        resumed = true

        setupFeedbackButton()

        lifecycleHelper?.resume()

        // Resetting to 0 means the first error after each resume is always handled.
        lastErrorReportTime = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // 1409 is the request code used by openFavoritesPicker; only Pro builds handle it.
        if (GalteviaApplication.isPro && requestCode == 1409) {

            // Data is accepted only when the result is OK and the action matches; any other
            // outcome, including cancel, shows the fallback.
            if (resultCode == Activity.RESULT_OK && "com.studioeleven.galtevia.favorites.SEND" == intent!!.action) {
                val spotIds = intent.getStringArrayExtra("com.galtevia.FAVORITES")
                if (spotIds != null) {
                    // The spot id array is copied into a list and replaces the stored spots.
                    favoriteService.setSpots(listOf(*spotIds))
                }

                val settings = intent.getStringExtra("com.galtevia.SETTINGS")
                if (settings != null) {
                    // The settings string is handed to JSONSettingsAdapter, which writes it into
                    // preferences.
                    JSONSettingsAdapter(preferences).setSettings(settings)
                }
            } else {
                favoriteService.showFallback()
            }
        }
    }

    /**
     * Checks that the app, the package manager and the package certificate were not
     * tampered with; otherwise the app is closed.
     */
    protected fun checkTampering() {
        // Runs the checks in a fixed order; the first one that fails decides the analytics user id
        // set before the process exits.
        val detector = TamperDetector(this)
        if (!detector.isRelease) {
            analyticsService.setUserId("tampering_debug")
            finish()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        if (!detector.isApplicationHooked) {
            analyticsService.setUserId("tampering_application")
            finish()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        if (!detector.isPackageManagerHooked) {
            analyticsService.setUserId("tampering_package_manager")
            finish()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        // Both the explicit verifySignature() call and the isSignatureVerified property must be
        // true.
        if (!detector.verifySignature() || !detector.isSignatureVerified) {
            analyticsService.setUserId("tampering_package_certificate")
            finish()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
    }

    /**
     * Shows the system ui for favorites
     *
     */
    private fun openFavoritesPicker() {
        try {
            // Launches the picker through an implicit intent; when no activity can handle it, the
            // fallback is shown instead.
            val intent = Intent("com.galtevia.favorites.RECEIVE")
            intent.setDataAndType(Uri.parse("content://contacts"), "text/plain")
            startActivityForResult(intent, 1409)
        } catch (e: ActivityNotFoundException) {
            favoriteService.showFallback()
        }
    }

    companion object {
        /**
         * Builds the multi-line support text used by supportInfo. Locale.US keeps number
         * formatting stable, while the Language line reports the device's default locale. Screen
         * values come from Resources.getSystem, so they describe the whole display rather than
         * this activity's configuration; the dp figures are converted through FormatUtils.pxToDp.
         */
        fun buildSupportInfo(userId: UserId, plusInfo: String?): String {
            val locale = Locale.US
            val appType = String.format(locale, "Android %s", if (GalteviaApplication.isPro) "Pro" else "Free")
            val appVersion = String.format(locale, "%s (%d)", "3.27.0", 227)
            val device = String.format(locale, "%s %s %s", Build.MODEL, Build.PRODUCT, Build.BRAND)
            val androidVersion = String.format(locale, "%s (SDK %d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
            val language = Locale.getDefault().toString()
            val displayMetrics = Resources.getSystem().displayMetrics
            val screenSize = String.format(locale, "%dx%d pixel",
                    displayMetrics.widthPixels, displayMetrics.heightPixels)
            val formatUtils = FormatUtils.INSTANCE
            val screenDimensions = String.format(locale, "%dx%d dp",
                    formatUtils.pxToDp(displayMetrics.widthPixels), formatUtils.pxToDp(displayMetrics.heightPixels))
            val screenDensity = String.format(locale, "%d", displayMetrics.densityDpi)
            // The Uid line appears only for a valid user id; a null plusInfo likewise leaves out
            // the Subscription line.
            val uid = if (userId.isValid) "Uid              : " + userId.id else ""
            return ("App Type         : " + appType + "\nApp Version      : " + appVersion + "\n"
                    + (if (plusInfo != null) "Subscription     : " + plusInfo + "\n" else "")
                    + "Device           : " + device
                    + "\nScreen size      : " + screenSize + "\nScreen dimensions: " + screenDimensions
                    + "\nScreen density   : " + screenDensity
                    + "\nAndroid Version  : " + androidVersion + "\nLanguage         : " + language + "\n"
                    + uid).trimIndent()
        }
    }

}
