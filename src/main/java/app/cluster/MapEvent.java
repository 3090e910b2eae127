package app.cluster;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item that the map's marker clustering places: where it stands and the texts its marker shows.
 */
public interface MapEvent {
    LatLng getPosition();

    String getTitle();

    String getSubtitle();
}
