// Stand-in for android-maps-utils marker clustering (com.google.maps.android:android-maps-utils).
// The library needs the real Google Maps classes (Play services), which are not served here; this
// clusters the items by a screen grid on the stand-in map. Only the members the app calls.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items, groups them into clusters when asked (cluster(), and after each camera idle)
 * and lets the renderer draw them; marker taps go to the listeners.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final MarkerManager.Collection markers = new MarkerManager.Collection();
    private final MarkerManager.Collection clusterMarkers = new MarkerManager.Collection();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The markers of clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /** Groups the items for the current camera and draws them again. */
    public void cluster() {
        if (renderer != null) {
            renderer.render(new ArrayList<>(items), map, markers, clusterMarkers);
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer == null) {
            return false;
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer != null ? renderer.getClusterItem(marker) : null;
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }
}
