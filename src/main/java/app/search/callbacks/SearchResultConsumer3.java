/*
 * Implements e_2 for one search fragment. Its a method casts the argument to k_2 and passes it,
 * with the fragment, to FragmentSearch.onSearchResult.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import o9.k_2;
import w8.e_2;

public final class SearchResultConsumer3 implements e_2 {
    public final FragmentSearch fragment;

    public SearchResultConsumer3(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchResult(this.fragment, (k_2) obj);
    }
}
