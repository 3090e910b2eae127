/*
 * Shows a small map centered on a spot inside the spot detail view, with gestures and clicks
 * turned off. bindMap sets the container's visibility from the spotmeta_show_map boolean resource.
 * On the first call while the map is enabled, it has the shared MapHelper create the MapView and
 * request the GoogleMap asynchronously. When the map is ready, SpotMapReadyCallback calls back
 * into MapHelper.showSpotOnMap, which disables gestures, moves the camera and adds the spot's
 * marker. The mapInitialized flag belongs to each binder instance, so each binder sets up its
 * MapView only once.
 */
package app.spotdetail;

import app.forecast.LocalHomeSpotStore;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtevia.R;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;

import app.map.markers.SpotMarkerFactory;

import app.logging.ErrorLogger;

public final class SpotMapBinder {
    public static final MapHelper helper = new MapHelper();
    /**
     * This flag is set after the first setup attempt, even one that failed inside setupMapView,
     * because exceptions are caught there. Later binds skip setup, so the map keeps showing the
     * spot from the first bind.
     */
    private boolean mapInitialized;

    public static final class MapHelper {
        private MapHelper() {
        }

        public static void showSpotOnMap(Spot spot, LocalHomeSpotStore favoriteService, GoogleMap googleMap) {
            configureMap(spot, favoriteService, googleMap);
        }

        public static final void bindMapView(MapHelper mapHelper, View view, Spot spot, LocalHomeSpotStore favoriteService) {
            mapHelper.setupMapView(view, spot, favoriteService);
        }

        private final void setupMapView(View view, Spot spot, LocalHomeSpotStore favoriteService) {
            boolean showMap = view.getContext().getResources().getBoolean(R.bool.spotmeta_show_map);
            View mapLayout = view.findViewById(R.id.layout_spotmeta_map);
            if (mapLayout != null) {
                mapLayout.setVisibility(showMap ? 0 : 8);
            }
            MapView mapView = (MapView) view.findViewById(R.id.mapview_spotmeta);
            if (mapView != null) {
                try {
                    // onCreate has to run before getMapAsync; the null bundle means no saved map
                    // state is restored. Any exception during setup hides the map layout and is
                    // logged instead of being thrown.
                    mapView.onCreate(null);
                    mapView.setClickable(false);
                    mapView.getMapAsync(new SpotMapReadyCallback(spot, favoriteService));
                } catch (Exception e) {
                    if (mapLayout != null) {
                        mapLayout.setVisibility(8);
                    }
                    ErrorLogger.INSTANCE.logException(e);
                }
            }
        }

        private static final void configureMap(Spot spot, LocalHomeSpotStore favoriteService, GoogleMap googleMap) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.setMapType(4);
            // Without a position the map keeps its default camera and gets no marker. The camera
            // uses zoom level 13, and a null result from the marker factory means no marker is
            // added.
            if (spot.getPosition() != null) {
                Position position = spot.getPosition();
                double latitude = position.getLatitude();
                Position longitudePosition = spot.getPosition();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitudePosition.getLongitude()), 13.0f)));
                MarkerOptions markerOptions = new SpotMarkerFactory(favoriteService).createMarkerOptions(spot);
                if (markerOptions != null) {
                    googleMap.addMarker(markerOptions);
                }
            }
        }
    }

    public final void bindMap(View view, Spot spot, LocalHomeSpotStore favoriteService) {
        if (view != null) {
            boolean showMap = view.getContext().getResources().getBoolean(R.bool.spotmeta_show_map);
            view.setVisibility(showMap ? 0 : 8);
            // The map is set up only once per binder
            if (showMap && !this.mapInitialized) {
                MapHelper.bindMapView(helper, view, spot, favoriteService);
                this.mapInitialized = true;
            }
        }
    }
}
