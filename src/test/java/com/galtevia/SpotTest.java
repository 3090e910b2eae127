package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.forecast.view.windpreview.WindPreviewView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The spot screen: opened with the app's own action, its forecast tab lists the hourly rows of
 * that spot's forecast as the backend stand-in computed them; a second spot shows its own rows.
 * The info dialog shows the forecast's update times; share sends a JPEG of the screen; the add
 * button puts the spot into the favourites tab. A paid user also gets the superforecast tab, with
 * the backend's superforecast rows, and the wind preview strip with a column per forecast day.
 * Rows of a spot with waves and tides keep each column under its header on a 360 dp phone, in
 * expert mode too, which adds the felt temperature and the air pressure.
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
        TestStoreAccount.clear();
        server.close();
    }

    @Test
    public void spotScreenShowsTheSpotsForecastRows() throws Exception {
        AppTestSupport.preferences().setWindSpeedUnit(SpeedUnit.KNOTS);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        List<Double> peterOrding = openSpot(activity, "de101", "Sankt Peter-Ording");
        assertRowsFromBackend("de101", peterOrding);
        // The spot has a superforecast, but its tab needs PRO, which the unpaid user lacks.
        assertEquals(List.of("Forecast", "Report", "Webcams", "Spot info"), tabTitles(activity));

        List<Double> tarifa = openSpot(activity, "es101", "Tarifa Valdevaqueros");
        assertRowsFromBackend("es101", tarifa);
        assertNotEquals(peterOrding, tarifa);
    }

    @Test
    public void aPaidUserSeesTheSuperforecastTabWithItsRowsAndTheWindPreviewStrip() throws Exception {
        // The store account owns PLUS, which brings the PRO features.
        AppTestSupport.buyPlus(server, "token-spot");
        AppTestSupport.preferences().setWindSpeedUnit(SpeedUnit.KNOTS);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        openSpot(activity, "de101", "Sankt Peter-Ording");
        AppTestSupport.idleUntil(() -> tabTitles(activity).contains("Superforecast"));
        assertEquals(List.of("Forecast", "Superforecast", "Report", "Webcams", "Spot info"), tabTitles(activity));

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        tabs.getTabAt(1).view.performClick();
        View root = activity.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> tagged(root, RecyclerView.class) != null
                && windSpeeds(tagged(root, RecyclerView.class)).size() >= 3);
        // Without night hours the superforecast lists 7 to 21 o'clock of each day.
        assertRowsFromBackend("de101", "superforecasts", 7, 21, windSpeeds(tagged(root, RecyclerView.class)));

        // The wind preview strip above the list shows a column per day of the superforecast.
        WindPreviewView preview = tagged(root, WindPreviewView.class);
        assertEquals(View.VISIBLE, preview.getVisibility());
        AppTestSupport.idleUntil(() -> preview.getWidth() > 0);
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        JSONArray steps = new JSONArray(AppTestSupport.get(server, "spots/de101/superforecasts/?limit=-1"));
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < steps.length(); i++) {
            int day = OffsetDateTime.parse(steps.getJSONObject(i).getString("dtl")).getDayOfYear();
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        // Seven columns side by side; those after the last forecast day stay empty.
        List<Integer> columns = new ArrayList<>();
        for (int column = 0; column < 7; column++) {
            columns.add(preview.positionOnTouch((column + 0.5f) * preview.getWidth() / 7));
        }
        while (days.size() < 7) {
            days.add(-1);
        }
        assertEquals(days, columns);
    }

    /** The view of that class that the superforecast tab marks as its own. */
    private static <T extends View> T tagged(View root, Class<T> type) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "SUPERFORECAST", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    @Test
    public void infoDialogShowsTheForecastsUpdateTimes() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        openSpot(activity, "de101", "Sankt Peter-Ording");

        RecyclerView list = activity.findViewById(R.id.forecast_list_view);
        list.findViewById(R.id.button_info).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The times of the forecast answer: when it was made and when the next one comes.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "spots/de101/forecasts/?limit=-1").openConnection();
        DateFormat time = android.text.format.DateFormat.getTimeFormat(activity);
        String expected = "Last update: " + time.format(connection.getHeaderFieldDate("Last-Modified", 0))
                + ", Next update: " + time.format(connection.getHeaderFieldDate("Expires", 0));
        connection.disconnect();
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.body_update_info)).getText().toString());
        // The spot has tides: the dialog names the nearest tide station.
        String nearest = new JSONArray(AppTestSupport.get(server, "nearby/tidestations?spot_id=de101")).getJSONObject(0).getString("n");
        TextView tideInfo = dialog.findViewById(R.id.body_tide_info);
        AppTestSupport.idleUntil(() -> tideInfo.getText().toString().startsWith("The tide data come from the station " + nearest + ","));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAJpegAndTheAddButtonPutsTheSpotIntoTheFavouritesTab() throws Exception {
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        // An app on the device that takes shared images.
        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        openSpot(activity, "es101", "Tarifa Valdevaqueros");

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("Forecast Tarifa Valdevaqueros, https://www.forecast.example/forecast/tarifa_valdevaqueros?src=android",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galtevia.fileprovider", image.getAuthority());
        // The provider serves "screenshares/" from the app's files: there lies a JPEG.
        assertEquals("/screenshares/screenshot.jpg", image.getPath());
        byte[] jpeg = Files.readAllBytes(new File(app.getFilesDir(), image.getPath()).toPath());
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);

        // Once each tab has loaded, the forecast's last, the add button reads "Add to favorites" on one line.
        TextView add = activity.findViewById(R.id.forecast_actionbutton);
        for (String title : List.of("Report", "Webcams", "Spot info", "Forecast")) {
            AppTestSupport.tab(activity, title).view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, add.getVisibility());
            assertEquals("Add to favorites", add.getText().toString());
            assertEquals(1, add.getLineCount());
        }
        // Scrolling the forecast down extends the button, back at the top collapses it: still one line.
        RecyclerView list = activity.findViewById(R.id.forecast_list_view);
        list.scrollBy(0, 2000);
        list.scrollBy(0, -2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, add.getLineCount());
        add.performClick();
        // The button fades out in 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, add.getVisibility());
        // Back on the favourites tab, from which the spot was opened, the spot is listed.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.favoritesList) != null
                && AppTestSupport.texts(activity.findViewById(R.id.favoritesList)).contains("Tarifa Valdevaqueros"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forecastRowsWithWavesAndTidesShowEachColumnUnderItsHeaderWithinTheScreen() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        int plainHeight = AppTestSupport.forecastRows(AppTestSupport.openSpotForecast(activity, "it101", "Torbole")).get(0).getHeight();

        View list = AppTestSupport.openSpotForecast(activity, "nl101", "Scheveningen");
        for (View row : AppTestSupport.forecastRows(list)) {
            assertEquals(plainHeight, row.getHeight(), plainHeight / 5.0);
        }
        assertEachColumnUnderItsHeader(list);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expertModeRowsAddTheFeltTemperatureAndThePressureUnderTheWeatherHeader() throws Exception {
        AppTestSupport.preferences().setExpertMode(true);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View list = AppTestSupport.openSpotForecast(activity, "us101", "Hookipa Beach");
        assertEachColumnUnderItsHeader(list, R.id.feelslike_text_view, R.id.air_pressure_text_view);
        for (View row : AppTestSupport.forecastRows(list)) {
            assertTrue(row.findViewById(R.id.feelslike_text_view).isShown());
            assertTrue(AppTestSupport.text(row, R.id.air_pressure_text_view).matches("\\d+\\p{Z}*hPa"));
        }
    }

    /**
     * Each value of each row stands on one line within its header (Time, Wind, Weather, Waves,
     * Tide), the weather's extra values too, and the last header ends within the list.
     */
    private static void assertEachColumnUnderItsHeader(View list, int... weatherValues) {
        ViewGroup headers = (ViewGroup) list.findViewById(R.id.column_header_tides).getParent();
        List<int[]> columns = new ArrayList<>(List.of(new int[] {R.id.hours_text_view, 0},
                new int[] {R.id.wind_speed_text_view, 1}, new int[] {R.id.gusts_speed_text_view, 1},
                new int[] {R.id.temperature_text_view, 2}, new int[] {R.id.wave_height_text_view, 3},
                new int[] {R.id.wave_period_text_view, 3}, new int[] {R.id.tide_height_text_view, 4}));
        for (int id : weatherValues) {
            columns.add(new int[] {id, 2});
        }
        for (View row : AppTestSupport.forecastRows(list)) {
            for (int[] column : columns) {
                TextView value = row.findViewById(column[0]);
                View header = headers.getChildAt(column[1]);
                assertEquals(1, value.getLineCount());
                assertTrue(left(value) >= left(header) && left(value) + value.getWidth() <= left(header) + header.getWidth());
            }
        }
        View tides = headers.getChildAt(4);
        assertTrue(left(tides) + tides.getWidth() <= left(list) + list.getWidth());
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static List<String> tabTitles(ActivityMain activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Opens the spot screen and returns the wind speeds (knots) that its forecast rows show. */
    private static List<Double> openSpot(ActivityMain activity, String spotId, String name) throws Exception {
        return windSpeeds(AppTestSupport.openSpotForecast(activity, spotId, name));
    }

    private static List<Double> windSpeeds(View list) {
        List<Double> speeds = new ArrayList<>();
        for (String speed : AppTestSupport.windSpeedTexts(list)) {
            speeds.add(Double.parseDouble(speed.split("\u200a")[0]));
        }
        return speeds;
    }

    /** The shown speeds are consecutive steps of the backend's forecast, each rounded to knots. */
    private void assertRowsFromBackend(String spotId, List<Double> shown) throws Exception {
        assertRowsFromBackend(spotId, "forecasts", 0, 23, shown);
    }

    /** As above, for the steps of that endpoint whose local hour lies in the listed range. */
    private void assertRowsFromBackend(String spotId, String endpoint, int fromHour, int toHour, List<Double> shown) throws Exception {
        String json = AppTestSupport.get(server, "spots/" + spotId + "/" + endpoint + "/?limit=-1");
        JSONArray steps = new JSONArray();
        JSONArray all = new JSONArray(json);
        for (int i = 0; i < all.length(); i++) {
            int hour = OffsetDateTime.parse(all.getJSONObject(i).getString("dtl")).getHour();
            if (hour >= fromHour && hour <= toHour) {
                steps.put(all.getJSONObject(i));
            }
        }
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
