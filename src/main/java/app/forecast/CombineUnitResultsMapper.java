/*
 * Stateless two-argument mapper that casts both inputs to ApiResult and returns the result of
 * UnitResultsRepository.combineUnitResults for them.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class CombineUnitResultsMapper implements w8.b_2 {
    /**
     * Shared singleton; the class has no fields.
     */
    public static final CombineUnitResultsMapper INSTANCE = new CombineUnitResultsMapper();

    private CombineUnitResultsMapper() {
    }

    @Override
    public final Object a(Object p0, Object p1) {
        return UnitResultsRepository.combineUnitResults((ApiResult) p0, (ApiResult) p1);
    }
}
