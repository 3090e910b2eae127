/*
 * Serves a user's wind alerts from a per-user DatabaseHelper entry and refreshes that entry from
 * WindAlertSource when it is stale. An invalid user gets an empty success result, and a fresh
 * cache is emitted once. A stale or missing cache triggers a fetch, whose result is written back
 * when it has data. When a stale cache exists, its still valid alerts are emitted first and then
 * merged with the fetched result. Validity is judged against the Clock's elapsedMillis, and
 * clearAlerts overwrites the entry with an empty list.
 */
package app.forecast;

import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import app.api.WindAlertSource;
import app.logging.ErrorLogger;
import io.reactivex.rxjava3.core.Observable;
import storage.DatabaseHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class WindAlertRepository implements AlertService {
    /**
     * Time source compared with each alert's validUntil.
     */
    private final Clock dateCorrector;
    private final DatabaseHelper objectCache;
    private final WindAlertSource remoteSource;
    /**
     * Formatted with the user id, so an id of 42 gives "windalertservice_42".
     */
    private static final String CACHE_KEY = "windalertservice_%s";

    static {
        new WindAlertRepositoryCompanion(null);
    }

    public WindAlertRepository(WindAlertSource delegate, DatabaseHelper objectCache, Clock correctedDateService) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(objectCache, "objectCache");
        Intrinsics.checkNotNullParameter(correctedDateService, "correctedDateService");
        this.remoteSource = delegate;
        this.objectCache = objectCache;
        this.dateCorrector = correctedDateService;
    }

    public static ApiResult mergeResults(ApiResult older, ApiResult newer) {
        return loadAlerts$merge(older, newer);
    }

    /**
     * Called by CacheWriter after a successful fetch.
     */
    public static void cacheResult(WindAlertRepository repository, UserId userId, ApiResult apiResult) {
        loadAlerts$cacheResult(repository, userId, apiResult);
    }

    @Override
    public Observable<ApiResult<List<WindAlert>>> loadAlerts(UserId userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        if (!userId.isValid()) {
            Observable just = Observable.just(ApiResult.Companion.success(new ApiTimeData(), new ArrayList()));
            Intrinsics.checkNotNullExpressionValue(just, "just(ApiResult.success(A…TimeData(), ArrayList()))");
            return just;
        }
        ApiResult<List<WindAlert>> windAlerts = readCache(userId);
        // readCache returns null on any read failure, so a broken entry is treated like a missing
        // one.
        if (isCacheStale(windAlerts)) {
            // The cache is written in doOnSuccess before any merge, so it holds the fetched result
            // alone rather than the merged one.
            Observable observable = this.remoteSource.fetchWindAlerts(userId).doOnSuccess(new CacheWriter(this, userId)).toObservable();
            if (windAlerts != null) {
                // Emit the still valid cached alerts first, then merge in the fetched ones
                observable = observable.startWithItem(filterValid(windAlerts)).scan(ApiResultMerger2.INSTANCE);
                Intrinsics.checkNotNullExpressionValue(observable, "{\n                observ…ge(newer) }\n            }");
            } else {
                Intrinsics.checkNotNullExpressionValue(observable, "{\n                observable\n            }");
            }
            return observable;
        }
        Intrinsics.checkNotNull(windAlerts);
        Observable just2 = Observable.just(windAlerts);
        Intrinsics.checkNotNullExpressionValue(just2, "just(windAlerts!!)");
        return just2;
    }

    private static final void loadAlerts$cacheResult(WindAlertRepository this$0, UserId userId, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(userId, "$userId");
        if (apiResult.getData() != null) {
            Intrinsics.checkNotNullExpressionValue(apiResult, "apiResult");
            this$0.writeCache(apiResult, userId);
        }
    }

    /**
     * older is the accumulated value, so with two items this merges the fetched result into the
     * filtered cached one.
     */
    private static final ApiResult loadAlerts$merge(ApiResult older, ApiResult newer) {
        Intrinsics.checkNotNullExpressionValue(newer, "newer");
        return older.merge(newer);
    }

    /**
     * Keeps only alerts whose validUntil is strictly after the current elapsedMillis; a result
     * with null data is returned as is.
     */
    private final ApiResult<List<WindAlert>> filterValid(ApiResult<List<WindAlert>> apiResult) {
        List<WindAlert> it;
        if ((it = apiResult.getData()) != null) {
            List<WindAlert> windAlerts = new ArrayList<>();
            for (WindAlert alert : it) {
                if (alert.getValidUntil() > this.dateCorrector.elapsedMillis()) {
                    windAlerts.add(alert);
                }
            }
            return ApiResult.Companion.from(apiResult, windAlerts);
        }
        return apiResult;
    }

    private final String cacheKey(UserId userId) {
        String format = String.format(Locale.US, CACHE_KEY, Arrays.copyOf(new Object[]{userId.getId()}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }

    private final ApiResult<List<WindAlert>> readCache(UserId userId) {
        try {
            Type listType = new WindAlertListType().getType();
            DatabaseHelper databaseHelper = this.objectCache;
            String cacheKey = cacheKey(userId);
            Intrinsics.checkNotNullExpressionValue(listType, "listType");
            return (ApiResult) databaseHelper.get(cacheKey, listType);
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
            return null;
        }
    }

    // True when the cached alerts are missing, expired or contain an alert that is no longer valid
    private final boolean isCacheStale(ApiResult<List<WindAlert>> apiResult) {
        return apiResult == null || apiResult.getApiTimeData().isExpired() || apiResult.getData() == null || containsExpired((List<WindAlert>) apiResult.getData());
    }

    /**
     * An alert counts as expired when its validUntil is below elapsedMillis, and an empty list has
     * none. An alert ending exactly now is not expired here, but filterValid drops it.
     */
    private final boolean containsExpired(List<WindAlert> alerts) {
        if ((alerts instanceof Collection) && ((Collection) alerts).isEmpty()) {
            return false;
        }
        Iterator it = alerts.iterator();
        do {
            if (!it.hasNext()) {
                return false;
            }
        } while (((WindAlert) it.next()).getValidUntil() >= this.dateCorrector.elapsedMillis());
        return true;
    }

    /**
     * Only GalteviaCachingException is caught and logged; other exceptions from put reach the
     * caller.
     */
    private final void writeCache(ApiResult<List<WindAlert>> apiResult, UserId userId) {
        try {
            this.objectCache.put(cacheKey(userId), apiResult);
        } catch (GalteviaCachingException ex) {
            ErrorLogger.INSTANCE.logException(ex);
        }
    }

    @Override
    public void clearAlerts(UserId userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        // Writes an empty success result rather than removing the entry; a later load reuses it
        // unless its time data reports expiry.
        writeCache(ApiResult.Companion.success(new ApiTimeData(), new ArrayList()), userId);
    }

    public static final class WindAlertRepositoryCompanion {
        private WindAlertRepositoryCompanion() {
        }

        public WindAlertRepositoryCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
