/*
 * Task success listener that casts each result to Location and passes it, with the captured
 * fragment, to FragmentSearch.onLocationUpdate.
 */
package app.search.callbacks;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.galtevia.search.FragmentSearch;

public final class SearchLocationUpdateListener implements OnSuccessListener {
    public final FragmentSearch fragment;

    public SearchLocationUpdateListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Casting null succeeds, so a task that yields no location still reaches the handler, with
        // null.
        FragmentSearch.onLocationUpdate(this.fragment, (Location) obj);
    }
}
