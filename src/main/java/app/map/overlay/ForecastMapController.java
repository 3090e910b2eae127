/*
 * Keeps the forecast map's markers in step with incoming data. Report items and spot items go into
 * the ClusterManager for client-side clustering, while server-supplied clusters are drawn directly
 * on the map. Report, spot and cluster markers are tracked in three maps keyed by their data
 * objects, so repeated updates add only new entries and prune stale ones. After each change the
 * controller re-clusters when needed. After short delays, or once the renderer signals that an
 * item was drawn, it publishes the screen rectangles of visible markers on an observable.
 * Selection is handed to ForecastMarkerRenderer, which redraws icons, alpha and z-order.
 */
package app.map.overlay;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.forecast.LocalHomeSpotStore;
import app.forecast.SettingsContract;
import app.map.markers.MapBounds;
import app.map.markers.TextMarkerRenderer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.galtevia.api.data.MapReport;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Cluster;
import com.galtevia.data.Spot;
import com.galtevia.forecast.map.windDirectionOverlay.WindDirectionOverlayView;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ForecastMapController {

    /**
     * Formats counts with no grouping separators or decimals, so 1234 becomes "1234".
     */
    private final DecimalFormat integerFormat;

    /**
     * Report items currently handed to the cluster manager, keyed by the report they show; lookups
     * in updateReports rely on MapReport equality.
     */
    private final Map<MapReport, ReportMarkerItem> reportMarkers;
    private final Map<Spot, SpotMarkerItem> spotMarkers;
    /**
     * Markers for server-side clusters, added straight to the map rather than through the cluster
     * manager, so they must be removed by hand.
     */
    private final Map<Cluster, Marker> clusterMarkers;

    private final GoogleMap map;
    private final WindDirectionOverlayView windDirectionOverlay;
    private final ClusterManager<SpotMapItem> clusterManager;
    private final SettingsContract spotService;
    private final LocalHomeSpotStore favoriteService;

    /**
     * Holds only the spot request started by loadSpots; it is cleared before each new request so
     * an older response cannot overwrite a newer one.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable;

    private final ForecastMarkerRenderer markerRenderer;

    @SuppressLint("CheckResult")
    public ForecastMapController(GoogleMap googleMap,
                                 WindDirectionOverlayView windDirectionOverlayView, ClusterManager<SpotMapItem> clusterManager,
                                 LocalHomeSpotStore favoriteService, SettingsContract spotService,
                                 ForecastMarkerRenderer markerRenderer) {
        this.spotMarkers = new HashMap<>();
        this.reportMarkers = new HashMap<>();
        this.clusterMarkers = new HashMap<>();
        this.integerFormat = new DecimalFormat("###0");

        this.markerRectsSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        this.compositeDisposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();

        this.map = googleMap;
        this.windDirectionOverlay = windDirectionOverlayView;
        this.clusterManager = clusterManager;
        this.favoriteService = favoriteService;
        this.spotService = spotService;
        this.markerRenderer = markerRenderer;

        // Each rendered cluster item emits on this subject; debouncing by 5 ms collapses a burst
        // of renders into one rect publication once rendering goes quiet, delivered on the main
        // thread.
        markerRenderer.getRenderedSubject()
                .debounce(5, TimeUnit.MILLISECONDS)
                .observeOn(app.scheduling.AndroidSchedulers.mainThread())
                .subscribe(this::onItemRendered);
    }

    /**
     * Builds the icon for a server-side cluster: its count as a text label, centred on the cluster
     * position, at z 20 so it sits above library cluster markers (19) but below item markers (70
     * to 72).
     */
    private MarkerOptions createClusterMarkerOptions(Cluster cluster) {
        TextMarkerRenderer textRenderer = markerRenderer.getIconFactory();
        String title = integerFormat.format(cluster.getCount());

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(textRenderer.renderLabel(title));

        return new MarkerOptions()
                .position(new LatLng(cluster.getPosition().getLatitude(), cluster.getPosition().getLongitude()))
                .title(null)
                .icon(bitmapDescriptor)
                .zIndex(20f)
                .anchor(0.5f, 0.5f);
    }

    /**
     * Registers the item with the cluster manager and records it; it is not drawn until the next
     * cluster() call.
     */
    private final void addReportMarker(MapReport mapReport, ReportMarkerKind markerType) {
        ReportMarkerItem reportMapMarkerItem = new ReportMarkerItem(mapReport, markerType);
        clusterManager.addItem(reportMapMarkerItem);
        reportMarkers.put(mapReport, reportMapMarkerItem);
    }

    /**
     * Returns true only when a new item was added, so the caller knows whether to re-cluster; a
     * spot already present (by Spot equality) or without a position is skipped.
     */
    private final boolean addSpotMarker(Spot spot) {
        // Avoid duplicates.
        if (spotMarkers.keySet().contains(spot)) {
            return false;
        }

        // Spot needs location.
        if (spot.getPosition() == null) {
            return false;
        }

        SpotMarkerItem spotMapMarkerItem = new SpotMarkerItem(spot);
        clusterManager.addItem(spotMapMarkerItem);
        spotMarkers.put(spot, spotMapMarkerItem);

        return true;
    }

    // Markers
    // ------------

    private final io.reactivex.rxjava3.subjects.PublishSubject<Collection<Rect>> markerRectsSubject;

    /**
     * Takes a fresh snapshot of visible marker rects and pushes it to subscribers of
     * getMarkerRectsObservable.
     */
    private final void publishMarkerRects() {
        markerRectsSubject.onNext(getVisibleMarkerRects());
    }

    /**
     * Markers placed by cluster() appear later, so the rects are published twice on the main
     * thread, after 50 ms and again after 300 ms to catch markers drawn later. Each call posts two
     * new runnables; earlier ones stay queued.
     */
    private final void scheduleRefresh() {
        // Update rects after a delay.
        new Handler(Looper.getMainLooper()).postDelayed(this::onRectsRefresh, 50);
        new Handler(Looper.getMainLooper()).postDelayed(this::onFavoritesRefresh, 300);
    }

    /**
     * Keeps reports that have a value for the chosen kind: for WIND, reports with a NaN wind speed
     * are dropped, for TEMPERATURE those with a NaN air temperature. Any other kind keeps every
     * report, and an empty input gives an empty list.
     */
    private final Collection<MapReport> filterReportsByType(Collection<MapReport> castedCollection, ReportMarkerKind markerType) {
        Collection<MapReport> result = new ArrayList<>();
        for (MapReport mapReport : castedCollection) {
            boolean isNeeded = true;
            if (markerType == ReportMarkerKind.WIND && Float.isNaN(mapReport.getWeatherData().getWindSpeed())) {
                isNeeded = false;
            }

            if (markerType == ReportMarkerKind.TEMPERATURE && Float.isNaN(mapReport.getWeatherData().getAirTemperature())) {
                isNeeded = false;
            }

            if (isNeeded) {
                result.add(mapReport);
            }
        }
        return result;
    }

    /**
     * Removes every server-cluster marker from the map and forgets them all.
     */
    private final void removeClusterMarkers() {
        for (Marker marker : clusterMarkers.values()) {
            if (marker != null) {
                marker.remove();
            }
        }
        clusterMarkers.clear();
    }

    // Removes the spot markers whose spots are not in the given collection.
    private final boolean removeStaleSpotMarkers(Collection<Spot> spots) {
        // Find stale spot keys
        Set<Spot> mapSpots = spotMarkers.keySet();
        // Stale keys are collected first and removed in a second loop, because removing from
        // spotMarkers while iterating its key set view would throw
        // ConcurrentModificationException.
        Set<Spot> staleSpots = new androidx.collection.ArraySet<>();
        boolean anyRemoved = false;

        for (Spot mapSpot : mapSpots) {
            if (!spots.contains(mapSpot)) {
                clusterManager.removeItem(spotMarkers.get(mapSpot));
                staleSpots.add(mapSpot);
                anyRemoved = true;
            }
        }

        // Remove stale spots

        for (Spot staleSpot : staleSpots) {
            spotMarkers.remove(staleSpot);
        }

        return anyRemoved;
    }

    private final void onRectsRefresh() {
        publishMarkerRects();
    }

    private final void onFavoritesRefresh() {
        publishMarkerRects();
    }

    /**
     * The Boolean value is ignored; any render event triggers a republish.
     */
    private final void onItemRendered(Boolean b) {
        publishMarkerRects();
    }

    /**
     * Adds markers for every spot in the result, drops markers of spots no longer present, and
     * calls cluster() only if either step changed something. Example: a result of spots A and B
     * while A and C are shown adds B, removes C and re-clusters; a result equal to the current set
     * changes nothing but still schedules a rect refresh. A null spot collection does nothing.
     */
    private final void updateSpotMarkers(ApiResult apiResult) {
        boolean changed = false;
        // The second component of the result holds the spot collection; it is cast without a
        // check.
        Collection<Spot> spots = (Collection<Spot>) apiResult.component2();

        if (spots != null) {
            // Update spots
            for (Spot spot : spots) {
                if (addSpotMarker(spot)) {
                    changed = true;
                }
            }
            // Remove stale spots. If anything was removed, the cluster should update its clusters.
            if (removeStaleSpotMarkers(spots)) {
                changed = true;
            }

            if (changed) {
                clusterManager.cluster();
            }
            scheduleRefresh();

        }
    }

    /**
     * Used as the stream filter in loadSpots, so results without a spot collection never reach
     * updateSpotMarkers.
     */
    private final boolean containsSpots(ApiResult apiResult) {
        return apiResult.component2() != null;
    }

    // PUBLIC
    // --------------------------------------

    public final void updateReports(Collection<MapReport> mapReports, ReportMarkerKind markerType, boolean clearMap) {
        // Throws NullPointerException when the collection is null. A kind change or clearMap
        // rebuilds all report markers; otherwise existing markers are redrawn only when their
        // report's date differs, and new reports are added. Example: switching from WIND to
        // TEMPERATURE clears all report markers, so every report with a temperature is re-added
        // and cluster() runs.
        Intrinsics.checkNotNullParameter(mapReports, "newMapReports");

        // Use the current marker type if none is given
        if (markerType == null) {
            markerType = markerRenderer.getMarkerType();
        }
        Collection<MapReport> castedCollection = filterReportsByType(mapReports, markerType);

        boolean changed = false;

        // Prepare renderer and remove old markers
        if (clearMap || markerRenderer.getMarkerType() != markerType) {
            // The kind comparison above must run before setMarkerType below, or a kind change
            // would go unnoticed. Clearing also drops server-cluster markers and every stored
            // rect.
            changed = true;
            clearReportMarkers();
            markerRenderer.clearRects();
        }
        // Set before the loop because the renderer reads its kind when drawing report icons, so
        // new and updated markers use the new kind.
        markerRenderer.setMarkerType(markerType);

        // Update report marker items.
        for (MapReport mapReport : castedCollection) {

            ReportMarkerItem mapMarkerItem = reportMarkers.get(mapReport);
            if (mapMarkerItem != null) {
                // Skip update of unchanged report markers
                if (mapMarkerItem.getMapReport().getWeatherData().getDateUTC() ==
                        mapReport.getWeatherData().getDateUTC()) {
                    // Equal UTC dates mean the same reading, so no redraw and no change is
                    // recorded.
                    continue;
                }
                // Update the existing report marker
                mapMarkerItem.setMapReport(mapReport);
                // The existing item now carries the new report and its marker icon and z-order are
                // redrawn directly by the renderer.
                reportMarkers.put(mapReport, mapMarkerItem);
                markerRenderer.updateReportMarker(mapMarkerItem);
            } else {
                // Create newly added report marker
                addReportMarker(mapReport, markerType);
            }
            // Reached for every added or updated report, so a single such report is enough to
            // re-cluster.
            changed = true;
        }

        if (changed) {
            clusterManager.cluster();
        }
        // Rects are refreshed even when nothing changed.
        scheduleRefresh();
    }

    /**
     * Starts a fresh spot request for the favourite spots plus the selected one, if any.
     */
    public final void loadSpots(String selectedSpotId) {
        List<String> spotIds = favoriteService.getSpots();
        if (selectedSpotId != null) {
            // The list is copied before adding, so the list returned by the favourites store is
            // not modified.
            spotIds = new ArrayList<>(spotIds);
            spotIds.add(selectedSpotId);
        }

        // Disposes any earlier request so only the latest one can update markers.
        compositeDisposable.clear();
        // Loads on the IO scheduler, drops results without spots, keeps only the last result after
        // 200 ms of quiet, and applies it on the main thread, where map markers must be changed.
        compositeDisposable.add(spotService.getSpots(spotIds).subscribeOn(schedulers.Schedulers.io())
                .filter(this::containsSpots).debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(app.scheduling.AndroidSchedulers.mainThread()).subscribe(this::updateSpotMarkers));
    }

    /**
     * Removes every item and server-cluster marker and drops stored rects; the selected spot is
     * left as it is.
     */
    public final void clearAll() {
        clusterManager.clearItems();
        spotMarkers.clear();
        reportMarkers.clear();
        removeClusterMarkers();
        markerRenderer.clearRects();
    }

    public final ClusterManager<SpotMapItem> getClusterManager() {
        return clusterManager;
    }

    /**
     * Returns, in screen pixels, the hit rects of item markers and library cluster markers inside
     * the visible bounds; server-cluster markers are not included. An empty list is returned when
     * the bounds are null.
     */
    public final Collection<Rect> getVisibleMarkerRects() {
        // Grab markers using Clustering library. Mix cluster markers and ordinary markers
        Iterable<Marker> markers = clusterManager.getMarkerCollection().getMarkers();
        Iterable<Marker> clusterMarkerList = clusterManager.getClusterMarkerCollection().getMarkers();
        List<Rect> rects = new ArrayList<>();
        LatLngBounds bounds = MapBounds.instance.getVisibleBounds(map, windDirectionOverlay);

        if (bounds != null) {
            Collection<Marker> markersInBounds = new ArrayList<>();
            for (Marker marker : markers) {
                if (bounds.contains(marker.getPosition())) {
                    markersInBounds.add(marker);
                }
            }
            List<Marker> visibleMarkers = new ArrayList<>(markersInBounds);
            Collection<Marker> clusterMarkersInBounds = new ArrayList<>();
            for (Marker clusterMarker : clusterMarkerList) {
                if (bounds.contains(clusterMarker.getPosition())) {
                    clusterMarkersInBounds.add(clusterMarker);
                }
            }
            visibleMarkers.addAll(clusterMarkersInBounds);

            for (Marker marker : visibleMarkers) {
                // Each stored rect is relative to the marker's anchor point, so it is copied and
                // shifted by the marker's screen position. Example: a rect (-14, -45, 14, -3) for
                // a marker at screen (300, 500) becomes (286, 455, 314, 497). Copying keeps the
                // renderer's stored rect unchanged.
                Point point = map.getProjection().toScreenLocation(marker.getPosition());
                Rect rect = markerRenderer.getRect(marker.getPosition());

                // Markers with no stored rect, such as spot icons that are not bitmaps or cluster
                // labels drawn without background, are skipped.
                if (rect != null) {
                    Rect screenRect = new Rect(rect);
                    screenRect.offset(point.x, point.y);
                    rects.add(screenRect);
                }
            }
        }

        return rects;
    }


    /**
     * Only item markers are covered; library cluster markers and server-cluster markers are not
     * touched.
     */
    public final void hideInfoWindows() {
        for (Marker marker : clusterManager.getMarkerCollection().getMarkers()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Subscribers receive only snapshots published after they subscribe, since a PublishSubject
     * keeps no last value.
     */
    public final io.reactivex.rxjava3.core.Observable<Collection<Rect>> getMarkerRectsObservable() {
        io.reactivex.rxjava3.subjects.PublishSubject<Collection<Rect>> markerRectsSubject = this.markerRectsSubject;
        Intrinsics.checkNotNullExpressionValue(markerRectsSubject, "markerRectsSubject");
        return markerRectsSubject;
    }

    /**
     * Clears the previous selection on every report item, then selects the first report item of
     * the spot, dimming the other reports, or failing that its spot item. If the spot has no item,
     * the spot is still recorded but nothing is highlighted and no refresh is scheduled.
     */
    public final void selectSpot(Spot spot) {
        markerRenderer.resetSelection(reportMarkers.values());
        selectedSpot = spot;

        if (spot != null) {
            for (ReportMarkerItem reportMarkerItem : reportMarkers.values()) {
                if (Intrinsics.areEqual(reportMarkerItem.getSpot(), spot)) {
                    markerRenderer.selectItem(reportMarkerItem, reportMarkers.values());
                    scheduleRefresh();
                    return;
                }
            }
            for (SpotMarkerItem spotMarkerItem : spotMarkers.values()) {
                if (Intrinsics.areEqual(spotMarkerItem.getSpot(), spot)) {
                    // Spot selection passes no report list, so report alphas stay at the 1.0 set
                    // by the reset.
                    markerRenderer.selectItem(spotMarkerItem, null);
                    scheduleRefresh();
                    return;
                }
            }
        } else {
            scheduleRefresh();
        }
    }

    /**
     * Affects labels drawn afterwards; with the background off, library cluster labels store no
     * hit rect.
     */
    public final void setOutlineEnabled(boolean outlineEnabled) {
        markerRenderer.getIconFactory().setShowBackground(outlineEnabled);
    }

    private Spot selectedSpot;

    /**
     * Does nothing when no spot items are tracked; otherwise clears all items from the cluster
     * manager.
     */
    public final void clearSpotMarkers() {
        if (!spotMarkers.isEmpty()) {
            clusterManager.clearItems();
            spotMarkers.clear();
        }
    }

    public final Spot getSelectedSpot() {
        return selectedSpot;
    }

    public final void clearReportMarkers() {
        // Runs only when something is tracked; it removes server-cluster markers and all
        // cluster-manager items, then forgets report items.
        if (!clusterMarkers.isEmpty() || !reportMarkers.isEmpty()) {
            removeClusterMarkers();
            clusterManager.clearItems();
            reportMarkers.clear();
        }
    }

    /**
     * Brings server-cluster markers in line with the given clusters. New clusters get a marker
     * tagged with the cluster, clusters already present keep their marker and icon, and clusters
     * missing from the list are removed. With clearMap every marker is rebuilt and stored rects
     * are dropped first. Throws NullPointerException for a null collection.
     */
    public final void updateClusters(Collection<Cluster> clusters, boolean clearMap) {
        Intrinsics.checkNotNullParameter(clusters, "newClusters");

        if (clearMap) {
            removeClusterMarkers();
            markerRenderer.clearRects();
        }

        for (Cluster cluster : clusters) {
            if (!clusterMarkers.containsKey(cluster)) {
                Marker clusterMarker = map.addMarker(createClusterMarkerOptions(cluster));
                // A marker the map did not create is not recorded, so the next call tries again
                // for that cluster.
                if (clusterMarker != null) {
                    clusterMarker.setTag(cluster);
                    clusterMarkers.put(cluster, clusterMarker);
                }
            }
        }

        // Collected first so the map is not changed while its key set is being iterated.
        Set<Cluster> staleClusters = new HashSet<>();
        for (Cluster cluster : clusterMarkers.keySet()) {
            if (!clusters.contains(cluster)) {
                staleClusters.add(cluster);
            }
        }

        for (Cluster staleCluster : staleClusters) {
            Marker staleMarker = clusterMarkers.get(staleCluster);
            if (staleMarker != null) {
                staleMarker.remove();
            }
            clusterMarkers.remove(staleCluster);
        }
    }
}
