/*
 * Casts each incoming object to SearchState and passes it, with the captured fragment, to
 * FragmentSearch.onSearchRequest.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchRequestConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchRequestConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchRequest(this.fragment, (SearchState) obj);
    }
}
