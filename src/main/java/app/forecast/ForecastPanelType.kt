/*
 * Lists the forecast panel kinds, each with a urlPath string, and picks the panel for a forecast
 * model and layout.
 */
package app.forecast

import com.galtevia.data.ForecastModel
import java.util.Locale

enum class ForecastPanelType(val urlPath: String) {
    CURRENT_CONDITIONS("cc"),
    FORECAST("forecasts"),
    FORECAST_LARGE_PANEL("forecastslargepanel"),
    SUPERFORECAST("superforecast"),
    SUPERFORECAST_LARGE_PANEL("superforecastlargepanel");

    /**
     * Lowercases the constant name with Locale.US so the device locale cannot change it, for
     * example "forecast_large_panel".
     */
    fun getLowerCaseName(): String {
        return toString().lowercase(Locale.US)
    }

    companion object ForecastPanelTypeFactory {
        /**
         * SFC picks the superforecast panels and any other model the forecast panels, with the
         * wide layout choosing the large variant; CURRENT_CONDITIONS is never returned.
         */
        fun forType(forecastModel: ForecastModel, isWideLayout: Boolean): ForecastPanelType {
            return if (forecastModel === ForecastModel.SFC) {
                if (isWideLayout) SUPERFORECAST_LARGE_PANEL else SUPERFORECAST
            } else {
                if (isWideLayout) FORECAST_LARGE_PANEL else FORECAST
            }
        }
    }
}
