package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.chart.ChartBorderLayer;
import app.chart.PressureChart;
import app.chart.WindChartView;

import backend.BackendServer;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;
import com.galtevia.forecast.SpotReportFragment;
import com.galtevia.main.ActivityMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The spot screen's report tab for Sankt Peter-Ording (de101), created as the spot screen's pager
 * creates it, in the main activity: the current-conditions card shows the report the backend
 * stand-in computed, the chart shows the past reports, and choosing another type re-reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotReportTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // An installed app is signed: the API client signs each request with the signing hash.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        packageInfo.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void reportTabShowsTheBackendsCurrentReportAndPastReportsChart() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Spot spot = activity.dataService.getSpot("de101")
                .filter(result -> result.getData() != null)
                .map(ApiResult::getData)
                .blockingFirst();
        assertTrue(spot.getFeatures().getHasReport());

        SpotReportFragment fragment = SpotReportFragment.Companion.create(spot);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        View currentReport = view.findViewById(R.id.current_report_layout);
        WindChartView chart = view.findViewById(R.id.pastreports);
        AppTestSupport.idleUntil(() -> currentReport.getVisibility() == View.VISIBLE
                && chart.getChart() != null);

        // The current report, as the backend computed it for this spot: its time, direction and
        // temperature.
        JSONObject report = new JSONArray(get("currentconditions/de101")).getJSONObject(0);
        System.out.println("Report card: " + AppTestSupport.texts(currentReport) + " for " + report);
        String localTime = report.getString("dtl");
        String hourMinute = Integer.parseInt(localTime.substring(11, 13)) + localTime.substring(13, 16);
        assertTrue(text(view, R.id.report_date).contains(hourMinute));
        assertEquals(report.getInt("wd") + "\u00b0", text(view, R.id.wind_direction_text_view_degree));
        assertEquals(String.valueOf(Math.round(report.getDouble("at"))), text(view, R.id.temperature_text_view));

        // The past 24 hours as a wind chart, with the type and day choices.
        assertTrue(chart.getChart() instanceof ChartBorderLayer);
        assertEquals(View.VISIBLE, chart.getVisibility());
        Spinner type = view.findViewById(R.id.pastreport_type_select);
        Spinner day = view.findViewById(R.id.pastreport_date_select);
        assertEquals("Wind speed", type.getAdapter().getItem(0));
        assertEquals("Temperature", type.getAdapter().getItem(1));
        assertEquals(8, day.getAdapter().getCount());
        assertEquals("Today", day.getAdapter().getItem(0));

        // Choosing temperature reads the past reports again and draws the temperature chart;
        // choosing yesterday reads that day's reports.
        type.setSelection(1);
        AppTestSupport.idleUntil(() -> chart.getChart() instanceof PressureChart);
        Object today = chart.getChart();
        day.setSelection(1);
        AppTestSupport.idleUntil(() -> chart.getChart() != today && chart.getChart() instanceof PressureChart);

        // The spot info boxes of the same tab: coordinates of the spot.
        assertEquals(String.format(Locale.getDefault(), "%.4f", 54.3086), text(view, R.id.textview_spotmeta_latitude_value));
        assertEquals(String.format(Locale.getDefault(), "%.4f", 8.6003), text(view, R.id.textview_spotmeta_longitude_value));
        assertFalse(text(view, R.id.textview_spotmeta_sunrise_date).isEmpty());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
