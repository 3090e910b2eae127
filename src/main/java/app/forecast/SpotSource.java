/*
 * Adds nothing to PastReportsApi; it only gives that interface a second type name.
 */
package app.forecast;

import app.api.PastReportsApi;

public interface SpotSource extends PastReportsApi {
}
