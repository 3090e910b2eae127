/*
 * RxJava Consumer that casts each emitted item to Spot and forwards it, with the fragment captured
 * at construction, to FragmentSearch.onSpot.
 */
package app.search.callbacks;

import com.galtevia.data.Spot;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchSpotConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchSpotConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onSpot(this.fragment, (Spot) obj);
    }
}
