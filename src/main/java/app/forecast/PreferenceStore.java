/*
 * Declares strings keyed by int within a ForecastPanelType, with per-panel listing of keys and
 * values, removal, and an enabled flag.
 */
package app.forecast;

import java.util.List;
import java.util.Set;

public interface PreferenceStore {

    boolean isEnabled();

    void putValue(int i, String str, ForecastPanelType forecastPanelType);

    void remove(int i, ForecastPanelType forecastPanelType);

    List<Integer> getIntList(ForecastPanelType forecastPanelType);

    String getString(int i, ForecastPanelType forecastPanelType);

    Set<String> getStringSet(ForecastPanelType forecastPanelType);
}
