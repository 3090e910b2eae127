/*
 * Play services task failure listener shared as a single stateless instance; it passes only the
 * exception, with no fragment, to FragmentSearch.onSearchError.
 */
package app.search.callbacks;

import com.google.android.gms.tasks.OnFailureListener;
import com.galtevia.search.FragmentSearch;

public final class SearchErrorListener implements OnFailureListener {
    public static final SearchErrorListener instance = new SearchErrorListener();

    private SearchErrorListener() {
    }

    @Override
    public final void onFailure(Exception exc) {
        FragmentSearch.onSearchError(exc);
    }
}
