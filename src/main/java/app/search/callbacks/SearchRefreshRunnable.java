/*
 * Runnable that calls FragmentSearch.refreshSearch with the fragment captured at construction each
 * time it runs.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

public final class SearchRefreshRunnable implements Runnable {
    public final FragmentSearch fragment;

    public SearchRefreshRunnable(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void run() {
        FragmentSearch.refreshSearch(this.fragment);
    }
}
