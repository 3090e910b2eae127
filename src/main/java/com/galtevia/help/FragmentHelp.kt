/*
 * Shows a help page in a WebView and decides where each tapped link goes. onCreate picks the page
 * address from the navigation arguments or a string resource. onViewCreated sets up the progress
 * indicator, then waits for one PLUS feature result and only then calls loadHelpPage with the pro
 * and plus flags. loadHelpPage installs the link routing, normalizes the address, adds a tier
 * query and request headers, and loads it. The WebView's history is carried across recreation
 * through saveState and restoreState.
 */
package com.galtevia.help

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.Navigation
import app.api.ServerEnvironment.Companion as ServerEnvironment
import okhttp3.Credentials
import app.activity.BaseFragment
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.Product
import app.tooltip.EmptyStateHelper
import timber.log.Timber
import app.help.binding.HelpDirections
import app.help.binding.HelpFragmentArgs
import schedulers.Schedulers
import app.forecast.AuthorizationService
import app.scheduling.AndroidSchedulers
import app.dialog.FormatUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.Locale

class FragmentHelp : BaseFragment() {

    /**
     * Nullable because it is found only in onViewCreated; the WebView callbacks and lambdas read
     * it through this field rather than through a captured local.
     */
    private var webView: WebView? = null
    /**
     * Set in onCreate before any view exists so loadHelpPage can read it later; when the argument
     * is null the default help address from resources is used.
     */
    private lateinit var url: String
    private lateinit var emptyState: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = HelpFragmentArgs.fromBundle(requireArguments()).url
            ?: getString(R.string.url_help)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A failed inflate returns null instead of throwing, so the fragment has no view and
        // onViewCreated is not run for it.
        return try {
            inflater.inflate(R.layout.framgent_help, container, false)
        } catch (e: Exception) {
            null
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the subtitle that onPageFinished sets from the page title, so it does not stay on
        // the next screen.
        requiredHostActivity.supportActionBar?.setSubtitle(null)
    }

