package app.search.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

/**
 * Passes each emitted ApiResult to the fragment; any other type fails the cast with
 * ClassCastException.
 */
public final class SearchApiResultConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchApiResultConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchApiResult(this.fragment, (ApiResult) obj);
    }
}
