package app.search.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.search.FragmentSearch;

import w8.m_2;

/**
 * The query is fixed at construction; the boolean from matchesQuery against it is returned as is.
 */
public final class SearchApiResultFilter implements m_2 {
    public final String query;

    public SearchApiResultFilter(String query) {
        this.query = query;
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.matchesQuery(this.query, (ApiResult) obj);
    }
}
