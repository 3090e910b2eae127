/*
 * searchMapReports asks a MapReportCache for a ZoomBoundingBox, then narrows the returned reports
 * and clusters to that box. The cache fetches through MapReportApi, accepts cached data up to five
 * minutes old, and shares the mutable zoomLevel threshold with this repository: responses carrying
 * reports but no clusters lower it, and zooms at or above it reuse each other's cached results.
 */
package app.forecast;

import app.api.MapReportApi;
import com.galtevia.api.data.MapReport;
import com.galtevia.api.data.MapReportAPIResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.Cluster;
import com.galtevia.data.ZoomBoundingBox;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Single;

/**
 * Repository to load and cache map report data from the API.
 *
 * Fetched map report data is cached in a transient cache depending
 * on the bounding box and zoom level.
 */
public final class MapReportRepository implements AlertRepositorySource, TrimMemoryListener {

  /**
   * Zoom threshold starting at 12 that only decreases, through Math.min; written by the cache
   * after fetches and read in isSameZoomLevel.
   */
  private int zoomLevel = 12;

  @NotNull
  private final BoundingBoxResultCache<MapReportAPIResult> transientCache;

  public static final class MapReportCache extends BoundingBoxResultCache<MapReportAPIResult> {

    @NotNull
    private final MapReportApi mapReportApi;
    private final MapReportRepository repository;

    MapReportCache(@NotNull MapReportApi mapReportApi, MapReportRepository repository) {
      this.mapReportApi = mapReportApi;
      this.repository = repository;
    }

    // Zoom levels at or above the repository's threshold count as the same level.
    @Override
    protected boolean isSameZoomLevel(int cached, int current) {
      // With the threshold at 12, cached zoom 13 and current zoom 16 match; cached 11 and current
      // 13 match only if the base check says so.
      return super.isSameZoomLevel(cached, current) ||
          (cached >= repository.zoomLevel && current >= repository.zoomLevel);
    }

    @NotNull
    @Override
    public Single<ApiResult<MapReportAPIResult>> fetchRemote(ZoomBoundingBox zoomBoundingBox) {
      // doOnSuccess runs the zoom check on each successful response and passes the response on
      // unchanged.
      return mapReportApi.searchMapReports(zoomBoundingBox).doOnSuccess(it -> handleZoomCheck(zoomBoundingBox, it));
    }

    // If the API returns map reports but no clusters, lower the zoom threshold.
    private void handleZoomCheck(ZoomBoundingBox zoomBoundingBox, ApiResult<MapReportAPIResult> it) {
      MapReportAPIResult mapReportResult = it.component2();
      // A response at zoom 10 with reports and no clusters drops the threshold from 12 to 10, so
      // later zooms of 10 and above share cached results.
      if (mapReportResult != null && mapReportResult.getClusters().isEmpty()
          && !mapReportResult.getMapReports().isEmpty()) {
        lowerZoomLevel(zoomBoundingBox.getZoomLevel());
      }
    }

    private void lowerZoomLevel(int zoom) {
      // Locks the cache object so two responses cannot interleave the read and the write of
      // zoomLevel.
      synchronized (this) {
        repository.zoomLevel = Math.min(repository.zoomLevel, zoom);
      }
    }

    @Override
    public MapReportAPIResult mergeResults(MapReportAPIResult cached, MapReportAPIResult fetched) {
      if (cached == null || fetched == null) return null;
      MapReportAPIResult merged = cached.merge(fetched);
      // Null is returned when either side is null or when merge hands back the cached object
      // itself; otherwise the merged object.
      return merged != cached ? merged : null;
    }

    @Override
    protected boolean isCacheValid(@NotNull ApiResult<MapReportAPIResult> cachedResult) {
      // Check time stamp and max age (five minutes) of cached data too.
      long now = System.currentTimeMillis();
      // The fetch stamp must lie strictly inside the last 300000 ms: with now = 1,000,000 it must
      // be above 700,000 and below 1,000,000, so a stamp equal to now or in the future is rejected
      // too.
      return super.isCacheValid(cachedResult) && cachedResult.getApiTimeData().getFetched() > (now - 300000L)
          && cachedResult.getApiTimeData().getFetched() < now;
    }
  }

  public static final class Companion {
    private Companion() {
    }
  }

  @NotNull
  @Override
  public Single<ApiResult<MapReportAPIResult>> searchMapReports(@NotNull ZoomBoundingBox zoomBoundingBox) {
    Single<ApiResult<MapReportAPIResult>> maybeCachedValue = transientCache.fetchApiResult(zoomBoundingBox);
    return maybeCachedValue.map((it) -> {
      ApiResult result = filterByBox(this, zoomBoundingBox, it);
      return result;
    });
  }

  private static ApiResult filterByBox(MapReportRepository repository, ZoomBoundingBox zoomBoundingBox, ApiResult it) {
    return repository.filterResult(it, zoomBoundingBox);
  }

  private ApiResult<MapReportAPIResult> filterResult(ApiResult<MapReportAPIResult> reports, BoundingBox boundingBox) {
    // Null data passes through unchanged; otherwise only reports whose spot position, and clusters
    // whose position, lie in the box are kept, along with the original API time data.
    if (reports.getData() != null) {
      List<MapReport> filteredReports = new ArrayList<>();
      for (MapReport report : reports.getData().getMapReports()) {
        if (boundingBox.isInBoundingBox(report.getSpot().getPosition())) {
          filteredReports.add(report);
        }
      }
      List<Cluster> filteredClusters = new ArrayList<>();
      for (Cluster cluster : reports.getData().getClusters()) {
        if (boundingBox.isInBoundingBox(cluster.getPosition())) {
          filteredClusters.add(cluster);
        }
      }
      MapReportAPIResult data = new MapReportAPIResult(filteredReports, filteredClusters,
          reports.getData().getApiTimeData());
      return ApiResult.Companion.from(reports, data);
    }

    return reports;
  }

  public MapReportRepository(@NotNull MapReportApi mapReportsAPI) {
    transientCache = new MapReportCache(mapReportsAPI, this);
  }

  @Override
  public void onTrim(int level) {
    transientCache.onTrim(level);
  }
}
