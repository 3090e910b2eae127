/*
 * Reports soft-keyboard visibility for an activity by checking, on each global layout, how much of
 * the root view sits outside the visible window frame. The companion keeps one watcher per
 * listener: attach replaces any earlier watcher for that listener, and remove or unregisterAll
 * take watchers off the view tree and drop them.
 */
package app.tooltip

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Watches the layout of an activity's content and tells a listener
 * when the soft keyboard is shown or hidden.
 */
class KeyboardVisibilityListener private constructor(
  activity: Activity,
  private var listener: KeyboardListener?
) :
  ViewTreeObserver.OnGlobalLayoutListener {

  private var lastVisible: Boolean? = null
  private val density: Float
  private val contentView: View =
    (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

  init {
    contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    density = activity.resources.displayMetrics.density
  }

  override fun onGlobalLayout() {
    val r = Rect()
    contentView.getWindowVisibleDisplayFrame(r)
    // Example: a root height of 2000 px with a visible frame from 0 to 1200 gives 800 px hidden,
    // which at density 2.5 is 320 dp and so counts as visible.
    val heightDiff = contentView.rootView.height - (r.bottom - r.top)
    val dp = heightDiff / this.density
    // A hidden area taller than 200dp is taken as an open keyboard.
    val isVisible = dp > 200

    // The first layout always reports a state; after that, only changes are reported. Once
    // detached, the null listener stops all reports.
    if (listener != null && (lastVisible == null || isVisible != lastVisible)) {
      lastVisible = isVisible
      listener?.onVisibilityChanged(isVisible)
    }
  }

  private fun detach() {
    listener = null
    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
  }

  interface KeyboardListener {
    fun onVisibilityChanged(visible: Boolean)
  }

  companion object {
      /**
       * Keyed by the caller's listener, so registering the same listener twice cannot leave two
       * observers on the view tree.
       */
      private val listeners = HashMap<KeyboardListener, KeyboardVisibilityListener>()


      fun remove(listener: KeyboardListener){
          if (listeners.containsKey(listener)) {
              listeners[listener]?.let { it.detach() }
               listeners.remove(listener)

          }
      }

      fun unregisterAll() {
        // Each watcher is detached before the map is cleared, so none stays registered on its view
        // tree.
        for (listener in listeners.keys) listeners[listener]?.let { it.detach() }
        listeners.clear()
      }


      fun hideKeyboard(activeView: View) {
        val imm = activeView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activeView.windowToken, 0)
      }

      fun attach(act: Activity, listener: KeyboardListener) {
        // Any earlier watcher for this listener is detached first, so its observer does not stay
        // attached to an older activity.
        remove(listener)
        this.listeners[listener] = KeyboardVisibilityListener(act, listener)
      }

 }

  }
