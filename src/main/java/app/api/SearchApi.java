package app.api;

import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;

/**
 * Free-text autocomplete search, and map-area search returning spots and clusters.
 */
public interface SearchApi {

  t8.f_2<ApiResult<AutoCompleteSearchResult>> searchByQuery(String query);

  t8.l_2<ApiResult<BoundingBoxSearchResult>> searchByBoundingBox(
      ZoomBoundingBox zoomBoundingBox);
}
