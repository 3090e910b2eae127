/*
 * Cluster-item click listener bound to one FragmentForecastMap; it casts the clicked item to
 * SpotMapItem and returns whatever FragmentForecastMap.isPositionValid answers for that fragment
 * and item.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import app.map.overlay.SpotMapItem;

public final class BoundsFilter implements clustering.ClusterManager.OnClusterItemClickListener {

    public final FragmentForecastMap fragment;

    public BoundsFilter(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final boolean onClusterItemClick(clustering.ClusterItem clusterItem) {
        return FragmentForecastMap.isPositionValid(this.fragment, (SpotMapItem) clusterItem);
    }
}
