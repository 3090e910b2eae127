/*
 * One shared stateless function that casts its three arguments to Boolean, SearchState and
 * Boolean, in that order, and returns FragmentSearch.combineSearchState of them.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.f_2;

public final class SearchCombineFunction implements f_2 {
    public static final SearchCombineFunction instance = new SearchCombineFunction();

    private SearchCombineFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        return FragmentSearch.combineSearchState((Boolean) obj, (SearchState) obj2, (Boolean) obj3);
    }
}
