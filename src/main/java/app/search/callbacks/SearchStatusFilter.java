/*
 * One shared stateless test that casts its argument to ForecastMapV3Data and returns what
 * FragmentSearch.checkForecastMapStatus says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import app.forecast.ForecastMapV3Data;
import w8.m_2;

public final class SearchStatusFilter implements m_2 {
    public static final SearchStatusFilter instance = new SearchStatusFilter();

    private SearchStatusFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.checkForecastMapStatus((ForecastMapV3Data) obj);
    }
}
