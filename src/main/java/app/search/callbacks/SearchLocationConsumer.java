/*
 * Implements w8.e_2: each value given to a is cast to ForecastMapV3Data and passed, with the
 * stored fragment, to FragmentSearch.handleLocationUpdate.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import forecast.ForecastMapV3Data;

public final class SearchLocationConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentSearch.handleLocationUpdate(this.fragment, (ForecastMapV3Data) value);
    }

    public SearchLocationConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
