/*
 * One shared stateless test that casts its argument to Boolean and returns what
 * FragmentSearch.filterEnabled says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.m_2;

public final class SearchEnabledFilter implements m_2 {
    public static final SearchEnabledFilter instance = new SearchEnabledFilter();

    private SearchEnabledFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.filterEnabled((Boolean) obj);
    }
}
