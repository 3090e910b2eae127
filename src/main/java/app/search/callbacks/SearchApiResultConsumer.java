/*
 * RxJava Consumer that casts each emitted item to ApiResult and forwards it, with the captured
 * fragment, to FragmentSearch.onSearchApiResult.
 */
package app.search.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.Consumer;

public final class SearchApiResultConsumer implements Consumer {
    public final FragmentSearch fragment;

    public SearchApiResultConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void accept(Object obj) {
        // An item of any other type fails this cast with ClassCastException before the handler
        // runs.
        FragmentSearch.onSearchApiResult(this.fragment, (ApiResult) obj);
    }
}
