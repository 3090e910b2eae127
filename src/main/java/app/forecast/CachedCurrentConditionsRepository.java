/*
 * Serves current conditions for one spot or a set of spots from a keyed cache, and calls the
 * conditions source only for spots with no entry or an expired one. Each public method defers its
 * cached lookup with fromCallable until subscription, then flatMaps to one of three streams: the
 * cached value alone, the cached value followed by fetched results, or fetched results alone.
 * Emissions are accumulated with scan, and markUpdating flags data that is expired while no error
 * is attached. Static helpers take the repository as an explicit argument, which lets separate
 * callback objects call its private cache, merge and flag methods.
 */
package app.forecast;

import app.api.CurrentConditionsSource;
import app.api.SourceTag;
import storage.DatabaseHelper;
import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Pair;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;

public final class CachedCurrentConditionsRepository implements ApiEndpoint {

    private final CurrentConditionsSource conditionsApi;
    /**
     * Key-value store addressed by cacheKey strings; its get and put can throw a caching
     * exception, which every method here catches and then logs, prints or ignores.
     */
    private final DatabaseHelper cache;

    static {
        new Companion(null);
    }

    public CachedCurrentConditionsRepository(CurrentConditionsSource currentConditionsAPI, DatabaseHelper databaseHelper) {
        Intrinsics.checkNotNullParameter(currentConditionsAPI, "currentConditionsAPI");
        Intrinsics.checkNotNullParameter(databaseHelper, "cache");
        this.conditionsApi = currentConditionsAPI;
        this.cache = databaseHelper;
    }

