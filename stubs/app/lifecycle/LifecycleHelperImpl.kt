// Stand-in: the ad and consent helper, showing no ad and asking for no consent. It keeps the
// activity and services it is given so that the activity's calls run through it.
package app.lifecycle

import android.app.Activity
import android.view.ViewGroup
import app.api.RegionRepository
import app.forecast.AppOpenCounter
import app.forecast.AuthorizationService
import app.forecast.ConsentStore
import app.forecast.FirebaseEventLogger
import app.preferences.PreferenceStore
import io.reactivex.rxjava3.core.Observable

class LifecycleHelperImpl(
        private val activity: Activity,
        private val preferences: PreferenceStore,
        private val appOpenCounter: AppOpenCounter,
        private val authorizationService: AuthorizationService,
        private val bannerDao: RegionRepository,
        private val analyticsService: FirebaseEventLogger,
        private val remoteConfigService: ConsentStore
) : LifecycleHelper {
    private var container: ViewGroup? = null

    override val selectedIndex: Int = 0

    override fun attach(activity: Activity, container: ViewGroup?) {
        this.container = container
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun destroy() {
        container = null
    }

    override fun showConsent(activity: Activity, force: Boolean) {
    }

    override fun adUpdates(): Observable<Boolean> = Observable.never()
}
