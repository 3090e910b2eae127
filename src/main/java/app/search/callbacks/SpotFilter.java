/*
 * Immutable set of three feature switches, for waves, tides and reports, that builds filtered
 * copies of autocomplete and bounding-box search results. A spot survives only if it has every
 * feature whose switch is on, and a switch that is off imposes nothing, so the all-off filter
 * keeps every spot. Both filter methods only read their input and return a new result, carrying
 * the non-spot parts across unchanged.
 */
package app.search.callbacks;

import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.data.Spot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpotFilter {

    private final boolean wavesFiltered;

    private final boolean tidesFiltered;

    private final boolean reportsFiltered;

    public SpotFilter(boolean wavesFiltered, boolean tidesFiltered, boolean reportsFiltered) {
        this.wavesFiltered = wavesFiltered;
        this.tidesFiltered = tidesFiltered;
        this.reportsFiltered = reportsFiltered;
    }

    public final AutoCompleteSearchResult filterAutoCompleteResult(AutoCompleteSearchResult autoCompleteSearchResult) {
        List<Spot> spotsNonWeatherStations = autoCompleteSearchResult.getSpotsNonWeatherStations();
        List<Spot> weatherStations = autoCompleteSearchResult.getWeatherStations();
        // Non-weather-station spots are added first and weather stations after, so the output
        // merges both groups into one list in that order.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(spotsNonWeatherStations);
        arrayList.addAll(weatherStations);
        ArrayList filtered = new ArrayList();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Example: with waves and reports on, a spot that has a wave forecast but no report is
            // dropped, while one with both is kept whatever its tides.
            Spot spot = (Spot) item;
            // keep only spots that offer every feature an active filter asks for
            if (!(isWavesFiltered() && !spot.getFeatures().getHasWaveForecast()
                    || isTidesFiltered() && !spot.getFeatures().getHasTides()
                    || isReportsFiltered() && !spot.getFeatures().getHasReport())) {
                filtered.add(item);
            }
        }
        // The merged, filtered list takes the first constructor argument; places, regions,
        // countries, time data and pattern pass through untouched.
        return new AutoCompleteSearchResult(filtered, autoCompleteSearchResult.getPlaces(), autoCompleteSearchResult.getRegions(), autoCompleteSearchResult.getCountries(), autoCompleteSearchResult.getApiTimeData(), autoCompleteSearchResult.getPattern());
    }

    public final BoundingBoxSearchResult filterBoundingBoxResult(BoundingBoxSearchResult boundingBoxSearchResult) {
        Iterable spots = boundingBoxSearchResult.getSpots();
        ArrayList filtered = new ArrayList();
        for (Object item : spots) {
            Spot spot = (Spot) item;
            // Applies the same keep test as filterAutoCompleteResult, but to the single spot list
            // of a bounding-box result.
            if (!(isWavesFiltered() && !spot.getFeatures().getHasWaveForecast()
                    || isTidesFiltered() && !spot.getFeatures().getHasTides()
                    || isReportsFiltered() && !spot.getFeatures().getHasReport())) {
                filtered.add(item);
            }
        }
        // Clusters and time data are copied over as they are, so cluster contents are never
        // checked against the switches.
        return new BoundingBoxSearchResult(filtered, boundingBoxSearchResult.getClusters(), boundingBoxSearchResult.getApiTimeData());
    }

    public final boolean getWavesFiltered() {
        return this.wavesFiltered;
    }

    public final boolean getTidesFiltered() {
        return this.tidesFiltered;
    }

    public final boolean getReportsFiltered() {
        return this.reportsFiltered;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpotFilter)) {
            return false;
        }
        SpotFilter spotFilter = (SpotFilter) obj;
        if (this.wavesFiltered != spotFilter.wavesFiltered) {
            return false;
        }
        if (this.tidesFiltered != spotFilter.tidesFiltered) {
            return false;
        }
        return this.reportsFiltered == spotFilter.reportsFiltered;
    }

    /**
     * These is accessors return the same fields as the matching get accessors; the two filter
     * methods call these.
     */
    public final boolean isReportsFiltered() {
        return this.reportsFiltered;
    }

    public final boolean isTidesFiltered() {
        return this.tidesFiltered;
    }

    public final boolean isWavesFiltered() {
        return this.wavesFiltered;
    }

    /**
     * Combines the three flags as 1 or 0 in a base-31 sum. For waves on, tides off and reports on,
     * this gives (1 * 31 + 0) * 31 + 1 = 962. Filters that are equal under equals always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        boolean waves = this.wavesFiltered;
        boolean reportsValue = true;
        if (waves) {
            waves = true;
        }
        int result = (waves ? 1 : 0) * 31;
        boolean tides = this.tidesFiltered;
        if (tides) {
            tides = true;
        }
        int combined = (result + (tides ? 1 : 0)) * 31;
        boolean reports = this.reportsFiltered;
        if (!reports) {
            reportsValue = reports;
        }
        return combined + (reportsValue ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SpotFilter(isWavesFiltered=" + this.wavesFiltered + ", isTidesFiltered=" + this.tidesFiltered + ", isReportsFiltered=" + this.reportsFiltered + ')';
    }
}
