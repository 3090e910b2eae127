/*
 * An abstract cache for API calls keyed by map bounding box. fetchApiResult first returns a valid
 * cached result at the same zoom level whose key box contains the requested box. Otherwise it
 * widens the box, fetches it through the subclass's fetchRemote, caches the result and merges its
 * data into the other valid same-zoom entries through mergeResults. An HTTP 400 halves the widen
 * factor and retries while tryCount is below 3, so there are at most four fetches. Any other error
 * becomes an error ApiResult instead of failing the Single. widenFactor and apiResultsCache are
 * the state shared by all calls on an instance.
 */
package app.forecast;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaHTTPException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import com.galtevia.data.ZoomBoundingBox;

import java.util.Map;
import java.util.Set;

import cache.BoundedMap;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

/**
 * Generic result cache for bounding box based API calls
 * @param <T> Type of the cached result data
 */
public abstract class BoundingBoxResultCache<T> implements TrimMemoryListener {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    /**
     * The fraction of the box width and height added on each side. onFetchError overwrites it, so
     * a halved factor also applies to later fetchApiResult calls.
     */
    private float widenFactor = 0.4f;
    private final BoundedMap<ZoomBoundingBox, ApiResult<T>> apiResultsCache =
            new BoundingBoxLruCache();

    /**
     * A static bridge that gives the map step built in fetchWidened access to handleFetchedResult.
     */
    public static ApiResult applyFetchedResult(BoundingBoxResultCache cache,
                                               ZoomBoundingBox widenedZoomBoundingBox,
                                               int tryCount,
                                               ApiResult apiResult) {
        return handleFetchedResult(cache, widenedZoomBoundingBox, tryCount, apiResult);
    }

    /**
     * A static bridge that lets WidenedFallbackMapper reach the private onFetchError.
     */
    public static SingleSource resumeAfterFetchError(int tryCount,
                                            BoundingBoxResultCache cache,
                                            float widenFactor,
                                            ZoomBoundingBox zoomBoundingBox,
                                            Throwable throwable) {
        return onFetchError(tryCount, cache, widenFactor, zoomBoundingBox, throwable);
    }

    /**
     * @param t1 cached Result
     * @param t2 Result that should be added or merged with the result found at t1
     * @return Merged result
     */
    public abstract T mergeResults(T t1, T t2);

