/*
 * Combines MapEvent and ClusterItem so each clustered marker exposes its Spot.
 */
package app.map.overlay;

import com.galtevia.data.Spot;

import app.cluster.MapEvent;

public interface SpotMapItem extends MapEvent, com.google.maps.android.clustering.ClusterItem {
  Spot getSpot();
}
