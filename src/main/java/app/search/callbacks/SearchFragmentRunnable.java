/*
 * Runnable that holds a FragmentManager and a fragment until run executes, then calls
 * FragmentSearch.runWithFragmentManager with them. The manager comes first in both the constructor
 * and the call.
 */
package app.search.callbacks;

import androidx.fragment.app.FragmentManager;

import com.galtevia.search.FragmentSearch;

public final class SearchFragmentRunnable implements Runnable {
    public final FragmentManager fragmentManager;
    public final FragmentSearch fragment;

    public SearchFragmentRunnable(FragmentManager fragmentManager, FragmentSearch fragmentSearch) {
        this.fragmentManager = fragmentManager;
        this.fragment = fragmentSearch;
    }

    @Override
    public final void run() {
        FragmentSearch.runWithFragmentManager(this.fragmentManager, this.fragment);
    }
}
