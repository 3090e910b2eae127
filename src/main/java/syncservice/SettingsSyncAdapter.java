/*
 * Bridges the preference store and the generic sync service. getLocalData packs eleven preference
 * values into one SettingsSyncData snapshot, and applyRemoteData writes a server snapshot back one
 * field at a time. The snapshot's change time is the store's sync-settings stamp, which
 * SyncService compares with its last-synced stamp to choose between push and pull.
 */
package syncservice;

import app.preferences.PreferenceStore;

import com.galtevia.data.SettingsSyncData;

/**
 * Settings sync over the preference store: the units, display mode, night hours and alert mute
 * time, changed at the store's sync-settings change time. Settings the server leaves unset (null)
 * keep their local value.
 */
public final class SettingsSyncAdapter implements SyncAdapter<SettingsSyncData> {
    private final PreferenceStore preferences;

    public SettingsSyncAdapter(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    @Override
    public SettingsSyncData getLocalData() {
        // The arguments are positional, so their order has to follow the SettingsSyncData
        // constructor's parameter order.
        return new SettingsSyncData(
                preferences.getCloudCover(),
                preferences.getWindSpeedUnit(),
                preferences.getTemperatureUnit(),
                preferences.getWaveHeightUnit(),
                preferences.getAirPressureUnit(),
                preferences.isExpertMode(),
                preferences.getWindDirection(),
                preferences.getPrecipitationUnit(),
                preferences.getDistanceUnit(),
                preferences.isShowNightHours(),
                preferences.getAlertsMutedUntil());
    }

    @Override
    public long getLocalChangedAt() {
        // SyncService pushes only when this is later than both the change time it saved at the
        // last sync and the server's change time.
        return preferences.getSyncSettingsChangedAt();
    }

    @Override
    public void applyRemoteData(SettingsSyncData data, long changedAt) {
        // Expert mode and night hours are read as nullable values here, so a flag the server omits
        // is skipped rather than applied as false.
        if (data.getCloudCover() != null) {
            preferences.setCloudCover(data.getCloudCover());
        }
        if (data.getWindSpeedUnit() != null) {
            preferences.setWindSpeedUnit(data.getWindSpeedUnit());
        }
        if (data.getTemperatureUnit() != null) {
            preferences.setTemperatureUnit(data.getTemperatureUnit());
        }
        if (data.getWaveHeightUnit() != null) {
            preferences.setWaveHeightUnit(data.getWaveHeightUnit());
        }
        if (data.getAirPressureUnit() != null) {
            preferences.setAirPressureUnit(data.getAirPressureUnit());
        }
        if (data.getExpertMode() != null) {
            preferences.setExpertMode(data.getExpertMode());
        }
        if (data.getWindDirection() != null) {
            preferences.setWindDirection(data.getWindDirection());
        }
        if (data.getPrecipitationUnit() != null) {
            preferences.setPrecipitationUnit(data.getPrecipitationUnit());
        }
        if (data.getDistanceUnit() != null) {
            preferences.setDistanceUnit(data.getDistanceUnit());
        }
        if (data.getShowNightHours() != null) {
            preferences.setShowNightHours(data.getShowNightHours());
        }
        if (data.getAlertsMutedUntil() != null) {
            preferences.setAlertsMutedUntil(data.getAlertsMutedUntil());
        }
        // The stamp is written even when every field was null. SyncService then saves the same
        // time, so the next run's check fails and nothing is pushed back. For example, a server
        // time of 5000 gives 5000 > 5000, which is false.
        preferences.setSyncSettingsChangedAt(changedAt);
    }
}
