/*
 * Wraps another ApiEndpoint, forwards both requests to it with the same arguments, then maps every
 * emitted result through demoResult or demoListResult. Each mapping rebuilds the conditions with
 * MockWeatherData.replaceValues, keyed by that condition's own spot id, and hands back results
 * without data as the same object.
 */
package demo;

import app.api.SourceTag;
import app.forecast.ApiEndpoint;

import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import mock.MockWeatherData;

/**
 * Current conditions of the demo environment: the live results of the wrapped repository, with the
 * weather values of each spot replaced by made-up ones (MockWeatherData) for the same time. Spots,
 * times, time data and errors stay as the live repository gives them.
 */
public final class DemoConditionsRepository implements ApiEndpoint {
    private final ApiEndpoint delegate;

    public DemoConditionsRepository(ApiEndpoint delegate) {
        this.delegate = delegate;
    }

    /**
     * Every other constructor argument is copied from the input, so only the weather data differs;
     * a new object is built instead of changing the input.
     */
    private static CurrentConditions demoConditions(CurrentConditions conditions) {
        return new CurrentConditions(conditions.getSpotId(),
                MockWeatherData.replaceValues(conditions.getWeatherData(), conditions.getSpotId()),
                conditions.isFromReport(),
                conditions.getApiTimeData(),
                conditions.isUpdating());
    }

    private static ApiResult<CurrentConditions> demoResult(ApiResult<CurrentConditions> result) {
        CurrentConditions conditions = result.getData();
        // Null data means there is nothing to replace, so the result, with any error it carries,
        // is returned unchanged.
        return conditions == null ? result : ApiResult.Companion.from(result, demoConditions(conditions));
    }

    private static ApiResult<Collection<CurrentConditions>> demoListResult(ApiResult<Collection<CurrentConditions>> result) {
        Collection<CurrentConditions> conditionsList = result.getData();
        if (conditionsList == null) {
            return result;
        }
        // The new list follows the collection's iteration order; an empty collection gives an
        // empty list, while a null one has already been returned above.
        List<CurrentConditions> demoList = new ArrayList<>();
        for (CurrentConditions conditions : conditionsList) {
            demoList.add(demoConditions(conditions));
        }
        // The cast widens the List to the Collection type that the result's parameter needs.
        return ApiResult.Companion.from(result, (Collection<CurrentConditions>) demoList);
    }

    @Override
    public Observable<ApiResult<CurrentConditions>> getCurrentConditions(String spotId, SourceTag source) {
        return delegate.getCurrentConditions(spotId, source).map(DemoConditionsRepository::demoResult);
    }

    @Override
    public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> spotIds, SourceTag source) {
        return delegate.getCurrentConditionsList(spotIds, source).map(DemoConditionsRepository::demoListResult);
    }
}
