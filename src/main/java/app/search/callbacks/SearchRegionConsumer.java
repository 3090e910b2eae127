package app.search.callbacks;

import com.galtevia.data.Region;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Forwards each emitted Region to the fragment held since construction; other types fail the cast.
 */
public final class SearchRegionConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchRegionConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onRegion(this.fragment, (Region) obj);
    }
}