    override fun onResume() {
        super.onResume()
        setScreenTitle(getString(R.string.title_help))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back/forward list in the fragment state; onViewStateRestored hands
        // it back.
        webView?.saveState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressView = view.findViewById<View>(R.id.help_progress_ref)

        webView = view.findViewById(R.id.helpcontent)

        emptyState = view.findViewById(R.id.viewstub_empty_state)

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Shown on every progress report and hidden only at exactly 100, so reports of 30
                // then 100 leave it visible while loading and hidden once done.
                FormatUtils.INSTANCE.showView(progressView)
                if (progress == 100) {
                    FormatUtils.INSTANCE.hideView(progressView)
                }
            }
        }

        webView?.settings?.javaScriptEnabled = true

        // take(1) keeps only the first PLUS result, so one feature check leads to exactly one
        // loadHelpPage call; the check runs on the io scheduler and the page load on the main
        // thread, which the WebView needs.
        viewDestroyDisposables.add(
            authorizationService.checkFeature(AuthorizationService.AuthorizationFeature.PLUS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isPlus ->
                    loadHelpPage(GalteviaApplication.isPro, isPlus)
                }
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a recreated fragment has saved WebView state to put back.
        if (savedInstanceState != null) {
            webView?.restoreState(savedInstanceState)
        }
    }


    /**
     * Build headers to include in the request
     */
    private fun buildHeaders(url: String): Map<String, String> {
        // Accept-Language uses Locale.toString, which gives forms such as "de_DE" with an
        // underscore rather than a hyphenated language tag.
        val extraHeaders = HashMap<String, String>()
        // first, add the language header
        val currentLanguage = Locale.getDefault().toString()
        extraHeaders["Accept-Language"] = currentLanguage

        // add authentication headers if necessary
        val environmentName = ServerEnvironment.staging.name.lowercase(Locale.US)
        // The Authorization header is added only when the address contains the staging
        // environment's lowercase name, with that same name as both user and password in the Basic
        // credentials.
        if (url.contains(environmentName)) {
            val basicAuth = Credentials.basic(
                environmentName,
                environmentName
            )
            extraHeaders["Authorization"] = basicAuth
        }

        return extraHeaders
    }

    /**
     * @param isPro Boolean
     * @param isPlus Boolean
     * @return String
     */
    private fun buildQuery(isPro: Boolean, isPlus: Boolean): String {
        // Plus is checked first, so isPro true with isPlus true gives "plus"; both false gives
        // "free".
        val skew: String = when {
            isPlus -> "plus"
            isPro -> "pro"
            else -> "free"
        }
        val campaign = if ("beta" == "release") "&campaign=beta" else ""
        // With isPro true and isPlus false this yields "?platform=android&skew=pro"; the leading
        // "?" is appended directly to the normalized address in loadHelpPage.
        return String.format(Locale.US, "?platform=android&skew=%s%s", skew, campaign)
    }

    /**
     * Check, if the given email is a valid email address
     *
     * @param email the email to check
     *
     * @return true, if email is an email, false otherwise
     */
    private fun isValidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Loads the web page with the given url.
     *
     * @param isPro  is user a pro user
     *
     * @param isPlus is user a plus user
     */
    private fun loadHelpPage(isPro: Boolean, isPlus: Boolean) {
        // The client is installed here, after the tier is known, so it is in place before the
        // loadUrl at the end of this method.
        webView?.webViewClient = object : WebViewClient() {

            /* Upon loading maybe open mail app instead of loading url. */
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                if (url.startsWith("mailto:") && url.length > 7) {
                    val email = url.substring(url.indexOf(':') + 1)
                    if (isValidEmail(email)) {
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Question")
                        // resolveActivity confirms some app can take the mail intent before
                        // startActivity is called.
                        if (emailIntent.resolveActivity(requireActivity().packageManager) != null) {
                            startActivity(emailIntent)
                            return true
                        }
                    }
                } else if (url.endsWith("upgrade_plus.htm")) {
                    // Tested before the http branch, so an upgrade link opens billing whatever
                    // host it is on.
                    requiredHostActivity.openBilling(Product.PLUS)
                    return true
                } else if (url.startsWith("http") && !url.contains("forecast-site.example/apps/help")) {
                    /* start external link in browser */
                    try {
                        // Web links outside the help path go to an external viewer; if
                        // startActivity throws, returning false lets the WebView load the link
                        // itself.
                        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(link)
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                } else {
                    // Every other link, including pages on the help path, opens a new help screen
                    // through the navigation action with that address, so each page becomes its
                    // own back stack entry; true is returned even when webView is null.
                    webView?.let {
                        Navigation.findNavController(it).navigate(HelpDirections.actionSelf(url))
                    }
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                hostActivity?.supportActionBar?.setSubtitle(view.title)

                try {
                    // The analytics name is "Help" plus the address path, so a path of "/faq.htm"
                    // is reported as "Help/faq.htm".
                    val path = URL(url).path

                    if (path != null) {
                        analyticsService.shareSpot(activity, "Help$path", null)
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                EmptyStateHelper.INSTANCE.showViews(emptyState, webView)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                Timber.e("WebResourceError: %s", error)
                // Only a main-frame failure replaces the page with the empty state, whose retry
                // lambda reloads the WebView; failures of images or scripts are only logged.
                if (request.isForMainFrame) {
                    EmptyStateHelper.INSTANCE.showEmptyState(emptyState, null, { webView?.reload() }, webView)
                }
            }
        }

        val normUrl = ServerEnvironment.normalizeUrl(
            url,
            preferences.apiBaseUrl
        )

        // Headers are built from the normalized address before the query is added, so the staging
        // check sees the final host without the tier parameters.
        val extraHeaders = buildHeaders(normUrl)
        webView?.loadUrl(normUrl + buildQuery(isPro, isPlus), extraHeaders)
    }


    companion object
}
