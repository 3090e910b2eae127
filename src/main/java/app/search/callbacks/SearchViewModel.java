/*
 * AndroidX ViewModel holding search screen state. Plain fields keep the query, mode, chosen place,
 * location, autocomplete result and two nullable filter flags, read and written through getters
 * and setters that notify no one. Three BehaviorSubjects hold the map type, the loading flag and
 * the spot filter. Because a BehaviorSubject replays its latest value, a new subscriber at once
 * receives the current value of each.
 */
package app.search.callbacks;

import android.location.Location;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.CameraPosition;
import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.data.GoogleMapType;
import com.galtevia.data.Place;
import com.galtevia.search.SearchMode;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

public final class SearchViewModel extends ViewModel {

    private AutoCompleteSearchResult autoCompleteResult;

    private Place place;

    private Location location;

    /**
     * Boolean rather than boolean, so null means no choice has been made; this flag is separate
     * from the filter held in spotFilterState.
     */
    private Boolean waveFilter;

    /**
     * Starts at GoogleMapType.NORMAL, so subscribers see a map type before anything is pushed.
     */
    private final Subject<GoogleMapType> mapTypeState = BehaviorSubject.createDefault(GoogleMapType.NORMAL);

    private Boolean tidesFilter;

    private SearchMode searchMode = SearchMode.MAP;

    /**
     * Starts at false, so a new subscriber sees the not-loading state until true is emitted.
     */
    private final Subject<Boolean> loadingState = BehaviorSubject.createDefault(Boolean.FALSE);

    /**
     * Starts as an empty string rather than null.
     */
    private String query = "";

    /**
     * Starts with all three switches off, so filtering with this initial value keeps every spot.
     */
    private final BehaviorSubject<SpotFilter> spotFilterState = BehaviorSubject.createDefault(new SpotFilter(false, false, false));

    public final AutoCompleteSearchResult getAutoCompleteResult() {
        return this.autoCompleteResult;
    }

    public final Boolean getTidesFilter() {
        return this.tidesFilter;
    }

    public final Subject<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final SearchMode getSearchMode() {
        return this.searchMode;
    }

    public final Subject<GoogleMapType> getMapTypeState() {
        return this.mapTypeState;
    }

    public final Place getPlace() {
        return this.place;
    }

    public final String getQuery() {
        return this.query;
    }

    public final BehaviorSubject<SpotFilter> getSpotFilterState() {
        return this.spotFilterState;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final Boolean getWaveFilter() {
        return this.waveFilter;
    }

    public final void setAutoCompleteResult(AutoCompleteSearchResult autoCompleteResult) {
        this.autoCompleteResult = autoCompleteResult;
    }

    public final void setTidesFilter(Boolean tidesFilter) {
        this.tidesFilter = tidesFilter;
    }

    public final void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public final void onCameraMoved(CameraPosition cameraPosition) {
    }

    public final void setWaveFilter(Boolean waveFilter) {
        this.waveFilter = waveFilter;
    }

    public final void setPlace(Place place) {
        this.place = place;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }
}
