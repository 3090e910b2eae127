/*
 * Opens the info tab of two spot screens and checks the shown latitude, longitude, sunrise and
 * sunset, and that open map starts a geo intent for the first spot. The sunrise equation computes
 * the expected sun times here from the spot's coordinates and today's date in the spot's zone.
 * Each is then compared with the shown time within six minutes. A backend is started before the
 * test and closed after it, on a 360 by 900 dp screen.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.args.SpotMetaFragment;

import backend.BackendServer;

import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * The spot screen's info tab, reached through its tabs: for two spots it shows that spot's
 * coordinates and today's sunrise and sunset there, and "open map" starts a geo: intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SpotInfoTest {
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
    public void spotInfoTabShowsTheSpotsSunTimesAndCoordinates() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        View peterOrding = openInfoTab(activity, "de101", "Sankt Peter-Ording");
        assertEquals("54.3086", AppTestSupport.text(peterOrding, R.id.textview_spotmeta_latitude_value));
        assertEquals("8.6003", AppTestSupport.text(peterOrding, R.id.textview_spotmeta_longitude_value));
        // The zone sets both today's date and the local clock in which the computed instants are
        // compared.
        assertSunTimes(peterOrding, 54.3086, 8.6003, "Europe/Berlin");

        // The map opens shortly after the tap.
        peterOrding.findViewById(R.id.button_spotmeta_openmap).performClick();
        // Advances the main looper's clock by 300 milliseconds, so the delayed start runs before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates appear twice, and the space in the spot's name within the query is
        // encoded as %20.
        assertEquals("geo:54.3086,8.6003?q=54.3086,8.6003(Sankt%20Peter-Ording)", map.getDataString());

        View tarifa = openInfoTab(activity, "es101", "Tarifa Valdevaqueros");
        assertEquals("36.0720", AppTestSupport.text(tarifa, R.id.textview_spotmeta_latitude_value));
        assertEquals("-5.6920", AppTestSupport.text(tarifa, R.id.textview_spotmeta_longitude_value));
        assertSunTimes(tarifa, 36.0720, -5.6920, "Europe/Madrid");
    }

    /** Opens the spot screen with the app's own action and taps its info tab. */
    private static View openInfoTab(ActivityMain activity, String spotId, String name) throws Exception {
        AppTestSupport.openSpot(activity, spotId, name);
        // The tab is found by its label, and it must exist before select is called.
        AppTestSupport.idleUntil(() -> AppTestSupport.tab(activity, "Spot info") != null);
        AppTestSupport.tab(activity, "Spot info").select();
        SpotMetaFragment[] page = new SpotMetaFragment[1];
        // The assignment inside the condition keeps the fragment found on the latest poll, and the
        // wait ends once its latitude text is no longer empty.
        AppTestSupport.idleUntil(() -> (page[0] = AppTestSupport.visibleFragment(activity, SpotMetaFragment.class)) != null
                && AppTestSupport.text(page[0].getView(), R.id.textview_spotmeta_latitude_value).length() > 0);
        return page[0].getView();
    }

    /** Sunrise and sunset as shown lie within a few minutes of today's, worked out here. */
    private static void assertSunTimes(View page, double latitude, double longitude, String zone) throws Exception {
        // Today is taken in the spot's zone, not the host's, so the sun times are those of the
        // spot's local day.
        LocalDate today = LocalDate.now(ZoneId.of(zone));
        double[] sun = sunriseSunset(latitude, longitude, today);
        assertMinutes(sun[0], AppTestSupport.text(page, R.id.textview_spotmeta_sunrise_date), today, zone, page);
        assertMinutes(sun[1], AppTestSupport.text(page, R.id.textview_spotmeta_sunset_date), today, zone, page);
    }

    private static void assertMinutes(double epochMillis, String shown, LocalDate day, String zone, View page) throws Exception {
        java.time.LocalTime expected = java.time.Instant.ofEpochMilli((long) epochMillis).atZone(ZoneId.of(zone)).toLocalTime();
        Calendar parsed = Calendar.getInstance();
        // The shown text is parsed with the time format of the page's context, the format the page
        // itself uses.
        parsed.setTime(android.text.format.DateFormat.getTimeFormat(page.getContext()).parse(shown));
        // Both times become minutes since midnight, so 06:05 gives 365, and they may differ by at
        // most 6.
        int shownMinutes = parsed.get(Calendar.HOUR_OF_DAY) * 60 + parsed.get(Calendar.MINUTE);
        int expectedMinutes = expected.getHour() * 60 + expected.getMinute();
        assertTrue(shown + " for " + expected + " on " + day, Math.abs(shownMinutes - expectedMinutes) <= 6);
    }

    /** The sunrise equation (sun 0.833° below the horizon): epoch milliseconds of sunrise and sunset. */
    private static double[] sunriseSunset(double latitude, double longitude, LocalDate day) {
        // Whole days from the code's epoch day to the given day, so the day after it gives 1.
        double n = ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), day);
        // Shifts by longitude as a fraction of a day, so longitude 90 moves back a quarter day.
        double meanTime = n - longitude / 360;
        // Mean anomaly of the sun, reduced modulo 360 degrees before the conversion to radians.
        double m = Math.toRadians((357.5291 + 0.98560028 * meanTime) % 360);
        double center = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        // Ecliptic longitude built from the anomaly, the center correction and fixed offsets,
        // reduced modulo 360 degrees.
        double eclipticLongitude = Math.toRadians((Math.toDegrees(m) + center + 180 + 102.9372) % 360);
        // Solar transit, when the sun stands highest, as a Julian date with small corrections from
        // the anomaly and the ecliptic longitude.
        double transit = 2451545.0 + meanTime + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * eclipticLongitude);
        // Declination of the sun from the ecliptic longitude and the tilt of the Earth's axis.
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(latitude);
        // Hour angle in degrees between transit and sunrise or sunset; the acos argument stays in
        // range only where the sun both rises and sets that day, and otherwise the result is NaN.
        double hourAngle = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination))));
        // Each event is transit minus or plus hourAngle/360 days; subtracting the Julian date of
        // the Unix epoch and multiplying by 86400000 gives epoch milliseconds, so a Julian date of
        // 2440588.0 gives 43200000.
        return new double[] {
            (transit - hourAngle / 360 - 2440587.5) * 86400000.0,
            (transit + hourAngle / 360 - 2440587.5) * 86400000.0,
        };
    }
}
