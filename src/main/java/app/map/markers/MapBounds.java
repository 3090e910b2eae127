/*
 * Converts the map area covered by a given view into geographic bounds. getVisibleBox rejects a
 * missing or unmeasured view and any failure. It then repackages the LatLngBounds from
 * getVisibleBounds as the app's BoundingBox, and every failed case falls back to BoundingBox ZERO.
 * The class holds no state and is used through its single shared instance.
 */
package app.map.markers;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.Position;

public final class MapBounds {
    public static final MapBounds instance = new MapBounds();

    private MapBounds() {
    }

    public final BoundingBox getVisibleBox(GoogleMap googleMap, View view) {
        Intrinsics.checkNotNullParameter(googleMap, "googleMap");
        // A view with width or height 0 has not been laid out, and its corners would collapse to
        // one point. Any exception thrown while projecting is turned into ZERO here instead of
        // reaching the caller.
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            try {
                LatLngBounds bounds = this.getVisibleBounds(googleMap, view);
                if (bounds != null) {
                    LatLng southwest = bounds.southwest;
                    LatLng northeast = bounds.northeast;
                    return new BoundingBox(new Position(southwest.latitude, southwest.longitude), new Position(northeast.latitude, northeast.longitude));
                }
                return BoundingBox.Companion.getZERO();
            }
            catch (Exception exception) {
                return BoundingBox.Companion.getZERO();
            }
        }
        return BoundingBox.Companion.getZERO();
    }

    public final LatLngBounds getVisibleBounds(GoogleMap googleMap, View referenceView) {
        Intrinsics.checkNotNullParameter(googleMap, "googleMap");
        Intrinsics.checkNotNullParameter(referenceView, "referenceView");
        // The southwest corner is the view's left and bottom edges, and the northeast corner is
        // its right and top edges. These come from getLeft, getBottom, getRight and getTop, which
        // are relative to the view's parent, and both points go to the map projection as screen
        // pixels.
        Point point = new Point(referenceView.getLeft(), referenceView.getBottom());
        Projection projection = googleMap.getProjection();
        Intrinsics.checkNotNullExpressionValue(projection, "googleMap.projection");
        LatLng southwest = projection.fromScreenLocation(point);
        Intrinsics.checkNotNullExpressionValue(southwest, "projection.fromScreenLocation(swPoint)");
        LatLng northeast = projection.fromScreenLocation(new Point(referenceView.getRight(), referenceView.getTop()));
        Intrinsics.checkNotNullExpressionValue(northeast, "projection.fromScreenLocation(nePoint)");
        LatLngBounds bounds = null;
        try {
            // LatLngBounds throws IllegalArgumentException when the southwest latitude is above
            // the northeast one, so such corners make this method return null.
            bounds = new LatLngBounds(southwest, northeast);
        }
        catch (IllegalArgumentException illegalArgumentException) {
            // the corners do not form valid bounds
        }
        return bounds;
    }
}
