/*
 * Implements w8.e_2: each value given to a is cast to ForecastMapV3Data and passed, with the
 * stored fragment, to FragmentSearch.handleNetworkUpdate.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import forecast.ForecastMapV3Data;

public final class SearchNetworkConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    public SearchNetworkConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override // w8.e_2
    public final void a(Object obj) {
        FragmentSearch.handleNetworkUpdate(this.fragment, (ForecastMapV3Data) obj);
    }
}
