package com.galtevia.forecast.map.data;

/**
 * Which markers the forecast map shows over the overlay: the user's favourite spots or the
 * stations' reports.
 */
public enum MarkerOverlay {
    FAVORITES,
    REPORTS,
}
