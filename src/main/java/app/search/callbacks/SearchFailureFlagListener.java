/*
 * Task failure listener that captures a fragment and a boolean flag. When a task fails, it passes
 * the fragment, the flag and the exception to FragmentSearch.onFlaggedFailure.
 */
package app.search.callbacks;

import com.google.android.gms.tasks.OnFailureListener;
import com.galtevia.search.FragmentSearch;

public final class SearchFailureFlagListener implements OnFailureListener {
    public final boolean flag;
    public final FragmentSearch fragment;

    public SearchFailureFlagListener(FragmentSearch fragmentSearch, boolean flag) {
        this.fragment = fragmentSearch;
        this.flag = flag;
    }

    @Override
    public final void onFailure(Exception exc) {
        FragmentSearch.onFlaggedFailure(this.fragment, this.flag, exc);
    }
}
