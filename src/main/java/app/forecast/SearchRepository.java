/*
 * Serves place searches through SearchApi. Query results stream through scan with ApiResultMerger,
 * so each emission accumulates all earlier ones. Bounding box searches go through a
 * BoundingBoxResultCache that fetches from SearchApi on demand, and onTrim forwards memory
 * trimming to that cache.
 */
package app.forecast;

import app.api.SearchApi;
import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.SearchZoomRange;
import com.galtevia.data.ZoomBoundingBox;
import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;

/**
 * Repository for search results.
 * 
 * Auto completion results of a query are merged as they arrive.
 * 
 * Bounding box search results are cached, treating zoom levels of the
 * same search zoom range as one level.
 * 
 */
public final class SearchRepository implements RepositoryContract, TrimMemoryListener {
  private final SearchApi searchApi;
  private final BoundingBoxResultCache<BoundingBoxSearchResult> boundingBoxCache;

  @Override
  public void onTrim(int level) {
    boundingBoxCache.onTrim(level);
  }

  public static ApiResult mergeResults(ApiResult older, ApiResult newer) {
    return mergeNewer(older, newer);
  }

  private static final ApiResult mergeNewer(ApiResult older, ApiResult newer) {
    return older.merge(newer);
  }
  @NotNull
  @Override
  public Observable<ApiResult<AutoCompleteSearchResult>> searchByQuery(@NotNull String query) {
    // scan emits the first result as it is, then running merges: for results A, B and C it emits
    // A, A.merge(B) and (A.merge(B)).merge(C).
    Observable<ApiResult<AutoCompleteSearchResult>> results = this.searchApi.searchByQuery(query).scan(ApiResultMerger.INSTANCE);
    return results;
  }

  @NotNull
  @Override
  public Single<ApiResult<BoundingBoxSearchResult>> searchByBoundingBox(@NotNull ZoomBoundingBox zoomBoundingBox) {
    Single results = this.boundingBoxCache.fetchApiResult(zoomBoundingBox);
    return results;
  }

  public SearchRepository(@NotNull SearchApi searchAPI) {
    searchApi = searchAPI;
    boundingBoxCache = new BoundingBoxResultCache<BoundingBoxSearchResult>() {
      @Override
      protected boolean isSameZoomLevel(int cached, int current) {
        // Two zooms match if the base check says so or if SearchZoomRange.valueOf maps both to the
        // same range; otherwise they count as different levels.
        boolean sameLevel = super.isSameZoomLevel(cached, current);
        if (!sameLevel) {
          SearchZoomRange.Companion zoomRanges = SearchZoomRange.Companion;
          if (zoomRanges.valueOf(cached) != zoomRanges.valueOf(current)) {
            return false;
          }
        }
        return true;
      }

      @Override
      public BoundingBoxSearchResult mergeResults(BoundingBoxSearchResult cachedResults, BoundingBoxSearchResult newerResults) {
        // Cached and fetched bounding box results are not combined here; null is returned for
        // every pair.
        return null;
      }

      @NotNull
      public Single<ApiResult<BoundingBoxSearchResult>> fetchRemote(@NotNull ZoomBoundingBox zoomBoundingBox) {
        // SearchRepository.this reaches the outer field from inside this anonymous class.
        SearchApi api = SearchRepository.this.searchApi;
        Single results = api.searchByBoundingBox(zoomBoundingBox);
        return results;
      }
    };
  }
}
