/*
 * Captures one report request's owner, HTTP method, spot id, timespan, callback and limit, and for
 * each String it receives calls ApiClient.createRequest with all of them plus that string.
 */
package app.api;

import app.request.RequestCallback;

public final class ReportsFetchFunction implements w8.l_2 {
    public final ApiClient owner;
    public final HttpMethod source;
    public final String spotId;
    public final String timespan;
    public final RequestCallback scheduler;
    public final int limit;

    public ReportsFetchFunction(ApiClient owner, HttpMethod source, String spotId, String timespan,
                                RequestCallback scheduler, int limit) {
        this.owner = owner;
        this.source = source;
        this.spotId = spotId;
        this.timespan = timespan;
        this.scheduler = scheduler;
        this.limit = limit;
    }

    @Override
    public final Object a(Object it) {
        return ApiClient.createRequest(owner, source, spotId, timespan, scheduler, limit, (String) it);
    }
}
