/*
 * One shared stateless function whose a method casts its arguments to LocationSearchRequest and
 * SearchState, in that order, and returns FragmentSearch.makeSearchTupleStatic of them.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import app.location.LocationSearchRequest;
import w8.b_2;

public final class SearchPairCombineFunction implements b_2 {
    public static final SearchPairCombineFunction instance = new SearchPairCombineFunction();

    private SearchPairCombineFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSearch.makeSearchTupleStatic((LocationSearchRequest) obj, (SearchState) obj2);
    }
}
