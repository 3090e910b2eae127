/*
 * Serves current conditions for one spot id or for a collection of ids as deferred Observables.
 * getCurrentConditions and getCurrentConditionsList wrap a SpotConditionsCallable or
 * SpotsConditionsCallable in Observable.fromCallable. On subscription the callable calls fetchOne
 * or fetchAll, which reach loadOne or loadAll; these build each CurrentConditions with
 * createConditions, sleep one second through WeatherDataFactory.pause, and wrap the result in an
 * ApiResult. Nothing runs until subscription, and every subscription rebuilds the values with a
 * new timestamp.
 */
package app.forecast.source;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.forecast.ApiEndpoint;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.Direction;
import com.galtevia.data.WeatherData;

import java.util.Collection;
import java.util.HashSet;

import app.api.SourceTag;

import io.reactivex.rxjava3.core.Observable;

public final class ConditionsRepository implements ApiEndpoint {
    static {
        new SyntheticAccess(null);
    }

    public static final class SyntheticAccess {
        private SyntheticAccess() {
        }

        public SyntheticAccess(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static ApiResult fetchAll(Collection collection, ConditionsRepository conditionsRepository) {
        return loadAll(collection, conditionsRepository);
    }

    public static ApiResult fetchOne(ConditionsRepository conditionsRepository, String spotId) {
        return loadOne(conditionsRepository, spotId);
    }

    /**
     * Runs on the subscribing thread. An empty collection yields an empty set after the same
     * one-second pause, and each id gets its own CurrentConditions built at its own current time.
     */
    private static final ApiResult loadAll(Collection collection, ConditionsRepository conditionsRepository) {
        Intrinsics.checkNotNullParameter(collection, "$spotIds");
        Intrinsics.checkNotNullParameter(conditionsRepository, "this$0");
        HashSet hashSet = new HashSet(collection.size());
        for (String spotId : (Collection<String>) collection) {
            hashSet.add(conditionsRepository.createConditions(spotId));
        }
        // The sleep comes after all values are built and blocks whichever thread subscribed.
        WeatherDataFactory.INSTANCE.pause(1000);
        return new ApiResult(new ApiTimeData(), hashSet, null);
    }

    private static final ApiResult loadOne(ConditionsRepository conditionsRepository, String spotId) {
        Intrinsics.checkNotNullParameter(conditionsRepository, "this$0");
        Intrinsics.checkNotNullParameter(spotId, "$spotId");
        CurrentConditions createConditions = conditionsRepository.createConditions(spotId);
        WeatherDataFactory.INSTANCE.pause(1000);
        return new ApiResult(new ApiTimeData(), createConditions, null);
    }

    /**
     * Fills WeatherData from fixed numbers plus the current time. Only the id 10044N changes the
     * output: the second and third values become NaN instead of 54 and 189. The direction value
     * comes from Direction.WNW.
     */
    private final CurrentConditions createConditions(String spotId) {
        WeatherData weatherData = new WeatherData(System.currentTimeMillis(), Intrinsics.areEqual(spotId, "10044N") ? Float.NaN : 54.0f, Intrinsics.areEqual(spotId, "10044N") ? Float.NaN : 189.0f, Direction.WNW.getDegrees(), -24.0f, Float.NaN, Float.NaN, Float.NaN, 999, Float.NaN, 50.0f, 30, -1, 2, null);
        return new CurrentConditions(spotId, weatherData, true, new ApiTimeData(), false);
    }

    @Override // app.forecast.ApiEndpoint
    public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> spotIds, SourceTag sourceTag) {
        Intrinsics.checkNotNullParameter(spotIds, "spotIds");
        Intrinsics.checkNotNullParameter(sourceTag, "sourcetag");
        // fromCallable defers all work to subscription, so calling this method costs nothing;
        // sourceTag is only null-checked.
        Observable<ApiResult<Collection<CurrentConditions>>> fromCallable = Observable.fromCallable(new SpotsConditionsCallable(spotIds, this));
        Intrinsics.checkNotNullExpressionValue(fromCallable, "fromCallable {\n         …tionsSet, null)\n        }");
        return fromCallable;
    }

    @Override // app.forecast.ApiEndpoint
    public Observable<ApiResult<CurrentConditions>> getCurrentConditions(String spotId, SourceTag sourceTag) {
        Intrinsics.checkNotNullParameter(spotId, "spotId");
        Intrinsics.checkNotNullParameter(sourceTag, "sourcetag");
        // Same deferral as the list variant, giving one CurrentConditions per subscription.
        Observable<ApiResult<CurrentConditions>> fromCallable = Observable.fromCallable(new SpotConditionsCallable(this, spotId));
        Intrinsics.checkNotNullExpressionValue(fromCallable, "fromCallable {\n         …          null)\n        }");
        return fromCallable;
    }
}
