/*
 * Declares no members and only re-exposes app.api.ForecastSource under the same simple name in
 * this package.
 */
package app.forecast;


public interface ForecastSource extends app.api.ForecastSource {
}
