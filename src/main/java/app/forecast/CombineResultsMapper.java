package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class CombineResultsMapper implements w8.b_2 {
    public static final CombineResultsMapper INSTANCE = new CombineResultsMapper();

    private CombineResultsMapper() {
    }

    /**
     * Holds no state. Combines two spot results via combineSpotResults.
     */
    @Override
    public final Object a(Object p0, Object p1) {
        return CachingSpotRepository.combineSpotResults((ApiResult) p0, (ApiResult) p1);
    }
}
