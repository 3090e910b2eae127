package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;

import io.reactivex.rxjava3.functions.Function;

/**
 * Hands each fetched result, with the widened box and the try count of its request, to
 * BoundingBoxResultCache.applyFetchedResult.
 */
public final class FetchedResultMapper implements Function {
    public final BoundingBoxResultCache cache;
    public final ZoomBoundingBox widenedZoomBoundingBox;
    public final int tryCount;

    public FetchedResultMapper(BoundingBoxResultCache cache, ZoomBoundingBox widenedZoomBoundingBox, int tryCount) {
        this.cache = cache;
        this.widenedZoomBoundingBox = widenedZoomBoundingBox;
        this.tryCount = tryCount;
    }

    @Override
    public final Object apply(Object result) {
        return BoundingBoxResultCache.applyFetchedResult(this.cache, this.widenedZoomBoundingBox, this.tryCount, (ApiResult) result);
    }
}
