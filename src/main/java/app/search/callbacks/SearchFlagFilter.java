/*
 * One shared stateless test that casts its argument to Boolean and returns what
 * FragmentSearch.filterFlag says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.m_2;

public final class SearchFlagFilter implements m_2 {
    public static final SearchFlagFilter instance = new SearchFlagFilter();

    private SearchFlagFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.filterFlag((Boolean) obj);
    }
}
