package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Forwards each emitted Boolean to onVisibility on the captured fragment.
 */
public final class SearchVisibilityConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchVisibilityConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onVisibility(this.fragment, (Boolean) obj);
    }
}
