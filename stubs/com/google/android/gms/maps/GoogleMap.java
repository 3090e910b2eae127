// Stand-in for Google Maps (com.google.android.gms:play-services-maps). Google Maps is a renderer
// backed by Play services and is not rebuilt here: this map draws nothing but a plain background
// and keeps its camera position in memory, so the code that drives it runs. Only the members the
// app calls.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f, 0.0f, 0.0f);
    private int mapType = 1;
    private final List<Marker> markers = new ArrayList<>();
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveCanceledListener onCameraMoveCanceledListener;
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves the camera at once; the position is only kept. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition != null ? update.cameraPosition
                : update.target != null ? new CameraPosition(update.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing)
                : fit(update.bounds, update.padding);
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        // Each tile overlay is asked for the tiles of the new view, as Maps does after a move.
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.requestVisibleTiles(this);
        }
        if (onCameraIdleListener != null) {
            // As in Maps, the camera reports idle after the move, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /** There is nothing to animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** As animateCamera: the move is at once, and the callback hears that it finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface CancelableCallback {
        void onFinish();
    }


    /** The stand-in has no gestures that could zoom past them. */
    public void setMinZoomPreference(float zoom) {
    }

    public void setMaxZoomPreference(float zoom) {
    }

    public int getMapType() {
        return mapType;
    }

    /** Removes the markers and tile overlays the app added. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        markers.clear();
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.remove();
        }
        tileOverlays.clear();
    }

    /** The stand-in keeps no controls in the padding. */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /** The stand-in draws no base map to style. Always reports success. */
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    /** Keeps the overlay and asks its provider at once for the tiles of the current view. */
    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] holder = new TileOverlay[1];
        holder[0] = new TileOverlay(options, () -> tileOverlays.remove(holder[0]));
        tileOverlays.add(holder[0]);
        holder[0].requestVisibleTiles(this);
        return holder[0];
    }

    /** The tile overlays on the map now. */
    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    /**
     * Maps calls this once the map has rendered its tiles. Here the tile requests are made on
     * adding an overlay, so the callback follows on the main thread.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // A callback replaced or cleared before this runs is not called.
                if (onMapLoadedCallback == callback) {
                    onMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    private OnMapLoadedCallback onMapLoadedCallback;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        onCameraMoveCanceledListener = listener;
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    /** What a user's tap at this point would do: the map-click listener hears it. */
    public void performClick(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    /** What a user's tap on this marker would do: the marker-click listener hears it. */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The camera that shows the box within the view, less the padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        float density = mapView.getResources().getDisplayMetrics().density;
        double width = Math.max(1, mapView.getWidth() - 2 * padding);
        double height = Math.max(1, mapView.getHeight() - 2 * padding);
        double west = (bounds.southwest.longitude + 180.0) / 360.0;
        double east = (bounds.northeast.longitude + 180.0) / 360.0;
        if (east < west) {
            east += 1.0;
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double zoomX = Math.log(width / (256.0 * density * Math.max(east - west, 1e-9))) / Math.log(2);
        double zoomY = Math.log(height / (256.0 * density * Math.max(south - north, 1e-9))) / Math.log(2);
        float zoom = (float) Math.max(2.0, Math.min(21.0, Math.min(zoomX, zoomY)));
        double centerY = (north + south) / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2.0 * Math.PI * centerY)));
        double longitude = (west + east) / 2.0 * 360.0 - 180.0;
        return new CameraPosition(new LatLng(latitude, longitude), zoom, 0.0f, 0.0f);
    }

    private static double mercatorY(double latitude) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI);
    }

    /** Keeps the marker until it is removed; the stand-in draws none. */
    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, () -> markers.remove(holder[0]));
        markers.add(holder[0]);
        return holder[0];
    }

    /** The markers on the map now (the stand-in's own view of what it would draw). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Kept only: the stand-in draws no map of any type. */
    public void setMapType(int type) {
        mapType = type;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }
}
