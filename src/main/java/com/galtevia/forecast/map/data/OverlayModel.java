/*
 * Forecast overlay models the map can show, or none.
 */
package com.galtevia.forecast.map.data;

public enum OverlayModel {
    FORECAST,
    SUPERFORECAST,
    NONE,
}
