/*
 * Shows the device location on a map as one icon marker plus an accuracy circle, and removes them
 * again. The class keeps references to the marker and circle it last added. This lets showLocation
 * remove the previous pair before adding a new one, and lets removeLocation clear them. Either
 * field may be null when nothing has been shown yet.
 */
package app.map.markers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtevia.R;

public final class UserLocationMarker {
    private Circle accuracyCircle;
    private Marker marker;

    static {
        new Companion(null);
    }

    public UserLocationMarker() {
    }

    /**
     * Can be called when nothing is shown; both fields end up null either way.
     */
    public final void removeLocation() {
        Marker marker = this.marker;
        if (marker != null) {
            marker.remove();
        }
        this.marker = null;
        Circle circle = this.accuracyCircle;
        if (circle != null) {
            circle.remove();
        }
        this.accuracyCircle = null;
    }

    public final void showLocation(Location location, GoogleMap googleMap) {
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(googleMap, "googleMap");
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_user_location);
        Intrinsics.checkNotNullExpressionValue(bitmapDescriptor, "fromResource(R.drawable.\u2026map_marker_user_location)");
        Marker marker = this.marker;
        if (marker != null) {
            marker.remove();
        }
        Circle circle = this.accuracyCircle;
        if (circle != null) {
            circle.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The icon is anchored at its centre with z-index 15, which is below the spot markers from
        // SpotMarkerFactory, since those use 20 or more.
        this.marker = googleMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).anchor(0.5f, 0.5f).zIndex(15.0f).position(latLng));
        double accuracy = location.getAccuracy();
        // getAccuracy gives 0 when no accuracy is known, and a radius of 0 metres adds no circle.
        // Otherwise the circle sits at z-index 14, just under the marker at 15, with a translucent
        // fill in the same blue as its outline.
        if (accuracy > 0.0) {
            // circle around the position showing the accuracy radius
            this.accuracyCircle = googleMap.addCircle(new CircleOptions().center(latLng).radius(accuracy).zIndex(14.0f).strokeColor(Color.argb(255, 0, 153, 255)).fillColor(Color.argb(30, 0, 153, 255)).strokeWidth(2.0f));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
