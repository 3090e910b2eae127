package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search tab: typing a query lists the spots that the backend stand-in matched for it, and a
 * query that matches nothing shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
    public void typedQueryListsTheMatchingSpots() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.menuitem_search).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.edittext_search) != null);
        assertEquals(R.id.menuitem_search, activity.getNavController().getCurrentDestination().getId());

        EditText query = activity.findViewById(R.id.edittext_search);
        View results = activity.findViewById(R.id.recyclerview_search);
        query.setText("tar");
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(results).contains("Tarifa Valdevaqueros"));
        assertFalse(AppTestSupport.texts(results).contains("Sankt Peter-Ording"));

        query.setText("qqqq");
        String empty = activity.getString(R.string.search_emptystate);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(results).contains(empty));
        assertFalse(AppTestSupport.texts(results).contains("Tarifa Valdevaqueros"));
    }
}
