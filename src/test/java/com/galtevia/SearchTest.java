/*
 * Drives the search tab of the main activity and checks its result list, its map and the buttons
 * over the map against a backend started for each test. Most tests begin with openSearch, type
 * through search, which sets the query and waits until a given label appears, and pick rows with
 * row. The map comes from the MapView through map, and titles, cluster and spotIds read its
 * markers by their tags, which are Cluster or Spot objects. Unlike performClick, tapOn sends real
 * touch events to the window, so a tap reaches whichever view lies on top at that point.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.args.SpotFragmentArgs;
import app.args.SpotMetaFragment;
import app.navigation.NavigationActions;

import backend.BackendServer;

import com.galtevia.data.Cluster;
import com.galtevia.data.ForecastPage;
import com.galtevia.data.Spot;
import com.galtevia.forecast.FragmentSpot;
import com.galtevia.main.ActivityMain;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The search tab: typed queries list the spots that the backend stand-in matched for each, a spot
 * opens its forecast and a query that matches nothing shows the empty state; place and region
 * results move the map, which shows the spots of its box; "nearby" of a spot opens the tab there.
 * The spot filter narrows results and map, the map type button switches to satellite, and "my
 * location" moves the map to the device; both buttons lie under the result list while it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Started in setUp and closed in tearDown; the error test also closes it early.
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
    public void typedQueriesListTheMatchingSpotsAndASpotOpensItsForecast() throws Exception {
        ActivityMain activity = openSearch();
        View results = activity.findViewById(R.id.recyclerview_search);
        search(activity, "tar", "Tarifa Valdevaqueros");
        // The list must be narrowed to the query, not merely extended: a spot that does not match
        // tar must be absent.
        assertFalse(AppTestSupport.texts(results).contains("Sankt Peter-Ording"));

        String empty = activity.getString(R.string.search_emptystate);
        search(activity, "qqqq", empty);
        // Even with the empty state showing, no earlier result may linger in the list.
        assertFalse(AppTestSupport.texts(results).contains("Tarifa Valdevaqueros"));

        search(activity, "sankt", "Sankt Peter-Ording");
        assertFalse(AppTestSupport.texts(results).contains("Tarifa Valdevaqueros"));
        row(results, "Sankt Peter-Ording").performClick();
        View root = activity.getWindow().getDecorView();
        // Both the destination and the spot's name somewhere in the window are required before the
        // arguments are read.
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot
                && AppTestSupport.texts(root).contains("Sankt Peter-Ording"));
        // The tapped row must carry the spot id de101 into the spot screen's navigation arguments.
        assertEquals("de101", SpotFragmentArgs.fromBundle(activity.getNavController().getCurrentBackStackEntry().getArguments()).getSpotId());
    }

    @Test
    public void placeAndRegionResultsMoveTheMapWhichShowsTheSpotsOfItsBox() throws Exception {
        ActivityMain activity = openSearch();
        View results = activity.findViewById(R.id.recyclerview_search);
        GoogleMap map = map(activity);

        search(activity, "husum", "Husum");
        row(results, "Husum").performClick();
        // Picking a place hides the result list and adds a map marker titled with the place's
        // name.
        AppTestSupport.idleUntil(() -> results.getVisibility() == View.GONE
                && titles(map).contains("Husum"));
        // The camera is centred on the place, to within 0.001 degrees.
        assertEquals(54.4858, map.getCameraPosition().target.latitude, 1e-3);
        assertEquals(9.0524, map.getCameraPosition().target.longitude, 1e-3);

        search(activity, "schles", "Schleswig-Holstein");
        row(results, "Schleswig-Holstein").performClick();
        // The camera fits the region; at that zoom (the app's world band) the map shows a cluster per country.
        AppTestSupport.idleUntil(() -> results.getVisibility() == View.GONE && cluster(map) != null);
        LatLng target = map.getCameraPosition().target;
        // After the camera fits the region, the centre is checked only to lie within a box, not at
        // one point.
        assertTrue(target.latitude > 53.8 && target.latitude < 55.0 && target.longitude > 8.1 && target.longitude < 11.7);
        // cluster returns the first Cluster-tagged marker, so this count belongs to whichever
        // cluster the map lists first.
        assertEquals(3, ((Cluster) cluster(map).getTag()).getCount());

        // A tap on the cluster zooms in, and the spots of the new box come from the backend.
        assertTrue(map.performMarkerClick(cluster(map)));
        // The wait ends only when a spot marker de201 is present and no cluster marker is left, so
        // spot markers replace the cluster after the zoom.
        AppTestSupport.idleUntil(() -> spotIds(map).contains("de201") && cluster(map) == null);
        // A spot outside the new box, es101, must not be among the markers.
        assertFalse(spotIds(map).contains("es101"));
    }

    @Test
    public void nearbyOfASpotOpensTheSearchMapAtThatSpot() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Navigates straight to the spot screen with the app's own action and opens it on the
        // SPOTMETA page, without tapping through the tabs.
        activity.getNavController().navigate(NavigationActions.spotAction().setSpotId("es101")
                .setForecastPage(ForecastPage.SPOTMETA));
        // The info tab of the spot screen holds "nearby".
        AppTestSupport.idleUntil(() -> infoTabNearbyButton(activity) != null);
        infoTabNearbyButton(activity).performClick();

        // The search tab's menu item id is also its destination id, and the map view must exist
        // before map is called.
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.menuitem_search
                && activity.findViewById(R.id.mapview_search) != null);
        GoogleMap map = map(activity);
        AppTestSupport.idleUntil(() -> spotIds(map).contains("es101"));
        // The camera centres on the coordinates of spot es101.
        assertEquals(36.0720, map.getCameraPosition().target.latitude, 1e-3);
        assertEquals(-5.6920, map.getCameraPosition().target.longitude, 1e-3);
        // Only markers tagged with a Spot whose id is es101 are checked; the wait above makes sure
        // at least one exists.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof Spot && "es101".equals(((Spot) marker.getTag()).getSpotId())) {
                assertTrue(marker.isInfoWindowShown());
            }
        }
    }

    @Test
    public void unreachableServerShowsTheErrorState() throws Exception {
        ActivityMain activity = openSearch();
        // The server is closed after the tab opens, so the query typed below gets no answer.
        server.close();
        EditText query = activity.findViewById(R.id.edittext_search);
        query.setText("tar");
        TextView error = activity.findViewById(R.id.textview_search_error);
        AppTestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE
                && activity.getString(R.string.search_error).contentEquals(error.getText()));
        // In the error state the result list is hidden, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_search).getVisibility());
        // The error covers the map and its buttons too.
        tapOn(activity, activity.findViewById(R.id.actionbutton_search_location));
        // No permission request was made, so the tap never reached the location button under the
        // error.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theReportsFilterKeepsOnlySpotsWithReportsInTheResultsAndOnTheMap() throws Exception {
        ActivityMain activity = openSearch();
        View results = activity.findViewById(R.id.recyclerview_search);
        View reports = activity.findViewById(R.id.switch_search_reports);
        GoogleMap map = map(activity);
        // "le" matches Le Morne, which has no reports, and Torbole, which has.
        search(activity, "le", "Le Morne");
        // Both spots must be listed before the filter is switched, so the later change is due to
        // the switch.
        assertTrue(AppTestSupport.texts(results).contains("Torbole"));
        reports.performClick();
        // Switching the filter on drops spots without reports, while spots with reports stay.
        AppTestSupport.idleUntil(() -> !AppTestSupport.texts(results).contains("Le Morne"));
        assertTrue(AppTestSupport.texts(results).contains("Torbole"));
        reports.performClick();
        // A second click switches it off and brings Le Morne back, so each click toggles the
        // filter.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(results).contains("Le Morne"));

        // Black River holds one spot, Le Morne.
        search(activity, "black", "Black River");
        row(results, "Black River").performClick();
        // Marker mu101 must show before the filter is switched on, and must go once it is on.
        AppTestSupport.idleUntil(() -> spotIds(map).contains("mu101"));
        reports.performClick();
        AppTestSupport.idleUntil(() -> !spotIds(map).contains("mu101"));
    }

    @Test
    public void theMapTypeButtonSwitchesTheSearchMapToSatelliteAndBackButNotThroughTheResultList() throws Exception {
        ActivityMain activity = openSearch();
        GoogleMap map = map(activity);
        View mapType = activity.findViewById(R.id.button_search_maptype);
        View location = activity.findViewById(R.id.actionbutton_search_location);
        // The result list covers the map: taps where the map's buttons lie reach the list.
        search(activity, "tar", "Tarifa Valdevaqueros");
        // Both taps land where the buttons lie, but the list on top takes them, so neither the map
        // type changes nor a permission request is made.
        tapOn(activity, mapType);
        tapOn(activity, location);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With the map shown again, they reach its buttons.
        activity.findViewById(R.id.imagebutton_search_clear).performClick();
        // The clear button empties the query, and the list must be hidden before the taps can
        // reach the buttons.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.recyclerview_search).getVisibility() == View.GONE);
        tapOn(activity, mapType);
        // The satellite state is hybrid with the button selected; a second tap returns to normal
        // and unselects it.
        AppTestSupport.idleUntil(() -> map.getMapType() == GoogleMap.MAP_TYPE_HYBRID && mapType.isSelected());
        tapOn(activity, mapType);
        AppTestSupport.idleUntil(() -> map.getMapType() == GoogleMap.MAP_TYPE_NORMAL && !mapType.isSelected());
        tapOn(activity, location);
        // Once the tap reaches the location button, a permission request is made with code 103,
        // the code the location test answers.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void myLocationAsksForThePermissionAndMovesTheMapToTheDevice() throws Exception {
        // The device's last known GPS location is set before the activity is built, so it is there
        // when the location button runs after the grant.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(45.8850);
        device.setLongitude(10.8410);
        device.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        ActivityMain activity = openSearch();
        GoogleMap map = map(activity);

        activity.findViewById(R.id.actionbutton_search_location).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        // Robolectric records the request without answering it, so the permissions are granted on
        // the application and the result is handed to the activity directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(103, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Waits until the camera latitude is within 0.001 degrees of the device's.
        AppTestSupport.idleUntil(() -> Math.abs(map.getCameraPosition().target.latitude - 45.8850) < 1e-3);
        assertEquals(10.8410, map.getCameraPosition().target.longitude, 1e-3);
    }

    /**
     * A tap at the middle of the view's place on the screen, which reaches whatever lies on top
     * there; then the click that it posts runs.
     */
    private static void tapOn(ActivityMain activity, View view) {
        // Window coordinates of the view's top-left corner; the tap goes to the middle, so a 48 by
        // 48 view at 100, 200 is tapped at 124, 224.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point and time make a tap, and dispatching them from
        // the decor view lets the view on top at that point take it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted when the up event is handled, so the looper must run before the
        // caller checks the effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity and switches to the search tab, returning once the query field exists
     * and the tab is the current destination.
     */
    private static ActivityMain openSearch() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.menuitem_search).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.edittext_search) != null);
        assertEquals(R.id.menuitem_search, activity.getNavController().getCurrentDestination().getId());
        return activity;
    }

    /**
     * Sets the query text without any submit step and waits until a text equal to shown appears in
     * the result list.
     */
    private static void search(ActivityMain activity, String text, String shown) throws Exception {
        EditText query = activity.findViewById(R.id.edittext_search);
        View results = activity.findViewById(R.id.recyclerview_search);
        query.setText(text);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(results).contains(shown));
    }

    /** The first row of the list whose label is the name. */
    private static View row(View results, String name) {
        // Only rows that exist as child views are searched, so a name further down that has no row
        // yet fails the lookup.
        ViewGroup list = (ViewGroup) results;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.textview_search_listitem_label);
            // contentEquals compares characters, because getText returns a CharSequence that need
            // not be a String.
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // On no match, the error lists every text shown in the list, so the failure shows what was
        // there.
        throw new AssertionError("no row " + name + " in " + AppTestSupport.texts(results));
    }

    private static GoogleMap map(ActivityMain activity) throws Exception {
        // A one-slot array holds the map because the callback lambda cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapview_search)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands over the map through the callback, so the looper is idled until it has
        // run.
        AppTestSupport.idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Returns the first marker tagged with a Cluster, or null when the map has none.
     */
    private static Marker cluster(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof Cluster) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Collects the ids of markers tagged with a Spot; markers with other tags, such as clusters,
     * are left out.
     */
    private static Set<String> spotIds(GoogleMap map) {
        Set<String> ids = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof Spot) {
                ids.add(((Spot) marker.getTag()).getSpotId());
            }
        }
        return ids;
    }

    /** The "nearby" button of the spot screen's info tab, once that tab shows it. */
    private static View infoTabNearbyButton(ActivityMain activity) {
        // Returns null until the current screen is the spot screen, so idleUntil can keep polling
        // this.
        Fragment spotScreen = AppTestSupport.currentScreen(activity);
        if (!(spotScreen instanceof FragmentSpot)) {
            return null;
        }
        for (Fragment tab : spotScreen.getChildFragmentManager().getFragments()) {
            // The first resumed SpotMetaFragment child with a view decides the result: its button
            // must be shown, or null is returned.
            if (tab instanceof SpotMetaFragment && tab.isResumed() && tab.getView() != null) {
                View button = tab.getView().findViewById(R.id.button_spotmeta_nearby);
                return button != null && button.isShown() ? button : null;
            }
        }
        return null;
    }
}
