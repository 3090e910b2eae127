/*
 * Casts each incoming value to Boolean and forwards it, with the fragment captured at
 * construction, to FragmentSearch.onBoolean.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchBooleanConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchBooleanConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onBoolean(this.fragment, (Boolean) obj);
    }
}
