/*
 * Map-ready callback that holds the spot and home-spot store given at setup. Once the GoogleMap is
 * available, it hands them to SpotMapBinder.MapHelper.showSpotOnMap, which sets the camera and the
 * marker.
 */
package app.spotdetail;

import app.forecast.LocalHomeSpotStore;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galtevia.data.Spot;

public final class SpotMapReadyCallback implements OnMapReadyCallback {
    public final LocalHomeSpotStore favoriteService;
    public final Spot spot;

    public SpotMapReadyCallback(Spot spot, LocalHomeSpotStore favoriteService) {
        this.spot = spot;
        this.favoriteService = favoriteService;
    }

    @Override // com.google.android.gms.maps.OnMapReadyCallback
    public final void onMapReady(GoogleMap googleMap) {
        SpotMapBinder.MapHelper.showSpotOnMap(this.spot, this.favoriteService, googleMap);
    }
}
