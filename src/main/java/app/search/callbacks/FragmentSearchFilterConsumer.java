/*
 * Per-fragment e_2 whose a casts each received value to t_2 and passes it, with the held fragment,
 * to FragmentSearch.onFilterChanged.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import o9.t_2;

import w8.e_2;

public final class FragmentSearchFilterConsumer implements e_2 {
    public final FragmentSearch fragment;

    public FragmentSearchFilterConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onFilterChanged(this.fragment, (t_2) obj);
    }
}
