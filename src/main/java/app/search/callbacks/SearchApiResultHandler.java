/*
 * Captures an enabled flag, a fragment and a SearchState at construction, then passes all three
 * plus each incoming ApiResult to FragmentSearch.handleSearchApiResult.
 */
package app.search.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchApiResultHandler implements e_2 {
    public final boolean enabled;
    public final FragmentSearch fragment;
    /**
     * Fixed when the handler is built, so every result it handles is paired with this same state.
     */
    public final SearchState state;

    public SearchApiResultHandler(boolean enabled, FragmentSearch fragmentSearch, SearchState searchState) {
        this.enabled = enabled;
        this.fragment = fragmentSearch;
        this.state = searchState;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.handleSearchApiResult(this.enabled, this.fragment, this.state, (ApiResult) obj);
    }
}
