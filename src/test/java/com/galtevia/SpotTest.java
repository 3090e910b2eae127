package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.navigation.NavigationActions;
import app.preferences.SharedPreferenceStore;

import backend.BackendServer;

import com.galtevia.app.GalteviaApplication;
import com.galtevia.main.ActivityMain;
import com.galtevia.units.SpeedUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The spot screen: opened with the app's own action, its forecast tab lists the hourly rows of
 * that spot's forecast as the backend stand-in computed them; a second spot shows its own rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SpotTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void spotScreenShowsTheSpotsForecastRows() throws Exception {
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        new SharedPreferenceStore(PreferenceManager.getDefaultSharedPreferences(app)).setWindSpeedUnit(SpeedUnit.KNOTS);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        List<Double> peterOrding = openSpot(activity, "de101", "Sankt Peter-Ording");
        assertRowsFromBackend("de101", peterOrding);

        List<Double> tarifa = openSpot(activity, "es101", "Tarifa Valdevaqueros");
        assertRowsFromBackend("es101", tarifa);
        assertNotEquals(peterOrding, tarifa);
    }

    /** Opens the spot screen and returns the wind speeds (knots) that its forecast rows show. */
    private static List<Double> openSpot(ActivityMain activity, String spotId, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        activity.getNavController().navigate(NavigationActions.spotAction().setSpotId(spotId));
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(root).contains(name)
                && activity.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot
                && activity.findViewById(R.id.forecast_list_view) != null
                && windSpeeds(activity.findViewById(R.id.forecast_list_view)).size() >= 3);
        return windSpeeds(activity.findViewById(R.id.forecast_list_view));
    }

    private static List<Double> windSpeeds(View list) {
        List<Double> speeds = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView speed = group.getChildAt(i).findViewById(R.id.wind_speed_text_view);
            if (speed != null && speed.getText().length() > 0) {
                speeds.add(Double.parseDouble(speed.getText().toString().split("\u200a")[0]));
            }
        }
        return speeds;
    }

    /** The shown speeds are consecutive steps of the backend's forecast, each rounded to knots. */
    private void assertRowsFromBackend(String spotId, List<Double> shown) throws Exception {
        String json;
        try (InputStream in = new URL(server.getBaseUrl() + "spots/" + spotId + "/forecasts/?limit=-1").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray steps = new JSONArray(json);
        for (int start = 0; start + shown.size() <= steps.length(); start++) {
            boolean match = true;
            for (int i = 0; i < shown.size() && match; i++) {
                match = Math.abs(steps.getJSONObject(start + i).getDouble("ws") - shown.get(i)) <= 0.5;
            }
            if (match) {
                return;
            }
        }
        assertEquals("rows of " + spotId + " from the backend", json, shown.toString());
    }
}
