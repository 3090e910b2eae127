/*
 * Casts each incoming object to SearchState and passes it, with the captured fragment, to
 * FragmentSearch.onSearchSelection.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchSelectionConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchSelectionConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchSelection(this.fragment, (SearchState) obj);
    }
}
