package com.galtevia.app

import android.app.Application
import android.content.Context
import android.os.Build
import app.di2.AppComponent
import app.di2.AppInjector
import app.di2.ContextHolder
import app.api.HttpQuery
import app.forecast.AuthorizationService
import app.forecast.ConsentStore
import app.forecast.ForecastTileSource
import app.forecast.LocalHomeSpotStore
import app.forecast.RepositoryContract
import app.forecast.SettingsContract
import app.forecast.UserSession
import app.preferences.PreferenceStore
import com.galtevia.service.notifications.MessagingService
import okhttp3.Cache
import storage.DatabaseHelper

/**
 * The Application: builds the component that injects every screen, and tells at start whether
 * this is the first start after an install or an update.
 */
class GalteviaApplication : Application() {
    var appInjector: AppInjector? = null
        private set

    // Set by the component (app.activity.AppFieldBinder)
    lateinit var preferences: PreferenceStore
    lateinit var authorizationService: AuthorizationService
    lateinit var localHomeSpotStore: LocalHomeSpotStore
    lateinit var consentStore: ConsentStore
    lateinit var userSession: UserSession
    lateinit var settingsContract: SettingsContract
    lateinit var httpQuery: HttpQuery
    lateinit var databaseHelper: DatabaseHelper
    lateinit var apiClient: Cache
    lateinit var secondaryApiClient: Cache
    var forecastTileSource: ForecastTileSource? = null
        private set
    var repositoryContract: RepositoryContract? = null
        private set

    var launchState: PreferenceStore.LaunchState = PreferenceStore.LaunchState.NO_FIRST_START
        private set

    /**
     * When the favourites' sync banner was last shown, so that it shows at most every 2 minutes.
     */
    var lastSyncBannerTime = 0L
        private set

    fun updateLastSyncBannerTime() {
        lastSyncBannerTime = System.currentTimeMillis()
    }

    val isTablet: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    fun registerForecastTileSource(source: ForecastTileSource) {
        forecastTileSource = source
    }

    fun registerRepositoryContract(contract: RepositoryContract) {
        repositoryContract = contract
    }

    /**
     * After a log-out or a change of account: the cached server answers belonged to the old user.
     */
    fun clearUserData() {
        apiClient.evictAll()
        secondaryApiClient.evictAll()
    }

    override fun onCreate() {
        super.onCreate()
        val injector = AppComponent.builder().setDataModule(ContextHolder(this)).build()
        appInjector = injector
        injector.injectApplication(this)
        launchState = preferences.checkVersionChange(VERSION_NAME)
        MessagingService.createNotificationChannel(this)
    }

    companion object {
        const val VERSION_NAME = "3.27.0"

        /**
         * This build is the paid (Pro) app.
         */
        @JvmStatic
        val isPro: Boolean
            get() = true

        @JvmStatic
        fun isDebug(): Boolean = false

        @JvmStatic
        fun isPlusEnabled(): Boolean = false

        @JvmStatic
        fun isPlusUpsellDisabled(): Boolean = false

        @JvmStatic
        fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.contains("robolectric") || Build.MODEL.contains("Emulator")

        @JvmStatic
        fun getInjector(context: Context): AppInjector? = (context as GalteviaApplication).appInjector
    }
}
