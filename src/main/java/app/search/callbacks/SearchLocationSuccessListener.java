/*
 * Task success listener that casts the task result to Location and hands it, with the captured
 * fragment, to FragmentSearch.onLocationSuccess.
 */
package app.search.callbacks;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.galtevia.search.FragmentSearch;

public final class SearchLocationSuccessListener implements OnSuccessListener {
    public final FragmentSearch fragment;

    public SearchLocationSuccessListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A null result passes the cast unchanged and reaches the handler as null.
        FragmentSearch.onLocationSuccess(this.fragment, (Location) obj);
    }
}
