package app.api;

import com.galtevia.api.data.MapReportAPIResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;
import io.reactivex.rxjava3.core.Single;

/**
 * Takes the same zoom-and-bounds input as SearchApi.searchByBoundingBox.
 */
public interface MapReportApi {
  /**
   * Searches for map reports within a bounding box
   *
   * @param zoomBoundingBox boundingbox and zoom level
   * @return Result containing map reports objects
   */
  Single<ApiResult<MapReportAPIResult>> searchMapReports(ZoomBoundingBox zoomBoundingBox);
}
