package app.preferences;

import com.galtevia.data.Position;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.CloudCover;
import com.galtevia.units.DistanceUnit;
import com.galtevia.units.HeightUnit;
import com.galtevia.units.PrecipitationUnit;
import com.galtevia.units.SpeedUnit;
import com.galtevia.units.TemperatureUnit;
import com.galtevia.units.WindDirection;

import java.util.Map;
import java.util.Set;

/**
 * Persisted user settings, map state and launch bookkeeping. SharedPreferenceStore backs it with
 * SharedPreferences and returns fixed defaults for values that were never stored.
 */
public interface PreferenceStore {

    /**
     * Status of first app launch
     * @return [LaunchState]
     */
    LaunchState checkVersionChange(String version);

    void recordInstallTime();

    void recordLicenseCheck();

    String getHomeSpot();

    void setHomeSpot(String homeSpot);

    boolean isForcedUpdate();

    String getTrackingId();

    Environment getEnvironment();

    SpeedUnit getWindSpeedUnit();

    void setWindSpeedUnit(SpeedUnit unit);

    TemperatureUnit getTemperatureUnit();

    void setTemperatureUnit(TemperatureUnit unit);

    DistanceUnit getDistanceUnit();

    void setDistanceUnit(DistanceUnit unit);

    HeightUnit getWaveHeightUnit();

    void setWaveHeightUnit(HeightUnit unit);

    WindDirection getWindDirection();

    void setWindDirection(WindDirection direction);

    PrecipitationUnit getPrecipitationUnit();

    void setPrecipitationUnit(PrecipitationUnit unit);

    AirPressureUnit getAirPressureUnit();

    void setAirPressureUnit(AirPressureUnit unit);

    public enum Environment {

        /**
         * default environment
         */
        SERVER,

        /**
         * test environment
         */
        TEST,

        /**
         * demo environment
         */
        DEMO,
    }

    public enum LaunchState {
        /**
         * The first start ever.
         */
        FIRST_START_AFTER_INSTALLATION,

        /**
         * First start after an update of the app.
         */
        FIRST_START_AFTER_UPDATE,

        /**
         * Subsequent app start.
         */
        NO_FIRST_START
    }

    String getFavorites();

    void setFavorites(String favorites);

    long getAlertsMutedUntil();

    void setAlertsMutedUntil(long alertsMutedUntil);

    String getApiBaseUrl();

    void setApiBaseUrl(String apiBaseUrl);

    boolean isOfflineMode();

    float getMapZoom();

    void setMapZoom(float zoom);

    /**
     * Returns null until a position has been stored.
     */
    Position getMapPosition();

    void setMapPosition(Position position);

    /**
     * The search map keeps its own position and zoom, apart from the main map.
     */
    void setSearchMapPosition(Position position);

    void setSearchMapZoomValue(float zoom);

    float getSearchMapZoom();

    Position getSearchMapPosition();

    /**
     * get last inapp update timestamp
     */
    long getLastInAppUpdate();

    /**
     * set last inapp update timestamp
     */
    void setLastInAppUpdate(long lastInAppUpdate);

    boolean isShowNightHours();

    void setShowNightHours(boolean show);

    boolean isExpertMode();

    void setExpertMode(boolean expertMode);

    long getLastLicenseCheck();

    boolean isDebugEnhancedSettings();

    void setDebugEnhancedSettings(boolean debugEnhancedSettings);

    CloudCover getCloudCover();

    void setCloudCover(CloudCover cloudCover);

    /**
     * Retrieves a map of resubmission times for all announcements that had such a time.
     */
    Map<String, Long> getAnnouncementResubmissions();

    /**
     * Updates or inserts a map of resubmission times for all announcements that had such a time.
     */
    void setAnnouncementResubmissions(Map<String, Long> resubmissions);

    /**
     * Returns -1 for a key that was never set, so a stored 0 can be told apart from an absent one.
     */
    int getState(String resubmission);

    void setState(String announcementResubmissionKey,
                         int announcementNumber);

    /**
     * Retrieves all displayed announcements ids.
     * @return The set of displayed ids.
     */
    Set<String> getDisplayedAnnouncementIds();

    /**
     * Updates or inserts set of displayed announcements ids.
     * @param displayedAnnouncementsIds Source announcement set.
     */
    void setDisplayedAnnouncementIds(Set<String> displayedAnnouncementsIds);

    boolean isAnalyticsEnabled();

    /**
     * Returns the encoded settings for that widget type, or an empty string when none are stored.
     */
    String getWidgetSettingsFor(String appWidgetType);

    void setWidgetSettings(String appWidgetType, String encodedWidgetSettings);

    long getSyncSettingsChangedAt();

    void setSyncSettingsChangedAt(long syncSettingsChangedAt);
}
