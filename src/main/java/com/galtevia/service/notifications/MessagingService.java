package com.galtevia.service.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.navigation.NavDeepLinkBuilder;

import app.alert.WindAlertMessageFormatter;
import app.alert.WindAlertPayload;
import app.api.Rfc3339Utils;
import app.di2.AppInjector;
import app.dialog.WeatherUnitFormatter;
import app.forecast.AlertService;
import app.forecast.BooleanSettings;
import app.forecast.Clock;
import app.forecast.ForecastModelStore;
import app.forecast.UserSession;
import app.navigation.NavigationActions;
import app.preferences.PreferenceStore;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.ForecastPage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

/**
 * The app's push-message service. Its fields are set by AppInjector.injectMessagingService (see
 * MessagingServiceInjector) when the service is created. A new messaging token is sent to the
 * server for the logged-in user through the device token registrar. A wind alert message shows a
 * notification on the wind alert channel; a tap opens the alert's spot.
 *
 * <p>A wind alert message carries the keys of an alert of users/{id}/alerts ("sid" spot id,
 * "ac_id" alert config id, "src" model "gfs" or "sfc", "dt" first match and "vu" valid until as
 * RFC 3339 times in the spot's offset) and the texts "title", "body", "template_body" and
 * "template_data" (see WindAlertMessageFormatter), and "lmu", the model run it was computed from.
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

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        WindAlertPayload payload = parseWindAlert(message.getData());
        if (payload == null) {
            return;
        }
        // A newer model run is known now: the spot's next forecast request asks for it.
        forecastModelStore.storeModel(payload.getLastModelUpdate(), payload.getSource());
        if (userSession.isLoggedIn()) {
            // The favourites load the user's alerts again, with this one.
            alertService.clearAlerts(userSession.getUserId());
        }
        // Muted in the alert list: the alert stays silent.
        if (preferenceStore.getAlertsMutedUntil() > clock.elapsedMillis()) {
            return;
        }
        showNotification(payload);
    }

    /** The payload of a wind alert message, or null for a message of another kind. */
    static WindAlertPayload parseWindAlert(Map<String, String> data) {
        String spotId = data.get("sid");
        String source = data.get("src");
        if (spotId == null || source == null) {
            return null;
        }
        try {
            Rfc3339Utils times = Rfc3339Utils.instance;
            String firstMatch = data.get("dt");
            return new WindAlertPayload(spotId, times.parseDateTimeIgnoringZone(firstMatch), times.parseDateTime(firstMatch),
                    ForecastModel.valueOf(source.toUpperCase(Locale.US)), Integer.parseInt(data.get("ac_id")),
                    data.get("title"), data.get("body"), data.get("template_body"), data.get("template_data"),
                    times.parseDateTime(data.get("vu")), data.containsKey("lmu") ? times.parseDateTime(data.get("lmu")) : 0L);
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }

    /** One notification per alert config: a new alert of the same config replaces the last one. */
    private void showNotification(WindAlertPayload payload) {
        Context context = this;
        createNotificationChannel(context);
        String text = new WindAlertMessageFormatter(new WeatherUnitFormatter(context, preferenceStore)).buildMessage(payload);
        android.os.Bundle arguments = NavigationActions.spotAction().setSpotId(payload.getSpotId())
                .setForecastPage(payload.getSource() == ForecastModel.SFC ? ForecastPage.SUPERFORECAST : ForecastPage.FORECAST)
                .getArguments();
        arguments.putString("app_start", "windalert");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.galtevia_windalert_notification_channel_id))
                .setSmallIcon(R.drawable.ic_widget_alert)
                .setContentTitle(payload.getTitle())
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(new NavDeepLinkBuilder(context).setGraph(R.navigation.navigation_graph_main)
                        .setDestination(R.id.fragmentSpot).setArguments(arguments).createPendingIntent());
        NotificationManagerCompat.from(context).notify(payload.getAlertId(), builder.build());
    }

    /**
     * The channel of the wind alerts, made at the app's start: the alert list reads whether the
     * user turned it off.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    context.getString(R.string.galtevia_windalert_notification_channel_id),
                    context.getString(R.string.windalert_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
