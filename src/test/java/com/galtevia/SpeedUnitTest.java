/*
 * Checks that the wind speed unit set on the settings screen changes the units shown on a spot's
 * forecast. The test opens the forecast and reads the unit after each speed. It then reaches
 * settings through the more tab, picks a list entry in the preference dialog and reopens the same
 * forecast. A backend is started before the test and closed after it, on a 360 by 900 dp screen.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import backend.BackendServer;

import com.galtevia.main.ActivityMain;
import com.galtevia.settings.FragmentSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit chosen in the settings shows in the forecast: the wind speed unit picked from the more
 * tab's settings is the unit of the wind speeds on a spot's forecast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SpeedUnitTest {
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
    public void speedUnitChosenInSettingsShowsInTheForecast() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Only the first unit is checked before the change, which is enough to show that the
        // starting unit differs from the one chosen.
        List<String> before = speedUnits(AppTestSupport.openSpotForecast(activity, "de101", "Sankt Peter-Ording"));
        assertEquals(before.toString(), "knots", before.get(0));

        AppTestSupport.tapMoreEntry(activity, R.id.textview_moremenu_settings);
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentSettings
                && AppTestSupport.currentScreen(activity) instanceof FragmentSettings);
        // The wait above ensures that the current screen is a FragmentSettings, so the cast holds.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) AppTestSupport.currentScreen(activity);

        // The wind speed row opens its list; km/h is picked from it.
        ListPreference speed = settings.findPreference(FragmentSettings.KEY_WIND_SPEED_UNIT);
        speed.performClick();
        // The list preference opens its dialog as a fragment, so the wait needs both the fragment
        // and its dialog.
        AppTestSupport.idleUntil(() -> listDialog(settings) != null && listDialog(settings).getDialog() != null);
        ListView choices = ((AlertDialog) listDialog(settings).getDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, choices.getItemIdAtPosition(2));
        // Picking an entry closes the dialog, so its fragment is gone once the choice is stored.
        AppTestSupport.idleUntil(() -> listDialog(settings) == null);
        // The preference holds the picked entry's value as a string.
        assertEquals("2", speed.getValue());

        List<String> units = speedUnits(AppTestSupport.openSpotForecast(activity, "de101", "Sankt Peter-Ording"));
        // Every speed on the reopened forecast must show km/h, and the list must not be empty,
        // which allMatch alone would accept.
        assertTrue(units.toString(), !units.isEmpty() && units.stream().allMatch("km/h"::equals));
    }

    private static DialogFragment listDialog(PreferenceFragmentCompat settings) {
        // The preference library puts its dialogs under this tag in the settings fragment's parent
        // manager, so null means no dialog is open.
        return (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
    }

    /** The unit after each wind speed of the forecast rows. */
    private static List<String> speedUnits(View list) {
        List<String> units = new ArrayList<>();
        for (String speed : AppTestSupport.windSpeedTexts(list)) {
            // Number and unit are split at the separator character, so 12, separator, knots gives
            // knots; a text without the separator gives an empty unit.
            String[] parts = speed.split("\u200a");
            units.add(parts.length > 1 ? parts[1] : "");
        }
        return units;
    }
}
