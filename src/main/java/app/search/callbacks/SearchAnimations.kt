/*
 * Slides the search result list and the filter panel in and out by animating their layout margins.
 * The result list enters through WidthAnimation, which shrinks its left margin to zero while
 * stretching it to the root view's width, and leaves when its left margin is pushed to minus its
 * own width. The filter panel moves vertically between a top margin of zero and minus a height
 * taken from a dimension resource. Small listener classes run a caller's Runnable at the start or
 * end of an animation, or switch the panel's visibility and the toolbar's elevation at the right
 * moment.
 */
package app.search.callbacks

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import app.tooltip.MarginAnimator
import com.galtevia.R

object SearchAnimations {

    fun showSearchResults(
        searchResultList: View,
        rootView: View,
        withAnimation: Boolean,
        onAnimationStart: Runnable
    ) {
        // Nothing happens when the list is already visible, so repeated calls don't restart the
        // slide; the current left margin becomes the starting point.
        if (searchResultList.visibility != View.VISIBLE) {
            val width =
                (searchResultList.layoutParams as RelativeLayout.LayoutParams).leftMargin
            val widthAnimation = WidthAnimation(searchResultList, width, rootView)
            widthAnimation.setAnimationListener(RunOnStartListener(onAnimationStart))
            // Without animation the duration is 0, but the animation still runs, so the start
            // listener still fires the caller's Runnable.
            widthAnimation.setDuration((if (withAnimation) 200 else 0).toLong())
            searchResultList.visibility = View.VISIBLE
            searchResultList.startAnimation(widthAnimation)
        }
    }

    fun toggleFilterLayout(filterLayout: View, toolbar: Toolbar?) {
        val isVisible = filterLayout.visibility == View.VISIBLE
        val height = filterLayout.context.resources.getDimension(R.dimen.search_filter_height)
        // Always slides the panel up to minus its height, over 200 ms when it is currently visible
        // and at once otherwise; FilterHideListener then marks it INVISIBLE and restores the
        // toolbar elevation.
        MarginAnimator.animateTopMargin(filterLayout,
            -1 * height.toInt(),
            if (isVisible) 200L else 0L,
            FilterHideListener(filterLayout, toolbar))
    }

    fun hideSearchResults(
        searchResultList: View,
        withAnimation: Boolean,
        onAnimationEnd: Runnable
    ) {
        // Animates only when asked and when the list is shown, so a hidden list moves off-screen
        // at once; visibility is left as it is, only the margin changes.
        val hasVisibility = searchResultList.visibility == View.VISIBLE
        MarginAnimator.animateLeftMargin(searchResultList,
            -1 * searchResultList.width,
            if (withAnimation && hasVisibility) 200L else 0L,
            RunOnEndListener(onAnimationEnd))
    }

    fun showFilterLayout(filterLayout: View, toolbar: Toolbar?) {
        // Early return keeps a visible panel from replaying the slide-in.
        if (filterLayout.visibility == View.VISIBLE) return
        MarginAnimator.animateTopMargin(filterLayout, 0, 200L,
            FilterShowListener(filterLayout, toolbar))
    }

    class WidthAnimation(
        private val searchResultList: View,
        private val startLeftMargin: Int,
        private val rootView: View
    ) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val params = searchResultList.layoutParams as RelativeLayout.LayoutParams
            // interpolatedTime runs from 0 to 1, so a start margin of 300 px gives 300 at the
            // start, 150 halfway and 0 at the end.
            params.leftMargin = (startLeftMargin * (1 - interpolatedTime)).toInt()
            // Width follows the root view on every frame, so the list covers it once the margin
            // reaches zero.
            params.width = rootView.width
            searchResultList.layoutParams = params
        }
    }

    class RunOnStartListener(private val startAction: Runnable) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            startAction.run()
        }

        override fun onAnimationEnd(animation: Animation) {
            // do nothing
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }
    }

    class FilterShowListener(
        private val filterLayout: View,
        private val toolbar: Toolbar?
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            filterLayout.visibility = View.VISIBLE
            // Elevation drops to zero as the panel starts to show, so the toolbar casts no shadow
            // over it.
            toolbar?.elevation = 0f
        }

        override fun onAnimationEnd(animation: Animation) {
            // do nothing
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }
    }

    class FilterHideListener(
        private val filterLayout: View,
        private val toolbar: Toolbar?
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animation) {
            // INVISIBLE rather than GONE keeps the panel's layout space, and showFilterLayout's
            // visibility check then lets it slide back in.
            filterLayout.visibility = View.INVISIBLE
            toolbar?.elevation = filterLayout.resources.getDimension(R.dimen.toolbar_elevation)
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }
    }

    class RunOnEndListener(private val endAction: Runnable) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animation) {
            endAction.run()
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }
    }
}
