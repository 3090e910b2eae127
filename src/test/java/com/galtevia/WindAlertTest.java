/*
 * Robolectric tests drive the main activity's alerts tab and the push handler against a local
 * backend server that each test starts in setUp and closes in tearDown. Besides checking the
 * screen, the tests read what the backend stored through their own HTTP requests in send. logIn
 * returns the backend user id, which builds every alertconfigs path, and addAlert and backToList
 * walk from the list to the chooser, the editor and back. The push tests create MessagingService
 * directly and feed it RemoteMessage data built by windAlert. Each idleUntil condition polls
 * helpers that return a value instead of throwing.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.account.ActivityAccount;
import com.galtevia.main.ActivityMain;
import com.galtevia.service.notifications.MessagingService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wind alerts: a logged-in user with PLUS makes alerts for two favourites through the alerts tab
 * (spot chooser, then the editor with its onboarding on the first visit); both show in the list and
 * stand on the backend stand-in, and pausing one is saved; without PLUS the tab offers it. A wind
 * alert push message then shows a notification with the spot and the wind, and its tap opens that
 * spot.
 */
@RunWith(RobolectricTestRunner.class)
public class WindAlertTest {
    /**
     * Replaced for each test, so alert configs stored by one test are never seen by the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every backend path in send and get is resolved against this server's base URL.
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The Firebase and billing stand-ins live as long as the test process.
        FirebaseAuth.getInstance().signOut();
        // Clears the purchase made by buyPlus so that the no-PLUS test starts unpaid whatever ran
        // before it.
        TestStoreAccount.clear();
        server.close();
    }

    @Test
    public void userCreatesAlertsForTwoFavouritesAndPausesOne() throws Exception {
        // Bought before the activity is built; the no-PLUS test likewise builds a fresh activity
        // after buying instead of reusing the unpaid one.
        AppTestSupport.buyPlus(server, "token-alerts");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The returned id names this user's alertconfigs resource on the backend.
        String userId = logIn(main, "kite@example.org");
        // Exactly two favourites, because addAlert waits for a chooser of exactly two rows.
        main.favoriteService.setSpots(List.of("de101", "es101"));

        main.findViewById(R.id.menuitem_alerts).performClick();
        // The empty state is shown only when the user has PLUS, is logged in and has no alerts
        // stored.
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(main, R.id.layout_wind_alerts_empty_state));

        // The first alert: the editor shows its onboarding one second after it opens.
        addAlert(main, 0, "Sankt Peter-Ording");
        // Advances the main looper's clock, so the onboarding that the editor posts with a
        // one-second delay actually runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(main, R.id.layout_onboarding_wrapper)
                && main.findViewById(R.id.textview_header_onboarding) != null);
        TextView header = main.findViewById(R.id.textview_header_onboarding);
        assertEquals(main.getString(R.string.windalert_config_onboarding_introheader), header.getText().toString());
        // "Yes" on the intro, then the numbered pages up to the last, whose button finishes.
        TextView next = main.findViewById(R.id.button_onboarding_next);
        // Counts the clicks: after the first click the header must start with "1) ", after the
        // second with "2) ", and so on until the button reads the finish text.
        int page = 0;
        while (!next.getText().toString().equals(main.getString(R.string.generic_finish))) {
            next.performClick();
            page++;
            assertTrue(header.getText().toString(), header.getText().toString().startsWith(page + ") "));
        }
        // The last page's header is "6) " followed by the sixth header string, and substring(3)
        // strips those three characters.
        assertEquals(main.getString(R.string.windalert_config_onboarding_header6), header.getText().toString().substring(3));
        main.findViewById(R.id.button_onboarding_next).performClick();
        AppTestSupport.idleUntil(() -> !AppTestSupport.visible(main, R.id.layout_onboarding_wrapper));
        // An edit: gusts count as wind too.
        main.findViewById(R.id.checkbox_windalert_gusts).performClick();
        // Leaving the editor is what saves the alert, with the gusts box now checked.
        backToList(main);
        // alertRows leaves out the info row, so 1 means one stored alert.
        AppTestSupport.idleUntil(() -> alertRows(main) == 1);

        addAlert(main, 1, "Tarifa Valdevaqueros");
        backToList(main);
        AppTestSupport.idleUntil(() -> alertRows(main) == 2);
        List<String> texts = AppTestSupport.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Sankt Peter-Ording", "Tarifa Valdevaqueros")));
        // The trailing slash asks for the whole list of this user's configs.
        String stored = get("users/" + userId + "/alertconfigs/");
        assertTrue(stored, stored.contains("\"sid\":\"de101\"") && stored.contains("\"sid\":\"es101\""));
        // True for the first alert, whose gusts box was clicked, and false for the second, which
        // kept the default.
        assertTrue(stored, stored.contains("\"include_gusts\":true") && stored.contains("\"include_gusts\":false"));

        // Pausing the Tarifa alert is saved.
        RecyclerView list = main.findViewById(R.id.wind_alert_list);
        // The second row is the Tarifa alert, which the next lines take as config 2 and the Sankt
        // Peter-Ording alert as config 1, in order of creation.
        list.getChildAt(1).findViewById(R.id.imageview_windalert_listitem_playpausebutton).performClick();
        // Polled, because the pause reaches the backend only after the app's request completes.
        AppTestSupport.idleUntil(() -> get("users/" + userId + "/alertconfigs/2").contains("\"on\":false"));
        assertTrue(get("users/" + userId + "/alertconfigs/1").contains("\"on\":true"));
    }

    @Test
    public void windAlertPushShowsANotificationThatOpensTheSpot() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Created by Robolectric without a real push delivery, so onMessageReceived can be called
        // directly.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // Config id 7; the mute test below sends it twice to show that one id keeps one
        // notification.
        service.onMessageReceived(new RemoteMessage(windAlert("es101", 7)));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The alert goes to the app's own wind alert channel, not a default one.
        assertEquals(app.getString(R.string.galtevia_windalert_notification_channel_id), notification.getChannelId());
        assertEquals("Wind alert", notification.extras.getString(Notification.EXTRA_TITLE));
        // The wind in the user's unit (knots), the time as the spot's local time.
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().replace('\u200a', ' ');
        // The 18 comes from the raw wind speed, not from the formatted "33 km/h" in the template
        // data.
        assertTrue(text, text.startsWith("Tarifa Valdevaqueros: 18 knots, ") && text.endsWith("14:00"));

        // The tap opens the spot screen of the alert.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, tap).setup().get();
        AppTestSupport.idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot);
        // The spot screen's navigation argument SpotId carries the sid of the message.
        assertEquals("es101", main.getNavController().getCurrentBackStackEntry().getArguments().getString("SpotId"));
    }

    @Test
    public void withoutPlusTheListOffersItAndWithoutLoginAsksToLogIn() throws Exception {
        // Neither PLUS nor a login here, so the product offer must win over the login prompt.
        ActivityMain unpaid = Robolectric.buildActivity(ActivityMain.class).setup().get();
        unpaid.findViewById(R.id.menuitem_alerts).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(unpaid, R.id.layout_wind_alerts_no_product));
        // Exactly one of the three layouts shows at a time, checked here and again after the
        // purchase.
        assertFalse(AppTestSupport.visible(unpaid, R.id.layout_wind_alerts_no_login));
        assertFalse(AppTestSupport.visible(unpaid, R.id.layout_wind_alerts));
        unpaid.findViewById(R.id.button_wind_alerts_purchase).performClick();
        Intent billing = shadowOf(unpaid).getNextStartedActivity();
        AppTestSupport.assertOpensPlusBilling(billing);

        // With PLUS, wind alerts still need a login.
        AppTestSupport.buyPlus(server, "token-alerts");
        // A new activity, so the purchase is read as the activity starts.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.menuitem_alerts).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(main, R.id.layout_wind_alerts_no_login));
        assertFalse(AppTestSupport.visible(main, R.id.layout_wind_alerts_no_product));
        assertFalse(AppTestSupport.visible(main, R.id.layout_wind_alerts));
        main.findViewById(R.id.button_wind_alerts_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the target class is checked, not any extras.
        assertEquals(ActivityAccount.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theListStopsAtFiftyAlertsAndSavesDeletionsAndOrder() throws Exception {
        AppTestSupport.buyPlus(server, "token-alerts");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        String userId = logIn(main, "gusty@example.org");
        // Builds 50 configs whose windspeed_from runs from 1 to 50, so each stays recognisable;
        // all start with ord 0.
        StringBuilder configs = new StringBuilder("[");
        for (int i = 0; i < 50; i++) {
            configs.append(i == 0 ? "" : ",").append("{\"sid\":\"de101\",\"src\":\"gfs\",\"on\":true,\"ord\":0,\"cv\":2,")
                    .append("\"c\":{\"wind_fc\":{\"directions\":[\"W\"],\"windspeed_from\":").append(i + 1)
                    .append(",\"windspeed_to\":999,\"include_gusts\":false},\"options\":{\"include_days\":[7],")
                    .append("\"include_hours\":[12],\"notification_days_ahead\":2}}}");
        }
        // PUT on the list path writes all 50 at once, bypassing the app's limit.
        send("PUT", "users/" + userId + "/alertconfigs/", configs.append("]").toString());

        main.findViewById(R.id.menuitem_alerts).performClick();
        // 50 rows, the limit that the add button checks next.
        AppTestSupport.idleUntil(() -> alertRows(main) == 50);
        // At the limit the add button explains instead of opening the chooser.
        main.findViewById(R.id.wind_alerts_actionbutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView())
                .contains(main.getString(R.string.error_message_max_alerts_reached, 50)));
        dialog.dismiss();
        // The chooser never opened, so navigation stays on the alerts tab.
        assertEquals(R.id.menuitem_alerts, main.getNavController().getCurrentDestination().getId());

        // A long press starts the edit mode; the first alert is deleted, and leaving the edit mode
        // saves the order the list shows.
        RecyclerView list = main.findViewById(R.id.wind_alert_list);
        // The first row is the config with windspeed_from 1, which the backend stored as config 1.
        list.getChildAt(0).performLongClick();
        AppTestSupport.idleUntil(() -> list.getChildAt(0).findViewById(R.id.imagebutton_windalert_config_delete).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.imagebutton_windalert_config_delete).performClick();
        // send returns a failed request's status code as text, so "404" here means config 1 has
        // been deleted.
        AppTestSupport.idleUntil(() -> send("GET", "users/" + userId + "/alertconfigs/1", null).contains("404"));
        // Both key events are sent, because Activity tracks back from key down and handles it only
        // on key up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Config 50 sat at position 49; after the first row is deleted it sits at 48, and finding
        // ord 48 shows the order was saved.
        AppTestSupport.idleUntil(() -> send("GET", "users/" + userId + "/alertconfigs/50", null).contains("\"ord\":48"));
        String stored = send("GET", "users/" + userId + "/alertconfigs/", null);
        // Splitting on "sid" gives one more piece than there are configs: 50 pieces for 49
        // configs.
        assertEquals(49, stored.split("\"sid\"").length - 1);
        // The comma after 2 keeps values such as 20 to 29 from matching, and ord 0 now belongs to
        // the former second row.
        assertTrue(stored, stored.contains("\"windspeed_from\":2,") && stored.contains("\"ord\":0,"));
    }

    @Test
    public void pushesOfOtherKindsOrWhileMutedShowNothing() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // A message without the wind alert fields is not shown as a notification.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "News")));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Muted in the alert list until tomorrow.
        service.preferenceStore.setAlertsMutedUntil(service.clock.elapsedMillis() + 86400000L);
        service.onMessageReceived(new RemoteMessage(windAlert("es101", 7)));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Zero ends the mute, so the next message is shown.
        service.preferenceStore.setAlertsMutedUntil(0);
        service.onMessageReceived(new RemoteMessage(windAlert("es101", 7)));
        service.onMessageReceived(new RemoteMessage(windAlert("es101", 7)));
        // A new alert of the same config replaces the last one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    private static Map<String, String> windAlert(String spotId, int alertId) {
        // Every value is a string, as push data always is; template_data carries JSON inside one
        // of them.
        Map<String, String> data = new HashMap<>();
        data.put("sid", spotId);
        // ac_id identifies the alert config, and two messages with the same id share one
        // notification.
        data.put("ac_id", String.valueOf(alertId));
        data.put("src", "gfs");
        data.put("dt", "2026-12-18T14:00:00+01:00");
        data.put("vu", "2026-12-18T20:00:00+01:00");
        data.put("lmu", "2026-12-17T06:00:00Z");
        data.put("title", "Wind alert");
        data.put("body", "Tarifa Valdevaqueros: wind ahead");
        data.put("template_body", "{spotname}: {windspeed}, {event_datetime}");
        data.put("template_data", "{\"spotname\":{\"formatted\":\"Tarifa Valdevaqueros\",\"raw\":\"es101\"},"
                + "\"windspeed\":{\"formatted\":\"33 km/h\",\"raw\":18},"
                + "\"event_datetime\":{\"formatted\":\"Fri 14:00\",\"raw\":\"2026-12-18T14:00:00+01:00\"}}");
        return data;
    }

    /** Signs in with the Firebase stand-in and lets the app register its user on the backend. */
    private static String logIn(ActivityMain main, String email) throws Exception {
        // The returned object is used only as the assertion message when the login fails.
        Object login = AppTestSupport.logIn(main, email);
        assertTrue(String.valueOf(login), main.sessionService.isLoggedIn());
        return main.sessionService.getUserId().getId();
    }

