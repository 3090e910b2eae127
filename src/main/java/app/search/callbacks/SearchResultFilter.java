/*
 * One shared stateless test that casts its argument to ForecastMapV3Data and returns what
 * FragmentSearch.filterForecastMapData says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import app.forecast.ForecastMapV3Data;
import w8.m_2;

public final class SearchResultFilter implements m_2 {
    public static final SearchResultFilter instance = new SearchResultFilter();

    private SearchResultFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.filterForecastMapData((ForecastMapV3Data) obj);
    }
}
