/*
 * One shared stateless test that casts its argument to Boolean and returns what
 * FragmentSearch.filterBoolean says about it.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.m_2;

public final class SearchBooleanFilter implements m_2 {
    public static final SearchBooleanFilter instance = new SearchBooleanFilter();

    private SearchBooleanFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentSearch.filterBoolean((Boolean) obj);
    }
}
