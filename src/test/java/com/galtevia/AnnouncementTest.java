package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import app.main.callbacks.SessionFlags;

import backend.BackendServer;

import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An announcement that the app's server publishes shows at the start in its dialog with its page
 * and its button; the button closes it, and it does not show again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // A new process starts with no announcement shown in this session.
        SessionFlags.INSTANCE.resetFlags();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void serversAnnouncementShowsOnceAndItsButtonClosesIt() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        AppTestSupport.idleUntil(() -> dialog(activity) != null && dialog(activity).getView() != null);
        View content = dialog(activity).getView();

        // The stand-in's welcome announcement, its page from the app's web host, its one button.
        String page = shadowOf((WebView) content.findViewById(R.id.announcement_content)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://www.weatherapp.example/announcements/content/welcome-"));
        Button okay = content.findViewById(R.id.announcement_button_filled_one);
        assertEquals(View.VISIBLE, okay.getVisibility());
        assertEquals(activity.getString(R.string.general_okay), okay.getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.announcement_button_one).getVisibility());

        okay.performClick();
        AppTestSupport.idleUntil(() -> dialog(activity) == null);

        // The next start (a new process) finds nothing due and shows no dialog.
        controller.pause().stop().destroy();
        SessionFlags.INSTANCE.resetFlags();
        ActivityMain next = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AtomicReference<String> due = new AtomicReference<>();
        next.getAnnouncementService().getAnnouncements(false)
                .subscribe(a -> due.set(a.getId()), e -> due.set("error"), () -> due.set("none"));
        AppTestSupport.idleUntil(() -> due.get() != null);
        assertEquals("none", due.get());
        assertNull(dialog(next));
        assertFalse(SessionFlags.INSTANCE.getFlagB());
    }

    private static DialogFragment dialog(ActivityMain activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }
}
