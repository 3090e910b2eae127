package com.galtevia.data

import com.galtevia.units.AirPressureUnit
import com.galtevia.units.CloudCover
import com.galtevia.units.DistanceUnit
import com.galtevia.units.HeightUnit
import com.galtevia.units.PrecipitationUnit
import com.galtevia.units.SpeedUnit
import com.galtevia.units.TemperatureUnit
import com.galtevia.units.WindDirection

/**
 * The settings synced between the user's devices. Null means not set.
 *
 * @param alertsMutedUntil time (ms since the epoch) until which wind alerts are muted
 */
data class SettingsSyncData(
    val cloudCover: CloudCover?,
    val windSpeedUnit: SpeedUnit?,
    val temperatureUnit: TemperatureUnit?,
    val waveHeightUnit: HeightUnit?,
    val airPressureUnit: AirPressureUnit?,
    val expertMode: Boolean?,
    val windDirection: WindDirection?,
    val precipitationUnit: PrecipitationUnit?,
    val distanceUnit: DistanceUnit?,
    val showNightHours: Boolean?,
    val alertsMutedUntil: Long?,
)
