/*
 * RxJava Consumer that casts each emitted item to Spot and forwards it, with the fragment captured
 * at construction, to FragmentSearch.onSpotSelected.
 */
package app.search.callbacks;

import com.galtevia.data.Spot;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchSpotSelectedConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchSpotSelectedConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onSpotSelected(this.fragment, (Spot) obj);
    }
}
