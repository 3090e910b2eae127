/*
 * The onErrorResumeNext handler that BoundingBoxResultCache.fetchWidened builds. It captures the
 * try count, the cache, the current widen factor and the unwidened box, then forwards each error
 * to resumeAfterFetchError, which either retries or emits an error ApiResult.
 */
package app.forecast;

import com.galtevia.data.ZoomBoundingBox;

import io.reactivex.rxjava3.functions.Function;

public final class WidenedFallbackMapper implements Function {

	public final int tryCount;
	public final BoundingBoxResultCache cache;
	public final float widenFactor;
	public final ZoomBoundingBox zoomBoundingBox;

	/**
	 * The constructor stores i as tryCount and f as widenFactor.
	 */
	public WidenedFallbackMapper(int i, BoundingBoxResultCache boundingBoxResultCache, float f, ZoomBoundingBox zoomBoundingBox) {
		this.tryCount = i;
		this.cache = boundingBoxResultCache;
		this.widenFactor = f;
		this.zoomBoundingBox = zoomBoundingBox;
	}

	@Override
    public final Object apply(Object error) {
		return BoundingBoxResultCache.resumeAfterFetchError(this.tryCount, this.cache, this.widenFactor, this.zoomBoundingBox, (Throwable) error);
	}
}
