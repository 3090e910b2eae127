/*
 * Syncs a user's display settings with the "users/%s/settings/" endpoint. parseResponse reads the
 * change time, the checksum and a nested settings object whose fields are each optional, turning
 * unit labels into unit values and display_mode into an expert flag. enrichJson writes the same
 * keys back, each only when the local value is set, and nests them under settings in the push body
 * built by BaseSync.
 */
package sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.SettingsSyncData;
import com.galtevia.data.SyncDataWrapper;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.CloudCover;
import com.galtevia.units.DistanceUnit;
import com.galtevia.units.HeightUnit;
import com.galtevia.units.PrecipitationUnit;
import com.galtevia.units.SpeedUnit;
import com.galtevia.units.TemperatureUnit;
import com.galtevia.units.WindDirection;

import java.text.ParseException;
import java.util.Locale;

import app.api.HttpQuery;
import app.api.Rfc3339Utils;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonParser;

public final class SettingsSync extends BaseSync<SettingsSyncData> {
    static {
        new Defaults(null);
    }

    public SettingsSync(HttpQuery httpQuery) {
        super(httpQuery, "users/%s/settings/");
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    }

    /**
     * Returns null for a null or empty label, so an unset mode stays unknown; otherwise only
     * "expert" in any letter case counts as true, so "Expert" gives true and "normal" gives false.
     * Locale.US keeps the lowercasing independent of the device locale.
     */
    private final Boolean parseExpertMode(String str) {
        Boolean isAdvancedMode = null;
        if (str != null && str.length() > 0) {
            String lowerCase = str.toLowerCase(Locale.US);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            isAdvancedMode = Intrinsics.areEqual(lowerCase, "expert");
        }
        return isAdvancedMode;
    }

    @Override
    public SyncDataWrapper<SettingsSyncData> parseResponse(String body) throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        // Parsed outside the try, so its exceptions are not wrapped with SSA codes.
        JSONObject root = JsonParser.INSTANCE.parseObject(body);

