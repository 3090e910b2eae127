// Stand-in: the ad and consent helper that an activity drives through its lifecycle. Ads and the
// consent form are an outside service that is not rebuilt here; this helper shows none.
package app.lifecycle

import android.app.Activity
import android.view.ViewGroup

interface LifecycleHelper {
    fun attach(activity: Activity, container: ViewGroup?)

    fun pause()

    fun resume()

    fun destroy()
}
