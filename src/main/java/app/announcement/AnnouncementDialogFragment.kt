/*
 * Shows one Announcement in a dialog: a WebView loads the announcement's resolved page, and the
 * announcement's buttons are mapped onto two filled and two outlined button slots in the layout.
 * onCreate injects the services and reads the announcement from the arguments that newInstance
 * writes, so the fragment has to be created through newInstance. onViewCreated then resolves and
 * loads the URL and binds each button to a click handler. Each handler reports to the announcement
 * store and analytics and then dismisses the dialog. The close button, back and outside touches go
 * through onCancel instead, and every path ends in onDismiss, which forwards to the optional
 * external listener.
 */
package app.announcement

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.activity.BaseActivity
import app.api.DurationParser
import app.api.ServerEnvironment.Companion as ServerEnvironment
import app.dialog.DelayedViewFader
import app.dialog.FormatUtils
import app.forecast.AnnouncementStore
import app.forecast.FirebaseEventLogger
import app.preferences.PreferenceStore
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.Announcement
import com.galtevia.data.AnnouncementButton
import com.galtevia.data.Product
import timber.log.Timber
import okhttp3.Credentials
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min

class AnnouncementDialogFragment : DialogFragment() {
    @Inject lateinit var announcementService: AnnouncementStore
    @Inject lateinit var analyticsService: FirebaseEventLogger
    @Inject lateinit var preferences: PreferenceStore

    private lateinit var announcement: Announcement
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private lateinit var progressIndicator: DelayedViewFader
    /**
     * Index of the next unused slot in filledButtonIds. findNextButton post-increments it, and
     * outlinedButtonIndex does the same for outlinedButtonIds.
     */
    private var filledButtonIndex = 0
    private var outlinedButtonIndex = 0
    private val filledButtonIds = arrayOf(R.id.announcement_button_filled_one, R.id.announcement_button_filled_two)
    private val outlinedButtonIds = arrayOf(R.id.announcement_button_one, R.id.announcement_button_two)

