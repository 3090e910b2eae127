package app.search.callbacks;

import com.galtevia.data.Spot;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Forwards each emitted Spot to onSpot; selected spots go through SearchSpotSelectedConsumer
 * instead.
 */
public final class SearchSpotConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchSpotConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSpot(this.fragment, (Spot) obj);
    }
}
