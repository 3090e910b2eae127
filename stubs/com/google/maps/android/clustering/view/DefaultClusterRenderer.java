// Stand-in for android-maps-utils marker clustering (com.google.maps.android:android-maps-utils).
// The library needs the real Google Maps classes (Play services), which are not served here; this
// clusters the items by a screen grid on the stand-in map. Only the members the app calls.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items whose markers fall in the same square of the screen (100 dp, as the library's
 * grid) into a cluster once a square holds at least four; each cluster and each single item gets
 * one marker, styled by the subclass's hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int GRID_DP = 100;
    private static final int MIN_CLUSTER_SIZE = 4;
    private final float density;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(getDescriptorForCluster(cluster));
    }

    protected BitmapDescriptor getDescriptorForCluster(Cluster<T> cluster) {
        return null;
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /** The marker drawn for this item, or null while it is drawn in a cluster or not at all. */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }

    /** Called by the cluster manager: draws the items for the map's current camera. */
    public void render(List<T> items, GoogleMap map, MarkerManager.Collection markers,
                       MarkerManager.Collection clusterMarkers) {
        markers.clear();
        clusterMarkers.clear();
        itemMarkers.clear();
        markerItems.clear();
        markerClusters.clear();
        Projection projection = map.getProjection();
        double cell = GRID_DP * density;
        Map<Long, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            Point point = projection.toScreenLocation(item.getPosition());
            long key = (long) Math.floor(point.x / cell) * 1_000_003L + (long) Math.floor(point.y / cell);
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        for (List<T> group : cells.values()) {
            if (group.size() >= MIN_CLUSTER_SIZE) {
                StaticCluster<T> cluster = new StaticCluster<>(group);
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                clusterMarkers.add(marker);
                markerClusters.put(marker, cluster);
            } else {
                for (T item : group) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    markers.add(marker);
                    itemMarkers.put(item, marker);
                    markerItems.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /** A cluster at the mean position of its items. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = items;
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
