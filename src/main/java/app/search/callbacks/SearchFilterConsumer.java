/*
 * Implements w8.e_2: each value given to a is cast to ForecastMapV3Data and passed, with the
 * stored fragment, to FragmentSearch.handleFilterUpdate.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import forecast.ForecastMapV3Data;

public final class SearchFilterConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    public SearchFilterConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override // w8.e_2
    public final void a(Object obj) {
        FragmentSearch.handleFilterUpdate(this.fragment, (ForecastMapV3Data) obj);
    }
}
