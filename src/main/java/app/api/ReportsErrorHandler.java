/*
 * Captures one report request's owner, HTTP method, spot id, timespan, callback and limit so that
 * a Throwable from the stream can be handed, together with all of them, to
 * ApiClient.retryOnAuthError.
 */
package app.api;

import app.request.RequestCallback;

public final class ReportsErrorHandler implements w8.l_2 {
    public final ApiClient owner;
    public final HttpMethod source;
    public final String spotId;
    public final String timespan;
    public final RequestCallback scheduler;
    public final int limit;

    public ReportsErrorHandler(ApiClient owner, HttpMethod source, String spotId, String timespan,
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
        // The incoming value is cast to Throwable, so this handler fits only an error-mapping step
        // of the stream.
        return ApiClient.retryOnAuthError(owner, source, spotId, timespan, scheduler, limit, (Throwable) it);
    }
}
