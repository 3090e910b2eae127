/*
 * RxJava Function that maps each ApiResult to whatever AlertConfigRepository.loadSpots returns for
 * the captured repository and that result.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

// Lambda-generated wrapper
public final class ApiResultMapper implements Function {
    public final AlertConfigRepository repository;

    public ApiResultMapper(AlertConfigRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object p0) {
        // The returned object becomes the downstream item.
        return AlertConfigRepository.loadSpots(repository, (ApiResult) p0);
    }
}
