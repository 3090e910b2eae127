/*
 * Shows a list of OnboardingItem pages one at a time, paging with previous and next buttons and
 * removing itself from its parent fragment when finished or closed. The items and an intro flag
 * arrive through the arguments built by newInstance, and the current index survives recreation
 * through the saved state. showPage alone updates the header, body text, button labels, icons and
 * visibility, then scrolls the parent fragment's view to the item's target element; onResume
 * repeats it through refreshPage. With the intro flag set, index 0 is a yes/no question page and
 * numbering starts at the next page.
 */
package app.onboarding

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import app.activity.BaseFragment
import app.dialog.FormatUtils
import com.galtevia.R
import java.util.Locale

class OnboardingFragment : BaseFragment() {
    /**
     * When true, index 0 is an unnumbered intro question and each later page is numbered by its
     * index, so the first numbered page shows 1.
     */
    private var showFirstItemAsIntro = false
    /**
     * Called after the fragment removes itself; when no listener was set nothing is notified.
     */
    private var onStopListener: StopListener? = null
    private lateinit var textViewOnboarding: TextView
    private lateinit var textViewHeaderOnboarding: TextView
    private lateinit var nextButton: Button
    private lateinit var prevButton: Button
    /**
     * Index into onboardingItems of the page on screen; only showPage changes it, and it rejects
     * out-of-range values.
     */
    private var currentIndex = 0
    private var onboardingItems: List<OnboardingItem> = emptyList()

    interface StopListener {
        fun onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setup arguments
        val onboardingItems =
            arguments?.getSerializable(BUNDLE_ONBOARDING_ITEMS) as? List<OnboardingItem>
        if (onboardingItems == null) {
            throw IllegalStateException("Missing Arguments")
        } else {
            this.onboardingItems = onboardingItems
        }
        val showFirstItemAsIntro = arguments?.getBoolean(BUNDLE_SHOW_FIRST_ITEM_AS_INTRO)
        if (showFirstItemAsIntro == null) {
            throw IllegalStateException("Missing Arguments")
        } else {
            this.showFirstItemAsIntro = showFirstItemAsIntro
        }


