/*
 * Holds a fragment, and each time its run method is called, invokes FragmentSearch.stopSearch with
 * that fragment.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.a_2;

public final class SearchStopRunnable implements a_2 {
    public final FragmentSearch fragment;

    public SearchStopRunnable(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void run() {
        FragmentSearch.stopSearch(this.fragment);
    }
}
