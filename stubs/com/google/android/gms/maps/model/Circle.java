// Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps): a circle on the
// map; the stand-in keeps its centre and radius and draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;
    private final Runnable onRemove;

    public Circle(CircleOptions options, Runnable onRemove) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.onRemove = onRemove;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        if (onRemove != null) {
            onRemove.run();
        }
    }
}
