/*
 * Drives the main activity with Robolectric to the more tab and checks what it lists and where two
 * of its entries lead. Each test starts the app's backend in setUp and closes it in tearDown, so
 * every test runs against its own server. After each navigation the test polls with idleUntil,
 * because the fragments and their views exist only once the main looper has run.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import backend.BackendServer;

import com.galtevia.app.GalteviaApplication;
import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The more tab: it lists its entries and shows the signed-out account row; help opens the help
 * page (for a user without Plus) in its own screen, and terms and conditions open in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * Held between setUp and tearDown, so the server that was started is the one that gets closed.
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
    public void moreTabListsItsEntriesAndOpensHelp() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.menuitem_more).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.textview_moremenu_help) != null);
        // The more menu item's id doubles as the navigation destination id, so the current
        // destination is compared with it.
        assertEquals(R.id.menuitem_more, activity.getNavController().getCurrentDestination().getId());

        // Texts are gathered from the window's root view, so the whole menu is searched and not
        // only the account row.
        List<String> texts = AppTestSupport.texts(activity.findViewById(R.id.layout_moremenu_account).getRootView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Settings", "News", "Help", "Imprint",
                "Terms and conditions", "Privacy policy", "Rate the app", "Send feedback",
                activity.getString(R.string.account_more_menu_loggedoff))));
        // The debug entry stays hidden.
        assertTrue(!texts.contains("Debug info"));

        activity.findViewById(R.id.textview_moremenu_terms_and_conditions).performClick();
        // The terms entry opens no screen of its own: Robolectric records the started intent,
        // which must be a view action on the terms URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.url_terms_and_conditions), browser.getDataString());

        activity.findViewById(R.id.textview_moremenu_help).performClick();
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentHelp
                && activity.findViewById(R.id.helpcontent) != null
                && shadowOf((WebView) activity.findViewById(R.id.helpcontent)).getLastLoadedUrl() != null);
        String loaded = shadowOf((WebView) activity.findViewById(R.id.helpcontent)).getLastLoadedUrl();
        // Not subscribed to Plus: the page is asked for the app's own edition.
        String skew = GalteviaApplication.isPro() ? "pro" : "free";
        // When isPro is false, the expected URL is the help URL followed by
        // ?platform=android&skew=free.
        assertEquals(activity.getString(R.string.url_help) + "?platform=android&skew=" + skew, loaded);
    }
}
