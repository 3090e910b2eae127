package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import app.chart.ChartBorderLayer;
import app.chart.PressureChart;
import app.chart.WindChartView;

import backend.BackendServer;

import com.galtevia.forecast.SpotReportFragment;
import com.galtevia.main.ActivityMain;
import com.galtevia.units.SpeedUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The spot screen's report tab, reached through the spot screen's tabs: for two spots the
 * current-conditions card shows the report that the backend stand-in computed, and the chart's
 * points (read from the tooltip of a touched point) are the backend's past reports; choosing
 * temperature and then yesterday reads them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SpotReportTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // The server's clock stands still, so that the app and this test read the same reports.
        server = AppTestSupport.stopClock(server);
        AppTestSupport.preferences().setWindSpeedUnit(SpeedUnit.KNOTS);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void reportTabShowsEachSpotsConditionsAndPastReports() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        View peterOrding = openReportTab(activity, "de101", "Sankt Peter-Ording");
        assertCurrentReport(peterOrding, "de101");
        WindChartView chart = peterOrding.findViewById(R.id.pastreports);
        assertTrue(chart.getChart() instanceof ChartBorderLayer);
        JSONObject shown = assertTooltipFromBackend(chart, "de101", "last24h", "ws", R.string.settings_wind_speed_title);

        View tarifa = openReportTab(activity, "es101", "Tarifa Valdevaqueros");
        assertCurrentReport(tarifa, "es101");
        chart = tarifa.findViewById(R.id.pastreports);
        assertNotEquals(shown.toString(),
                assertTooltipFromBackend(chart, "es101", "last24h", "ws", R.string.settings_wind_speed_title).toString());

        // The type and day choices: wind, temperature (Tarifa has no wave report), today and 7 back.
        Spinner type = tarifa.findViewById(R.id.pastreport_type_select);
        Spinner day = tarifa.findViewById(R.id.pastreport_date_select);
        assertEquals(2, type.getAdapter().getCount());
        assertEquals("Temperature", type.getAdapter().getItem(1));
        assertEquals(8, day.getAdapter().getCount());
        assertEquals("Today", day.getAdapter().getItem(0));

        WindChartView tarifaChart = chart;
        type.setSelection(1);
        AppTestSupport.idleUntil(() -> tarifaChart.getChart() instanceof PressureChart);
        assertTooltipFromBackend(chart, "es101", "last24h", "at", R.string.settings_temperature_title);

        Object today = chart.getChart();
        day.setSelection(1);
        AppTestSupport.idleUntil(() -> tarifaChart.getChart() != today && tarifaChart.getChart() instanceof PressureChart);
        ZonedDateTime yesterday = ZonedDateTime.now(ZoneId.of("Europe/Madrid")).toLocalDate().minusDays(1)
                .atStartOfDay(ZoneId.of("Europe/Madrid"));
        String span = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'").withZone(ZoneOffset.UTC).format(yesterday) + "/PT23H59M59S";
        assertTooltipFromBackend(chart, "es101", span, "at", R.string.settings_temperature_title);
    }

    /** Opens the spot screen with the app's own action and taps its report tab. */
    private static View openReportTab(ActivityMain activity, String spotId, String name) throws Exception {
        AppTestSupport.openSpot(activity, spotId, name);
        AppTestSupport.idleUntil(() -> AppTestSupport.tab(activity, "Report") != null);
        AppTestSupport.tab(activity, "Report").select();
        SpotReportFragment[] report = new SpotReportFragment[1];
        AppTestSupport.idleUntil(() -> (report[0] = AppTestSupport.visibleFragment(activity, SpotReportFragment.class)) != null
                && report[0].getView() != null
                && report[0].requireView().findViewById(R.id.current_report_layout).getVisibility() == View.VISIBLE
                && ((WindChartView) report[0].requireView().findViewById(R.id.pastreports)).getChart() != null);
        return report[0].requireView();
    }

    /** The card shows the backend's current report: its time, direction and temperature. */
    private void assertCurrentReport(View view, String spotId) throws Exception {
        JSONObject report = new JSONArray(AppTestSupport.get(server, "currentconditions/" + spotId)).getJSONObject(0);
        String localTime = report.getString("dtl");
        // The card writes the spot's local time in the device's time format (12 or 24 hours).
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        local.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(view.getContext());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String hourMinute = timeFormat.format(local.parse(localTime.substring(0, 10) + " " + localTime.substring(11, 16)));
        assertTrue(AppTestSupport.text(view, R.id.report_date).contains(hourMinute));
        assertEquals(report.getInt("wd") + "\u00b0", AppTestSupport.text(view, R.id.wind_direction_text_view_degree));
        assertEquals(String.valueOf(Math.round(report.getDouble("at"))), AppTestSupport.text(view, R.id.temperature_text_view));
    }

    /**
     * Touches the middle of the chart and reads the tooltip it draws: the point's date and time
     * must be one of the backend's reports for the span, with its value of the given field.
     * Returns that report.
     */
    private JSONObject assertTooltipFromBackend(WindChartView chart, String spotId, String timespan,
                                                String field, int label) throws Exception {
        List<String> tooltip = tooltip(chart);
        JSONArray reports = new JSONArray(AppTestSupport.get(server, "spots/" + spotId + "/reports/?limit=-1&timespan=" + timespan + "&step=10m"));
        TimeZone zone = TimeZone.getTimeZone(spotId.equals("es101") ? "Europe/Madrid" : "Europe/Berlin");
        DateFormat date = android.text.format.DateFormat.getLongDateFormat(chart.getContext());
        DateFormat time = android.text.format.DateFormat.getTimeFormat(chart.getContext());
        date.setTimeZone(zone);
        time.setTimeZone(zone);
        String prefix = chart.getContext().getString(label) + ": ";
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            long millis = OffsetDateTime.parse(report.getString("dtl")).toInstant().toEpochMilli();
            if (tooltip.contains(date.format(millis) + " " + time.format(millis))) {
                for (String line : tooltip) {
                    if (line.startsWith(prefix)) {
                        double value = Double.parseDouble(line.substring(prefix.length()).split("[^0-9.-]")[0]);
                        assertEquals(tooltip.toString(), Math.round(report.getDouble(field)), value, 0.0);
                        return report;
                    }
                }
                fail("no " + prefix + " in " + tooltip);
            }
        }
        fail("tooltip " + tooltip + " is no report of " + spotId + " in " + timespan);
        return null;
    }

    /** Draws the chart, touches its middle and returns the texts that the next draw writes. */
    private static List<String> tooltip(WindChartView chart) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        chart.draw(canvas);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f, chart.getHeight() / 2f, 0);
        chart.dispatchTouchEvent(down);
        texts.clear();
        chart.draw(canvas);
        return texts;
    }
}
