package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

/**
 * Each SpotFilter value goes to handleSpotFilterChanged together with the view captured at
 * construction.
 */
public final class SearchFilterViewConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    public final View view;

    public SearchFilterViewConsumer(FragmentSearch fragmentSearch, View view) {
        this.fragment = fragmentSearch;
        this.view = view;
    }

    @Override // w8.e_2
    public final void a(Object obj) {
        FragmentSearch.handleSpotFilterChanged(this.fragment, this.view, (SpotFilter) obj);
    }
}
