/*
 * Parses a JSON settings string once and writes each setting it recognises to the preference
 * store. A parse failure is logged and changes nothing. Each unit key goes through its unit type's
 * getValue lookup, and only a non-null result is written, so each key is applied independently of
 * the others.
 */
package com.galtevia.preferences.data

import app.preferences.PreferenceStore
import com.galtevia.units.AirPressureUnit
import com.galtevia.units.CloudCover
import com.galtevia.units.DistanceUnit
import com.galtevia.units.HeightUnit
import com.galtevia.units.PrecipitationUnit
import com.galtevia.units.SpeedUnit
import com.galtevia.units.TemperatureUnit
import com.galtevia.units.WindDirection
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Takes settings handed over as JSON (the keys of the settings sync) into the preference store.
 * A key that is absent, or a label that names no unit, leaves that setting as it is.
 */
class JSONSettingsAdapter(private val preferences: PreferenceStore) {

    fun setSettings(json: String) {
        val settings = try {
            JSONObject(json)
        } catch (e: JSONException) {
            Timber.e(e)
            // Returning before any write means a malformed payload never applies only part of its
            // settings.
            return
        }
        // optString gives an empty string for a missing key, so an absent key and an unknown label
        // go through the same lookup.
        SpeedUnit.Companion.getValue(settings.optString("speed_unit"))?.let { preferences.windSpeedUnit = it }
        // height_unit sets the wave height unit, just as speed_unit above sets the wind speed
        // unit.
        HeightUnit.Companion.getValue(settings.optString("height_unit"))?.let { preferences.waveHeightUnit = it }
        TemperatureUnit.Companion.getValue(settings.optString("temperature_unit"))?.let { preferences.temperatureUnit = it }
        PrecipitationUnit.Companion.getValue(settings.optString("precipitation_unit"))?.let { preferences.precipitationUnit = it }
        AirPressureUnit.Companion.getValue(settings.optString("air_pressure_unit"))?.let { preferences.airPressureUnit = it }
        DistanceUnit.Companion.getValue(settings.optString("distance_unit"))?.let { preferences.distanceUnit = it }
        WindDirection.Companion.getValue(settings.optString("wind_direction_unit"))?.let { preferences.windDirection = it }
        CloudCover.Companion.getValue(settings.optString("cloud_unit"))?.let { preferences.cloudCover = it }
        // has is checked first because optBoolean would give false for a missing key and so turn
        // night hours off.
        if (settings.has("night_hours")) {
            preferences.setShowNightHours(settings.optBoolean("night_hours"))
        }
    }
}
