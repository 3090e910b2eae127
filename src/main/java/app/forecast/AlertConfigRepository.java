/*
 * Wraps another AlertConfigService, adding a short-lived in-memory cache of the alert config list
 * and filling in each config's spot from SettingsContract. getAlertConfigs reuses the last stored
 * list result for up to 5000 ms of System.currentTimeMillis unless refresh is set. Otherwise it
 * asks the delegate and chains further steps onto the returned Single. cacheResult records a
 * result together with its time, while clearCache drops only the result, so a later read goes back
 * to the delegate. Save, add, update and delete pass straight through to the delegate with a
 * success-only side step attached.
 */
package app.forecast;

import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;
import com.galtevia.data.UserId;
import com.galtevia.data.alertconfig.AlertConfig;

import app.api.AlertConfigService;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

public final class AlertConfigRepository implements AlertConfigService {
    /**
     * Last list result stored by cacheResult; null before the first store and after clearCache,
     * which makes getAlertConfigs skip the reuse branch.
     */
    private ApiResult<List<AlertConfig>> cachedResult;
    private final AlertConfigService delegate;
    /**
     * Wall-clock millis of the last cacheResult call; because it starts at 0, the five second
     * window has already passed on the first call.
     */
    private long lastFetchTime;
    /**
     * Supplies the Spot objects looked up by id in fetchSpotsForConfigs.
     */
    private final SettingsContract spotService;

    static {
        // The companion holds no state, and the instance created here is not stored.
        new AlertConfigRepositoryCompanion(null);
    }

