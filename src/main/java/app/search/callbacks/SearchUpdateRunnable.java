/*
 * Runnable that calls FragmentSearch.updateSearch with the fragment captured at construction each
 * time it runs.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

public final class SearchUpdateRunnable implements Runnable {
    public final FragmentSearch fragment;

    public SearchUpdateRunnable(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void run() {
        FragmentSearch.updateSearch(this.fragment);
    }
}
