package com.galtevia.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.api.UnitRepository
import app.forecast.AnnouncementStore
import app.forecast.AnnouncementTracker
import app.forecast.AuthorizationService
import app.forecast.Clock
import app.forecast.ConsentStore
import app.forecast.FirebaseEventLogger
import app.forecast.HintManager
import app.forecast.UserSessionService
import app.preferences.PreferenceStore
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import events.EventBus
import services.Credentials

/**
 * The settings screen. Its preferences (R.xml.preferences) are stored in the default
 * SharedPreferences under the keys that PreferenceStore reads, so a change is seen by the rest of
 * the app at once.
 *
 * The units, wind direction, cloud cover, night hours and expert mode are synced with the user's
 * account: a change made here records the change time (server-corrected clock) and starts a
 * settings sync. With the enhanced debug settings on, a debug category offers resets of the hints,
 * the announcements and the remote config.
 */
class FragmentSettings : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    lateinit var preferences: PreferenceStore

    lateinit var announcementService: AnnouncementStore

    lateinit var credentials: Credentials

    lateinit var authorizationService: AuthorizationService

    lateinit var correctedDateService: Clock

    lateinit var unitRepository: UnitRepository

    lateinit var userSessionService: UserSessionService

    lateinit var microAnnouncementDAO: AnnouncementTracker

    lateinit var hintService: HintManager

    lateinit var settingsSyncService: EventBus

    lateinit var analyticsService: FirebaseEventLogger

    lateinit var remoteConfigService: ConsentStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, which calls onCreatePreferences. Without an injector the
        // services stay unset.
        (requireActivity().application as GalteviaApplication).appInjector?.injectSettings(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        for (key in SYNCED_KEYS) {
            findPreference<Preference>(key)?.onPreferenceChangeListener = this
        }
        findPreference<Preference>(KEY_CATEGORY_DEBUG)?.isVisible = preferences.isDebugEnhancedSettings
        for (key in DEBUG_ACTION_KEYS) {
            findPreference<Preference>(key)?.onPreferenceClickListener = this
        }
    }

    /**
     * Called for the synced settings before the new value is stored; returning true stores it.
     * The sync reads the local settings only after the server has answered, so it sends the new
     * value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        preferences.syncSettingsChangedAt = correctedDateService.elapsedMillis()
        settingsSyncService.sync()
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            KEY_RESET_HINTS -> hintService.resetHints()
            KEY_RESET_ANNOUNCEMENTS -> {
                announcementService.clear()
                microAnnouncementDAO.dismissAll()
            }
            KEY_FETCH_REMOTE_CONFIG -> remoteConfigService.resetConsent()
            else -> return false
        }
        return true
    }

    companion object {
        const val KEY_WIND_SPEED_UNIT = "preference_key_wind_speed_unit_new"
        const val KEY_TEMPERATURE_UNIT = "preference_key_temperature_unit_new"
        const val KEY_WAVE_HEIGHT_UNIT = "preference_key_wave_height_unit_new"
        const val KEY_DISTANCE_UNIT = "preference_key_distance_unit"
        const val KEY_PRECIPITATION_UNIT = "preference_key_precipitation"
        const val KEY_AIR_PRESSURE_UNIT = "preference_key_airpressure"
        const val KEY_WIND_DIRECTION = "preference_key_windwavedirection"
        const val KEY_CLOUD_COVER = "preference_key_cloudcover"
        const val KEY_SHOW_NIGHT_HOURS = "preference_key_show_night_hours"
        const val KEY_EXPERT_MODE = "preference_key_expert_mode"

        const val KEY_CATEGORY_DEBUG = "preference_category_debug"
        const val KEY_RESET_HINTS = "preference_debug_reset_hints"
        const val KEY_RESET_ANNOUNCEMENTS = "preference_debug_reset_announcements"
        const val KEY_FETCH_REMOTE_CONFIG = "preference_debug_fetch_remote_config"

        /** The settings that SettingsSyncAdapter syncs and that this screen shows. */
        private val SYNCED_KEYS = arrayOf(
            KEY_WIND_SPEED_UNIT, KEY_TEMPERATURE_UNIT, KEY_WAVE_HEIGHT_UNIT, KEY_DISTANCE_UNIT,
            KEY_PRECIPITATION_UNIT, KEY_AIR_PRESSURE_UNIT, KEY_WIND_DIRECTION, KEY_CLOUD_COVER,
            KEY_SHOW_NIGHT_HOURS, KEY_EXPERT_MODE,
        )

        private val DEBUG_ACTION_KEYS = arrayOf(KEY_RESET_HINTS, KEY_RESET_ANNOUNCEMENTS, KEY_FETCH_REMOTE_CONFIG)
    }
}
