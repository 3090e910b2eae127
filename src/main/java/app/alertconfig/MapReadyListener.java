/*
 * Passes the GoogleMap delivered by OnMapReadyCallback, together with the fragment captured at
 * construction, to the static FragmentWindalertConfig.onMapReady.
 */
package app.alertconfig;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class MapReadyListener implements OnMapReadyCallback {
    public final FragmentWindalertConfig fragment;

    public MapReadyListener(final FragmentWindalertConfig fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        FragmentWindalertConfig.onMapReady(this.fragment, map);
    }
}