        // read or setup initial state
        currentIndex = if (savedInstanceState == null) {
            0
        } else {
            // Resumes on the page stored by onSaveInstanceState; a missing key yields 0.
            savedInstanceState.getInt(BUNDLE_ONBOARDING_INDEX)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    fun setOnStopListener(onStopOnboardingListener: StopListener) {
        this.onStopListener = onStopOnboardingListener
    }

    /**
     * If the onboarding is coming back to focus (and resumed) the onboarding page needs to be
     * refreshed to make sure proper ui elements are shown / hidden (next buttons / arrows)
     */
    override fun onResume() {
        super.onResume()
        refreshPage()
    }


    /**
     * In case the onboarding fragment is destroyed, we would like to keep track of the current
     * index of the onboarding page, such that it can be shown directly once the activity is restored
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(BUNDLE_ONBOARDING_INDEX, currentIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // close button setup
        val onboardingCloseButton =
            view.findViewById<View>(R.id.imageview_onboarding_close)
        textViewOnboarding = view.findViewById(R.id.textview_onboarding)
        textViewHeaderOnboarding = view.findViewById(R.id.textview_header_onboarding)
        nextButton = view.findViewById(R.id.button_onboarding_next)
        prevButton = view.findViewById(R.id.button_onboarding_prev)


        // next button setup
        nextButton.setOnClickListener { v: View? ->
            if (currentIndex == onboardingItems.size - 1) {
                // Next on the last index finishes instead of paging, e.g. with 4 items a click on
                // index 3 dismisses.
                dismissOnboarding()
            } else {
                showPage(currentIndex + 1)
            }
        }

        // prev button setup
        prevButton.setOnClickListener { v: View? ->
            if (showFirstItemAsIntro && currentIndex == 0) {
                // With an intro, prev on index 0 is the decline answer and dismisses; without one,
                // prev at 0 would ask for page -1, which showPage ignores.
                dismissOnboarding()
            } else {
                showPage(currentIndex - 1)
            }
        }

        // close button click
        onboardingCloseButton.setOnClickListener { v: View? -> dismissOnboarding() }
    }

    private fun showPage(page: Int) {
        // safety check
        if (page < 0 || page >= onboardingItems.size) return
        val rootFragment = parentFragment
        // Scroll targets are looked up in the parent fragment's view; without a parent or its view
        // this returns before currentIndex or any view changes.
        val root = (if (rootFragment == null) null else rootFragment.view) ?: return
        // shr binds tighter than ==, so 1 shr 1 is 0 and this holds only for page 0 with the intro
        // flag set.
        val isIntro = page == 1 shr 1 && showFirstItemAsIntro
        var headerTextFormatted: String
        currentIndex = page
        val item = onboardingItems[currentIndex]
        val headerTextResourceID = item.headerTextResId
        val textResourceID = item.textResId
        val targetElementScrollId = item.scrollTargetId


        // adjust header string to page position
        headerTextFormatted = textViewOnboarding.resources.getString(headerTextResourceID)
        if (!isIntro) {
            // Numbered header, e.g. with the intro flag index 2 gets the prefix "2) ", without it
            // index 2 gets "3) ".
            headerTextFormatted = String.format(
                Locale.getDefault(),
                "%d) %s",
                if (showFirstItemAsIntro) currentIndex else currentIndex + 1,
                headerTextFormatted
            )
        }

        // populate views
        textViewHeaderOnboarding.text = headerTextFormatted
        textViewOnboarding.setText(textResourceID)


        // set button state based on position
        val hidePrevButton = if (showFirstItemAsIntro) {
            // With an intro, prev is hidden only on index 1, the first numbered page; on the intro
            // at index 0 it stays visible as the decline button.
            currentIndex <= 1 && currentIndex != 0
        } else {
            currentIndex <= 0
        }
        prevButton.visibility = if (hidePrevButton) View.INVISIBLE else View.VISIBLE

        // check if page is the intro page
        if (isIntro) {
            // use different button set as intro is a question page
            prevButton.setText(R.string.generic_no_thanks)
            nextButton.setText(R.string.generic_nice_yes)

            // set button icons
            prevButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_close_black_24dp,
                0,
                0,
                0
            )
            nextButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.baseline_check_black_24,
                0
            )
        } else {
            // set button labels
            prevButton.setText(R.string.generic_prev)
            nextButton.setText(R.string.generic_next)

            // set button icons
            prevButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.baseline_arrow_back_black_24,
                0,
                0,
                0
            )
            nextButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.baseline_arrow_forward_black_24,
                0
            )

            // check if last page
            val isLastPage = currentIndex == onboardingItems.size - 1
            // Only a non-intro last page switches next to the finish label and check icon; a lone
            // intro page keeps its yes label, though next still dismisses there.
            if (isLastPage) {
                // set button labels
                nextButton.setText(R.string.generic_finish)

                // set button icons
                nextButton.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.baseline_check_black_24,
                    0
                )
            }
        }
        // The target id comes from the item; if no such view exists under the parent's view, the
        // page shows without scrolling.
        val targetView = root.findViewById<View?>(targetElementScrollId)
        if (targetView != null) {

            // traverse the view hierarchy to find the scroll view that contains the target
            val scroll = findParentScrollView(targetView)
            if (scroll != null) {
                // Posted to a Handler on the current thread's looper, so the scroll runs after
                // showPage returns rather than during it.
                Handler().post { scrollToChild(scroll, targetView) }
            }
        }
    }

    /**
     * Walks up the parent chain recursively and returns the nearest ScrollView ancestor, or null
     * once a parent is not a View.
     */
    private fun findParentScrollView(targetView: View): ScrollView? {
        var scrollView: ScrollView? = null
        scrollView = if (targetView.parent is ScrollView) {
            targetView.parent as ScrollView
        } else if (targetView.parent is View) {
            findParentScrollView(targetView.parent as View)
        } else {
            null
        }
        return scrollView
    }

    private fun refreshPage() {
        // Also repeats the scroll to the current item's target, not only the labels and button
        // states.
        showPage(currentIndex)
    }

    private fun dismissOnboarding() {
        // remove fragment
        val parentFragment = parentFragment
        if (parentFragment != null) {
            val fragmentManager = parentFragment.childFragmentManager
            // With no parent fragment nothing is removed, but the listener below is still called.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
        if (onStopListener != null) {
            onStopListener!!.onStop()
        }
    }

    companion object {
        private const val BUNDLE_ONBOARDING_INDEX = "BUNDLE_ONBOARDING_INDEX"
        private const val BUNDLE_ONBOARDING_ITEMS = "BUNDLE_ONBOARDING_ITEMS"

        private const val BUNDLE_SHOW_FIRST_ITEM_AS_INTRO = "BUNDLE_SHOW_FIRST_ITEM_AS_INTRO"

        /**
         * The arguments onCreate requires are only set here; an instance created any other way
         * throws in onCreate.
         */
        fun newInstance(
            onboardingItems: ArrayList<OnboardingItem>,
            showFirstItemAsIntro: Boolean
        ): OnboardingFragment {
            val onboardingArguments = Bundle()
            onboardingArguments.putSerializable(BUNDLE_ONBOARDING_ITEMS, onboardingItems)
            onboardingArguments.putBoolean(BUNDLE_SHOW_FIRST_ITEM_AS_INTRO, showFirstItemAsIntro)
            val onboardingFragment = OnboardingFragment()
            onboardingFragment.arguments = onboardingArguments
            return onboardingFragment
        }

        private fun scrollToChild(scrollView: ScrollView, child: View) {
            val x = child.left
            // Raises the target by dpToPx(80f) above its top, which is relative to its direct
            // parent; e.g. top 500 and a dpToPx result of 160 give y 340, the float difference
            // truncated to Int.
            val y = (child.top - FormatUtils.INSTANCE.dpToPx(80f)).toInt()
            scrollView.smoothScrollTo(x, y)
        }
    }
}
