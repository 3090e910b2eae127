/*
 * Robolectric UI tests of the favourites tab, run against a local BackendServer. Each test stores
 * favourite spot ids in the app's local home spot store, launches ActivityMain and asserts on
 * views and on the store. Screen content loads asynchronously, so AppTestSupport.idleUntil waits
 * for each expected state before the assertions. The helpers tap toolbar items, open the configure
 * sheet, replay a drag gesture as touch events, and post and get JSON on the server directly, both
 * to seed data and to read the values the screen should show.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.favorites.FavoritesConfigDialogFragment2;

import backend.BackendServer;

import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.ForecastModel;
import com.galtevia.main.ActivityMain;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favourites tab: the user's favourite spots with the current conditions and wind alerts that
 * the backend stand-in computed, edit mode (reorder, delete with undo), the configure sheet and
 * the choice of the home spot; the empty and the error state, and the two-column tablet layout.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Tests can swap this for another instance, a clock-stopped one or one restarted on the same
     * port; tearDown closes whichever is current.
     */
    private BackendServer server;
    private GalteviaApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        app = (GalteviaApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void favouritesShowTheirCurrentConditionsAndWindAlerts() throws Exception {
        // The server's clock stands still, so that the app and this test read the same conditions.
        server = AppTestSupport.stopClock(server);
        // A signed-in user with a wind alert that matches any wind at Tarifa.
        app.getSharedPreferences("UserService", Context.MODE_PRIVATE).edit()
                .putString("userid", "u1").putString("firebase_id", "f1").commit();
        // The alert spans 0 to 200 knots in all eight directions with gusts, so any current wind
        // at es101 matches it; the server must answer 201.
        post("users/u1/alertconfigs", "{\"sid\":\"es101\",\"on\":true,\"src\":\"gfs\",\"c\":{\"wind_fc\":"
                + "{\"windspeed_from\":0,\"windspeed_to\":200,\"include_gusts\":true,"
                + "\"directions\":[\"N\",\"NE\",\"E\",\"SE\",\"S\",\"SW\",\"W\",\"NW\"]},"
                + "\"options\":{\"include_hours\":[24],\"include_days\":[7],\"notification_days_ahead\":2}}}");
        // Runs the application start again now that the signed-in user and the alert exist, before
        // any screen is built.
        app.onCreate();
        // The stored order is the row order: de101 becomes row 0 and es101 row 1.
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(R.id.menuitem_favorites, activity.getNavController().getCurrentDestination().getId());
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        // Waits for both the name and the alert symbol of row 1, since the assertions below need
        // the conditions and the alerts loaded.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("Tarifa Valdevaqueros")
                && list.getChildAt(1).findViewById(R.id.favorites_wind_alert_symbol).getVisibility() == View.VISIBLE);

        // With the server's clock stopped, these are the same conditions the app read; index 0 is
        // de101 and index 1 is es101, in the order of the path.
        List<Map<String, Object>> conditions = get("currentconditions/de101,es101");
        View spo = list.getChildAt(0);
        View tarifa = list.getChildAt(1);
        // Gson yields numbers as Double, hence the Number casts; a "wd" of 270 is expected as the
        // text "270°".
        assertEquals(List.of("Sankt Peter-Ording", "Current measurement", ((Number) conditions.get(0).get("wd")).intValue() + "°"),
                AppTestSupport.texts(spo).subList(0, 3));
        // The local texts helper turns the hair space into a plain space; a "ws" of 12.6 is
        // rounded to "13 knots".
        assertTrue(texts(spo).contains(Math.round(((Number) conditions.get(0).get("ws")).doubleValue()) + " knots"));
        assertTrue(texts(tarifa).contains(Math.round(((Number) conditions.get(1).get("ws")).doubleValue()) + " knots"));
        // The alert was only set up for es101, so the first row shows no symbol.
        assertEquals(View.GONE, spo.findViewById(R.id.favorites_wind_alert_symbol).getVisibility());
    }

    @Test
    public void editModeReordersAndDeletesWithUndo() throws Exception {
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101", "it101"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("Torbole"));

        tapMenuItem(activity, R.id.menu_edit_favorites);
        // The delete buttons become visible only once edit mode is on.
        AppTestSupport.idleUntil(() -> list.getChildAt(0).findViewById(R.id.favorite_delete_image_button).getVisibility() == View.VISIBLE);

        // Drag Sankt Peter-Ording by its handle below Tarifa.
        drag(list, list.getChildAt(0), list.getChildAt(1));
        // The drop has already been written to the store, in the new order.
        assertEquals(List.of("es101", "de101", "it101"), app.getLocalHomeSpotStore().getSpots());

        // Delete Torbole, then undo.
        list.getChildAt(2).findViewById(R.id.favorite_delete_image_button).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_action) != null);
        // The delete reaches the store at once, before the snackbar goes away.
        assertEquals(List.of("es101", "de101"), app.getLocalHomeSpotStore().getSpots());
        assertTrue(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Torbole removed from favorites"));
        activity.findViewById(R.id.snackbar_action).performClick();
        // Undo puts it101 back in its old place at the end, and the list shows three rows again.
        assertEquals(List.of("es101", "de101", "it101"), app.getLocalHomeSpotStore().getSpots());
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void configureSheetSetsUpAndRemovesTheHomeSpot() throws Exception {
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("Tarifa Valdevaqueros"));

        // Without a home spot the sheet offers only to set one up.
        View sheet = openConfigureSheet(activity);
        assertEquals(View.GONE, sheet.findViewById(R.id.text_view_action_remove_home_spot).getVisibility());
        sheet.findViewById(R.id.text_view_action_set_up_home_spot).performClick();
        // The chooser must list both favourites before one is picked; row 0 is de101, so row 1 is
        // Tarifa.
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragment_choose_home_spot
                && activity.findViewById(R.id.recyclerview_selection_favorite) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerview_selection_favorite)).getChildCount() == 2);
        RecyclerView choices = activity.findViewById(R.id.recyclerview_selection_favorite);
        assertEquals("Sankt Peter-Ording", AppTestSupport.texts(choices.getChildAt(0)).get(0));
        choices.getChildAt(1).performClick();

        // Tarifa is the home spot now and heads the list in its own row.
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.menuitem_favorites
                && activity.findViewById(R.id.text_view_home_spot_name) != null);
        assertEquals("es101", app.getLocalHomeSpotStore().getHomeSpot().getSpotId());
        // Tarifa has a superforecast, which the home spot keeps.
        assertEquals(ForecastModel.SFC, app.getLocalHomeSpotStore().getHomeSpot().getForecastModel());
        RecyclerView favorites = activity.findViewById(R.id.favoritesList);
        // The home spot row is the first child of the same list.
        assertEquals("Tarifa Valdevaqueros", ((TextView) favorites.getChildAt(0).findViewById(R.id.text_view_home_spot_name)).getText().toString());

        // With a home spot the sheet offers to change or remove it.
        sheet = openConfigureSheet(activity);
        assertEquals(View.GONE, sheet.findViewById(R.id.text_view_action_set_up_home_spot).getVisibility());
        sheet.findViewById(R.id.text_view_action_remove_home_spot).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.text_view_home_spot_name) == null);
        assertNull(app.getLocalHomeSpotStore().getHomeSpot());
        // After the removal both spots are plain rows again, in the order they were stored.
        assertEquals(List.of("Sankt Peter-Ording", "Tarifa Valdevaqueros"), spotNames(favorites));
    }

    @Test
    public void noFavouritesShowTheEmptyStateThatLeadsToTheSearch() throws Exception {
        // No spots are stored in this test, so the tab shows its empty state.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View emptyState = activity.findViewById(R.id.favorites_emptystate);
        AppTestSupport.idleUntil(() -> emptyState.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.favoritesList).getVisibility());
        activity.findViewById(R.id.button_favorites_emptystate_search).performClick();
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.menuitem_search);
    }

    @Test
    public void failedLoadShowsTheErrorStateAndRetryLoadsAgain() throws Exception {
        app.getLocalHomeSpotStore().setSpots(List.of("de101"));
        // The restarted server at the end reuses this port, so it answers at the URL the app
        // already uses.
        int port = server.getPort();
        // With the server closed, loading de101 fails and the tab shows its retry button instead
        // of the list.
        server.close();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.button_empty_state_retry) != null
                && activity.findViewById(R.id.button_empty_state_retry).isShown());
        assertFalse(activity.findViewById(R.id.favoritesList).isShown());

        server = BackendServer.start(port);
        activity.findViewById(R.id.button_empty_state_retry).performClick();
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        AppTestSupport.idleUntil(() -> list.isShown() && AppTestSupport.texts(list).contains("Sankt Peter-Ording"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletsShowTwoColumnsAndConfigureInADialog() throws Exception {
        app.getLocalHomeSpotStore().setSpots(List.of("de101", "es101"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("Tarifa Valdevaqueros"));
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // Equal tops mean the first two rows lie side by side in two columns.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());

        tapMenuItem(activity, R.id.menu_configure_favorites);
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.primary_fragment);
        // On a tablet, configure opens FavoritesConfigDialogFragment2 under this tag, as a dialog
        // and not a sheet.
        assertTrue(host.getChildFragmentManager().findFragmentByTag("FragmentFavoritesConfigDialog") instanceof FavoritesConfigDialogFragment2);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog form hides the close icon; with no home spot yet, the set-up action is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.image_view_close).getVisibility());
        assertTrue(dialog.findViewById(R.id.text_view_action_set_up_home_spot).isShown());
    }

    private static View openConfigureSheet(ActivityMain activity) throws Exception {
        tapMenuItem(activity, R.id.menu_configure_favorites);
        // The wait needs the set-up action view, which exists whether or not a home spot is set
        // because it is hidden, not removed.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_view_action_set_up_home_spot) != null);
        // The root view of the dialog lets callers find both actions.
        return ShadowDialog.getLatestDialog().findViewById(R.id.text_view_action_set_up_home_spot).getRootView();
    }

    /** Taps the toolbar's view of the menu item, as a user can only while it is enabled. */
    private static void tapMenuItem(ActivityMain activity, int id) {
        View item = activity.findViewById(id);
        assertTrue(item.isEnabled());
        item.performClick();
    }

    private static List<String> spotNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children attached to the list are read, in their on-screen order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.spot_name_text_view)).getText().toString());
        }
        return names;
    }

    /** Drags the row by its handle until its bottom passes the bottom of the row below it. */
    private static void drag(RecyclerView list, View row, View below) {
        View handle = row.findViewById(R.id.grab_sign_image_view);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // Touch events sent to the list take coordinates relative to the list, so the handle's
        // window position is shifted by the list's own, which aims at the handle's centre.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // The row's bottom must pass the lower row's bottom: with bottoms at 200 and 400 px, dy is
        // 202.
        float dy = below.getBottom() - row.getBottom() + 2;
        // Every event shares the same down time; ten moves of one tenth of dy each, 20 ms apart,
        // come before the release at 300 ms.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling the main looper runs the drop handling, so the store is updated before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a view, with the hair space between a value and its unit as a plain space. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (String text : AppTestSupport.texts(view)) {
            texts.add(text.replace('\u200a', ' '));
        }
        return texts;
    }

    private void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput lets the request send a body; getResponseCode below sends the request and
        // waits for the answer.
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(201, connection.getResponseCode());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> get(String path) throws Exception {
        return new Gson().fromJson(AppTestSupport.get(server, path), List.class);
    }
}
