/*
 * Stateless shared RxJava BiFunction that casts its arguments to Unit and SpotFilter and returns
 * the result of FragmentSearch.combineSearchResult on them.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.BiFunction;
import kotlin.Unit;

public final class SearchResultCombiner implements BiFunction {
    public static final SearchResultCombiner INSTANCE = new SearchResultCombiner();

    private SearchResultCombiner() {}

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentSearch.combineSearchResult((Unit) obj, (SpotFilter) obj2);
    }
}
