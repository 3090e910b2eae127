/*
 * Task failure listener that forwards the captured fragment and the exception to
 * FragmentSearch.onSearchFailure each time a task it is attached to fails.
 */
package app.search.callbacks;

import com.google.android.gms.tasks.OnFailureListener;
import com.galtevia.search.FragmentSearch;

public final class SearchFailureListener implements OnFailureListener {
    public final FragmentSearch fragment;

    public SearchFailureListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onFailure(Exception exc) {
        FragmentSearch.onSearchFailure(this.fragment, exc);
    }
}
