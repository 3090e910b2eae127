/*
 * RxJava Consumer that casts each emitted item to Boolean and forwards it, with the fragment
 * captured at construction, to FragmentSearch.onVisibility.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchVisibilityConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchVisibilityConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onVisibility(this.fragment, (Boolean) obj);
    }
}
