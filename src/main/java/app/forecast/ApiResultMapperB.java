/*
 * RxJava Function that combines an incoming ApiResult with a list and an earlier ApiResult, both
 * captured at construction, by delegating to AlertConfigRepository.applySpots.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

import java.util.List;
import io.reactivex.rxjava3.functions.Function;

// Lambda-generated wrapper
public final class ApiResultMapperB implements Function {
    public final List configs;
    public final ApiResult configResult;

    public ApiResultMapperB(List configs, ApiResult configResult) {
        this.configs = configs;
        this.configResult = configResult;
    }

    @Override
    public final Object apply(Object p0) {
        // The arguments go in this order: the captured list, then the captured result, then the
        // incoming item.
        return AlertConfigRepository.applySpots(configs, configResult, (ApiResult) p0);
    }
}
