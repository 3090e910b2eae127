/*
 * Declares no members and only gives MapReportApi a type in this package.
 */
package app.forecast;

import app.api.MapReportApi;

public interface AlertRepositorySource extends MapReportApi {
}