    /**
     * caches the given boundingBox and apiResult and merges the apiResult into the other valid
     * entries of the same zoom level
     *
     * @param zoomBoundingBox the boundingBox corresponding to the apiResult
     * @param apiResult       the apiResult
     */
    private void cacheWithWidening(ZoomBoundingBox zoomBoundingBox, ApiResult<T> apiResult) {
        // Merges the new data into every valid cached entry at the same zoom level, then stores
        // the new result under its own box. The new entry is put after the loop, so it is not
        // merged into itself.
        Set<ZoomBoundingBox> keys = apiResultsCache.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "apiResultsCache.keys");
        for (ZoomBoundingBox boundingBoxkey : keys) {
            ApiResult<T> cachedApiResult = apiResultsCache.get(boundingBoxkey);
            if (cachedApiResult != null && isCacheValid(cachedApiResult) && isSameZoomLevel(boundingBoxkey.getZoomLevel(), zoomBoundingBox.getZoomLevel())) {
                T mergedResult = mergeResults(cachedApiResult.getData(), apiResult.getData());
                if (mergedResult != null) {
                    // The merged entry keeps the cached entry's own time data, so merging does not
                    // extend its expiry. When mergeResults returns null, the entry is left as it
                    // was.
                    apiResultsCache.put(boundingBoxkey, ApiResult.Companion.success(cachedApiResult.getApiTimeData(), mergedResult));
                }
            }
        }
        apiResultsCache.put(zoomBoundingBox, apiResult);
    }

    /**
     * An entry counts as usable until its time data reports it expired. Expired entries are
     * skipped, not removed.
     */
    protected boolean isCacheValid(ApiResult<T> apiResult) {
        Intrinsics.checkNotNullParameter(apiResult, "cachedResult");
        return !apiResult.getApiTimeData().isExpired();
    }

    /**
     * Subclasses can override this to accept neighbouring zoom levels. The default requires an
     * exact match.
     */
    protected boolean isSameZoomLevel(int zoomLevelKey, int zoomLevel) {
        return zoomLevelKey == zoomLevel;
    }

    /**
     * Any data is cached first, even when the result also carries an exception. A 400 with retries
     * left is then rethrown so that onErrorResumeNext in fetchWidened sends it to onFetchError.
     * sneakyThrow lets the checked Throwable escape this method without a throws clause.
     */
    private static ApiResult handleFetchedResult(BoundingBoxResultCache cache,
                                                 ZoomBoundingBox widenedZoomBoundingBox,
                                                 int tryCount,
                                                 ApiResult apiResult) {
        try {
            // Results without data are passed through and not cached.
            if (apiResult.getData() != null) {
                cache.cacheWithWidening(widenedZoomBoundingBox, apiResult);
            }

            if (apiResult.getException() instanceof GalteviaHTTPException
                    && ((GalteviaHTTPException) apiResult.getException()).getHttpStatusCode() == 400
                    && tryCount < 3) {
                throw apiResult.getException();
            }

            return apiResult;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * fetches the result for a boundingbox or returns result out of the already fetched resulsts
     * that fit into the bouning box
     * @param zoomBoundingBox
     * @return Observable that emits the Result for the given boundingBox or one that  fits into it
     */
    public final Single<ApiResult<T>> fetchApiResult(ZoomBoundingBox zoomBoundingBox) {
        Intrinsics.checkNotNullParameter(zoomBoundingBox, "zoomBoundingBox");
        // Begins at tryCount 0 with the stored widenFactor, which may already be smaller than 0.4
        // after earlier 400 responses.
        return fetchWidened(zoomBoundingBox, widenFactor, 0);
    }

    /**
     * @param boundingBox that should be fetched
     * @return Observable that emits the Result of the boundingBox
     */
    public abstract Single<ApiResult<T>> fetchRemote(ZoomBoundingBox boundingBox);

    /**
     * Returns the first valid, same-zoom entry whose key box contains the requested box, in the
     * map's iteration order, or null when no entry matches.
     */
    private ApiResult<T> findCachedResult(ZoomBoundingBox zoomboundingBox) {
        for (Map.Entry<ZoomBoundingBox, ApiResult<T>> entry : apiResultsCache.entrySet()) {
            ZoomBoundingBox key = entry.getKey();
            ApiResult<T> value = entry.getValue();
            if (isCacheValid(value)
                    && zoomboundingBox.fitsInBoundingBox(key)
                    && isSameZoomLevel(zoomboundingBox.getZoomLevel(), key.getZoomLevel())) {
                return value;
            }
        }
        return null;
    }

    private Single<ApiResult<T>> fetchWidened(ZoomBoundingBox zoomBoundingBox,
                                           float widenFactor,
                                           int tryCount) {
        // The cache is searched with the unwidened box, which a previously fetched widened box can
        // contain.
        ApiResult<T> fromCache = findCachedResult(zoomBoundingBox);
        if (fromCache != null) {
            Single<ApiResult<T>> just = Single.just(fromCache);
            Intrinsics.checkNotNullExpressionValue(just, "just(boundingBoxResultsFromCache)");
            return just;
        }
        ZoomBoundingBox widenedZoomBoundingBox = widenBoundingBox(zoomBoundingBox, widenFactor);
        // Errors from both fetchRemote and the map step reach WidenedFallbackMapper. That handler
        // gets the unwidened box, so each retry widens the original box again.
        Single<ApiResult<T>> fetched = fetchRemote(widenedZoomBoundingBox)
                .map(new FetchedResultMapper(this, widenedZoomBoundingBox, tryCount))
                .onErrorResumeNext(new WidenedFallbackMapper(tryCount, this, widenFactor, zoomBoundingBox));
        Intrinsics.checkNotNullExpressionValue(fetched, "getApiResult(widenedZoom…      }\n                }");
        return fetched;
    }

    private static SingleSource onFetchError(int tryCount,
                                    BoundingBoxResultCache cache,
                                    float widenFactor,
                                    ZoomBoundingBox zoomBoundingBox,
                                    Throwable throwable) {
        if (throwable instanceof GalteviaHTTPException
                && ((GalteviaHTTPException) throwable).getHttpStatusCode() == 400
                && tryCount < 3) {
            // For example, a 400 at factor 0.4 stores 0.2 and retries with 0.2. Further 400s go to
            // 0.1 and then 0.05.
            cache.widenFactor = widenFactor / 2;
            // The retry passes through fetchWidened again, so it checks the cache first.
            return cache.fetchWidened(zoomBoundingBox, widenFactor / 2, tryCount + 1);
        } else if (throwable instanceof GalteviaException) {
            // The exception is turned into an error ApiResult, so subscribers receive a success
            // signal that carries the error.
            return Single.just(ApiResult.Companion.error((GalteviaException) throwable));
        } else {
            return Single.just(ApiResult.Companion.error(new GalteviaUnexpectedErrorException(null, throwable)));
        }
    }

    /**
     * calculates the new ForecastBoundingBox and then returns if with the given Widen factor
     * @param zoomBoundingBox
     * @param widenFactor controlls the widenes
     * @return Widened ForecastBoundingBox
     */
    private ZoomBoundingBox widenBoundingBox(ZoomBoundingBox zoomBoundingBox, float widenFactor) {
        // Each side moves out by widenFactor times the span. For example, longitude 10 to 12 and
        // latitude 50 to 51 at 0.4 become 9.2 to 12.8 and 49.6 to 51.4.
        double neLngOld = zoomBoundingBox.getNe().getLongitude();
        double swLngOld = zoomBoundingBox.getSw().getLongitude();
        double deltaW = widenFactor * (neLngOld - swLngOld);
        double swLng = swLngOld - deltaW;
        double neLng = neLngOld + deltaW;

        double neLatOld = zoomBoundingBox.getNe().getLatitude();
        double swLatOld = zoomBoundingBox.getSw().getLatitude();
        double deltaH = widenFactor * (neLatOld - swLatOld);
        double neLat = neLatOld + deltaH;
        double swLat = swLatOld - deltaH;

        Position sw = new Position(swLat, swLng);
        Position ne = new Position(neLat, neLng);

        int zoomLevel = zoomBoundingBox.getZoomLevel();
        return new ZoomBoundingBox(sw, ne, zoomLevel, true);
    }

    @Override
    public void onTrim(int level) {
        // Only these three levels clear the whole cache. Any other level keeps it.
        if (level == 40 || level == 60 || level == 80) {
            apiResultsCache.clear();
        }
    }

    // rethrows the given throwable without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast to E is erased, so the original throwable is rethrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (E) throwable;
    }
}
