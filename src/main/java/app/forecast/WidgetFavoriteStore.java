/*
 * Stores which spot each app widget shows, per ForecastPanelType, as a serialized key/value list
 * in one preference string per panel URL path. Every method reads and parses the whole list
 * through readEntries, and mutators write the whole list back through writeEntries. Keys are
 * widget ids as decimal strings and values are spot ids.
 */
package app.forecast;

import com.galtevia.data.KeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.preferences.PreferenceStore;

public final class WidgetFavoriteStore implements app.forecast.PreferenceStore {
    private final PreferenceStore preferences;

    public WidgetFavoriteStore(PreferenceStore preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
    }

    /**
     * Returns a mutable copy so callers can edit it before writing it back; MapMarkerManager owns
     * the parsing and the string format.
     */
    private final List<KeyValue> readEntries(ForecastPanelType widgetType) {
        String spotIdsStr = this.preferences.getWidgetSettingsFor(widgetType.getUrlPath());
        List<KeyValue> keyValues = CollectionsKt.toMutableList(MapMarkerManager.INSTANCE.parseKeyValues(spotIdsStr));
        return keyValues;
    }

    private final void writeEntries(List<KeyValue> entries, ForecastPanelType widgetType) {
        String entryStr = MapMarkerManager.INSTANCE.serializeKeyValues(entries);
        this.preferences.setWidgetSettings(widgetType.getUrlPath(), entryStr);
    }

    @Override
    public boolean isEnabled() {
        // Stops at the first panel type that has an entry; a store with no entries returns false.
        for (ForecastPanelType it : ForecastPanelType.values()) {
            if (!getIntList(it).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void putValue(int appWidgetId, String spotId, ForecastPanelType widgetType) {
        Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        // A null spotId leaves the stored list unchanged.
        if (spotId != null) {
            List<KeyValue> entries = readEntries(widgetType);
            // The entry replaces any existing one for the same widget id (entries match by key).
            entries.removeAll(Collections.singleton(new KeyValue(String.valueOf(appWidgetId), spotId)));
            // The new entry goes at the end, so a reassigned widget moves to the last position.
            entries.add(new KeyValue(String.valueOf(appWidgetId), spotId));
            writeEntries(entries, widgetType);
        }
    }

    @Override
    public void remove(int appWidgetId, ForecastPanelType widgetType) {
        Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        List<KeyValue> entries = readEntries(widgetType);
        // Removes one entry equal to a KeyValue built from this widget id and an empty value; if
        // none matches, the list is written back unchanged.
        entries.remove(new KeyValue(String.valueOf(appWidgetId), ""));
        writeEntries(entries, widgetType);
    }

    @Override
    public List<Integer> getIntList(ForecastPanelType widgetType) {
        Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        List<KeyValue> entries = readEntries(widgetType);
        List result = new ArrayList(entries.size());
        for (KeyValue entry : entries) {
            // Keys are parsed with Integer.valueOf, so a stored key that is not a decimal integer
            // throws NumberFormatException.
            result.add(Integer.valueOf(entry.component1()));
        }
        return result;
    }

    @Override
    public String getString(int appWidgetId, ForecastPanelType widgetType) {
        Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        List<KeyValue> entries = readEntries(widgetType);
        // Returns the value of the first entry whose key equals the decimal id, or null when none
        // does: for id 42 it compares against "42".
        String key = String.valueOf(appWidgetId);
        for (KeyValue entry : entries) {
            String component1 = entry.component1();
            String value = entry.component2();
            if (Intrinsics.areEqual(key, component1)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Set<String> getStringSet(ForecastPanelType widgetType) {
        Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        List<KeyValue> entries = readEntries(widgetType);
        // The set drops duplicates, so two widgets showing the same spot contribute one spot id.
        Set result = new HashSet();
        for (KeyValue entry : entries) {
            result.add(entry.component2());
        }
        return result;
    }
}
