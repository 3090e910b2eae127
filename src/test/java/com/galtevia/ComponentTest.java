/*
 * Robolectric tests that start the app against a local BackendServer, which is opened before each
 * test and closed after it. They check that injection fills every reference field of the
 * application, the main activity and the fragment it shows first. They also check that the
 * injected spot and forecast services return what the server serves, and that a forecast can be
 * read again from the HTTP cache once the server is gone. Further tests cover an expired cached
 * forecast that comes back with the error of its failed refresh, the mapping of error bodies to
 * exception types, and the unit conversions. The helpers spot and forecast block on the services'
 * Rx streams with a ten-second timeout, so a stream that never emits fails the test instead of
 * hanging it.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.api.HttpQuery;

import backend.BackendServer;

import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.api.exception.GalteviaHTTPException;
import com.galtevia.api.exception.GalteviaServerProblemException;
import com.galtevia.api.exception.GalteviaServiceUnavailableException;
import com.galtevia.api.exception.GalteviaTamperedException;
import com.galtevia.api.exception.GalteviaUserUnknownException;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.favorites.FragmentFavorites;
import com.galtevia.main.ActivityMain;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.HeightUnit;
import com.galtevia.units.SpeedUnit;
import com.galtevia.units.TemperatureUnit;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The component that GalteviaApplication builds at start, the services it injects, and the API
 * client under them reading from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
    /**
     * Backend for the current test; tearDown closes it even when the test has already closed it
     * itself.
     */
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
    public void startInjectsTheScreensAndTheirForecastServiceReadsTheBackend() throws Exception {
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the nav host below has
        // already placed its start destination.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.primary_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof FragmentFavorites);
        // Comparing against an empty list instead of asserting isEmpty makes a failure print the
        // names, such as "BaseFragment.spotService".
        List<String> unset = new ArrayList<>();
        collectUnset(GalteviaApplication.class, app, unset);
        collectUnset(BaseActivity.class, activity, unset);
        collectUnset(BaseFragment.class, shown, unset);
        assertEquals(new ArrayList<String>(), unset);

        BaseFragment fragment = (BaseFragment) shown;
        // Two different spots; the check after the loop that their first speeds differ catches a
        // service that answers every id with the same forecast.
        String[] ids = {"de101", "es101"};
        float[] firstSpeeds = new float[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Spot spot = spot(fragment, ids[i]);
            ForecastData data = forecast(fragment, spot).get(0).getData();
            // The server's JSON for the same spot is read directly, so its length and its first
            // entry's "ws" and "wd" can be compared with what the app parsed.
            JSONArray served = new JSONArray(AppTestSupport.get(server, "spots/" + ids[i] + "/forecasts/?limit=-1"));
            assertEquals(served.length(), data.getForecasts().size());
            firstSpeeds[i] = data.getForecasts().get(0).getWindSpeed();
            // The app's speed is a float and the JSON value a double, hence the 0.01 tolerance.
            assertEquals(served.getJSONObject(0).getDouble("ws"), firstSpeeds[i], 0.01);
            assertEquals(served.getJSONObject(0).getInt("wd"), data.getForecasts().get(0).getWindDirection());
        }
        assertNotEquals(firstSpeeds[0], firstSpeeds[1], 0.01);

        // A fresh answer is read again from the HTTP cache, without the server
        Spot first = spot(fragment, ids[0]);
        // With the server closed, the read below can only be answered from the cache; it must emit
        // exactly one result, without an exception and with the same first speed.
        server.close();
        List<ApiResult<ForecastData>> again = forecast(fragment, first);
        assertEquals(1, again.size());
        assertNull(again.get(0).getException());
        assertEquals(firstSpeeds[0], again.get(0).getData().getForecasts().get(0).getWindSpeed(), 0.001);
    }

    @Test
    public void anExpiredCachedForecastStaysWithTheErrorOfTheFailedRefresh() throws Exception {
        // A server a day behind: its answers have expired by the time the app reads them
        BackendServer behind = BackendServer.start(0, Clock.offset(Clock.systemUTC(), Duration.ofDays(-1)));
        // Every later request of the app goes to this server instead of the one from setUp.
        AppTestSupport.pointAppAt(behind.getBaseUrl());
        // A fragment injected without an activity is enough to reach the spot and forecast
        // services.
        BaseFragment fragment = injectedFragment();
        Spot spot = spot(fragment, "nl101");
        ForecastData fetched = forecast(fragment, spot).get(0).getData();
        // Closing the server makes the next refresh of the now expired forecast fail.
        behind.close();

        // The stream first emits the cached result, marked as expired, and last the failed
        // refresh, which carries GalteviaServerProblemException together with the cached data:
        // same count and same first speed.
        List<ApiResult<ForecastData>> results = forecast(fragment, spot);
        ApiResult<ForecastData> last = results.get(results.size() - 1);
        assertTrue(results.get(0).getApiTimeData().isExpired());
        assertTrue(last.getException() instanceof GalteviaServerProblemException);
        assertEquals(fetched.getForecasts().size(), last.getData().getForecasts().size());
        assertEquals(fetched.getForecasts().get(0).getWindSpeed(), last.getData().getForecasts().get(0).getWindSpeed(), 0.001);
    }

    @Test
    public void errorBodiesOfTheServerBecomeTheirExceptions() throws Exception {
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        // An unknown spot id makes the backend answer 404; the exception keeps the status and the
        // error code from the body.
        GalteviaHTTPException notFound = (GalteviaHTTPException) app.getHttpQuery().get("spots/xx999/").blockingGet().getException();
        assertEquals(404, notFound.getHttpStatusCode());
        assertTrue(notFound.getMessage().contains("#40401"));

        // Port 0 lets the system pick a free port. Each path gets its status and code from
        // substrings: "/tampered" gives 401 with #40160, "/unknown" gives 401 with #40140,
        // "/outdated" gives 403 with #40320 and "/maintenance" gives 503 with #40320.
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errors.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = path.contains("maintenance") ? 503 : path.contains("outdated") ? 403 : 401;
            String code = path.contains("tampered") ? "#40160" : path.contains("unknown") ? "#40140" : "#40320";
            byte[] body = ("{\"code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
            // Every answer carries Retry-After of 120 seconds, but only the maintenance case reads
            // it below.
            exchange.getResponseHeaders().add("Retry-After", "120");
            // Passing the body length sends a fixed Content-Length instead of chunked encoding.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        errors.start();
        try {
            AppTestSupport.pointAppAt("http://127.0.0.1:" + errors.getAddress().getPort() + "/");
            HttpQuery query = app.getHttpQuery();
            assertTrue(query.get("tampered").blockingGet().getException() instanceof GalteviaTamperedException);
            assertTrue(query.get("unknown").blockingGet().getException() instanceof GalteviaUserUnknownException);
            assertTrue(query.get("outdated").blockingGet().getException() instanceof GalteviaClientOutdatedException);
            GalteviaServiceUnavailableException maintenance =
                    (GalteviaServiceUnavailableException) query.get("maintenance").blockingGet().getException();
            // A retry date 120 s ahead gives at most 120000 ms; the lower bound of 100000 leaves
            // 20 s for the requests made so far.
            long untilRetry = maintenance.getRetryAfter().getTime() - System.currentTimeMillis();
            assertTrue(untilRetry > 100_000 && untilRetry <= 120_000);
        } finally {
            // Stopping in finally, with no delay, frees the port even when an assertion above
            // fails.
            errors.stop(0);
        }
    }

    @Test
    public void unitsConvertFromTheStoredUnitsAndKeepTheirSyncLabels() {
        // 10 knots times 1.852 gives 18.52 km/h, and times 0.514444 gives 5.14444 m/s.
        assertEquals(18.52f, SpeedUnit.KMH.fromKnots(10f), 0.001f);
        assertEquals(5.14444f, SpeedUnit.MPS.fromKnots(10f), 0.001f);
        // Beaufort: a force begins at its minimum speed
        assertEquals(4f, SpeedUnit.BEAUFORT.fromKnots(16.9f), 0f);
        // 17 knots is the minimum of force 5, so 16.9 still gives 4; getMinimumKnots(5.0) returns
        // that same 17.
        assertEquals(5f, SpeedUnit.BEAUFORT.fromKnots(17f), 0f);
        assertEquals(17f, SpeedUnit.Companion.getMinimumKnots(5.0), 0f);
        // 80 knots gives force 12, the top of the scale.
        assertEquals(12f, SpeedUnit.BEAUFORT.fromKnots(80f), 0f);
        // 20 °C times 9/5 plus 32 gives 68 °F; 10 m gives 32.8084 ft; standard pressure of 1013.25
        // hPa gives about 29.92 inHg.
        assertEquals(68f, TemperatureUnit.FAHRENHEIT.fromCelsius(20f), 0.001f);
        assertEquals(32.8084f, HeightUnit.FEET.fromMeters(10f), 0.001f);
        assertEquals(29.92f, AirPressureUnit.INHG.fromHPa(1013.25f), 0.01f);
        // Each speed unit must be found again by its common label, and an unknown label gives
        // null.
        for (SpeedUnit unit : SpeedUnit.values()) {
            assertEquals(unit, SpeedUnit.Companion.getValue(unit.getCommonLabel()));
        }
        assertNull(SpeedUnit.Companion.getValue("furlongs"));
    }

    private static BaseFragment injectedFragment() {
        FragmentFavorites fragment = new FragmentFavorites();
        GalteviaApplication.getInjector(RuntimeEnvironment.getApplication()).injectBaseFragment(fragment);
        return fragment;
    }

    private static Spot spot(BaseFragment fragment, String id) {
        // Emissions without data are skipped, so the first one that carries a spot is taken.
        Spot spot = fragment.spotService.getSpot(id).filter(result -> result.getData() != null)
                .timeout(10, TimeUnit.SECONDS).blockingFirst().getData();
        assertEquals(id, spot.getSpotId());
        return spot;
    }

    private static List<ApiResult<ForecastData>> forecast(BaseFragment fragment, Spot spot) {
        // toList waits for the stream to complete and keeps every emission in order; at least the
        // first must carry data.
        List<ApiResult<ForecastData>> results = fragment.forecastService.getForecast(spot, ForecastModel.GFS)
                .timeout(10, TimeUnit.SECONDS).toList().blockingGet();
        assertNotNull(results.get(0).getData());
        return results;
    }

    private static void collectUnset(Class<?> type, Object instance, List<String> unset) throws IllegalAccessException {
        // getDeclaredFields covers only the fields of the given class itself, not those of its
        // superclasses, which is why each class is passed on its own.
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Kotlin gives a lateinit property's backing field the visibility of the property
            if (Modifier.isStatic(modifiers) || Modifier.isPrivate(modifiers) || field.getType().isPrimitive()) {
                continue;
            }
            // Needed because the fields read here are not all public.
            field.setAccessible(true);
            if (field.get(instance) == null) {
                unset.add(type.getSimpleName() + "." + field.getName());
            }
        }
    }
}
