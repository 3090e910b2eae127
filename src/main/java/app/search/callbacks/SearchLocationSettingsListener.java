/*
 * Success listener for a location settings task. It casts the result to LocationSettingsResponse
 * and passes it, with the fragment and flag captured at construction, to
 * FragmentSearch.onLocationSettingsSuccess.
 */
package app.search.callbacks;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.galtevia.search.FragmentSearch;

public final class SearchLocationSettingsListener implements OnSuccessListener {
    public final FragmentSearch fragment;
    public final boolean flag;

    public SearchLocationSettingsListener(FragmentSearch fragmentSearch, boolean flag) {
        this.fragment = fragmentSearch;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object obj) {
        FragmentSearch.onLocationSettingsSuccess(this.fragment, this.flag, (LocationSettingsResponse) obj);
    }
}
