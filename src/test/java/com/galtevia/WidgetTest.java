package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.main.ActivityMain;
import com.galtevia.widget.ActivityWidgetConfigure;
import com.galtevia.widget.CurrentConditionsWidgetProvider;
import com.galtevia.widget.LargePanelWidgetProvider;
import com.galtevia.widget.WindPreviewWidgetProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home-screen widgets as the launcher places them: it binds a new widget id to a provider of the
 * manifest and opens the provider's configure activity (ActivityWidgetConfigure), where the user
 * picks one of the favourites. A current-conditions widget then shows the spot's conditions as the
 * backend stand-in computed them, the periodic update (WorkManager, every 30 minutes) redraws the
 * widgets, and a tap opens the spot. Forecast widgets (wind preview, large panel) need PLUS: an
 * unpaid user is offered the upgrade, and the widget's tap opens billing for PLUS.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private BackendServer server;
    private GalteviaApplication app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));
    }

    @After
    public void tearDown() {
        TestStoreAccount.clear();
        server.close();
    }

    @Test
    public void currentConditionsWidgetsShowTheirSpotsConditionsAndOpenTheSpot() throws Exception {
        // At process start the manifest's androidx.startup provider runs this initializer.
        new WorkManagerInitializer().create(app);

        configure(1, CurrentConditionsWidgetProvider.class, 0);
        AppTestSupport.idleUntil(() -> showsConditions(1, "Sankt Peter-Ording"));
        assertShowsConditions(1, new JSONArray(AppTestSupport.get(server, "currentconditions/de101")).getJSONObject(0));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UPDATE_NOTIFIER")
                .get(5, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // A second widget for another spot, with power saving on: a hint comes first, and
        // confirming it ends the configuration. Half an hour later the periodic work redraws both.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        ActivityWidgetConfigure second = place(2, CurrentConditionsWidgetProvider.class);
        choose(second, R.id.recyclerview_selection_favorite, 2, 1);
        AppTestSupport.idleUntil(() -> second.findViewById(R.id.button_power_save_hint_confirm) != null);
        assertFalse(second.isFinishing());
        second.findViewById(R.id.button_power_save_hint_confirm).performClick();
        AppTestSupport.idleUntil(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        minutesLater(30);
        // The first widget's name is blanked, so that its return shows the work redrew it;
        // WorkManager runs the scheduled work (as the job scheduler would once a network is up).
        TextView spotName = widgets.getViewFor(1).findViewById(R.id.widget_cc_spot_text_view);
        spotName.setText("");
        WorkManagerImpl.getInstance(app).startWork(work.get(0).getId().toString());
        AppTestSupport.idleUntil(() -> showsConditions(2, "Tarifa Valdevaqueros")
                && "Sankt Peter-Ording".contentEquals(spotName.getText()));
        assertShowsConditions(2, new JSONArray(AppTestSupport.get(server, "currentconditions/es101")).getJSONObject(0));

        // A tap opens the app on the spot screen of the widget's spot.
        widgets.getViewFor(1).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, tap).setup().get();
        AppTestSupport.idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot);
        assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).contains("Sankt Peter-Ording"));
    }

    @Test
    public void forecastWidgetsOfAnUnpaidUserOfferTheUpgrade() throws Exception {
        int widgetId = 3;
        for (Class<?> provider : List.of(WindPreviewWidgetProvider.class, LargePanelWidgetProvider.class)) {
            minutesLater(1);
            ActivityWidgetConfigure activity = place(widgetId, provider);
            AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(AppTestSupport.texts(upgrade.getWindow().getDecorView())
                    .contains(app.getString(R.string.widget_configure_upgrade_title)));
            upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AppTestSupport.assertOpensPlusBilling(shadowOf(activity).getNextStartedActivity());

            // Declining the dialog (back) leaves the choice open: a spot, then the GFS forecast.
            upgrade.cancel();
            choose(activity, R.id.recyclerview_selection_favorite, 2, 0);
            choose(activity, R.id.recyclerview_selection_model, 2, 0);
            AppTestSupport.idleUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            int id = widgetId;
            AppTestSupport.idleUntil(() -> widgetTexts(id).contains(app.getString(R.string.widget_panel_upsell_message)));
            widgets.getViewFor(id).performClick();
            AppTestSupport.assertOpensPlusBilling(shadowOf(app).getNextStartedActivity());
            widgetId++;
        }
    }

    @Test
    public void windPreviewWidgetsOfOneTypeAreEachDrawnWithTheirSpot() throws Exception {
        AppTestSupport.buyPlus(server, "token-widget");
        List<String> spots = List.of("de101", "es101");
        for (int row = 0; row < 2; row++) {
            minutesLater(1);
            ActivityWidgetConfigure activity = place(5 + row, WindPreviewWidgetProvider.class);
            choose(activity, R.id.recyclerview_selection_favorite, 2, row);
            choose(activity, R.id.recyclerview_selection_model, 2, 0);
            AppTestSupport.idleUntil(activity::isFinishing);
            if (row == 0) {
                AppTestSupport.idleUntil(() -> widgetTexts(5).contains("Sankt Peter-Ording"));
                // Blanked, so that its return shows the second configuration's update drew it too.
                ((TextView) widgets.getViewFor(5).findViewById(R.id.widget_forecast_spot_text_view)).setText("");
            }
        }
        AppTestSupport.idleUntil(() -> widgetTexts(5).contains("Sankt Peter-Ording")
                && widgetTexts(6).contains("Tarifa Valdevaqueros"));
        for (int row = 0; row < 2; row++) {
            JSONObject conditions = new JSONArray(AppTestSupport.get(server, "currentconditions/" + spots.get(row))).getJSONObject(0);
            assertEquals(Math.round(conditions.getDouble("ws")) + "\u200aknots",
                    AppTestSupport.text(widgets.getViewFor(5 + row), R.id.widget_forecast_wind_speed_text_view));
        }

        // Configured again, a widget shows the spot chosen now.
        minutesLater(1);
        ActivityWidgetConfigure again = place(5, WindPreviewWidgetProvider.class);
        choose(again, R.id.recyclerview_selection_favorite, 2, 1);
        choose(again, R.id.recyclerview_selection_model, 2, 0);
        AppTestSupport.idleUntil(() -> again.isFinishing() && widgetTexts(5).contains("Tarifa Valdevaqueros"));
    }

    /** The launcher binds the new id to the provider and opens the configure activity with it. */
    private ActivityWidgetConfigure place(int widgetId, Class<?> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.configure = new ComponentName(app, ActivityWidgetConfigure.class);
        widgets.putWidgetInfo(widgetId, info);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(ActivityWidgetConfigure.class, intent).setup().get();
    }

    private void configure(int widgetId, Class<?> provider, int favourite) throws Exception {
        ActivityWidgetConfigure activity = place(widgetId, provider);
        choose(activity, R.id.recyclerview_selection_favorite, 2, favourite);
        AppTestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Widget updates closer than a second to the last one are skipped; the app keeps the time of
     * the last update in its "widget_helper" preferences, which this moves back.
     */
    private void minutesLater(int minutes) {
        app.getSharedPreferences("widget_helper", 0).edit()
                .putLong("last_update", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes)).commit();
    }

    private static void choose(Activity activity, int listId, int rows, int row) throws Exception {
        AppTestSupport.idleUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getChildCount() == rows && !list.hasPendingAdapterUpdates()
                    && list.findViewHolderForAdapterPosition(row) != null;
        });
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Wind speed in knots and temperature in °C, rounded, as the app shows them by default. */
    private void assertShowsConditions(int widgetId, JSONObject conditions) throws Exception {
        View widget = widgets.getViewFor(widgetId);
        String speed = ((TextView) widget.findViewById(R.id.widget_cc_wind_speed_text_view)).getText().toString();
        String temperature = ((TextView) widget.findViewById(R.id.widget_cc_temperature_text_view)).getText().toString();
        System.out.println("Widget " + widgetId + ": " + widgetTexts(widgetId) + " for " + conditions);
        assertEquals(Math.round(conditions.getDouble("ws")) + "\u200aknots", speed);
        assertEquals(Math.round(conditions.getDouble("at")) + "°C", temperature);
    }

    /** The spot's name and a wind speed (until its conditions arrive, the widget shows the name only). */
    private boolean showsConditions(int widgetId, String spotName) {
        View widget = widgets.getViewFor(widgetId);
        return widget != null && AppTestSupport.texts(widget).contains(spotName)
                && widget.findViewById(R.id.widget_cc_wind_speed_text_view).getVisibility() == View.VISIBLE;
    }

    private List<String> widgetTexts(int widgetId) {
        View view = widgets.getViewFor(widgetId);
        return view == null ? List.of() : AppTestSupport.texts(view);
    }
}
