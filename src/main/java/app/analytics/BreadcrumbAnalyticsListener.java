/*
 * Turns analytics events into breadcrumb strings. Once a receiver is registered, each event is
 * serialized to JSON with its name and parameters, prefixed with "$A$:", and handed to that
 * receiver. Events that arrive before registration are dropped without logging.
 */
package app.analytics;

import android.os.Bundle;

import breadcrumbs.BreadcrumbReceiver;
import breadcrumbs.BreadcrumbSource;
import logging.CrashLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbAnalyticsListener implements AnalyticsConnectorListener, BreadcrumbSource {
    private BreadcrumbReceiver breadcrumbReceiver;

    /**
     * Builds {"name": name, "parameters": {...}} by copying every bundle key. A failing put throws
     * JSONException, and the caller logs a warning instead of sending the breadcrumb.
     */
    private static String serializeEvent(String name, Bundle parameters) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject eventParameters = new JSONObject();
        for (String key : parameters.keySet()) {
            eventParameters.put(key, parameters.get(key));
        }
        event.put("name", name);
        event.put("parameters", eventParameters);
        return event.toString();
    }

    @Override
    public void registerReceiver(BreadcrumbReceiver receiver) {
        this.breadcrumbReceiver = receiver;
        CrashLogger.getLogger().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onAnalyticsEvent(String name, Bundle parameters) {
        // Reads the field once into a local, so the null check and the call use the same receiver
        // even if registerReceiver replaces it in between.
        BreadcrumbReceiver receiver = this.breadcrumbReceiver;
        if (receiver != null) {
            try {
                receiver.onBreadcrumb("$A$:" + serializeEvent(name, parameters));
            } catch (JSONException e) {
                CrashLogger.getLogger().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
