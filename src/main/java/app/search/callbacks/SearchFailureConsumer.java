/*
 * Implements e_2 for one search fragment. Its a method casts the argument to Throwable and passes
 * it, with the fragment, to FragmentSearch.onSearchFailure.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchFailureConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchFailureConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchFailure(this.fragment, (Throwable) obj);
    }
}
