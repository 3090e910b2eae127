/*
 * RxJava Consumer that casts each emitted item to SpotFilter and passes it, with the fragment and
 * view stored at construction, to FragmentSearch.handleSpotFilterChanged.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchFilterViewConsumer implements Consumer {
    public final FragmentSearch fragment;

    public final View view;

    public SearchFilterViewConsumer(FragmentSearch fragmentSearch, View view) {
        this.fragment = fragmentSearch;
        this.view = view;
    }

    @Override // w8.e_2
    public final void accept(Object obj) {
        // An item of any type other than SpotFilter throws ClassCastException here.
        FragmentSearch.handleSpotFilterChanged(this.fragment, this.view, (SpotFilter) obj);
    }
}
