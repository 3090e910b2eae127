/*
 * Keeps two SharedPreferences counters per hint type, under COUNT_ and DISPLAY_COUNT_ keys built
 * from the type's string form. isHintShown increments the query counter on every call and answers
 * true only once enough queries have passed and displays stay within the limit. showHint either
 * records one display or pushes the display count past the limit, and resetHints removes both keys
 * for every type.
 */
package app.forecast;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hint manager that uses shared preferences to store values
 */
public final class PreferenceHintStore implements HintManager {

    /**
     * When true, every new instance would wipe all stored hint counters.
     */
    private static final boolean DEBUG;
    private final SharedPreferences preferences;

    static {
        DEBUG = false;
        new Companion(null);
    }

    /**
     * @param sharedPreferences shared preference
     */
    public PreferenceHintStore(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        preferences = sharedPreferences;
        if (DEBUG) {
            resetHints();
        }
    }

    private String countKey(HintType hintType) {
        return "COUNT_" + hintType;
    }

    private String displayCountKey(HintType hintType) {
        return "DISPLAY_COUNT_" + hintType;
    }

    @Override
    public void showHint(HintType hintType, boolean hinted) {
        Intrinsics.checkNotNullParameter(hintType, "hint");
        String keyDisplayCount = displayCountKey(hintType);

        // when not hinted, the display count is set past the maximum so the hint is not shown again
        int displayCount = preferences.getInt(keyDisplayCount, 0);
        int newCount;

        if (hinted) {
            newCount = displayCount + 1;
        } else {
            // Suppresses the hint for good. For example, with maxShows 2 this stores 3, and
            // isHintShown then requires a count below 3.
            newCount = hintType.getMaxShows() + 1;
        }

        preferences.edit().putInt(keyDisplayCount, newCount).apply();
    }

    @Override
    public void resetHints() {
        for (HintType hintType : HintType.values()) {
            String keyCount = countKey(hintType);
            String keyDisplayCount = displayCountKey(hintType);
            // Uses one editor per hint type. apply writes asynchronously, while the in-memory
            // values change at once.
            preferences.edit().remove(keyCount).remove(keyDisplayCount).apply();
        }
    }

    @Override
    public boolean isHintShown(HintType hintType) {
        Intrinsics.checkNotNullParameter(hintType, "hint");
        String keyCount = countKey(hintType);
        String key = displayCountKey(hintType);
        int hintCountNumOfTries = preferences.getInt(keyCount, 0);
        int hintCountNumOfDisplays = preferences.getInt(key, 0);
        // The counter grows even when the method returns false, so each query advances the hint.
        preferences.edit().putInt(keyCount, hintCountNumOfTries + 1).apply();
        // The comparison uses the value read before the increment. With priority 2, the first two
        // calls read 0 and 1 and return false, and the third call reads 2 and may return true.
        // Display counts 0 to maxShows pass the second test.
        return hintCountNumOfTries >= hintType.getPriority()
                && hintCountNumOfDisplays < hintType.getMaxShows() + 1;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
