/*
 * Moves one margin of a view, left, right or top, from its current value to a target over a set
 * duration with an accelerating curve. Each public call picks up the start value from the view's
 * MarginLayoutParams and starts a private Animation subclass. On every frame, that subclass writes
 * the interpolated margin back through the layout params so the view is laid out again.
 */
package app.tooltip

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates a view's left, right or top margin.
 */
object MarginAnimator {
  fun animateLeftMargin(view: View, margin: Int, duration: Long, listener: Animation.AnimationListener?) {
    // Views whose layout params have no margins are left alone and get no callbacks.
    if (view.layoutParams !is ViewGroup.MarginLayoutParams) {
      return
    }
    val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    val startMargin = marginLayoutParams.leftMargin
    // When the margin is already at the target and no listener is given, nothing runs. When a
    // listener is given, the animation runs even with no distance, so its start and end callbacks
    // still fire.
    if (margin != startMargin || listener != null) {
      val rightMarginAnimation: Animation = LeftMarginAnimation(view, startMargin, margin)
      // The movement starts slowly and speeds up toward the target.
      rightMarginAnimation.interpolator = AccelerateInterpolator()
      if (listener != null) {
        rightMarginAnimation.setAnimationListener(listener)
      }
      rightMarginAnimation.duration = duration
      view.startAnimation(rightMarginAnimation)
    }
  }

  /**
   * Same steps as animateLeftMargin, applied to the right margin.
   */
  fun animateRightMargin(view: View, margin: Int, duration: Long, listener: Animation.AnimationListener?) {
    if (view.layoutParams !is ViewGroup.MarginLayoutParams) {
      return
    }
    val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    val startMargin = marginLayoutParams.rightMargin
    if (margin != startMargin || listener != null) {
      val rightMarginAnimation: Animation = RightMarginAnimation(view, startMargin, margin)
      rightMarginAnimation.interpolator = AccelerateInterpolator()
      if (listener != null) {
        rightMarginAnimation.setAnimationListener(listener)
      }
      rightMarginAnimation.duration = duration
      view.startAnimation(rightMarginAnimation)
    }
  }

  /**
   * Same steps as animateLeftMargin, applied to the top margin.
   */
  fun animateTopMargin(view: View, margin: Int, duration: Long, listener: Animation.AnimationListener?) {
    if (view.layoutParams !is ViewGroup.MarginLayoutParams) {
      return
    }
    val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    val startMargin = marginLayoutParams.topMargin
    if (margin != startMargin || listener != null) {
      val rightMarginAnimation: Animation = TopMarginAnimation(view, startMargin, margin)
      rightMarginAnimation.interpolator = AccelerateInterpolator()
      if (listener != null) {
        rightMarginAnimation.setAnimationListener(listener)
      }
      rightMarginAnimation.duration = duration
      view.startAnimation(rightMarginAnimation)
    }
  }

  private class LeftMarginAnimation internal constructor(
    private val view: View,
    private val startMargin: Int,
    private val endMargin: Int
  ) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
      val dif = this.endMargin - this.startMargin
      // Example: a start of 10, an end of 50 and an interpolated time of 0.5 give 10 + 40 × 0.5 =
      // 30. Fractional results are cut toward zero by toInt.
      val newMargin = (this.startMargin + dif * interpolatedTime).toInt()
      marginLayoutParams.leftMargin = newMargin
      // Setting the params again makes the view ask for a new layout, so the changed margin shows
      // on this frame.
      view.layoutParams = marginLayoutParams
    }
  }

  private class RightMarginAnimation internal constructor(
    private val view: View,
    private val startMargin: Int,
    private val endMargin: Int
  ) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
      val dif = this.endMargin - this.startMargin
      // Uses the same interpolation as the left-margin case: start plus the distance scaled by the
      // interpolated time, cut toward zero.
      val newMargin = (this.startMargin + dif * interpolatedTime).toInt()
      marginLayoutParams.rightMargin = newMargin
      view.layoutParams = marginLayoutParams
    }
  }

  private class TopMarginAnimation internal constructor(
    private val view: View,
    private val startMargin: Int,
    private val endMargin: Int
  ) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
      val dif = this.endMargin - this.startMargin
      // Uses the same interpolation as the left-margin case, here driving the top margin.
      val newMargin = (this.startMargin + dif * interpolatedTime).toInt()
      marginLayoutParams.topMargin = newMargin
      view.layoutParams = marginLayoutParams
    }
  }
}
