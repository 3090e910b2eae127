/*
 * Casts each incoming value to Optional and forwards it, with the fragment captured at
 * construction, to FragmentSearch.onOptionalSpot.
 */
package app.search.callbacks;

import com.galtevia.data.Optional;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchSpotOptionalConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchSpotOptionalConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onOptionalSpot(this.fragment, (Optional) obj);
    }
}
