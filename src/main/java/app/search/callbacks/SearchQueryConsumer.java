/*
 * Casts each incoming object to SearchState and passes it, with the captured fragment, to
 * FragmentSearch.onSearchQuery.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchQueryConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchQueryConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchQuery(this.fragment, (SearchState) obj);
    }
}
