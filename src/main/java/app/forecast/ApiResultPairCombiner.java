/*
 * A stateless singleton RxJava BiFunction that casts both inputs to ApiResult and pairs them
 * through ForecastWithTides.pairResults.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.BiFunction;

public final class ApiResultPairCombiner implements BiFunction {
	public static final ApiResultPairCombiner INSTANCE = new ApiResultPairCombiner();

	private ApiResultPairCombiner() {
	}

	@Override
    public final Object apply(Object first, Object second) {
		return ForecastWithTides.pairResults((ApiResult) first, (ApiResult) second);
	}
}
