/*
 * RxJava Predicate bound to a single query string; test keeps an item only when
 * FragmentSearch.matchesQuery returns true for that query and the item cast to ApiResult.
 */
package app.search.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Predicate;

public final class SearchApiResultFilter implements Predicate {
    public final String query;

    public SearchApiResultFilter(String query) {
        this.query = query;
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentSearch.matchesQuery(this.query, (ApiResult) obj);
    }
}
