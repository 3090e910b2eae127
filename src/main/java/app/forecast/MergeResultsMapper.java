/*
 * Singleton whose two-argument a method casts both arguments to ApiResult and returns
 * DataTileProvider.mergeResults, keeping argument order.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

public final class MergeResultsMapper implements w8.b_2 {
    public static final MergeResultsMapper INSTANCE = new MergeResultsMapper();

    private MergeResultsMapper() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return DataTileProvider.mergeResults((ApiResult) obj, (ApiResult) obj2);
    }
}
