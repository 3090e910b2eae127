/*
 * Clock whose elapsedMillis is the system wall-clock time in milliseconds plus the timeout
 * reported by the injected HttpQuery.
 */
package app.forecast;

import app.api.HttpQuery;

public final class ServerClock implements Clock {

    private final HttpQuery httpQuery;

    public ServerClock(HttpQuery httpQuery) {
        this.httpQuery = httpQuery;
    }

    @Override
    public long elapsedMillis() {
        return System.currentTimeMillis() + httpQuery.getTimeout();
    }
}