        try {
            // Only ch_at, sync_checksum and the settings object are required: missing ones raise
            // JSONException (SSA-01), and an unparsable ch_at raises ParseException (SSA-02).
            String changedAtDateString = root.getString("ch_at");
            String serverChecksum = root.getString("sync_checksum");
            Rfc3339Utils dateUtils = Rfc3339Utils.instance;
            Intrinsics.checkNotNullExpressionValue(changedAtDateString, "changedAtDateString");
            long changedAt = dateUtils.parseDateTime(changedAtDateString);

            JSONObject settings = root.getJSONObject("settings");
            // Unit labels are read leniently with optString, so a missing key does not fail the
            // parse; turning each label into a unit is left to that unit's getValue.
            String speedUnitLabel = settings.optString("speed_unit");
            String heightUnitLabel = settings.optString("height_unit");
            String temperatureUnitLabel = settings.optString("temperature_unit");
            String precipitationUnitLabel = settings.optString("precipitation_unit");
            String airPressureUnitLabel = settings.optString("air_pressure_unit");
            String expertModeLabel = settings.optString("display_mode", "");
            String showClouds = settings.optString("cloud_unit", "");
            String windDirectionLabel = settings.optString("wind_direction_unit", "");
            String distanceUnitLabel = settings.optString("distance_unit", "");
            // night_hours has three states: absent gives null, otherwise it gives the stored
            // boolean.
            Boolean show24h = settings.has("night_hours") != false
                    ? settings.optBoolean("night_hours")
                    : null;

            Long alertsMutedUntilTime = null;
            String alertsMutedUntilString = settings.optString("alerts_muted_until", "");

            // A ParseException here is swallowed, so an absent or malformed mute time leaves the
            // value null without failing the whole response, unlike ch_at.
            try {
                Intrinsics.checkNotNullExpressionValue(alertsMutedUntilString, "alertsMutedUntilString");
                alertsMutedUntilTime = dateUtils.parseDateTime(alertsMutedUntilString);
            } catch (ParseException ignored) { }

            // Arguments are positional, so their order must match the SettingsSyncData
            // constructor, which differs from the order in which the labels were read.
            SettingsSyncData data = new SettingsSyncData(
                    CloudCover.Companion.getValue(showClouds),
                    SpeedUnit.Companion.getValue(speedUnitLabel),
                    TemperatureUnit.Companion.getValue(temperatureUnitLabel),
                    HeightUnit.Companion.getValue(heightUnitLabel),
                    AirPressureUnit.Companion.getValue(airPressureUnitLabel),
                    parseExpertMode(expertModeLabel),
                    WindDirection.Companion.getValue(windDirectionLabel),
                    PrecipitationUnit.Companion.getValue(precipitationUnitLabel),
                    DistanceUnit.Companion.getValue(distanceUnitLabel),
                    show24h,
                    alertsMutedUntilTime
            );
            return new SyncDataWrapper<>(changedAt, serverChecksum, data);
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("SSA-01", e);
        } catch (ParseException e) {
            throw new GalteviaJSONParsingException("SSA-02", e);
        }
    }

    @Override
    public JSONObject enrichJson(SettingsSyncData localData, JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(localData, "localData");
        Intrinsics.checkNotNullParameter(json, "json");
        JSONObject settingsObject = new JSONObject();

        // Each setting is written only when set, so unset values are left out rather than sent as
        // null. Keys mirror those parseResponse reads, with wind speed stored as speed_unit and
        // wave height as height_unit.
        if (localData.getWindSpeedUnit() != null) {
            settingsObject.put("speed_unit", localData.getWindSpeedUnit().getCommonLabel());
        }
        if (localData.getWaveHeightUnit() != null) {
            settingsObject.put("height_unit", localData.getWaveHeightUnit().getCommonLabel());
        }
        if (localData.getTemperatureUnit() != null) {
            settingsObject.put("temperature_unit", localData.getTemperatureUnit().getCommonLabel());
        }
        if (localData.getPrecipitationUnit() != null) {
            settingsObject.put("precipitation_unit", localData.getPrecipitationUnit().getCommonLabel());
        }
        if (localData.getAirPressureUnit() != null) {
            settingsObject.put("air_pressure_unit", localData.getAirPressureUnit().getCommonLabel());
        }
        if (localData.getExpertMode() != null) {
            // Written as "expert" or "normal", which parseExpertMode maps back to true and false.
            settingsObject.put("display_mode", localData.getExpertMode().booleanValue() ? "expert" : "normal");
        }
        if (localData.getCloudCover() != null) {
            settingsObject.put("cloud_unit", localData.getCloudCover().getCommonLabel());
        }
        if (localData.getWindDirection() != null) {
            settingsObject.put("wind_direction_unit", localData.getWindDirection().getCommonLabel());
        }
        if (localData.getShowNightHours() != null) {
            settingsObject.put("night_hours", localData.getShowNightHours().booleanValue());
        }
        if (localData.getDistanceUnit() != null) {
            settingsObject.put("distance_unit", localData.getDistanceUnit().getCommonLabel());
        }
        if (localData.getAlertsMutedUntil() != null) {
            // Uses the same RFC 3339 format that parseResponse accepts for alerts_muted_until.
            Rfc3339Utils dateUtils = Rfc3339Utils.instance;
            settingsObject.put("alerts_muted_until", dateUtils.formatDateTime(localData.getAlertsMutedUntil().longValue()));
        }

        // Nesting under settings keeps these keys apart from ch_at and sync_checksum, which
        // BaseSync.push adds.
        JSONObject result = json
                .put("settings", settingsObject);
        Intrinsics.checkNotNullExpressionValue(result, "json\n                .pu\u2026FIELD_SETTINGS, settings)");
        return result;
    }

    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }
}
