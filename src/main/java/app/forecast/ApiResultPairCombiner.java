package app.forecast;

import com.galtevia.data.ApiResult;

import w8.b_2;

public final class ApiResultPairCombiner implements b_2 {
	/**
	 * Holds no state, so one shared INSTANCE serves every call to pairResults.
	 */
	public static final ApiResultPairCombiner INSTANCE = new ApiResultPairCombiner();

	private ApiResultPairCombiner() {
	}

	@Override
    public final Object a(Object first, Object second) {
		return ForecastWithTides.pairResults((ApiResult) first, (ApiResult) second);
	}
}
