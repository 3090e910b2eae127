/*
 * RxJava Consumer that casts each emitted item to Region and forwards it, with the fragment
 * captured at construction, to FragmentSearch.onRegion.
 */
package app.search.callbacks;

import com.galtevia.data.Region;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchRegionConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchRegionConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onRegion(this.fragment, (Region) obj);
    }
}
