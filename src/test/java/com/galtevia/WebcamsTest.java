package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.webcams.overlay.WebcamListAdapter;
import app.webcams.overlay.WebcamsOverlayFragment;

import backend.BackendServer;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.PicassoProvider;
import com.galtevia.main.ActivityMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The spot screen's webcams tab, reached as a user reaches it (spot screen, then its Webcams tab):
 * for an unpaid user a spot with webcams near it shows the count, only the nearest webcam and the
 * upsell row, which opens billing for PLUS; tapping the card opens the viewer on that webcam's
 * image from the backend stand-in. A failed load shows the error state, whose retry loads again;
 * a spot with no webcam near it shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class WebcamsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // Android creates the manifest's content providers when the process starts; Robolectric
        // does not, and Picasso takes its context from its provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void unpaidSeesNearestWebcamAndUpsell_cardOpensViewerOnItsImage() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        openWebcamsTab(activity, "de101", "Sankt Peter-Ording");
        RecyclerView list = activity.findViewById(R.id.webcams_rv);
        AppTestSupport.idleUntil(() -> list.isShown() && list.getChildCount() == 3);

        // The backend's webcams near the spot, nearest first: the count covers all of them, the
        // single card is the nearest one, and the upsell row follows.
        JSONArray webcams = new JSONArray(AppTestSupport.get(server, "nearby/webcams/?lat=54.3086&lon=8.6003"));
        assertTrue(webcams.length() >= 2);
        JSONObject nearest = webcams.getJSONObject(0);
        List<String> texts = AppTestSupport.texts(list);
        System.out.println("Webcams tab: " + texts);
        assertTrue(texts.contains(activity.getString(R.string.webcams_info_text, webcams.length())));
        View card = list.getChildAt(1);
        assertEquals(nearest.getString("n"), AppTestSupport.text(card, R.id.webcam_name));
        for (int i = 1; i < webcams.length(); i++) {
            assertFalse(texts.contains(webcams.getJSONObject(i).getString("n")));
        }
        View upsell = list.getChildAt(2).findViewById(R.id.upsell_button);
        assertNotNull(upsell);

        // The upsell opens billing for PLUS.
        upsell.performClick();
        AppTestSupport.assertOpensPlusBilling(shadowOf(activity).getNextStartedActivity());

        // Tapping the card opens the viewer on that webcam: its name and the image fetched from
        // the backend (the largest size, 640 x 360).
        card.performClick();
        AppTestSupport.idleUntil(() -> viewer(activity) != null && viewer(activity).getView() != null);
        View viewer = viewer(activity).requireView();
        assertEquals(nearest.getString("n"), AppTestSupport.text(viewer, R.id.webcam_name));
        ViewPager2 pager = viewer.findViewById(R.id.webcams_pager);
        // Picasso hands over decoded images in batches, 200 ms (of the looper clock) apart.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownImage(pager) != null;
        });
        assertEquals(nearest.getString("n"),
                ((WebcamListAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getName());
        BitmapDrawable image = shownImage(pager);
        assertEquals(640, image.getBitmap().getWidth());
        assertEquals(360, image.getBitmap().getHeight());
    }

    @Test
    public void failedLoadShowsRetry_spotWithoutWebcamsShowsTheEmptyState() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppTestSupport.openSpot(activity, "mu101", "Le Morne");
        String title = activity.getString(R.string.generic_webcams);
        AppTestSupport.idleUntil(() -> AppTestSupport.tab(activity, title) != null);

        // The backend cannot be reached when the tab opens: the error state with its retry button.
        int port = server.getPort();
        server.close();
        AppTestSupport.tab(activity, title).view.performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.error_state) != null
                && activity.findViewById(R.id.error_state).isShown());
        assertFalse(activity.findViewById(R.id.webcams_progress).isShown());

        // Back again, retry: Le Morne has no webcam near it, so the empty state with the submit
        // link and the upsell.
        server = BackendServer.start(port);
        activity.findViewById(R.id.button_empty_state_retry).performClick();
        View empty = activity.findViewById(R.id.layout_no_webcams);
        AppTestSupport.idleUntil(empty::isShown);
        List<String> texts = AppTestSupport.texts(empty);
        assertTrue(texts.contains(activity.getString(R.string.no_webcams_available, "Le Morne")));
        assertTrue(texts.contains(activity.getString(R.string.no_webcams_submit_button)));
        assertTrue(empty.findViewById(R.id.upsell_button).isShown());
        assertFalse(activity.findViewById(R.id.error_state).isShown());
        assertFalse(activity.findViewById(R.id.webcams_rv).isShown());
    }

    /** Opens the spot screen and taps its Webcams tab. */
    private static void openWebcamsTab(ActivityMain activity, String spotId, String name) throws Exception {
        AppTestSupport.openSpot(activity, spotId, name);
        String title = activity.getString(R.string.generic_webcams);
        AppTestSupport.idleUntil(() -> AppTestSupport.tab(activity, title) != null);
        AppTestSupport.tab(activity, title).view.performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.webcams_rv) != null);
    }

    private static WebcamsOverlayFragment viewer(ActivityMain activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebcamsOverlayFragment) {
                return (WebcamsOverlayFragment) fragment;
            }
        }
        return null;
    }

    /** The image on the viewer's current page, once Picasso has set it. */
    private static BitmapDrawable shownImage(ViewPager2 pager) {
        ViewGroup pages = (ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page instanceof PhotoView && ((PhotoView) page).getDrawable() instanceof BitmapDrawable) {
                return (BitmapDrawable) ((PhotoView) page).getDrawable();
            }
        }
        return null;
    }
}
