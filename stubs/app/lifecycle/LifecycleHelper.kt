// Stand-in: the ad and consent helper that an activity drives through its lifecycle. Ads and the
// consent form are an outside service that is not rebuilt here; this helper shows none.
package app.lifecycle

import android.app.Activity
import android.view.ViewGroup
import io.reactivex.rxjava3.core.Observable

interface LifecycleHelper {
    fun attach(activity: Activity, container: ViewGroup?)

    fun pause()

    fun resume()

    fun destroy()

    /** Shows the consent form when it is due, or always when force is set. */
    fun showConsent(activity: Activity, force: Boolean)

    /** The height that the banner takes at the bottom of the screen; 0 while none shows. */
    val selectedIndex: Int

    /** Emits whenever the ads shown in lists have changed. */
    fun adUpdates(): Observable<Boolean>
}
