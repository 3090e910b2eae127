// Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps): a circle on the
// map; the stand-in draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {

    public void remove() {
    }
}
