/*
 * Cluster click listener bound to one FragmentForecastMap; it returns whatever
 * FragmentForecastMap.isClusterSingle answers for that fragment and the clicked cluster.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MarkerFilter implements clustering.ClusterManager.OnClusterClickListener {

    public final FragmentForecastMap fragment;

    public MarkerFilter(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final boolean onClusterClick(clustering.Cluster cluster) {
        return FragmentForecastMap.isClusterSingle(this.fragment, cluster);
    }
}
