package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.navigation.NavController;

import backend.BackendServer;

import com.galtevia.app.GalteviaApplication;
import com.galtevia.main.ActivityMain;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's Application, then its launcher activity, with the app pointed at the
 * backend stand-in. Prints the texts that the first screen shows and saves a screenshot to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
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
    public void startShowsTheFavouritesTabWithTheBottomNavigation() throws Exception {
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getAppInjector());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Injected by the component
        assertNotNull(activity.sessionService);
        // The paid build checked its licence at start; the licence stand-in refused, and the app's
        // own handler took its deny path.
        assertTrue(GalteviaApplication.Companion.isPro());
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().contains("license_check_deny"));

        NavController controller = activity.getNavController();
        assertEquals(R.id.menuitem_favorites, controller.getCurrentDestination().getId());

        View root = activity.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> true);
        List<String> texts = AppTestSupport.texts(root);
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.containsAll(List.of("Map", "Favorites", "Search", "Alerts", "More")));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
