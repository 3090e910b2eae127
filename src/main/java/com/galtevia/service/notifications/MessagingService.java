package com.galtevia.service.notifications;

import app.di2.AppInjector;
import app.forecast.AlertService;
import app.forecast.BooleanSettings;
import app.forecast.Clock;
import app.forecast.ForecastModelStore;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;

import com.galtevia.app.GalteviaApplication;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push-message service. Its fields are set by AppInjector.injectMessagingService (see
 * MessagingServiceInjector) when the service is created. A new messaging token is sent to the
 * server for the logged-in user through the device token registrar.
 */
public class MessagingService extends FirebaseMessagingService {
    public BooleanSettings booleanSettings;
    public Clock clock;
    public PreferenceStore preferenceStore;
    public AlertService alertService;
    public ForecastModelStore forecastModelStore;
    public UserSession userSession;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInjector injector = GalteviaApplication.getInjector(getApplicationContext());
        if (injector != null) {
            injector.injectMessagingService(this);
        }
    }

    /**
     * The token changed: register it again. The registrar sends it only while a user is logged
     * in, and false lets it skip the send when the stored key still matches.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (booleanSettings != null) {
            booleanSettings.setNamedState(token, false);
        }
    }
}
