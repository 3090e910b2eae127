/*
 * Draws the single and clustered markers handed over by the cluster manager and records, for each
 * drawn icon, a pixel rectangle relative to its map position, from which the controller computes
 * on-screen hit areas. Spot items get a resource icon chosen by favourite status, report
 * availability and selection. Report items get a generated bitmap for the current kind, wind or
 * temperature. One selected item drives icon size, alpha and z-order for every item of the same
 * spot, and each rendered item is announced on a subject the controller listens to.
 */
package app.map.overlay;

import app.dialog.FormatUtils;
import app.dialog.WeatherUnitFormatter;
import app.forecast.LocalHomeSpotStore;
import app.map.markers.TextMarkerRenderer;
import app.preferences.PreferenceStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.galtevia.R;
import com.galtevia.data.Spot;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;
import java.util.Collection;

public final class ForecastMarkerRenderer extends DefaultClusterRenderer<SpotMapItem> {

    /**
     * Inset applied to library cluster label rects: 2 dp in pixels, computed once when the class
     * loads.
     */
    private static final int INSET_PX;
    private final Context context;
    private final LocalHomeSpotStore favoriteService;
    /**
     * Hit rects keyed by the hash of the marker's LatLng; items at the same position share one
     * entry, the last stored one winning.
     */
    private final SparseArray<Rect> rects;
    private final TextMarkerRenderer iconFactory;
    private final DecimalFormat integerFormat;
    private final io.reactivex.rxjava3.subjects.PublishSubject<Boolean> renderedSubject;
    /**
     * Selection is compared by spot, so any item showing the selected spot counts as selected.
     */
    private SpotMapItem selectedItem;
    /**
     * Starts as WIND and decides which bitmap createReportIcon draws.
     */
    private ReportMarkerKind markerType;

    private final MapReportBitmapRenderer spotIconRenderer;

    public ForecastMarkerRenderer(Context context, GoogleMap map, ClusterManager<SpotMapItem> clusterManager, LocalHomeSpotStore favoriteService,
                                  PreferenceStore settings) {
        super(context, map, clusterManager);
        this.context = context;
        this.favoriteService = favoriteService;
        int color = ContextCompat.getColor(context, R.color.galtevia_custom_color);
        this.iconFactory = new TextMarkerRenderer(color);
        this.integerFormat = new DecimalFormat("###0");
        Intrinsics.checkNotNull(settings);
        WeatherUnitFormatter unitFormatter = new WeatherUnitFormatter(context, settings);
        this.spotIconRenderer = new MapReportBitmapRenderer(context, unitFormatter);
        this.rects = new SparseArray<>();
        this.renderedSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        this.markerType = ReportMarkerKind.WIND;
    }

