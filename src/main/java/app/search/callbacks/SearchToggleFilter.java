/*
 * One shared stateless test that casts its argument to Boolean and returns what
 * FragmentSearch.filterToggle says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.m_2;

public final class SearchToggleFilter implements m_2 {
    public static final SearchToggleFilter instance = new SearchToggleFilter();

    private SearchToggleFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.filterToggle((Boolean) obj);
    }
}
