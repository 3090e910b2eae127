package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import o9.t_2;
import w8.b_2;

/**
 * Stateless shared instance. The arguments must be t_2 and SpotFilter, in that order.
 */
public final class SearchResultCombiner implements b_2 {
    public static final SearchResultCombiner INSTANCE = new SearchResultCombiner();

    private SearchResultCombiner() {}

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSearch.combineSearchResult((t_2) obj, (SpotFilter) obj2);
    }
}