    /**
     * Picks the favourite, report or plain icon in that order of priority, using the large variant
     * when the spot is selected, and stores its hit rect. The anchor (0.5, 0.9) puts the bitmap
     * centre 0.4 of its height above the position, hence the upward shift, before the rect is
     * shrunk by 17% of the width and 15% of the height on each side.
     */
    private BitmapDescriptor createSpotIcon(SpotMarkerItem spotMapMarkerItem) {
        Drawable drawable;
        int drawableResource;
        if (this.favoriteService.containsSpot(spotMapMarkerItem.getSpot().getSpotId())) {
            drawableResource = isSelected(spotMapMarkerItem) ? R.drawable.ic_map_marker_favorite_large : R.drawable.ic_map_marker_favorite;
        } else if (spotMapMarkerItem.getSpot().getFeatures().getHasReport()) {
            drawableResource = isSelected(spotMapMarkerItem) ? R.drawable.ic_map_marker_report_large : R.drawable.ic_map_marker_report;
        } else {
            drawableResource = isSelected(spotMapMarkerItem) ? R.drawable.ic_map_marker_spot_large : R.drawable.ic_map_marker_spot;
        }
        drawable = ContextCompat.getDrawable(this.context, drawableResource);
        // Only bitmap drawables expose a size here; any other drawable stores no rect, so the
        // marker gets no hit area.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            int height = bitmapDrawable.getBitmap().getHeight();
            int width = bitmapDrawable.getBitmap().getWidth();
            // Example: a 40x60 bitmap gives (-20, -30, 20, 30), is shifted up by 24 to (-20, -54,
            // 20, 6), then inset by 6 and 9 to (-14, -45, 14, -3).
            Rect rect = new Rect(width / -2, height / -2, width / 2, height / 2);
            rect.offset(0, height * -4 / 10);
            rect.inset((int) ((double) width * 0.17), (int) ((double) height * 0.15));
            putRect(spotMapMarkerItem.getPosition(), rect);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableResource);
        Intrinsics.checkNotNullExpressionValue(bitmapDescriptor, "fromResource(drawableResource)");
        return bitmapDescriptor;
    }

    /**
     * Returns null for any item that is neither a report item nor a spot item.
     */
    private BitmapDescriptor createItemIcon(SpotMapItem spotMapItem) {
        BitmapDescriptor bitmapDescriptor = null;
        if (spotMapItem instanceof ReportMarkerItem) {
            bitmapDescriptor = createReportIcon((ReportMarkerItem) spotMapItem);
        } else if (spotMapItem instanceof SpotMarkerItem) {
            bitmapDescriptor = createSpotIcon((SpotMarkerItem) spotMapItem);
        }
        return bitmapDescriptor;
    }

    private BitmapDescriptor createReportIcon(ReportMarkerItem reportMapMarkerItem) {
        Bitmap reportMapMarkerBitmap;
        BitmapDescriptor reportMapMarkerIcon;
        if (this.markerType == ReportMarkerKind.WIND) {
            reportMapMarkerBitmap = this.spotIconRenderer.renderWindMarker(reportMapMarkerItem.getMapReport(), isSelected(reportMapMarkerItem));
        } else {
            reportMapMarkerBitmap = this.spotIconRenderer.renderTemperatureMarker(reportMapMarkerItem.getMapReport(), isSelected(reportMapMarkerItem));
        }
        // Report icons are anchored at their centre, so the rect is centred too: an 80x30 bitmap
        // gives (-40, -15, 40, 15).
        putRect(reportMapMarkerItem.getPosition(), new Rect(reportMapMarkerBitmap.getWidth() / -2, reportMapMarkerBitmap.getHeight() / -2, reportMapMarkerBitmap.getWidth() / 2, reportMapMarkerBitmap.getHeight() / 2));
        reportMapMarkerIcon = BitmapDescriptorFactory.fromBitmap(reportMapMarkerBitmap);
        Intrinsics.checkNotNullExpressionValue(reportMapMarkerIcon, "fromBitmap(reportMapMarkerBitmap)");
        return reportMapMarkerIcon;
    }

    /**
     * Items of the selected spot go on top at 72, items of the spot whose id matches the fixed
     * literal get 71, and all others get 70.
     */
    private float getItemZIndex(SpotMapItem spotMapItem) {
        float itemZIndex;
        Spot spot;
        if (Intrinsics.areEqual(this.selectedItem == null ? null : this.selectedItem.getSpot(), spotMapItem.getSpot())) {
            itemZIndex = 72.0F;
        } else {
            spot = spotMapItem.getSpot();
            itemZIndex = Intrinsics.areEqual(spot.getSpotId(), "10044N") ? 71: 70.0F;
        }
        return itemZIndex;
    }

    private boolean isSelected(SpotMapItem spotMapItem) {
        return Intrinsics.areEqual(spotMapItem.getSpot(), this.selectedItem != null ? this.selectedItem.getSpot() : null);
    }

    /**
     * Overwrites any rect already stored for an equal position.
     */
    private void putRect(LatLng latLng, Rect rect) {
        this.rects.put(latLng.hashCode(), rect);
    }

    /**
     * Renders the member count as the label; a rect is stored only when the label background is
     * shown, shrunk by INSET_PX on each side. Example with INSET_PX of 4: a 60x40 label gives
     * (-30, -20, 30, 20), inset to (-26, -16, 26, 16).
     */
    @Override
    protected BitmapDescriptor getDescriptorForCluster(Cluster<SpotMapItem> cluster) {
        Bitmap regionBitmap;
        BitmapDescriptor regionIcon;
        int height;
        int width;
        Rect clusterGridRect;
        Intrinsics.checkNotNullParameter(cluster, "cluster");
        regionBitmap = this.iconFactory.renderLabel(this.integerFormat.format(cluster.getSize()));
        if (this.iconFactory.getShowBackground()) {
            height = regionBitmap.getHeight();
            width = regionBitmap.getWidth();
            clusterGridRect = new Rect(width / -2, height / -2, width / 2, height / 2);
            clusterGridRect.inset(INSET_PX, INSET_PX);
            LatLng clusterGridPosition = cluster.getPosition();
            Intrinsics.checkNotNullExpressionValue(clusterGridPosition, "cluster.position");
            putRect(clusterGridPosition, clusterGridRect);
        }
        regionIcon = BitmapDescriptorFactory.fromBitmap(regionBitmap);
        Intrinsics.checkNotNullExpressionValue(regionIcon, "fromBitmap(regionBitmap)");
        return regionIcon;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<SpotMapItem> cluster, MarkerOptions markerOptions) {
        Intrinsics.checkNotNullParameter(cluster, "cluster");
        Intrinsics.checkNotNullParameter(markerOptions, "markerOptions");
        // The superclass call supplies the icon from getDescriptorForCluster; the options after it
        // centre the label and place it at z 19, below item markers.
        super.onBeforeClusterRendered(cluster, markerOptions);
        markerOptions
                .position(cluster.getPosition())
                .title(null)
                .zIndex(19.0F)
                .anchor(0.5F, 0.5F);
    }

    /**
     * Called whenever markers are cleared, so removed markers leave no rect behind.
     */
    public final void clearRects() {
        this.rects.clear();
    }

    @Override
    protected void onBeforeClusterItemRendered(SpotMapItem clusterItem, MarkerOptions markerOptions) {
        BitmapDescriptor reportIcon;
        BitmapDescriptor spotIcon;
        Intrinsics.checkNotNullParameter(clusterItem, "item");
        Intrinsics.checkNotNullParameter(markerOptions, "markerOptions");
        // Spot items are anchored near the bottom of their icon; report items are centred and
        // drawn at 0.3 alpha while a different spot is selected.
        if (clusterItem instanceof SpotMarkerItem) {
            spotIcon = createSpotIcon((SpotMarkerItem) clusterItem);
            markerOptions
                    .title(clusterItem.getSpot().getName())
                    .position(((SpotMarkerItem) clusterItem).getPosition())
                    .icon(spotIcon)
                    .zIndex(getItemZIndex(clusterItem))
                    .anchor(0.5F, 0.9F);
        }
        if (clusterItem instanceof ReportMarkerItem) {
            reportIcon = createReportIcon((ReportMarkerItem) clusterItem);
            markerOptions
                    .title(((ReportMarkerItem) clusterItem).getMapReport().getSpot().getName())
                    .position(((ReportMarkerItem) clusterItem).getPosition())
                    .icon(reportIcon)
                    .zIndex(getItemZIndex(clusterItem))
                    .alpha(this.selectedItem != null && !isSelected(clusterItem) ? 0.3F : 1.0F)
                    .anchor(0.5F, 0.5F);
        }
    }

    /**
     * Emits TRUE after each single item marker is rendered; the value carries no meaning beyond
     * the event.
     */
    public final io.reactivex.rxjava3.core.Observable<Boolean> getRenderedSubject() {
        io.reactivex.rxjava3.subjects.PublishSubject<Boolean> clusterItemRenderedSubject = this.renderedSubject;
        Intrinsics.checkNotNullExpressionValue(clusterItemRenderedSubject, "clusterItemRenderedSubject");
        return clusterItemRenderedSubject;
    }

    /**
     * Returns null when no icon has been drawn at this position since the last clearRects.
     */
    public final Rect getRect(LatLng latLng) {
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        return this.rects.get(latLng.hashCode());
    }

    public final TextMarkerRenderer getIconFactory() {
        return this.iconFactory;
    }

    public final ReportMarkerKind getMarkerType() {
        return this.markerType;
    }

    @Override
    protected void onClusterItemRendered(SpotMapItem clusterItem, Marker marker) {
        Intrinsics.checkNotNullParameter(clusterItem, "clusterItem");
        Intrinsics.checkNotNullParameter(marker, "marker");
        // By the time this runs the item's marker exists and its rect was stored in
        // onBeforeClusterItemRendered, so the controller's rect snapshot can include it.
        super.onClusterItemRendered(clusterItem, marker);
        this.renderedSubject.onNext(Boolean.TRUE);
    }

    /**
     * Redraws the z-order and icon of a report item whose report changed; an item that is
     * currently inside a cluster has no marker and is left alone.
     */
    public final void updateReportMarker(ReportMarkerItem reportMarkerItem) {
        BitmapDescriptor itemIcon;
        Intrinsics.checkNotNullParameter(reportMarkerItem, "markerItem");
        Marker marker = getMarker(reportMarkerItem);
        if (marker != null) {
            marker.setZIndex(getItemZIndex(reportMarkerItem));
        }
        if (marker != null) {
            itemIcon = createReportIcon(reportMarkerItem);
            marker.setIcon(itemIcon);
        }
    }

    public final void resetSelection(Collection<ReportMarkerItem> reportMarkerItems) {
        // selectedItem is cleared before the old marker is redrawn, so createItemIcon and
        // getItemZIndex yield the unselected icon and z. Report markers then return to full alpha
        // and their normal z.
        if (selectedItem != null) {
            SpotMapItem spotMapItem = selectedItem;
            selectedItem = null;
            Marker oldSelectionMarker = getMarker(spotMapItem);
            if (oldSelectionMarker != null) {
                oldSelectionMarker.setIcon(createItemIcon(spotMapItem));
                oldSelectionMarker.setZIndex(getItemZIndex(spotMapItem));
            }
        }
        if (reportMarkerItems != null) {
            for (ReportMarkerItem reportMarkerItem : reportMarkerItems) {
                Marker reportMarker = getMarker(reportMarkerItem);
                if (reportMarker != null) {
                    reportMarker.setAlpha(1.0F);
                }
                if (reportMarker == null) {
                    continue;
                }
                reportMarker.setZIndex(getItemZIndex(reportMarkerItem));
            }
        }
    }

    /**
     * A null item only resets. Report items of the selected spot keep 1.0; all others get
     * 0.3.
     */
    public final void selectItem(SpotMapItem selectedItem, Collection<ReportMarkerItem> reportMarkerItems) {
        // Resetting first leaves only the new selection highlighted. The selected marker gets its
        // selected icon, full alpha and z 72; report markers are then dimmed or restored by spot.
        resetSelection(reportMarkerItems);
        if (selectedItem != null) {
            this.selectedItem = selectedItem;
            Marker spotMarker;
            spotMarker = getMarker(selectedItem);
            if (spotMarker != null) {
                spotMarker.setIcon(createItemIcon(selectedItem));
                spotMarker.setAlpha(1.0F);
                spotMarker.setZIndex(72.0F);
            }
            if (reportMarkerItems != null) {
                for (ReportMarkerItem reportMarkerItem : reportMarkerItems) {
                    Marker reportMarker = getMarker(reportMarkerItem);
                    if (reportMarker != null) {
                        reportMarker.setAlpha(isSelected(reportMarkerItem) ? 1.0F : 0.3F);
                        reportMarker.setZIndex(getItemZIndex(reportMarkerItem));
                    }
                }
            }
        }
    }

    public final void setMarkerType(ReportMarkerKind reportMarkerKind) {
        Intrinsics.checkNotNullParameter(reportMarkerKind, "<set-?>");
        this.markerType = reportMarkerKind;
    }

    public static final class Companion {
        private Companion() {

        }

        // synthetic
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
        // Converted once at class load, using the display density at that moment.
        INSET_PX = (int) FormatUtils.INSTANCE.dpToPxInt(2);
    }
}
