/*
 * Implements w8.e_2 by casting each value given to a to o9.t_2 and forwarding it, with the stored
 * fragment, to FragmentSearch.handleSecondaryResult.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

public final class SearchSecondaryResultConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentSearch.handleSecondaryResult(this.fragment, (o9.t_2) value);
    }

    public SearchSecondaryResultConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
