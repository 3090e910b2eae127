/*
 * Base fragment that fills its injected fields from the application's AppInjector in onCreate. It
 * ties four RxJava CompositeDisposables to onPause, onStop, onDestroyView and onDestroy, so
 * subclasses can add subscriptions that are disposed at that point. It also reaches its host
 * BaseActivity for the action bar title, the options menu and hints, and keeps the last title so
 * it can be reapplied when the fragment is shown again after being hidden.
 */
package app.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.ForecastMapMetadataSource
import app.api.PositionSource
import app.di2.AppInjector
import events.EventBus
import app.forecast.AlertRepositorySource
import app.forecast.AlertService
import app.forecast.ApiEndpoint
import app.forecast.AnnouncementStore
import app.forecast.AnnouncementTracker
import app.forecast.AuthorizationService
import app.forecast.Clock
import app.forecast.ConsentStore
import app.forecast.LocalHomeSpotStore
import app.forecast.FirebaseEventLogger
import app.forecast.ForecastMapSource
import app.forecast.ForecastSource
import app.forecast.ForecastTileSource
import app.forecast.HintManager
import app.forecast.PreferenceStore as ForecastPreferenceStore
import app.forecast.RepositoryContract
import app.forecast.RssFeedService
import app.forecast.SettingsContract
import app.forecast.SpotSource
import app.forecast.UserSession
import app.forecast.WebcamSource
import app.preferences.PreferenceStore
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.galtevia.app.GalteviaApplication
import javax.inject.Inject

open class BaseFragment : Fragment() {
    @Inject
    lateinit var preferences: PreferenceStore

    @Inject
    lateinit var favoriteService: LocalHomeSpotStore

    @Inject
    lateinit var forecastService: ForecastSource

    @Inject
    lateinit var widgetFavoriteService: ForecastPreferenceStore

    @Inject
    lateinit var spotService: SettingsContract

    @Inject
    lateinit var searchService: RepositoryContract

    @Inject
    lateinit var forecastMapService: ForecastMapMetadataSource

    @Inject
    lateinit var dataTileService: ForecastTileSource

    @Inject
    lateinit var domainMaskService: ForecastMapSource

    @Inject
    lateinit var analyticsService: FirebaseEventLogger

    @Inject
    lateinit var sessionService: UserSession

    @Inject
    lateinit var authorizationService: AuthorizationService

    @Inject
    lateinit var currentConditionsService: ApiEndpoint

    @Inject
    lateinit var pastReportService: SpotSource

    @Inject
    lateinit var windAlertService: AlertService

    @Inject
    lateinit var favoriteSyncService: EventBus

    @Inject
    lateinit var settingsSyncService: EventBus

    @Inject
    lateinit var hintService: HintManager

    @Inject
    lateinit var announcementService: AnnouncementStore

    @Inject
    lateinit var correctedDateService: Clock

    @Inject
    lateinit var mapReportsService: AlertRepositorySource

    @Inject
    lateinit var remoteConfigService: ConsentStore

    @Inject
    lateinit var newsService: RssFeedService

    @Inject
    lateinit var geoIPAPI: PositionSource

    @Inject
    lateinit var webcamsService: WebcamSource

    @Inject
    lateinit var microAnnouncementDAO: AnnouncementTracker

    /**
     * Last title passed to setScreenTitle; stays null until then, and onHiddenChanged skips the
     * title while it is null.
     */
    private var screenTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // galteviaApplication goes through requireActivity, so this needs an attached activity; a
        // null appInjector skips injection without any error.
        val appInjector: AppInjector? = galteviaApplication.appInjector
        appInjector?.injectBaseFragment(this)
    }


    /**
     * clear() disposes every subscription added so far but keeps the container usable, so a
     * subclass can add new ones after the fragment resumes, restarts or recreates its view.
     */
    protected val pauseDisposables = CompositeDisposable()
    protected val stopDisposables = CompositeDisposable()
    protected val destroyDisposables = CompositeDisposable()
    protected val viewDestroyDisposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions here live as long as the fragment instance, beyond any single view or
        // pause and stop cycle.
        destroyDisposables.clear()
    }


    /**
     * Null when the fragment is detached or the host is some other activity; invalidateMenu and
     * applyHint then do nothing.
     */
    val hostActivity: BaseActivity?
        get() = activity as? BaseActivity

    protected fun invalidateMenu() {
        hostActivity?.invalidateOptionsMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends subscriptions bound to the view even when the fragment instance itself survives,
        // such as on the back stack.
        viewDestroyDisposables.clear()
    }

    /**
     * Throws IllegalStateException when detached and ClassCastException when the host is not a
     * BaseActivity.
     */
    val requiredHostActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    /**
     * Same attachment rule as requiredHostActivity; the cast fails if the application class is a
     * different one.
     */
    protected val galteviaApplication: GalteviaApplication
        get() = requireActivity().application as GalteviaApplication

    fun applyHint(hint: HintManager.HintType, overwriteUserChoice: Boolean) {
        val baseActivity = hostActivity
        if (baseActivity != null) {
            // Uses the host activity's hintService, not this fragment's injected hintService; with
            // no BaseActivity host or a null hintService no hint is shown.
            val hintManager = baseActivity.hintService
            hintManager?.showHint(hint, overwriteUserChoice)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val hostActivity = hostActivity
        // Restores the stored title when the fragment is shown again; a null title leaves the
        // current title alone.
        if (hostActivity != null && !hidden && screenTitle != null) {
            hostActivity.setActionBarTitle(screenTitle)
        }
    }

    /**
     * Requires an attached BaseActivity host. The title is kept so onHiddenChanged can reapply it.
     */
    fun setScreenTitle(screenTitle: String?) {
        this.screenTitle = screenTitle
        requiredHostActivity.setActionBarTitle(screenTitle)
    }

    override fun onPause() {
        super.onPause()
        pauseDisposables.clear()
    }

    override fun onStop() {
        super.onStop()
        stopDisposables.clear()
    }
}
