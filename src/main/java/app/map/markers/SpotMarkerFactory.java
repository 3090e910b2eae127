/*
 * Turns a Spot into MarkerOptions for the map, choosing icon and drawing order by one three-level
 * ranking. Spots held by the favorite store rank first, then spots whose features report
 * hasReport, then all others. createIcon and getMarkerZIndex test in the same order, so a favorite
 * that also has a report gets the favorite icon and the highest z-index. A spot without a position
 * yields null, which callers must handle.
 */
package app.map.markers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.forecast.LocalHomeSpotStore;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtevia.R;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;

public final class SpotMarkerFactory {
    private final LocalHomeSpotStore favoriteService;

    static {
        new Companion(null);
    }

    public SpotMarkerFactory(LocalHomeSpotStore favoriteService) {
        Intrinsics.checkNotNullParameter(favoriteService, "favoriteService");
        this.favoriteService = favoriteService;
    }

    private final BitmapDescriptor createIcon(Spot spot) {
        if (this.favoriteService.containsSpot(spot.getSpotId())) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_favorite);
            Intrinsics.checkNotNullExpressionValue(bitmapDescriptor, "{\n            BitmapDesc\u2026arker_favorite)\n        }");
            return bitmapDescriptor;
        }
        if (spot.getFeatures().getHasReport()) {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_report);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_spot);
        Intrinsics.checkNotNullExpressionValue(bitmapDescriptor, "{\n            if (spot.f\u2026)\n            }\n        }");
        return bitmapDescriptor;
    }

    /**
     * Among markers, a higher z-index draws on top: favorite 60, report 40, plain 20. Where icons
     * overlap, favorites stay visible above the rest.
     */
    private final float getMarkerZIndex(Spot spot) {
        if (this.favoriteService.containsSpot(spot.getSpotId())) {
            return 60.0f;
        }
        if (spot.getFeatures().getHasReport()) {
            return 40.0f;
        }
        return 20.0f;
    }

    public final MarkerOptions createMarkerOptions(Spot spot) {
        Intrinsics.checkNotNullParameter(spot, "spot");
        Position position = spot.getPosition();
        if (position != null) {
            // Anchor 0.5, 0.9 places the icon's horizontal centre, at a point 90% of the way down
            // the image, on the spot's position, so the icon sits just above the location.
            return new MarkerOptions().position(new LatLng(position.getLatitude(), position.getLongitude())).title(spot.getName()).icon(this.createIcon(spot)).anchor(0.5f, 0.9f).zIndex(this.getMarkerZIndex(spot));
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
