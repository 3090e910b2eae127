/*
 * Binds a fragment and a View at construction. For each incoming object, it passes both, plus the
 * object cast to SearchState, to FragmentSearch.onSearchViewState.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchViewResultConsumer implements e_2 {
    public final FragmentSearch fragment;
    public final View view;

    public SearchViewResultConsumer(FragmentSearch fragmentSearch, View view) {
        this.fragment = fragmentSearch;
        this.view = view;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchViewState(this.fragment, this.view, (SearchState) obj);
    }
}
