/*
 * Shows the about screen: a version line with a hidden tap counter that turns on enhanced debug
 * settings, and a WebView that loads the imprint page. The WebViewClient sends the licenses link
 * to a bundled asset page, upgrade links to billing and other web links to an outside browser.
 * Back presses go to the WebView history through a callback that onResume registers and onPause
 * removes. updateBackState keeps that callback enabled only while the WebView can go back, and is
 * called on resume and on every page start, finish and error.
 */
package com.galtevia.help

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.api.ServerEnvironment.Companion as ServerEnvironment
import okhttp3.Credentials
import app.activity.BaseFragment
import app.util.BrowserLauncher
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.Product
import app.tooltip.EmptyStateHelper
import java.util.HashMap
import java.util.Locale

class FragmentImprint : BaseFragment() {

    private var webView: WebView? = null
    /**
     * A new callback is created in each onResume and removed in onPause, so no more than one is
     * registered at a time.
     */
    private var backCallback: OnBackPressedCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return try {
            inflater.inflate(R.layout.fragment_imprint, container, false)
        } catch (e: Exception) {
            null
        }
    }

    override fun onPause() {
        super.onPause()
        // Without this removal each resume would add another callback to the dispatcher.
        backCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        setScreenTitle(getString(R.string.title_imprint))
        analyticsService.shareSpot(requireActivity(), "About", null)

        // Starts disabled; updateBackState at the end of onResume enables it when history exists.
        // With no history left the press only disables it, so the next press reaches the
        // dispatcher's other handlers.
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (webView?.canGoBack() == true) webView?.goBack()
                else updateBackState()
            }
        }.also {
            requiredHostActivity.onBackPressedDispatcher.addCallback(this, it)
        }
        updateBackState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds an " Emulator" marker to the version text when running on an emulator.
        val versionInfoEmu = if (GalteviaApplication.isEmulator()) " Emulator" else ""
        val aboutTextView: TextView? = view.findViewById(R.id.aboutTextView)
        // Off an emulator this reads " Version: 3.27.0 (227) " with a trailing space; on one the
        // marker follows after two spaces.
        aboutTextView?.let { aboutText ->
            aboutText.text = String.format(
                Locale.getDefault(),
                " Version: %s (%d) %s",
                "3.27.0",
                227,
                versionInfoEmu
            )

            aboutText.setOnClickListener(object : View.OnClickListener {
                // These counters belong to this one listener object and persist between clicks.
                private var lastTime = 0L
                private var counter = 0
                private val timeToClick = 5000L
                private val amountOfClicks = 10
                override fun onClick(v: View) {
                    val currentTime = System.currentTimeMillis()
                    // The first tap sets the start time, so it falls inside the window and is
                    // counted.
                    if (lastTime == 0L) {
                        lastTime = currentTime
                    }
                    // lastTime is not moved on a counted tap, so the 5000 ms window runs from the
                    // first tap of a run, not between taps. The first tap makes the counter 1, and
                    // a ninth tap inside the window makes it 9 and triggers the change. A tap
                    // after the window resets the counter to 0 without counting itself.
                    if (currentTime - lastTime < timeToClick) {
                        counter += 1
                    } else {
                        lastTime = currentTime
                        counter = 0
                    }
                    // Triggers only when the counter equals 9, so the tenth and later taps of the
                    // same run do not repeat the message.
                    if (counter == amountOfClicks - 1) {
                        requiredHostActivity.showMessageOnUiThread(R.string.HINT_ENHANCED_SETTINGS, -1)
                        preferences.setDebugEnhancedSettings(true)
                    }
                }
            })
        }


        webView = view.findViewById(R.id.aboutWebView)

        val emptyState = view.findViewById<View>(R.id.viewstub_empty_state)

        // Assign WebViewClient
        webView?.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {

                return when {
                    // The licenses page is swapped for the bundled asset file instead of being
                    // loaded from the web.
                    url.endsWith("forecast-site.example/apps/third_party_licenses.htm") -> {
                        webView?.loadUrl("file:///android_asset/open_source_licenses.html")
                        true
                    }
                    url.endsWith("upgrade_plus.htm") -> {
                        analyticsService.setUserId("plus_upsell_imprint")
                        hostActivity?.openBilling(Product.PLUS)
                        true
                    }
                    // Any remaining web link, including pages on the imprint site, opens outside
                    // the app; true is returned even when there is no context, so the WebView does
                    // not load it.
                    url.startsWith("http") -> {
                        context?.let { BrowserLauncher.INSTANCE.openUrl(it, url) }
                        true
                    }
                    else -> {
                        // Non-web schemes get the default WebViewClient handling.
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                EmptyStateHelper.INSTANCE.showViews(emptyState, webView)
                updateBackState()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                updateBackState()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (request.isForMainFrame) {
                    // Only a main-frame failure shows the empty state, whose retry lambda reloads
                    // the WebView.
                    EmptyStateHelper.INSTANCE.showEmptyState(emptyState, null, { webView?.reload() }, webView)
                }
                updateBackState()
            }
        }

        // use url from resources
        val url = resources.getString(R.string.url_imprint)

        // Headers are built from the normalized address, so the staging check sees the final host.
        val normUrl = ServerEnvironment.normalizeUrl(
            url,
            preferences.apiBaseUrl
        )

        webView?.loadUrl(normUrl, buildHeaders(normUrl))
    }

    /**
     * Build headers to include in the request
     */
    private fun buildHeaders(url: String): Map<String, String> {
        // Accept-Language takes the Locale.toString form such as "en_US", and Authorization is
        // added only when the address contains the lowercase staging name, with that name as both
        // Basic user and password.
        val extraHeaders = HashMap<String, String>()
        // first, add the language header
        val currentLanguage = Locale.getDefault().toString()
        extraHeaders["Accept-Language"] = currentLanguage

        // add authentication headers if necessary
        val environmentName = ServerEnvironment.staging.name.lowercase(Locale.US)
        if (url.contains(environmentName)) {
            val basicAuth = Credentials.basic(
                environmentName,
                environmentName
            )
            extraHeaders["Authorization"] = basicAuth
        }

        return extraHeaders
    }

    private fun updateBackState() {
        // A null WebView counts as having no history, so the callback is disabled.
        backCallback?.isEnabled = webView?.canGoBack() == true
    }
}
