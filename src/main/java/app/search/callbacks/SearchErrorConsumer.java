/*
 * RxJava consumer bound to one search fragment. It casts each received object to Throwable and
 * hands it, with the fragment, to FragmentSearch.onSearchError.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchErrorConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchErrorConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        FragmentSearch.onSearchError(this.fragment, (Throwable) obj);
    }
}
