/*
 * RxJava Consumer that casts each emitted item to Place and forwards it, with the fragment
 * captured at construction, to FragmentSearch.onPlace.
 */
package app.search.callbacks;

import com.galtevia.data.Place;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchPlaceConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchPlaceConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onPlace(this.fragment, (Place) obj);
    }
}