    public AlertConfigRepository(AlertConfigService delegate, SettingsContract settingsContract) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(settingsContract, "spotService");
        this.delegate = delegate;
        this.spotService = settingsContract;
    }

    /**
     * This static bridge and the six that follow let code outside the class reach the private
     * helpers they forward to, passing the repository as an explicit argument.
     */
    public static void onAlertConfigsSaved(AlertConfigRepository repository, ApiResult result) {
        saveAlertConfigs$lambda$0(repository, result);
    }

    public static void onAlertConfigDeleted(AlertConfigRepository repository, ApiResult result) {
        deleteAlertConfig$lambda$3(repository, result);
    }

    public static void onAlertConfigUpdated(AlertConfigRepository repository, ApiResult result) {
        updateAlertConfig$lambda$2(repository, result);
    }

    public static void onAlertConfigAdded(AlertConfigRepository repository, ApiResult result) {
        addAlertConfig$lambda$1(repository, result);
    }

    public static ApiResult applySpots(List configs, ApiResult listApiResult, ApiResult spotsApiResult) {
        return getAlertConfigs$applySpots(configs, listApiResult, spotsApiResult);
    }

    public static void onAlertConfigsLoaded(AlertConfigRepository repository, ApiResult result) {
        getAlertConfigs$mapWithSpots(repository, result);
    }

    public static SingleSource loadSpots(AlertConfigRepository repository, ApiResult result) {
        return getAlertConfigs$loadSpots(repository, result);
    }

    /**
     * Stores the finished list result in the cache and stamps it with the current time.
     */
    private static final void getAlertConfigs$mapWithSpots(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.cacheResult(it);
    }

    /**
     * Joins spots to configs by spot id: it builds an id-to-Spot map from the spots result's data,
     * then sets the matching Spot on each config in place. Configs with no match keep their
     * current spot, and when the spots data is null the configs pass through untouched. The
     * returned result keeps the list result's time data and exception, so the spots result's
     * exception is not carried over. For config ids [A, B] and spots [A], only the A config is
     * updated.
     */
    private static final ApiResult getAlertConfigs$applySpots(List configs, ApiResult listApiResult, ApiResult spotsApiResult) {
        Intrinsics.checkNotNullParameter(listApiResult, "$listApiResult");
        Collection spots = (Collection) spotsApiResult.component2();
        if (spots != null) {
            HashMap spotsById = new HashMap(spots.size());
            // If the spots data holds the same id twice, the later Spot wins because put
            // overwrites the earlier entry.
            for (Spot spot : (Collection<Spot>) spots) {
                spotsById.put(spot.getSpotId(), spot);
            }
            for (AlertConfig config : (List<AlertConfig>) configs) {
                Spot matchingSpot = (Spot) spotsById.get(config.getSpotId());
                if (matchingSpot != null) {
                    config.setSpot(matchingSpot);
                }
            }
        }
        return new ApiResult(listApiResult.getApiTimeData(), configs, listApiResult.getException());
    }

    public static final class AlertConfigRepositoryCompanion {
        private AlertConfigRepositoryCompanion() {
        }

        public AlertConfigRepositoryCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public Single<ApiResult<Boolean>> saveAlertConfigs(List<AlertConfig> alertConfigs, UserId userId) {
        Intrinsics.checkNotNullParameter(alertConfigs, "alertConfigs");
        Intrinsics.checkNotNullParameter(userId, "userId");
        // doOnSuccess runs the consumer only when the delegate Single succeeds and passes the
        // result on unchanged; an error skips it.
        Single<ApiResult<Boolean>> doOnNext = this.delegate.saveAlertConfigs(alertConfigs, userId).doOnSuccess(new ResultConsumer(this));
        Intrinsics.checkNotNullExpressionValue(doOnNext, "delegate.updateAlertConf…ingOfWindAlertConfigs() }");
        return doOnNext;
    }

    /**
     * Any mutation makes the cached list out of date, so it is dropped; the add, update and delete
     * helpers below do the same.
     */
    private static final void saveAlertConfigs$lambda$0(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clearCache();
    }

    @Override
    public Single<ApiResult<Integer>> addAlertConfig(AlertConfig alertConfig, UserId userId) {
        Intrinsics.checkNotNullParameter(alertConfig, "alertConfig");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Single<ApiResult<Integer>> doOnNext = this.delegate.addAlertConfig(alertConfig, userId).doOnSuccess(new DetailResultConsumer(this));
        Intrinsics.checkNotNullExpressionValue(doOnNext, "delegate.createAlertConf…ingOfWindAlertConfigs() }");
        return doOnNext;
    }

    private static final void addAlertConfig$lambda$1(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clearCache();
    }

    @Override
    public Single<ApiResult<Boolean>> updateAlertConfig(AlertConfig alertConfig, UserId userId) {
        Intrinsics.checkNotNullParameter(alertConfig, "alertConfig");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Single<ApiResult<Boolean>> doOnNext = this.delegate.updateAlertConfig(alertConfig, userId).doOnSuccess(new StatusResultConsumer(this));
        Intrinsics.checkNotNullExpressionValue(doOnNext, "delegate.updateAlertConf…ingOfWindAlertConfigs() }");
        return doOnNext;
    }

    private static final void updateAlertConfig$lambda$2(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clearCache();
    }

    @Override
    public Single<ApiResult<Boolean>> deleteAlertConfig(int alertId, UserId userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        // Same pattern as the other mutations; alertId is a primitive, so only userId is checked.
        Single<ApiResult<Boolean>> doOnNext = this.delegate.deleteAlertConfig(alertId, userId).doOnSuccess(new MapResultConsumer(this));
        Intrinsics.checkNotNullExpressionValue(doOnNext, "delegate.deleteAlertConf…ingOfWindAlertConfigs() }");
        return doOnNext;
    }

    private static final void deleteAlertConfig$lambda$3(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clearCache();
    }

    @Override
    public Single<ApiResult<List<AlertConfig>>> getAlertConfigs(UserId userId, boolean refresh, boolean cache) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Single result;
        // A result fetched within the last five seconds is reused unless a refresh is requested
        if (System.currentTimeMillis() - this.lastFetchTime <= 5000) {
            // After clearCache this is null even inside the window, so the call falls through to
            // the delegate. For example, with lastFetchTime at 10000, a call at 14999 (difference
            // 4999) can reuse the cache, but one at 15001 cannot.
            ApiResult<List<AlertConfig>> cached = this.cachedResult;
            if (cached != null && !refresh) {
                Intrinsics.checkNotNull(cached);
                result = Single.just(cached);
                Intrinsics.checkNotNullExpressionValue(result, "{\n            // emit em…astGetResult!!)\n        }");
                return result;
            }
        }
        // The delegate's list result goes through flatMap, which can switch to another Single, and
        // doOnSuccess then acts on the final result; the refresh and cache flags are passed on
        // unchanged.
        result = this.delegate.getAlertConfigs(userId, refresh, cache).flatMap(new ApiResultMapper(this)).doOnSuccess(new ApiResultForwarderB(this));
        Intrinsics.checkNotNullExpressionValue(result, "{\n            delegate.e…GetResult(it) }\n        }");
        return result;
    }

    /**
     * Continues the load with the spot lookup for this list result.
     */
    private static final SingleSource getAlertConfigs$loadSpots(AlertConfigRepository this$0, ApiResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return this$0.fetchSpotsForConfigs(it);
    }

    /**
     * Synchronized so that the time and the result are written together.
     */
    private final synchronized void cacheResult(ApiResult<List<AlertConfig>> alertConfigs) {
        this.lastFetchTime = System.currentTimeMillis();
        this.cachedResult = alertConfigs;
    }

    private final synchronized void clearCache() {
        this.cachedResult = null;
    }

    /**
     * Returns the list result as is when it has no data. Otherwise it collects one spot id per
     * config, in order and with duplicates kept, and asks spotService for them.
     */
    private final Single<ApiResult<List<AlertConfig>>> fetchSpotsForConfigs(ApiResult<List<AlertConfig>> listApiResult) {
        List<AlertConfig> configs = listApiResult.getData();
        if (configs == null) {
            Single just = Single.just(listApiResult);
            Intrinsics.checkNotNullExpressionValue(just, "just(listApiResult)");
            return just;
        }
        List spotIds = new ArrayList(configs.size());
        for (AlertConfig alertConfig : configs) {
            spotIds.add(alertConfig.getSpotId());
        }
        // last takes the final emission of the spots stream, or an error result wrapping
        // GalteviaUnexpectedErrorException if the stream completes without emitting. The map step
        // is built from the configs and the original list result.
        Single result = this.spotService.getSpots(spotIds).last(ApiResult.Companion.error(new GalteviaUnexpectedErrorException(null, null))).map(new ApiResultMapperB(configs, listApiResult));
        Intrinsics.checkNotNullExpressionValue(result, "spotService.emitSpotsByI…on)\n                    }");
        return result;
    }
}
