/*
 * Shows a localized HTML asset in a WebView inside a title-less dialog, with a dismiss button
 * whose caption the caller chooses. newInstance stores the asset name and caption in the
 * arguments, and onCreate copies them into fields. onCreateDialog removes the title bar before the
 * content is inflated in onCreateView. onViewCreated wires the button and loads the asset's file
 * URL with locale and credential headers. onStart narrows the window on small screens each time
 * the dialog becomes visible.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.api.ServerEnvironment.Companion as ServerEnvironment
import app.help.binding.LocalizedAssetFinder
import com.galtevia.R
import java.util.Locale
import okhttp3.Credentials

class HtmlDialogFragment : DialogFragment() {

    private var assetName: String? = null

    private var dismissCaption: String? = null

    /**
     * Same rule as BaseHtmlFragment: the default locale goes into Accept-Language. When the URL
     * contains the lowercased staging name, a Basic credential built from that name is added as
     * well.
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

    companion object {

        private const val ARG_ASSETNAME = "ARG_ASSETNAME"

        private const val ARG_DISMISSCAPTION = "ARG_DISMISSCAPTION"

        @JvmStatic
        fun newInstance(assetName: String, dismissButtonCaption: String): HtmlDialogFragment {
            val args = bundleOf(
                ARG_ASSETNAME to assetName,
                ARG_DISMISSCAPTION to dismissButtonCaption
            )
            return HtmlDialogFragment().apply {
                arguments = args
            }
        }

        @JvmStatic
        fun handleDismissClick(fragment: HtmlDialogFragment, view: View?) {
            fragment.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        assetName = arguments?.getString(ARG_ASSETNAME)
        dismissCaption = arguments?.getString(ARG_DISMISSCAPTION)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return try {
            // If inflation throws, the dialog is dismissed without checking saved state and null
            // is returned, so onViewCreated is never called.
            inflater.inflate(R.layout.fragment_dialog_html, container)
        } catch (tr: Exception) {
            dismissAllowingStateLoss()
            null
        }
    }

    override fun onStart() {
        super.onStart()
        val metrics = requireContext().resources.displayMetrics
        val screenHeight = metrics.heightPixels
        val screenWidth = metrics.widthPixels
        // Only when FormatUtils.INSTANCE.pxToDp(screenWidth) is below 480 is the window resized.
        // The width is 90 percent of the screen and the height is 5/3 of that width, capped at the
        // screen height. Example: a width of 1000 gives 900 wide, with a cap of 1500; a screen
        // height of 1400 then gives a height of 1400. Integer division truncates, so 1001 also
        // gives 900.
        dialog?.window?.let { window ->
            if (FormatUtils.INSTANCE.pxToDp(screenWidth) < 480) {
                val dialogWidth = (screenWidth * 90) / 100
                val maxHeight = (dialogWidth * 5) / 3
                val dialogHeight = minOf(maxHeight, screenHeight)
                window.setLayout(dialogWidth, dialogHeight)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Neither lookup is null-checked, so the layout must contain both ids or the calls below
        // throw.
        val webView = view.findViewById<WebView>(R.id.webview_html)
        val button = view.findViewById<Button>(R.id.button_html_dialog_dismiss)
        button.text = dismissCaption
        button.setOnClickListener { v -> handleDismissClick(this, v) }

        val assetFinder = LocalizedAssetFinder.instance
        // assetName!! throws if the arguments had no ARG_ASSETNAME string.
        val asset = assetFinder.findLocalizedAsset(
            assetName!!,
            "html",
            requireContext(),
            Locale.getDefault()
        )
        val fileUrl = "file:///android_asset/$asset"
        // Headers are built from the local file URL itself, so the Authorization entry appears
        // only if that asset path contains the staging name.
        val headers = buildHeaders(fileUrl)

        webView.settings.javaScriptEnabled = true
        webView.loadUrl(fileUrl, headers)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before any content is set, which is why it happens
        // right after the base dialog is created.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