    /** The add button, then the favourite at that row of the chooser: the editor opens for it. */
    private static void addAlert(ActivityMain main, int row, String spotName) throws Exception {
        main.findViewById(R.id.wind_alerts_actionbutton).performClick();
        // The chooser needs both favourites laid out before its row can be clicked.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.recyclerview_selection_favorite) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerview_selection_favorite)).getChildCount() == 2);
        ((RecyclerView) main.findViewById(R.id.recyclerview_selection_favorite)).getChildAt(row).performClick();
        // The wind section selector appears only once the editor is on screen.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.windsectionselector_windalert_config) != null);
    }

    /** Back from the editor (which saves the alert) and from the chooser. */
    private static void backToList(ActivityMain main) throws Exception {
        // The first back leaves the editor, and the app may then show the chooser or the list.
        main.onBackPressed();
        AppTestSupport.idleUntil(() -> main.getNavController().getCurrentDestination().getId() != R.id.fragmentWindAlertConfig);
        // Pressing back a second time only on the chooser keeps it from leaving the alerts tab.
        if (main.getNavController().getCurrentDestination().getId() == R.id.fragmentChooseFavorite) {
            main.onBackPressed();
        }
        AppTestSupport.idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.menuitem_alerts
                && main.findViewById(R.id.wind_alert_list) != null);
    }

    /**
     * Returns -1 while the list is absent or hidden, so conditions waiting for a count keep
     * polling during the empty state.
     */
    private static int alertRows(ActivityMain main) {
        RecyclerView list = main.findViewById(R.id.wind_alert_list);
        // The adapter adds an info row after the alerts.
        return list == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount() - 1;
    }

    /**
     * A GET's failures come back as text too, so callers inside idleUntil never throw.
     */
    private String get(String path) {
        return send("GET", path, null);
    }

    /** A request to the backend stand-in, as its own client; the answer's body, or its status when it fails. */
    private String send(String method, String path, String body) {
        // Every failure becomes the returned string, so a poll of the backend can retry instead of
        // failing the test.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                // Output must be enabled before the body stream is opened; requests without a body
                // skip both steps.
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code sends the request; any status of 300 or above is returned
            // as its number, without a body.
            if (connection.getResponseCode() >= 300) {
                return String.valueOf(connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                // The answer is decoded as UTF-8, the same encoding the request body was written
                // in.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return e.toString();
        }
    }
}
