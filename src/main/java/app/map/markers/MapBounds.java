package app.map.markers;

import app.kotlin.l_2;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.Position;

/**
 * Stateless and reached through instance.
 */
public final class MapBounds {
    public static final MapBounds instance = new MapBounds();

    private MapBounds() {
    }

    /**
     * Returns BoundingBox ZERO rather than null in three cases: the view is absent or not laid
     * out, the corners form no bounds, or anything throws.
     */
    public final BoundingBox getVisibleBox(GoogleMap googleMap, View view) {
        l_2.e(googleMap, "googleMap");
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            try {
                LatLngBounds bounds = this.getVisibleBounds(googleMap, view);
                if (bounds != null) {
                    LatLng southwest = bounds.g;
                    LatLng northeast = bounds.h;
                    return new BoundingBox(new Position(southwest.g, southwest.h), new Position(northeast.g, northeast.h), false, 4, null);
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
        l_2.e(googleMap, "googleMap");
        l_2.e(referenceView, "referenceView");
        // Screen y grows downward, so the bottom-left pixel maps to the southwest corner and the
        // top-right pixel to the northeast.
        Point point = new Point(referenceView.getLeft(), referenceView.getBottom());
        Projection projection = googleMap.h();
        l_2.d(projection, "googleMap.projection");
        LatLng southwest = projection.fromScreenLocation(point);
        l_2.d(southwest, "projection.fromScreenLocation(swPoint)");
        LatLng northeast = projection.fromScreenLocation(new Point(referenceView.getRight(), referenceView.getTop()));
        l_2.d(northeast, "projection.fromScreenLocation(nePoint)");
        LatLngBounds bounds = null;
        try {
            // LatLngBounds rejects a southwest latitude above the northeast one. Callers then get
            // null.
            bounds = new LatLngBounds(southwest, northeast);
        }
        catch (IllegalArgumentException illegalArgumentException) {
            // the corners do not form valid bounds
        }
        return bounds;
    }
}
