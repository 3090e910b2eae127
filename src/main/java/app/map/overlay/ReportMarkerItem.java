/*
 * Wraps one map report as a cluster item of a fixed kind, taking its map position from the
 * report's spot at construction and exposing the spot's name as title. Equality and hashing
 * combine position, report and kind, so the same report under two kinds gives two distinct items.
 */
package app.map.overlay;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.maps.model.LatLng;
import com.galtevia.api.data.MapReport;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;

public final class ReportMarkerItem implements SpotMapItem {
    private MapReport mapReport;
    private LatLng position;
    private final ReportMarkerKind markerType;

    public ReportMarkerItem(MapReport mapReport, ReportMarkerKind reportMarkerType) {
        Intrinsics.checkNotNullParameter(mapReport, "mapReport");
        Intrinsics.checkNotNullParameter(reportMarkerType, "reportMarkerType");
        this.mapReport = mapReport;
        this.markerType = reportMarkerType;

        // Throws IllegalArgumentException for a spot without position, because the item needs a
        // LatLng to be placed.
        if (mapReport.getSpot().getPosition() == null) {
            throw new IllegalArgumentException("spot must have a position");
        } else {
            Position spotPosition = this.mapReport.getSpot().getPosition();
            Intrinsics.checkNotNull(spotPosition);
            double latitude = spotPosition.getLatitude();
            spotPosition = this.mapReport.getSpot().getPosition();
            Intrinsics.checkNotNull(spotPosition);
            double longitude = spotPosition.getLongitude();
            this.position = new LatLng(latitude, longitude);
        }
    }

    @Override
    public Spot getSpot() {
        return this.mapReport.getSpot();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public final MapReport getMapReport() {
        return this.mapReport;
    }

    public final ReportMarkerKind getMarkerType() {
        return this.markerType;
    }

    /**
     * Replaces only the report; the position computed in the constructor stays as it was, and
     * hashCode changes with the new report.
     */
    public final void setMapReport(MapReport mapReport) {
        Intrinsics.checkNotNullParameter(mapReport, "<set-?>");
        this.mapReport = mapReport;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    @Override
    public String getTitle() {
        return this.mapReport.getSpot().getName();
    }

    @Override
    public int hashCode() {
        // Combines the three fields with factor 31: ((position hash × 31) + report hash) × 31 +
        // kind hash.
        int result = this.position.hashCode();
        result = result * 31 + this.mapReport.hashCode();
        result = result * 31 + this.markerType.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && Intrinsics.areEqual(ReportMarkerItem.class, o.getClass())) {
            ReportMarkerItem other = (ReportMarkerItem)o;
            if (!Intrinsics.areEqual(this.position, other.position)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.mapReport, other.mapReport) && this.markerType == other.markerType;
            }
        } else {
            return false;
        }
    }
}
