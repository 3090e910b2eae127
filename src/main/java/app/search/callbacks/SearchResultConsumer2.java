/*
 * Casts each incoming object to ForecastMapV3Data and passes it, with the captured fragment, to
 * FragmentSearch.onForecastMapData.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import app.forecast.ForecastMapV3Data;
import w8.e_2;

public final class SearchResultConsumer2 implements e_2 {
    public final FragmentSearch fragment;

    public SearchResultConsumer2(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onForecastMapData(this.fragment, (ForecastMapV3Data) obj);
    }
}
