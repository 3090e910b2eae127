package com.galtevia.data

/**
 * The pages of the spot screen; NOTGIVEN when no page was asked for.
 */
enum class ForecastPage {
    FORECAST,
    SUPERFORECAST,
    REPORT,
    SPOTMETA,
    WEBCAMS,
    NOTGIVEN,
}
