/*
 * Forwards each logged event to the analytics bridge unchanged, tagging it with the fixed origin
 * string "clx" and passing the name and parameter bundle as given.
 */
package app.analytics;

import android.os.Bundle;

import tracking.AnalyticsBridge;

public class AnalyticsEventForwarder implements CrashlyticsAnalyticsListener {
    private final AnalyticsBridge analyticsConnector;

    public AnalyticsEventForwarder(AnalyticsBridge analyticsConnector) {
        this.analyticsConnector = analyticsConnector;
    }

    @Override
    public void logEvent(String name, Bundle parameters) {
        this.analyticsConnector.sendEvent("clx", name, parameters);
    }
}