    // Mark cached entries as updating to indicate ongoing refresh
    static final ApiResult markUpdatingFetchedImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        // markUpdating sets the flag only when the data is expired and the result carries no
        // exception; results without data pass through unchanged.
        return cachedCurrentConditionsRepository.markUpdating(apiResult);
    }

    // Mark cached entries as updating to indicate ongoing refresh
    static final ApiResult markUpdatingCachedImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        return cachedCurrentConditionsRepository.markUpdating(apiResult);
    }

    // Helper implementation to cache the result
    static final void storeResultImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        // Only results with data are written; a failed write is logged, so the stream keeps going.
        cachedCurrentConditionsRepository.cacheSingle(apiResult);
    }

    // Merge two results so the most recent data is returned
    static final ApiResult mergeWithNewer(ApiResult apiResult, ApiResult apiResult2) {
        Intrinsics.checkNotNullExpressionValue(apiResult2, "newer");
        // The accumulated result is the receiver and the newest emission is the argument; how
        // their fields combine is decided by ApiResult.merge.
        return apiResult.merge(apiResult2);
    }

    // Mark cached entries as updating to indicate ongoing refresh
    static final ApiResult markUpdatingRefreshedImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        return cachedCurrentConditionsRepository.markUpdating(apiResult);
    }

    // Partition spot ids into those needing refresh and cached entries
    static final Pair partitionCachedImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, Collection collection) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullParameter(collection, "$spotIds");
        return cachedCurrentConditionsRepository.splitCached(collection);
    }

    /**
     * Formats the spot id's String.hashCode as caching_cc_<hash> with Locale.US, so the digits
     * stay ASCII; e.g. spot id "a" hashes to 97, giving "caching_cc_97". Distinct ids with equal
     * hashes share a key, which is why reads compare the stored spot id.
     */
    private final String cacheKey(String str) {
        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
        Locale locale = Locale.US;
        String format = String.format(locale, "caching_cc_%d", Arrays.copyOf(new Object[]{Integer.valueOf(str.hashCode())}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }

    /**
     * Looks up the entry for the given spot id. Returns null when nothing is stored, when the
     * stored entry belongs to another spot, or when the read throws; expired entries are returned
     * and left to the caller.
     */
    private final CurrentConditions readCached(String cacheKey) {
        String key = cacheKey(cacheKey);
        try {
            CurrentConditions cached = cache.get(key, CurrentConditions.class);
            return cached != null && cacheKey.equals(cached.getSpotId()) ? cached : null;
        } catch (GalteviaCachingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds Pair(ids to fetch, cached entries) in iteration order. An id is fetched when its
     * entry is absent, unreadable, stored for another spot, or expired. Every entry for the right
     * spot is kept, so an expired one lands in both lists. E.g. A fresh, B expired and C absent
     * give ([B, C], [A's entry, B's entry]).
     */
    private final Pair<List<String>, List<CurrentConditions>> splitCached(Collection<String> collection) {
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        Iterator<String> it = collection.iterator();
        while (it.hasNext()) {
            String spotId = it.next();
            CurrentConditions currentConditions = null;
            try {
                currentConditions = cache.get(cacheKey(spotId), CurrentConditions.class);
                if (currentConditions != null && !spotId.equals(currentConditions.getSpotId())) {
                    currentConditions = null;
                }
                if (currentConditions != null) {
                    arrayList2.add(currentConditions);
                }
            } catch (GalteviaCachingException unused) {
            } catch (Throwable th) {
                if (currentConditions == null || currentConditions.isExpired()) {
                    arrayList.add(spotId);
                }
                throw th;
            }
            if (currentConditions == null || currentConditions.isExpired()) {
                arrayList.add(spotId);
            }
        }
        return new Pair<>(arrayList, arrayList2);
    }

    // Attach the updating flag if data is expired and no error occurred
    private final ApiResult<CurrentConditions> markUpdating(ApiResult<CurrentConditions> apiResult) {
        CurrentConditions data = apiResult.getData();
        // Without data, the result is returned as is. Otherwise a success is rebuilt with the same
        // ApiTimeData around the value from setUpdating. E.g. expired data with no exception gives
        // true; expired data with an exception, or unexpired data, gives false.
        return data != null ? ApiResult.Companion.success(apiResult.getApiTimeData(), CurrentConditions.Companion.setUpdating(data, data.isExpired() && apiResult.getException() == null)) : apiResult;
    }

    // Apply updating flag for a collection of CurrentConditions
    private final ApiResult<Collection<CurrentConditions>> markUpdatingList(ApiResult<Collection<CurrentConditions>> apiResult) {
        Collection data = apiResult.getData();
        if (data == null) {
            return apiResult;
        }
        // Each element gets its own flag from isExpired, while the exception test applies to the
        // whole result; the new list keeps the source collection's order.
        ArrayList arrayList = new ArrayList(data.size());
        Iterator it = data.iterator();
        while (it.hasNext()) {
            CurrentConditions currentConditions = (CurrentConditions) it.next();
            arrayList.add(CurrentConditions.Companion.setUpdating(currentConditions, currentConditions.isExpired() && apiResult.getException() == null));
        }
        return ApiResult.Companion.success(apiResult.getApiTimeData(), arrayList);
    }

    /**
     * Puts the data under its spot's key, replacing any earlier entry; null data writes nothing,
     * and a failed put is only logged.
     */
    private final void cacheSingle(ApiResult<CurrentConditions> apiResult) {
        CurrentConditions data = apiResult.getData();
        if (data != null) {
            try {
                cache.put(cacheKey(data.getSpotId()), data);
            } catch (GalteviaCachingException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Each element is put separately, so one failed write is logged and the remaining elements are
     * still stored.
     */
    private final void cacheCollection(ApiResult<Collection<CurrentConditions>> apiResult) {
        Collection data = apiResult.getData();
        if (data != null) {
            Iterator it = data.iterator();
            while (it.hasNext()) {
                CurrentConditions currentConditions = (CurrentConditions) it.next();
                try {
                    cache.put(cacheKey(currentConditions.getSpotId()), currentConditions);
                } catch (GalteviaCachingException e) {
                    Timber.e(e);
                }
            }
        }
    }

    // Read a cached CurrentConditions entry if available
    static final Optional cachedOptionalImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, String str) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullParameter(str, "$spotId");
        // readCached may return null; wrapping its value in Optional gives an item that can be
        // emitted, since RxJava streams reject null items.
        return new Optional(cachedCurrentConditionsRepository.readCached(str));
    }

    // Combine cached and fresh info to request only missing conditions
    static final ObservableSource fetchMissingList(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, SourceTag sourceTag, Pair pair) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullParameter(sourceTag, "$sourcetag");
        // Nothing to fetch: emit one success carrying the cached list and complete, with no call
        // to the source.
        if (((List) pair.getFirst()).isEmpty()) {
            return Observable.just(ApiResult.Companion.success(new ApiTimeData(), pair.getSecond()));
        }
        // Otherwise only the ids to fetch are requested. The cached list goes out first through
        // startWithItem, scan with UserCombiner folds each fetched emission into the running
        // value, and ForecastApiMapper maps every accumulated value. Callers therefore see cached
        // entries before fetched ones.
        Observable observable = cachedCurrentConditionsRepository.conditionsApi.getCurrentConditionsList((Collection) pair.getFirst(), sourceTag).doOnNext(new ForecastDataConsumer(cachedCurrentConditionsRepository)).startWithItem(ApiResult.Companion.success(new ApiTimeData(), pair.getSecond())).scan(UserCombiner.INSTANCE).map(new ForecastApiMapper(cachedCurrentConditionsRepository));
        return observable;
    }

    static final void cacheCollectionImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        cachedCurrentConditionsRepository.cacheCollection(apiResult);
    }

    static final ApiResult mergeNewerCollection(ApiResult apiResult, ApiResult apiResult2) {
        Intrinsics.checkNotNullExpressionValue(apiResult2, "newer");
        return apiResult.merge(apiResult2);
    }

    // Mark cached entries as updating to indicate ongoing refresh
    static final ApiResult updateListImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        // Flags each element of the list separately through markUpdatingList.
        return cachedCurrentConditionsRepository.markUpdatingList(apiResult);
    }

    // Decide whether to use cached data or request fresh conditions for a single spot
    static final ObservableSource fetchOneImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, String str, SourceTag sourceTag, Optional optional) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullParameter(str, "$spotId");
        Intrinsics.checkNotNullParameter(sourceTag, "$sourcetag");
        CurrentConditions currentConditions = (CurrentConditions) optional.getValue();
        // No entry: fetch, run ForecastLoadConsumer on each emission, accumulate with
        // SpotCombiner, then map with SpotResultMapper.
        if (currentConditions == null) {
            Observable observable = cachedCurrentConditionsRepository.conditionsApi.getCurrentConditions(str, sourceTag).doOnNext(new ForecastLoadConsumer(cachedCurrentConditionsRepository)).scan(SpotCombiner.INSTANCE).map(new SpotResultMapper(cachedCurrentConditionsRepository));
            return observable;
        } else if (!currentConditions.isExpired()) {
            Observable observable = Observable.just(ApiResult.Companion.success(currentConditions.getApiTimeData(), currentConditions)).map(new ForecastPostMapper(cachedCurrentConditionsRepository));
            return observable;
        } else {
            Observable observable = cachedCurrentConditionsRepository.conditionsApi.getCurrentConditions(str, sourceTag).doOnNext(new ForecastErrorConsumer(cachedCurrentConditionsRepository)).startWithItem(ApiResult.Companion.success(currentConditions.getApiTimeData(), currentConditions)).scan(SettingsCombiner.INSTANCE).map(new SpotListResultMapper(cachedCurrentConditionsRepository));
            return observable;
        }
    }

    static final void cacheSingleImpl(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedCurrentConditionsRepository, "this$0");
        Intrinsics.checkNotNullExpressionValue(apiResult, "it");
        cachedCurrentConditionsRepository.cacheSingle(apiResult);
    }

    static final ApiResult mergeNewerImpl(ApiResult apiResult, ApiResult apiResult2) {
        Intrinsics.checkNotNullExpressionValue(apiResult2, "newer");
        return apiResult.merge(apiResult2);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> collection, SourceTag sourceTag) {
        Intrinsics.checkNotNullParameter(collection, "spotIds");
        Intrinsics.checkNotNullParameter(sourceTag, "sourcetag");
        // Retrieve cached and fresh conditions for multiple spots
        Observable<ApiResult<Collection<CurrentConditions>>> observable = Observable.fromCallable(new DeferredCollectionCall(this, collection)).flatMap(new StoredSpotMapper(this, sourceTag));
        Intrinsics.checkNotNullExpressionValue(observable, "fromCallable { getCached\u2026      }\n                }");
        return observable;
    }

    @Override
    public Observable<ApiResult<CurrentConditions>> getCurrentConditions(String str, SourceTag sourceTag) {
        Intrinsics.checkNotNullParameter(str, "spotId");
        Intrinsics.checkNotNullParameter(sourceTag, "sourcetag");
        // Retrieve either a cached entry or decide to load fresh conditions for one spot
        Observable<ApiResult<CurrentConditions>> observable = Observable.fromCallable(new ForecastCallable(this, str)).flatMap(new SpotIdOptionalMapper(this, str, sourceTag));
        Intrinsics.checkNotNullExpressionValue(observable, "fromCallable { Optional(\u2026      }\n                }");
        return observable;
    }

}
