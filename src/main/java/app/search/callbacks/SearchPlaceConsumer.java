package app.search.callbacks;

import com.galtevia.data.Place;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Forwards each emitted Place to the fragment; other types fail the cast.
 */
public final class SearchPlaceConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchPlaceConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onPlace(this.fragment, (Place) obj);
    }
}
