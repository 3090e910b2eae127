package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.LegendPalettes;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Announcement;
import com.galtevia.data.Position;
import com.galtevia.forecast.map.MapLegendView;
import com.galtevia.forecast.map.windDirectionOverlay.WindDirectionOverlayView;
import com.galtevia.main.ActivityMain;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The forecast map tab: the map metadata and the wind tiles come from the backend stand-in, the
 * wind overlay and the favourite spots' markers are on the map, the time control steps through
 * the horizons, and a spot's marker opens that spot's forecast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    private static final String TILES = "/maps/particles/tiles/gfs/";
    private BackendServer server;
    private GalteviaApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        app = (GalteviaApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestStoreAccount.clear();
        server.close();
    }

    @Test
    public void mapShowsWindAndFavouritesStepsHorizonsAndOpensASpot() throws Exception {
        // The wind overlay's particles move for as long as it is shown: its frames run only as the
        // test lets the clock run on, so that idling the main looper ends.
        ShadowChoreographer.setPaused(true);
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        GoogleMap googleMap = openMap(activity);
        Fragment map = mapScreen(activity);

        // The metadata, then the wind tiles of the first horizon; the overlay draws the wind.
        WindDirectionOverlayView wind = map.getView().findViewById(R.id.winddirectionoverlay);
        runUntil(() -> !tileHorizons().isEmpty() && wind.getDataTile() != null);
        assertTrue(server.getRequestLog().contains("/maps/particles/meta"));
        List<TileOverlay> overlays = googleMap.getTileOverlays();
        assertFalse(overlays.isEmpty());
        runUntil(() -> overlays.stream().anyMatch(o -> !o.getLoadedTiles().isEmpty()));

        // The favourites' markers.
        runUntil(() -> markerTitles(googleMap).size() == 2);
        assertEquals(Set.of("Sankt Peter-Ording", "Tarifa Valdevaqueros"), markerTitles(googleMap));

        // Two steps forward: each shows a later time and loads the tiles of its horizon.
        TextView timeLabel = map.getView().findViewById(R.id.textview_timelabel);
        for (int step = 1; step <= 2; step++) {
            Set<String> before = tileHorizons();
            String label = timeLabel.getText().toString();
            map.getView().findViewById(R.id.button_map_nexthorizon).performClick();
            runUntil(() -> !timeLabel.getText().toString().equals(label)
                    && !before.containsAll(tileHorizons()));
            assertNotEquals(label, timeLabel.getText().toString());
        }

        // A tap on Tarifa's marker opens the picker on the spot; its forecast button opens the spot.
        Marker tarifa = googleMap.getMarkers().stream()
                .filter(m -> "Tarifa Valdevaqueros".equals(m.getTitle())).findFirst().get();
        assertTrue(googleMap.performMarkerClick(tarifa));
        runUntil(() -> {
            TextView spotName = map.getView().findViewById(R.id.map_picker_spot);
            return spotName != null && spotName.isShown()
                    && "Tarifa Valdevaqueros".equals(spotName.getText().toString());
        });
        legendUpdateRuns();
        assertTrue(map.getView().findViewById(R.id.map_picker_spot).isShown());
        assertNothingShowsOverThePicker(map.getView());
        map.getView().findViewById(R.id.map_picker_button_forecast).performClick();
        runUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot);
        runUntil(() -> AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Tarifa Valdevaqueros"));
        // The overlay's worker thread (an unnamed one at priority 9) ends once the map is gone.
        runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getPriority() == 9 && t.getName().startsWith("Thread-")));
    }

    @Test
    public void withoutASubscriptionTheMapOffersPlusAndKeepsWindAndFavourites() throws Exception {
        ShadowChoreographer.setPaused(true);
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.menuitem_map).performClick();
        runUntil(() -> mapScreen(activity) != null && mapScreen(activity).getView() != null);
        View screen = mapScreen(activity).getView();
        runUntil(() -> !tileHorizons().isEmpty() && screen.findViewById(R.id.button_parameter_wind).isSelected()
                && screen.findViewById(R.id.button_map_markertype_favorites).isSelected()
                && screen.findViewById(R.id.layout_map_button_plus_upsell).isShown());
        // PLUS's parameters, forecast models, render modes and station reports stay hidden, the
        // base maps are for everyone, and the upsell opens billing for PLUS.
        int[] plusButtons = {R.id.button_parameter_temperature, R.id.button_parameter_rain,
                R.id.button_map_superforecast, R.id.button_overlay_barbs, R.id.button_map_markertype_reports};
        for (int id : plusButtons) {
            assertFalse(screen.findViewById(id).isShown());
        }
        assertTrue(screen.findViewById(R.id.button_map_hybrid).isShown());
        screen.findViewById(R.id.button_map_plus_upsell).performClick();
        AppTestSupport.assertOpensPlusBilling(shadowOf(activity).getNextStartedActivity());

        // Even tapped, they leave the wind of the global model and the favourites.
        for (int id : plusButtons) {
            screen.findViewById(id).performClick();
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.findViewById(R.id.button_parameter_wind).isSelected());
        assertTrue(screen.findViewById(R.id.button_map_forecast).isSelected());
        assertTrue(screen.findViewById(R.id.button_map_markertype_favorites).isSelected());
        assertFalse(screen.findViewById(R.id.button_parameter_temperature).isSelected());
        assertFalse(screen.findViewById(R.id.button_map_markertype_reports).isSelected());
        assertTrue(server.getRequestLog().stream().noneMatch(p -> p.startsWith("/maps/particles/tiles/sfc/")));
    }

    @Test
    public void paidUserSwitchesParameterModelRenderModeMarkersLegendFullscreenAndLocation() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppTestSupport.buyPlus(server, "token-map");
        app.getLocalHomeSpotStore().setSpots(List.of("de101"));
        // The map starts over Tarifa, where the superforecast's domain lies.
        app.getPreferences().setMapPosition(new Position(36.07, -5.69));
        app.getPreferences().setMapZoom(6f);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        GoogleMap googleMap = openMap(activity);
        Fragment map = mapScreen(activity);
        View screen = map.getView();
        runUntil(() -> !tileHorizons().isEmpty()
                && screen.findViewById(R.id.button_parameter_temperature).isShown());
        runUntil(() -> markerTitles(googleMap).equals(Set.of("Sankt Peter-Ording")));
        MapLegendView legend = screen.findViewById(R.id.maplegendview);
        runUntil(() -> legendEndsWithTheLastColourOf(LegendPalettes.INSTANCE.getWindColors(), legend));
        // The map's hint is due at its first showing, before the tour of its buttons.
        runUntil(() -> {
            Fragment hint = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return hint != null && "announcement-map-hint".equals(
                    ((Announcement) hint.requireArguments().getSerializable("announcement")).getId());
        });

        // Barbs: the wind overlay draws the barbs still instead of moving particles.
        WindDirectionOverlayView wind = screen.findViewById(R.id.winddirectionoverlay);
        screen.findViewById(R.id.button_overlay_barbs).performClick();
        runUntil(() -> screen.findViewById(R.id.button_overlay_barbs).isSelected() && wind.isActive() && !wind.isAnimating());

        // Station reports instead of the favourites: the spots with a report in the visible area.
        screen.findViewById(R.id.button_map_markertype_reports).performClick();
        runUntil(() -> server.getRequestLog().stream().anyMatch(p -> p.startsWith("/maps/reports/boundingbox"))
                && markerTitles(googleMap).equals(Set.of("Tarifa Valdevaqueros")));

        // Temperature, then the superforecast: their tiles, and the legend names the parameter.
        screen.findViewById(R.id.button_parameter_temperature).performClick();
        runUntil(() -> requested("/maps/particles/tiles/gfs/", "/temperature/"));
        assertEquals(activity.getString(R.string.generic_temperature), legend.getTitle().toString());
        int[] scale = ((GradientDrawable) legend.getChildAt(1).getBackground()).getColors();
        assertTrue(Arrays.stream(scale).distinct().count() >= 5);
        // Rain's scale, as wind's, reaches the last colour of its palette.
        screen.findViewById(R.id.button_parameter_rain).performClick();
        runUntil(() -> requested("/maps/particles/tiles/gfs/", "/rainsnow/")
                && legendEndsWithTheLastColourOf(LegendPalettes.INSTANCE.getPrecipitationColors(), legend));
        screen.findViewById(R.id.button_parameter_temperature).performClick();
        screen.findViewById(R.id.button_map_superforecast).performClick();
        runUntil(() -> requested("/maps/particles/tiles/sfc/", "/temperature/")
                && screen.findViewById(R.id.button_map_superforecast).isSelected());

        // The info button shows the panel with the model now shown.
        View info = screen.findViewById(R.id.layout_infotexts);
        screen.findViewById(R.id.button_map_info).performClick();
        runUntil(() -> info.isShown() && AppTestSupport.texts(info).contains(
                activity.getString(R.string.map_modeltemplate, activity.getString(R.string.generic_superforecast))));

        // Fullscreen hides the legend and the side buttons; a second tap brings them back.
        View location = screen.findViewById(R.id.button_map_location);
        screen.findViewById(R.id.button_map_fullscreen).performClick();
        runUntil(() -> location.getVisibility() != View.VISIBLE && legend.getBottom() + legendTop(legend) <= 0);
        screen.findViewById(R.id.button_map_fullscreen).performClick();
        runUntil(() -> location.getVisibility() == View.VISIBLE && legendTop(legend) >= 0);

        // My location without the permission asks for it; with it, a device without a fix leaves
        // the map without a location marker and the button waiting for one.
        location.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        location.performClick();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int markers = googleMap.getMarkers().size();
        LatLng target = googleMap.getCameraPosition().target;
        location.performClick();
        runUntil(() -> location.isSelected() && ((ImageView) location).getDrawable().getLevel() == 1);
        assertEquals(markers, googleMap.getMarkers().size());
        assertEquals(target, googleMap.getCameraPosition().target);

        // Once the device knows where it is, my location (off, then on again) moves the map there
        // and marks it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.01);
        fix.setLongitude(-5.6);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        location.performClick();
        location.performClick();
        LatLng here = new LatLng(36.01, -5.6);
        runUntil(() -> here.equals(googleMap.getCameraPosition().target)
                && googleMap.getMarkers().stream().anyMatch(m -> here.equals(m.getPosition())));
        // Switched off, the marker goes.
        location.performClick();
        runUntil(() -> googleMap.getMarkers().stream().noneMatch(m -> here.equals(m.getPosition())));

        // The satellite base map replaces the parameter overlay.
        screen.findViewById(R.id.button_map_hybrid).performClick();
        runUntil(() -> googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID && googleMap.getTileOverlays().isEmpty()
                && screen.findViewById(R.id.button_map_hybrid).isSelected());
    }

    @Test
    public void aTapShowsTheValueThereAndPlayStepsTheHorizons() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The value picker on a tap and the animation are PRO features.
        AppTestSupport.buyPlus(server, "token-map");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        GoogleMap googleMap = openMap(activity);
        View screen = mapScreen(activity).getView();
        WindDirectionOverlayView wind = screen.findViewById(R.id.winddirectionoverlay);
        runUntil(() -> !tileHorizons().isEmpty() && wind.getDataTile() != null);

        // A tap on the map shows the picker with the wind at the crosshair, decoded from the tiles.
        LatLng target = googleMap.getCameraPosition().target;
        googleMap.performClick(target);
        String latLon = String.format(java.util.Locale.getDefault(), "lat: %.4f  lon: %.4f", target.latitude, target.longitude);
        runUntil(() -> screen.findViewById(R.id.map_picker_lat_lon).isShown()
                && latLon.equals(AppTestSupport.text(screen, R.id.map_picker_lat_lon)));
        legendUpdateRuns();
        TextView speed = screen.findViewById(R.id.textview_picker_value_second);
        assertTrue(speed.getText().toString(), speed.isShown() && speed.getText().toString().matches("\\d+\\p{Z}*\\p{L}+.*"));
        assertNothingShowsOverThePicker(screen);
        // The picker's time is the horizon the time control shows.
        TextView timeLabel = screen.findViewById(R.id.textview_timelabel);
        String label = timeLabel.getText().toString();
        assertTrue(AppTestSupport.text(screen, R.id.map_picker_horizon).startsWith(label + " "));

        // Play steps through the horizons by itself while the clock runs on.
        Set<String> before = tileHorizons();
        screen.findViewById(R.id.button_map_animation).performClick();
        runUntil(() -> screen.findViewById(R.id.button_map_animation).isSelected());
        Set<String> labels = new TreeSet<>();
        runUntil(() -> {
            if (!timeLabel.getText().toString().equals(label)) {
                labels.add(timeLabel.getText().toString());
            }
            return labels.size() >= 2 && tileHorizons().size() >= before.size() + 2;
        });
        assertTrue(screen.findViewById(R.id.button_map_animation).isSelected());
        // A second tap stops it (a running animation would go on stepping after the test).
        screen.findViewById(R.id.button_map_animation).performClick();
        runUntil(() -> !screen.findViewById(R.id.button_map_animation).isSelected());
    }

    private static boolean legendEndsWithTheLastColourOf(LegendPalettes.ColorStop[] palette, MapLegendView legend) {
        int[] scale = ((GradientDrawable) legend.getChildAt(1).getBackground()).getColors();
        return palette[palette.length - 1].getColor() == scale[scale.length - 1];
    }

    /**
     * Nothing else of the map screen shows within the picker: drawn without the screen's other
     * views, the picker's area looks the same.
     */
    private static void assertNothingShowsOverThePicker(View screen) {
        View picker = (View) screen.findViewById(R.id.map_picker_lat_lon).getParent();
        ViewGroup parent = (ViewGroup) picker.getParent();
        Bitmap shown = drawArea(screen, picker);
        List<View> others = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != picker && child.getVisibility() == View.VISIBLE) {
                others.add(child);
                child.setVisibility(View.INVISIBLE);
            }
        }
        Bitmap alone = drawArea(screen, picker);
        others.forEach(view -> view.setVisibility(View.VISIBLE));
        assertTrue(shown.sameAs(alone));
    }

    /** The screen drawn, cut to the area of one of its children. */
    private static Bitmap drawArea(View screen, View child) {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, child.getLeft(), child.getTop(), child.getWidth(), child.getHeight());
    }

    /** Lets the clock run past the legend update that a shown picker schedules 100 ms later. */
    private static void legendUpdateRuns() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static int legendTop(View legend) {
        return ((ViewGroup.MarginLayoutParams) legend.getLayoutParams()).topMargin;
    }

    /** Whether the backend was asked for a tile under the prefix with the part in its path. */
    private boolean requested(String prefix, String part) {
        return server.getRequestLog().stream().anyMatch(p -> p.startsWith(prefix) && p.contains(part));
    }

    /** The horizons (hours after the run) of the wind tiles the backend was asked for. */
    private Set<String> tileHorizons() {
        return server.getRequestLog().stream().filter(p -> p.startsWith(TILES))
                .map(p -> p.substring(TILES.length()).split("/")[1])
                .collect(Collectors.toCollection(TreeSet::new));
    }

    private static Set<String> markerTitles(GoogleMap googleMap) {
        return googleMap.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toSet());
    }

    /** Opens the map tab; the Maps view is added a moment after the screen (on phones), then reports its map. */
    private static GoogleMap openMap(ActivityMain activity) throws InterruptedException {
        activity.findViewById(R.id.menuitem_map).performClick();
        runUntil(() -> mapScreen(activity) != null && mapScreen(activity).getView() != null);
        Fragment map = mapScreen(activity);
        runUntil(() -> map.getChildFragmentManager().findFragmentById(R.id.fragment_map) != null);
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(m -> googleMap[0] = m);
        runUntil(() -> googleMap[0] != null);
        return googleMap[0];
    }

    /** The map screen (FragmentForecastMap) once the navigation shows it. */
    private static Fragment mapScreen(ActivityMain activity) {
        Fragment fragment = AppTestSupport.currentScreen(activity);
        return fragment != null && fragment.getClass().getSimpleName().equals("FragmentForecastMap") ? fragment : null;
    }

    /** As AppTestSupport.idleUntil, and lets the main looper's clock run on for delayed posts. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
