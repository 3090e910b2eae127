package app.search.callbacks;

import com.galtevia.data.Spot;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Forwards a selected Spot to onSpotSelected; plain spot emissions use SearchSpotConsumer instead.
 */
public final class SearchSpotSelectedConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchSpotSelectedConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSpotSelected(this.fragment, (Spot) obj);
    }
}
