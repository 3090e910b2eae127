// Stand-in for Google Maps (com.google.android.gms:play-services-maps). Google Maps is a renderer
// backed by Play services and is not rebuilt here: this map draws nothing but a plain background
// and keeps its camera position in memory, so the code that drives it runs. Only the members the
// app calls.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Turns screen points of the map view into coordinates, with the Web Mercator projection of the
 * current camera: the target sits at the view's centre, and the world is 256 * 2^zoom dp wide.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int viewWidth;
    private final int viewHeight;
    private final float density;

    Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
        this.camera = camera;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.density = density;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldSize = 256.0 * Math.pow(2.0, camera.zoom) * density;
        double centerX = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double centerY = (0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI)) * worldSize;
        double x = centerX + (point.x - viewWidth / 2.0);
        double y = centerY + (point.y - viewHeight / 2.0);
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** Where a coordinate lies on the map view, in pixels. */
    public Point toScreenLocation(LatLng latLng) {
        double worldSize = 256.0 * Math.pow(2.0, camera.zoom) * density;
        double x = mercatorX(latLng.longitude, worldSize) - mercatorX(camera.target.longitude, worldSize);
        double y = mercatorY(latLng.latitude, worldSize) - mercatorY(camera.target.latitude, worldSize);
        return new Point((int) Math.round(viewWidth / 2.0 + x), (int) Math.round(viewHeight / 2.0 + y));
    }

    private static double mercatorX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private static double mercatorY(double latitude, double worldSize) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI)) * worldSize;
    }

    /** The box between the view's bottom-left and top-right corners. */
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, viewHeight));
        LatLng northeast = fromScreenLocation(new Point(viewWidth, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
