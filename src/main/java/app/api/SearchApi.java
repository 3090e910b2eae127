/*
 * Declares the two search operations: free-text autocomplete emitted as an Observable, and
 * bounding-box map search emitted once as a Single, both wrapped in ApiResult.
 */
package app.api;

import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface SearchApi {

  Observable<ApiResult<AutoCompleteSearchResult>> searchByQuery(String query);

  Single<ApiResult<BoundingBoxSearchResult>> searchByBoundingBox(
      ZoomBoundingBox zoomBoundingBox);
}
