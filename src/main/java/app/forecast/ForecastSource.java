package app.forecast;

import app.api.ForecastApi;

/**
 * Adds nothing to ForecastApi; serves only as a separate type name.
 */
public interface ForecastSource extends ForecastApi {
}
