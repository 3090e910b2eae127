/*
 * Loads a localized HTML file bundled in the app's assets into a WebView inside a fragment, and
 * leaves the URL and WebView setup to subclasses. newArguments puts the asset name into the
 * arguments, and onCreate reads it back. onViewCreated then finds the WebView and calls
 * loadContent. loadContent looks up the localized asset and builds a file URL, which resolveUrl
 * may rewrite. It then builds headers, lets configureWebView adjust the view, enables JavaScript
 * and loads the URL. onDestroyView destroys the WebView and drops the reference, so a later
 * loadContent call does nothing.
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import app.activity.BaseFragment
import app.api.ServerEnvironment.Companion as ServerEnvironment
import app.help.binding.LocalizedAssetFinder
import com.galtevia.R
import java.util.Locale
import okhttp3.Credentials

abstract class BaseHtmlFragment : BaseFragment() {

    /**
     * Set only between onViewCreated and onDestroyView; while it is null, loadContent stops before
     * configuring or loading anything.
     */
    private var webView: WebView? = null

    private var layoutResId = R.layout.fragment_html

    private var assetName: String? = null

    /**
     * Accept-Language gets the default locale's toString, for example en_US. The Authorization
     * check is a plain substring test of the lowercased staging environment name against the URL,
     * and Credentials.basic builds a Basic header using that name as both user and password.
     */
    private fun buildHeaders(urlString: String): Map<String, String> {
        val headers = hashMapOf<String, String>()

        val language = Locale.getDefault().toString()
        headers["Accept-Language"] = language

        val environment = ServerEnvironment.staging
        val envName = environment.name.lowercase(Locale.US)

        // Credentials are only sent when the URL refers to the current server environment
        if (urlString.contains(envName)) {
            headers["Authorization"] = Credentials.basic(envName, envName)
        }

        return headers
    }

    protected abstract fun resolveUrl(assetUrl: String): String

    protected abstract fun configureWebView(webView: WebView)

    companion object {

        private const val ARG_ASSETNAME = "ARG_ASSETNAME"

        @JvmStatic
        fun newArguments(assetName: String): Bundle {
            return bundleOf(
                ARG_ASSETNAME to assetName
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        assetName = arguments?.getString(ARG_ASSETNAME)
    }

    /**
     * Returning null when inflation fails leaves the fragment without a view, so onViewCreated
     * never runs and no content is loaded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return try {
            inflater.inflate(layoutResId, container, false)
        } catch (tr: Exception) {
            null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun loadContent() {
        val assetFinder = LocalizedAssetFinder.instance
        val asset = assetFinder.findLocalizedAsset(
            assetName!!,
            "html",
            requireContext(),
            Locale.getDefault()
        )
        val originalUrl = "file:///android_asset/$asset"
        val resolvedUrl = resolveUrl(originalUrl)
        val headers = buildHeaders(resolvedUrl)

        // If the view is gone or the layout has no R.id.webview_html, the method returns here,
        // after resolveUrl and buildHeaders have already run.
        val webView = this.webView ?: return
        configureWebView(webView)

        // JavaScript is enabled after configureWebView runs, so it ends up on whatever the
        // subclass set.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(resolvedUrl, headers)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.webview_html)

        loadContent()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

}
