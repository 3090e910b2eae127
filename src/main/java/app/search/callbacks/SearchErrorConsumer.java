package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Hands each error to FragmentSearch.onSearchError along with the fragment captured at
 * construction.
 */
public final class SearchErrorConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchErrorConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchError(this.fragment, (Throwable) obj);
    }
}