    companion object {
        // Stores the announcement under the key "announcement", which onCreate reads back. A
        // fragment created without this argument throws IllegalStateException in onCreate.
        fun newInstance(announcement: Announcement): AnnouncementDialogFragment {
            val fragment = AnnouncementDialogFragment()
            val args = Bundle()
            args.putSerializable("announcement", announcement)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as GalteviaApplication).appInjector?.injectAnnouncementDialogFragment(this)
        val serializable = arguments?.getSerializable("announcement")
        announcement = if (serializable is Announcement) serializable else throw IllegalStateException("No announcement provided")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation throws, the dialog is dismissed and null is returned, so onViewCreated
        // never runs for this fragment.
        return try {
            inflater.inflate(R.layout.fragment_announcement, container)
        } catch (e: Exception) {
            dismiss()
            Timber.e(e)
            null
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onStart() {
        super.onStart()

        val metrics = resources.displayMetrics
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        // Only screens narrower than 480 dp get an explicit size; wider screens keep the default
        // dialog layout. For example, with a width of 1000 px, the dialog width is 1000*90/100 =
        // 900 and the height is min(900*5/3 = 1500, screen height), using integer division.
        val dp = FormatUtils.INSTANCE.pxToDp(width)
        if (dp < 480) {
            val dialogWidth = width * 90 / 100
            val dialogHeight = min(dialogWidth * 5 / 3, height)
            dialog?.window?.setLayout(dialogWidth, dialogHeight)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeButton = view.findViewById<ImageView>(R.id.announcement_button_close)
        // Cancels rather than dismisses, so onCancel runs and records the dismissal and the
        // analytics event.
        closeButton.setOnClickListener(::cancelDialog)

        val content = view.findViewById<WebView>(R.id.announcement_content)
        if (content == null) {
            dismiss()
            return
        }

        // Assigned before loadUrl, so the web client callbacks that call reset() always see it
        // initialized.
        progressIndicator = DelayedViewFader(view.findViewById(R.id.announcement_progress))

        // mailto: and https links are handed to other apps instead of the web view
        content.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressIndicator.reset()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                progressIndicator.reset()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("mailto:") && url.length > 7) {
                    val emailIndex = url.indexOf("mailto:")
                    val email = url
                        .substring(emailIndex + 7)
                        .replace("%E2%80%9D", "")

                    if (!isEmailAddress(email)) return false

                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:") // only email apps should handle this
                        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        putExtra(Intent.EXTRA_SUBJECT, "Support Question")
                    }

                    if (activity == null) return false
                    // Returning false whenever no app can take the intent hands the URL back to
                    // the WebView.
                    if (intent.resolveActivity(activity!!.packageManager) == null) return false
                    try {
                        startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        return false
                    }
                }

                // Only https URLs are sent to an external handler. http and every other scheme
                // stay inside the WebView.
                if (!url.startsWith("https")) return false
                // open https links with the default handler
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } catch (e: Exception) {
                    return false
                }
            }
        }

        // trackingId is checked as a server URL. It is passed to the resolver only when it is not
        // the production server, and null is passed otherwise.
        val isProductionServer = ServerEnvironment.isProductionUrl(preferences.trackingId)
        val url = AnnouncementUrlResolver.instance.resolveUrl(
            announcement,
            requireContext(),
            Locale.getDefault(),
            preferences.isOfflineMode,
            if (isProductionServer) null else preferences.trackingId
        )

        if (url != null) {
            val finalUrl = ServerEnvironment.normalizeUrl(url, preferences.trackingId)
            // The headers are built from the normalized URL, so the staging check in
            // buildRequestHeaders sees the same string that is loaded.
            val requestHeaders = buildRequestHeaders(finalUrl)
            content.settings.javaScriptEnabled = true
            content.loadUrl(finalUrl, requestHeaders)
            // Started after loadUrl. onPageFinished or onReceivedError calls reset() on it later.
            progressIndicator.acquireDelayed(100)

            val announcementBackgroundImage = view.findViewById<View>(R.id.announcement_background_image)
            if (announcement.isAnnouncementWithImage) announcementBackgroundImage.visibility = View.VISIBLE
            else announcementBackgroundImage.visibility = View.GONE

            // Buttons are taken in list order. Filled buttons take filled slots and the rest take
            // outlined slots. Once both slots of a kind are used, findNextButton returns null and
            // that button is skipped. Slots that are never matched keep the visibility set in the
            // layout.
            for (button in announcement.announcementButtons) {
                button.action
                val uiButton = findNextButton(view, button)

                if (uiButton != null) {
                    uiButton.visibility = View.VISIBLE
                    uiButton.text = AnnouncementUrlResolver.instance.getButtonLabel(button, requireContext())

                    try {
                        if (button.isDelayButton) {
                            // The snooze time is fixed here, at bind time, as now plus the parsed
                            // delay. For example, a parsed delay of 3600000 ms gives a time one
                            // hour after the dialog was set up, however late the click comes. If
                            // parsing throws ParseException, the button stays visible with its
                            // label but gets no listener.
                            val delay = DurationParser.INSTANCE.parseDuration(button.delay)
                            val displayTime = Calendar.getInstance().apply {
                                timeInMillis += delay.toLong()
                            }
                            uiButton.setOnClickListener { v -> onLaterClicked(displayTime, v) }
                        } else if (button.isDismissButton) {
                            // The store dismissal for this kind of button is recorded while the
                            // buttons are being bound, before any click. onDismissClicked itself
                            // only logs and closes.
                            announcementService.dismiss(announcement)
                            uiButton.setOnClickListener(::onDismissClicked)
                        } else if (button.isRateButton) {
                            uiButton.setOnClickListener(::onRateClicked)
                        } else if (button.isPlusUpdateButton) {
                            uiButton.setOnClickListener(::onPlusUpsellClicked)
                        } else {
                            // Any other action has to parse as a URL. If it does not, the button
                            // is left visible and labeled but without a listener.
                            val buttonUrl = URL(button.action)
                            uiButton.setOnClickListener { v -> onOkClicked(buttonUrl, v) }
                        }
                    } catch (e: MalformedURLException) {
                        continue
                    } catch (ignore: ParseException) {
                    }
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for the close button, for back and for outside touches. It records the dismissal in
        // the store and sends the same event name that onDismissClicked sends.
        announcementService.dismiss(announcement)
        analyticsService.sendFirebaseEvent2("announcement_dismiss", null, announcement.id, null, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every way of closing the dialog, cancel included, so the external listener
        // sees each closing exactly once.
        dismissListener?.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here and not in onViewCreated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.drawable.background_announcement)
        return dialog
    }

    private fun buildRequestHeaders(url: String): Map<String, String> {
        val requestHeaders: MutableMap<String, String> = HashMap()
        // Locale.toString gives the underscore form, for example "en_US", not a hyphenated
        // language tag.
        val locale = Locale.getDefault().toString()
        requestHeaders["Accept-Language"] = locale

        val environmentName = ServerEnvironment.staging.name.lowercase(Locale.US)
        // A basic Authorization header is added only when the URL contains the lowercased staging
        // environment name. That name is used as both the user and the password.
        if (url.contains(environmentName)) requestHeaders["Authorization"] = Credentials.basic(environmentName, environmentName)

        return requestHeaders
    }

    private fun findNextButton(view: View, button: AnnouncementButton): Button? = when {
        // The post-increment means each call takes a fresh slot, so two filled buttons get the
        // first and then the second filled id.
        button.isFilled -> if (filledButtonIndex < filledButtonIds.size) view.findViewById<View>(filledButtonIds[filledButtonIndex++]) as Button else null
        outlinedButtonIndex < outlinedButtonIds.size -> view.findViewById<View>(outlinedButtonIds[outlinedButtonIndex++]) as Button
        else -> null
    }

    private fun isEmailAddress(emailStr: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()
    }

    // Click Listeners

    private fun onPlusUpsellClicked(view: View?) {
        // Every exception is swallowed, and the finally block still dismisses the dialog.
        try {
            announcementService.dismiss(announcement)
            analyticsService.sendFirebaseEvent2("announcement_plus_upsell_click", null, announcement.id, null, null)
            val activity = activity
            // Billing opens only when the host activity is a BaseActivity. With any other host,
            // the dialog just closes.
            if (activity is BaseActivity) activity.openBilling(Product.PLUS)
        } catch (ignore: Exception) {
            // ignored
        } finally {
            dismiss()
        }
    }

    private fun cancelDialog(view: View?) {
        // Does nothing if the dialog has not been created yet or has already been released.
        val dialog = dialog ?: return
        dialog.cancel()
    }

    private fun onRateClicked(view: View?) {
        try {
            announcementService.dismiss(announcement)
            analyticsService.sendFirebaseEvent2("announcement_rate", null, announcement.id, null, null)
            // open the app's page in the Play Store
            val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=com.example.forecastapp")
            }
            // If no app handles the market intent, the exception is swallowed and the finally
            // block still closes the dialog.
            startActivity(marketIntent)
        } catch (e: Exception) {
        } finally {
            dismiss()
        }
    }

    private fun onLaterClicked(displayTime: Calendar, v: View) {
        announcementService.dismiss(announcement)
        // Records the dismissal first and then the snooze time that was computed when the button
        // was bound.
        announcementService.snooze(announcement, displayTime.timeInMillis)
        analyticsService.sendFirebaseEvent2("announcement_later", null, announcement.id, null, null)
        dismiss()
    }

    private fun onOkClicked(url: URL, view: View) {
        announcementService.dismiss(announcement)
        analyticsService.sendFirebaseEvent2("announcement_ok", null, announcement.id, null, null)
        // Opens the button's action URL with whatever app handles ACTION_VIEW for it, then closes
        // the dialog.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url.toString())
        }
        startActivity(intent)
        dismiss()
    }

    private fun onDismissClicked(view: View?) {
        // Only the analytics event is sent here, because the store dismissal for this button was
        // already recorded when the button was bound.
        analyticsService.sendFirebaseEvent2("announcement_dismiss", null, announcement.id, null, null)
        dismiss()
    }
}
