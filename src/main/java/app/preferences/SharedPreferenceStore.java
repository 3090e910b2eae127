/*
 * Persists app settings in one Android SharedPreferences instance, with a getter and setter per
 * setting keyed by the string constants in PreferenceKeys. Enum settings are kept in two ways.
 * Distance, temperature, wave height and wind speed store their ordinal as text, which
 * readIntPreference reads back. Precipitation, air pressure, wind direction and cloud cover store
 * their name, which valueOf reads back, with a default on failure. Announcement data is serialized
 * to JSON with the shared Gson instance. Writes go through an editor and apply(), so the new value
 * is visible to later reads at once while the disk write happens in the background.
 */
package app.preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galtevia.data.Position;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.CloudCover;
import com.galtevia.units.DistanceUnit;
import com.galtevia.units.HeightUnit;
import com.galtevia.units.PrecipitationUnit;
import com.galtevia.units.SpeedUnit;
import com.galtevia.units.TemperatureUnit;
import com.galtevia.units.WindDirection;

import app.api.ServerEnvironment;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SharedPreferenceStore implements PreferenceStore {
	/**
	 * Single backing store for every key below; all reads and writes in this class go through it.
	 */
	private final SharedPreferences preferences;

	/**
	 * Shared instance of the key holder, built through the marker-taking constructor with null;
	 * the key constants themselves are static and read directly as PreferenceKeys members.
	 */
	public static final PreferenceKeys keys = new PreferenceKeys(null);

	public SharedPreferenceStore(SharedPreferences sharedPreferences) {
		// Rejects null before any field is set.
		Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
	    this.preferences = sharedPreferences;
		// One Gson instance reused for the announcement JSON reads and writes.
		this.gson = new Gson();
    }

	/**
	 * Holds the preference key names; changing a value here leaves data already saved under the
	 * old name unread.
	 */
	public static final class PreferenceKeys {

		private static final String MAP_POSITION_LAT = "preference_key_map_position_lat";

		private static final String MAP_POSITION_LNG = "preference_key_map_position_lng";

		private static final String MAP_ZOOM = "preference_key_map_zoom";

		private static final String SEARCH_MAP_POSITION_LAT = "preference_key_search_map_position_lat";

		private static final String SEARCH_MAP_POSITION_LNG = "preference_key_search_map_position_lng";

		private static final String SEARCH_MAP_ZOOM = "preference_key_search_map_zoom";

		private static final String KEY_INSTALL = "preference_key_install_300";

		private static final String LAST_IN_APP_UPDATE = "preference_key_last_in_app_update";

		private static final String LAST_LICENSE_CHECK = "preference_key_last_license_check";

		private static final String EXPERT_MODE = "preference_key_expert_mode";

		private static final String KEY_SHOW_NIGHT_HOURS = "preference_key_show_night_hours";

		/**
		 * Lacks the preference_key_ prefix, so isPreferenceKey returns false for it.
		 */
		private static final String KEY_HELP_SWIPE_SHOWN = "key_help_swipe_shown";
		private static final String KEY_DISPLAYED_ANNOUNCEMENT_IDS = "key_displayed_announcement_ids";

		private static final String KEY_TEMPERATURE_UNIT = "preference_key_temperature_unit_new";

		private static final String KEY_WAVE_HEIGHT_UNIT = "preference_key_wave_height_unit_new";

		private static final String KEY_PRECIPITATION_UNIT = "preference_key_precipitation";

		private static final String KEY_AIR_PRESSURE_UNIT = "preference_key_airpressure";

		private static final String KEY_WIND_SPEED = "preference_key_wind_speed_unit_new";

		private static final String KEY_DISTANCE_UNIT = "preference_key_distance_unit";

		private static final String KEY_WIND_DIRECTION = "preference_key_windwavedirection";

		private static final String KEY_CLOUD_COVER = "preference_key_cloudcover";

		private static final String KEY_DEBUG_ENHANCED_SETTINGS = "preference_key_debug_enhanced_settings";

		private static final String KEY_VERSION = "preference_key_version";

		/**
		 * Joined with the caller's key by getState and setState, so key "x" is stored as
		 * preference_key_state_x.
		 */
		private static final String KEY_STATE_PREFIX = "preference_key_state_";

		private static final String KEY_ANALYTICS_ENABLED = "preference_key_analytics_enabled";

		private static final String KEY_ANNOUNCEMENT_RESUBMISSIONS = "key_announcement_resubmissions";

		private static final String KEY_HOME_SPOT = "preference_home_spot";

		private static final String KEY_FAVORITES = "preference_favorites";

		private static final String KEY_ALERTS_MUTED_UNTIL = "preference_key_alerts_muted_until";

		private static final String KEY_SYNC_SETTINGS_CHANGED_AT = "preference_key_sync_settings_changed_at";

		private static final String KEY_API_BASE_URL = "preference_key_api_base_url";

		/**
		 * Joined with a widget type, so "cc" becomes preference_widgets_cc, a key that does not
		 * start with preference_key_.
		 */
		private static final String KEY_WIDGETS = "preference_widgets_";

		private PreferenceKeys() {
		}

		/**
		 * Public entry used to build the static keys instance; the marker argument is ignored and
		 * may be null.
		 */
		public PreferenceKeys(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Case-sensitive prefix test that returns true only for non-null keys beginning with
		 * preference_key_, so the home spot, favorites, widget, announcement and swipe-help keys
		 * all return false.
		 */
		public final boolean isPreferenceKey(String key) {

			return key != null && StringsKt.startsWith(key, "preference_key_", false);
		}

    }

    /**
     * Assigned once in the constructor; used for the resubmission map and the displayed-id set.
     */
    private final Gson gson;

    /**
     * Detects data left by an earlier install that never stored a version. Any of these counts:
     * one of the three flags, a recorded license check, or stored settings for the cc or forecasts
     * widget type. checkVersionChange uses it to tell a fresh install from an update.
     */
    private boolean hasExistingUserData() {
		return isSwipeHelpShown() || isCookieConsentShown() || isExpertMode() ||
			getLastLicenseCheck() != 0L ||
			getWidgetSettingsFor("cc").length() > 0 ||
			getWidgetSettingsFor("forecasts").length() > 0;
	}

	/**
	 * Reads an int that may have been saved either as an int or as decimal text, and returns 0
	 * when the key is missing or the text does not parse.
	 */
	private int readIntPreference(String key) {
		int value = 0;
		try {
			// getInt throws ClassCastException when the key holds a String, which is the normal
			// case for the unit setters here because they write ordinals with putString.
			value = preferences.getInt(key, 0);
		} catch (ClassCastException e) {
			// the value may be stored as a string
			try {
				String string = preferences.getString(key, "0");
				Intrinsics.checkNotNull(string);
				// Example: setTemperatureUnit stored "2", so this parses 2; text such as "abc"
				// fails, and the 0 set above is returned.
				value = Integer.parseInt(string);
			} catch (Exception ignored) {}
		}

		return value;
	}


	@Override
	public DistanceUnit getDistanceUnit() {
		// A missing key yields 0, the first DistanceUnit constant. The stored ordinal must lie
		// within values(), and reordering the enum changes which unit a saved number means.
		int distanceId = readIntPreference(PreferenceKeys.KEY_DISTANCE_UNIT);
		return DistanceUnit.values()[distanceId];
	}

	@Override
	public void recordLicenseCheck() {
		final SharedPreferences.Editor editor = preferences.edit();
		// Wall-clock milliseconds, read back by getLastLicenseCheck; a nonzero value also counts
		// as existing user data.
		editor.putLong(PreferenceKeys.LAST_LICENSE_CHECK, System.currentTimeMillis());
		editor.apply();
	}

	@Override
	public float getMapZoom() {
		// 3.0f is the zoom returned until setMapZoom has stored one.
		return preferences.getFloat(PreferenceKeys.MAP_ZOOM, 3.0f);
	}

	@Override
	public float getSearchMapZoom() {
		return preferences.getFloat(PreferenceKeys.SEARCH_MAP_ZOOM, 3.0f);
	}


	@Override
	public void setWindSpeedUnit(SpeedUnit speedUnit) {
		Intrinsics.checkNotNullParameter(speedUnit, "speedUnit");
		// Stored as ordinal text, such as "1", which readIntPreference parses back for
		// getWindSpeedUnit.
		preferences.edit().putString(PreferenceKeys.KEY_WIND_SPEED, String.valueOf(speedUnit.ordinal())).apply();
	}

    @Override
    public void setDistanceUnit(DistanceUnit distanceUnit) {
		Intrinsics.checkNotNullParameter(distanceUnit, "distanceUnit");
		preferences.edit().putString(PreferenceKeys.KEY_DISTANCE_UNIT, String.valueOf(distanceUnit.ordinal())).apply();
	}

	@Override
	public void setFavorites(String favorites) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PreferenceKeys.KEY_FAVORITES, favorites);
		editor.apply();
	}

	@Override
	public void setAlertsMutedUntil(long alertsMutedUntil) {
		preferences.edit().putLong(PreferenceKeys.KEY_ALERTS_MUTED_UNTIL, alertsMutedUntil).apply();
	}

	@Override
	public void setState(String key, int value) {
		Intrinsics.checkNotNullParameter(key, "key");
		final SharedPreferences.Editor editor = preferences.edit();
		// getState reads this composed key back with getInt and returns -1 when it is missing.
		editor.putInt(PreferenceKeys.KEY_STATE_PREFIX + key, value);
		editor.apply();
	}


	@Override
	public void setWidgetSettings(String appWidgetType, String encodedWidgetSettings) {
		Intrinsics.checkNotNullParameter(appWidgetType, "widgetType");
		Intrinsics.checkNotNullParameter(encodedWidgetSettings, "favorites");
		final SharedPreferences.Editor editor = preferences.edit();
		// getWidgetSettingsFor reads the same composed key.
		editor.putString(PreferenceKeys.KEY_WIDGETS + appWidgetType, encodedWidgetSettings);
		editor.apply();
	}

	@Override
	public LaunchState checkVersionChange(String version) {
		// "xx" stands for no version ever stored, which is what tells a first launch apart below.
		final String versionKey = preferences.getString(PreferenceKeys.KEY_VERSION, "xx");
		// Any difference counts, including going back to an older version string.
		final boolean versionChanged = !Intrinsics.areEqual(versionKey, version);
		final LaunchState launchState;

		if (versionChanged) {
			final SharedPreferences.Editor editor = preferences.edit();
			// The new version is stored right away, so a second call with the same version in this
			// process returns NO_FIRST_START.
			editor.putString(PreferenceKeys.KEY_VERSION, version);
			editor.apply();

			// Example: no stored version and no leftover data gives
			// FIRST_START_AFTER_INSTALLATION. No stored version with expert mode on, or stored
			// "1.0" with "1.1" passed, gives FIRST_START_AFTER_UPDATE.
			launchState = Intrinsics.areEqual(versionKey, "xx") && !hasExistingUserData()
					? LaunchState.FIRST_START_AFTER_INSTALLATION
					: LaunchState.FIRST_START_AFTER_UPDATE;
		} else {
			launchState = LaunchState.NO_FIRST_START;
		}
		return launchState;
	}

	@Override
	public void setDebugEnhancedSettings(boolean debugEnhancedSettings) {
		// The literal equals KEY_DEBUG_ENHANCED_SETTINGS, so isDebugEnhancedSettings reads this
		// same key.
		preferences.edit().putBoolean("preference_key_debug_enhanced_settings", debugEnhancedSettings).apply();
	}

	@Override
	public void setCloudCover(CloudCover cloudCover) {
		Intrinsics.checkNotNullParameter(cloudCover, "cloudCover");
		// Stored as toString text and read back with CloudCover.valueOf, which matches constant
		// names, so the two must agree.
		preferences.edit().putString(PreferenceKeys.KEY_CLOUD_COVER, cloudCover.toString()).apply();
	}

	@Override
	public Position getSearchMapPosition() {
		// POSITIVE_INFINITY marks a coordinate that was never stored.
		float lat = preferences.getFloat(
				PreferenceKeys.SEARCH_MAP_POSITION_LAT,
				Float.POSITIVE_INFINITY);
		float lng = preferences.getFloat(
				PreferenceKeys.SEARCH_MAP_POSITION_LNG,
				Float.POSITIVE_INFINITY);
		// Both coordinates must have been written, since a missing one stays infinite and fails
		// the < 1000 test. A stored NaN fails it too, so null means no usable saved position.
		if (lat < 1000 && lng < 1000) {
			return new Position(lat, lng);
		} else {
			return null;
		}
	}

    @Override
    public Map<String, Long> getAnnouncementResubmissions() {
        final String objectAsString = preferences.getString(PreferenceKeys.KEY_ANNOUNCEMENT_RESUBMISSIONS, null);
        if (objectAsString != null) {
	        // StringMapTypeToken supplies the Map<String, ? extends Long> type so Gson reads the
	        // values as Long.
	        final Type mapType = new StringMapTypeToken().getType();
	        return gson.fromJson(objectAsString, mapType);
        } else {
            // With no stored JSON a fresh empty map is returned, which the caller may fill and
            // pass to setAnnouncementResubmissions.
            return new HashMap<>();
        }
    }

	@Override
	public HeightUnit getWaveHeightUnit() {
		// Same ordinal-as-text scheme as getDistanceUnit: a missing key gives the first HeightUnit
		// constant.
		final int heightId = readIntPreference(PreferenceKeys.KEY_WAVE_HEIGHT_UNIT);
		return HeightUnit.values()[heightId];
	}

	@Override
	public String getFavorites() {
		// Empty string when no favorites were saved.
		final String favorites = preferences.getString(PreferenceKeys.KEY_FAVORITES, "");
		return favorites;
	}

	@Override
	public void setSyncSettingsChangedAt(long syncSettingsChangedAt) {
		preferences.edit().putLong(PreferenceKeys.KEY_SYNC_SETTINGS_CHANGED_AT, syncSettingsChangedAt).apply();
	}

	@Override
	public Set<String> getDisplayedAnnouncementIds() {
		final String objectAsString = preferences.getString(PreferenceKeys.KEY_DISPLAYED_ANNOUNCEMENT_IDS, null);
		if (objectAsString != null) {
			// Read with the raw Set class, so Gson picks element types from the JSON itself; the
			// string ids written by setDisplayedAnnouncementIds come back as strings.
			return gson.fromJson(objectAsString, Set.class);
		} else {
			return new HashSet<>();
		}
	}

	@Override
	public String getApiBaseUrl() {
		// Falls back to the production environment's URL prefix until setApiBaseUrl stores one.
		return preferences.getString(PreferenceKeys.KEY_API_BASE_URL, ServerEnvironment.Companion.getProduction().getUrlPrefix());
	}

	@Override
	public void setApiBaseUrl(String apiBaseUrl) {
		preferences.edit().putString(PreferenceKeys.KEY_API_BASE_URL, apiBaseUrl).apply();
	}

	@Override
    public long getSyncSettingsChangedAt() {
        return preferences.getLong(PreferenceKeys.KEY_SYNC_SETTINGS_CHANGED_AT, 0L);
    }

    @Override
	public SpeedUnit getWindSpeedUnit() {
        // A missing key gives 0, the first SpeedUnit constant.
        int id = readIntPreference(PreferenceKeys.KEY_WIND_SPEED);
        return SpeedUnit.values()[id];
	}

	@Override
	public long getLastLicenseCheck() {
        return preferences.getLong(PreferenceKeys.LAST_LICENSE_CHECK, 0L);
    }

	@Override
	public String getWidgetSettingsFor(String appWidgetType) {
		Intrinsics.checkNotNullParameter(appWidgetType, "widgetType");
		// The empty-string default lets hasExistingUserData test length() without a null check.
		final String widgetSettings = preferences.getString(PreferenceKeys.KEY_WIDGETS + appWidgetType, "");
		Intrinsics.checkNotNull(widgetSettings);
        return widgetSettings;
    }

    @Override
    public WindDirection getWindDirection() {
        WindDirection windDirection;
        try {
            // A missing key defaults to the text of DEGREES; an unknown stored name makes valueOf
            // throw IllegalArgumentException, which is caught below and falls back to DEGREES.
            final String string = preferences.getString(PreferenceKeys.KEY_WIND_DIRECTION, WindDirection.DEGREES.toString());
	        Intrinsics.checkNotNull(string);
	        windDirection = WindDirection.valueOf(string);
        } catch (IllegalArgumentException e) {
            windDirection = WindDirection.DEGREES;
        }
        return windDirection;
    }

    @Override
    public CloudCover getCloudCover() {
		CloudCover cloudCover;
		try {
			// Same name-based read as getWindDirection, with SYMBOL as both the missing default
			// and the fallback.
			final String string = preferences.getString(PreferenceKeys.KEY_CLOUD_COVER, CloudCover.SYMBOL.toString());
			Intrinsics.checkNotNull(string);
			cloudCover = CloudCover.valueOf(string);
		} catch (IllegalArgumentException e) {
			cloudCover = CloudCover.SYMBOL;
		}
		return cloudCover;
    }

    @Override
    public boolean isExpertMode() {
		return preferences.getBoolean(PreferenceKeys.EXPERT_MODE, false);
	}

    @Override
    public boolean isForcedUpdate() {
        // Fixed value; nothing is read from preferences.
        return false;
    }

    @Override
    public int getState(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		// Returns -1 when no state was stored for this key; it uses getInt directly, without the
		// string fallback of readIntPreference.
		return preferences.getInt(PreferenceKeys.KEY_STATE_PREFIX + key, -1);
    }

	@Override
	public Environment getEnvironment() {
        // Always SERVER; no key is consulted.
        return Environment.SERVER;
	}

	@Override
	public String getHomeSpot() {
		return preferences.getString(PreferenceKeys.KEY_HOME_SPOT, "");
	}

	@Override
    public void setShowNightHours(boolean showNightHours) {
        preferences.edit().putBoolean(PreferenceKeys.KEY_SHOW_NIGHT_HOURS, showNightHours).apply();
    }

	@Override
    public long getAlertsMutedUntil() {
        return preferences.getLong(PreferenceKeys.KEY_ALERTS_MUTED_UNTIL, 0L);
    }

    @Override
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
		Intrinsics.checkNotNullParameter(temperatureUnit, "temperatureUnit");
        // Ordinal text, parsed back by readIntPreference in getTemperatureUnit.
        preferences.edit().putString(PreferenceKeys.KEY_TEMPERATURE_UNIT, String.valueOf(temperatureUnit.ordinal())).apply();
    }

    @Override
    public void setPrecipitationUnit(PrecipitationUnit precipitationUnit) {
		Intrinsics.checkNotNullParameter(precipitationUnit, "precipitationUnit");
        // Stored as name text, unlike the ordinal-based units; getPrecipitationUnit parses it with
        // valueOf.
        preferences.edit().putString(PreferenceKeys.KEY_PRECIPITATION_UNIT, precipitationUnit.toString()).apply();
    }

    @Override
    public void setLastInAppUpdate(long lastInAppUpdate) {
        preferences.edit().putLong(PreferenceKeys.LAST_IN_APP_UPDATE, lastInAppUpdate).apply();
    }

	@Override
    public boolean isShowNightHours() {
        return preferences.getBoolean(PreferenceKeys.KEY_SHOW_NIGHT_HOURS, false);
    }

    @Override
    public void setAirPressureUnit(AirPressureUnit airPressureUnit) {
		Intrinsics.checkNotNullParameter(airPressureUnit, "airPressureUnit");
        preferences.edit().putString(PreferenceKeys.KEY_AIR_PRESSURE_UNIT, airPressureUnit.toString()).apply();
    }

    @Override
    public void setSearchMapZoomValue(float zoomValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(PreferenceKeys.SEARCH_MAP_ZOOM, zoomValue);
        editor.apply();
    }

    @Override
	public String getTrackingId() {
        // Returns the production URL prefix directly rather than a stored value.
        return ServerEnvironment.Companion.getProduction().getUrlPrefix();
    }

	public long getInstallTime() {
        // 0 means no install time recorded yet, which recordInstallTime relies on.
        return preferences.getLong(PreferenceKeys.KEY_INSTALL, 0L);
    }

	@Override
	public void setMapZoom(float zoom) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(PreferenceKeys.MAP_ZOOM, zoom);
		editor.apply();
	}

    @Override
    public PrecipitationUnit getPrecipitationUnit() {
        PrecipitationUnit precipitationUnit;
        try {
            // MM is both the missing default and the fallback for a name that valueOf rejects.
            final String string = preferences.getString(PreferenceKeys.KEY_PRECIPITATION_UNIT, PrecipitationUnit.MM.toString());
            Intrinsics.checkNotNull(string);
            precipitationUnit = PrecipitationUnit.valueOf(string);
        } catch (IllegalArgumentException e) {
            precipitationUnit = PrecipitationUnit.MM;
        }
        return precipitationUnit;
    }

	public boolean isCookieConsentShown() {
		// Key literal with no constant; this class only reads it, as one of the
		// hasExistingUserData signals.
		return preferences.getBoolean("preference_key_cookieconsent_shown", false);
	}

	@Override
	public void recordInstallTime() {
		// Only the first call stores a time; later calls keep the original value.
		if (getInstallTime() == 0)
			preferences.edit().putLong(PreferenceKeys.KEY_INSTALL, new Date().getTime()).apply();
	}

	public boolean isSwipeHelpShown() {
		return preferences.getBoolean(PreferenceKeys.KEY_HELP_SWIPE_SHOWN, false);
	}

	@Override
	public boolean isDebugEnhancedSettings() {
		return preferences.getBoolean(PreferenceKeys.KEY_DEBUG_ENHANCED_SETTINGS, false);
	}

	@Override
	public TemperatureUnit getTemperatureUnit() {
		final int temperatureId = readIntPreference(PreferenceKeys.KEY_TEMPERATURE_UNIT);
		return TemperatureUnit.values()[temperatureId];
	}

	@Override
	public void setMapPosition(Position position) {
		Intrinsics.checkNotNullParameter(position, "position");

		final SharedPreferences.Editor editor = preferences.edit();
		// Doubles are narrowed to float, the only decimal type SharedPreferences stores, so
		// precision beyond float is lost; both coordinates go out in one apply.
		editor.putFloat(PreferenceKeys.MAP_POSITION_LNG, (float) position.getLongitude());
		editor.putFloat(PreferenceKeys.MAP_POSITION_LAT, (float) position.getLatitude());
		editor.apply();
	}

	@Override
	public boolean isOfflineMode() {
		return false;
	}

	@Override
	public void setSearchMapPosition(Position position) {
		Intrinsics.checkNotNullParameter(position, "position");

		final SharedPreferences.Editor editor = preferences.edit();
		// Same float narrowing as setMapPosition.
		editor.putFloat(PreferenceKeys.SEARCH_MAP_POSITION_LNG, (float) position.getLongitude());
		editor.putFloat(PreferenceKeys.SEARCH_MAP_POSITION_LAT, (float) position.getLatitude());
		editor.apply();
	}

	@Override
    public AirPressureUnit getAirPressureUnit() {
        AirPressureUnit airPressureUnit;
        try {
            // HPA is both the missing default and the fallback for a name that valueOf rejects.
            final String string = preferences.getString(PreferenceKeys.KEY_AIR_PRESSURE_UNIT, AirPressureUnit.HPA.toString());
            Intrinsics.checkNotNull(string);
            airPressureUnit = AirPressureUnit.valueOf(string);
        } catch (IllegalArgumentException e) {
            airPressureUnit = AirPressureUnit.HPA;
        }
        return airPressureUnit;
    }

	@Override
	public void setDisplayedAnnouncementIds(Set<String> displayedAnnouncementIds) {
		Intrinsics.checkNotNullParameter(displayedAnnouncementIds, "announcementIds");
		// Saved as a JSON array string that replaces the whole stored set.
		final String objectAsString = gson.toJson(displayedAnnouncementIds);
		preferences.edit().putString(PreferenceKeys.KEY_DISPLAYED_ANNOUNCEMENT_IDS, objectAsString).apply();
	}

	@Override
	public void setHomeSpot(String homeSpot) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PreferenceKeys.KEY_HOME_SPOT, homeSpot);
		editor.apply();
	}

	@Override
    public void setExpertMode(boolean expertMode) {
		preferences.edit().putBoolean(PreferenceKeys.EXPERT_MODE, expertMode).apply();
	}

	@Override
	public long getLastInAppUpdate() {
		return preferences.getLong(PreferenceKeys.LAST_IN_APP_UPDATE, 0L);
	}

	@Override
	public Position getMapPosition() {
		float lat = preferences.getFloat(PreferenceKeys.MAP_POSITION_LAT, Float.POSITIVE_INFINITY);
		float lng = preferences.getFloat(PreferenceKeys.MAP_POSITION_LNG, Float.POSITIVE_INFINITY);
		// Same presence test as getSearchMapPosition: null unless both coordinates were stored.
		if (lat < 1000 && lng < 1000) {
			return new Position(lat, lng);
		} else {
			return null;
		}
	}

	@Override
	public boolean isAnalyticsEnabled() {
		// Defaults to enabled when nothing has been stored.
		return preferences.getBoolean(PreferenceKeys.KEY_ANALYTICS_ENABLED, true);
	}

	@Override
	public void setAnnouncementResubmissions(Map<String, Long> resubmissionsTime) {
		Intrinsics.checkNotNullParameter(resubmissionsTime, "announcementResubmissions");
		// Replaces the whole stored map with this one, as JSON.
		final String objectAsString = gson.toJson(resubmissionsTime);
		preferences.edit().putString(PreferenceKeys.KEY_ANNOUNCEMENT_RESUBMISSIONS, objectAsString).apply();
	}

	@Override
	public void setWaveHeightUnit(HeightUnit heightUnit) {
		Intrinsics.checkNotNullParameter(heightUnit, "heightUnit");
		// Ordinal text, parsed back by readIntPreference in getWaveHeightUnit.
		preferences.edit().putString(PreferenceKeys.KEY_WAVE_HEIGHT_UNIT, String.valueOf(heightUnit.ordinal())).apply();
	}

	@Override
	public void setWindDirection(WindDirection windDirection) {
		Intrinsics.checkNotNullParameter(windDirection, "windDirection");
		// Name text, read back by getWindDirection with valueOf.
		preferences.edit().putString(PreferenceKeys.KEY_WIND_DIRECTION, windDirection.toString()).apply();
	}
}
