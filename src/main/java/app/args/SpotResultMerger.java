/*
 * Stateless two-argument callback shared through INSTANCE. Its a method casts both inputs to
 * ApiResult and returns FragmentSpot.mergeResults of the pair.
 */
package app.args;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.FragmentSpot;

public final class SpotResultMerger implements w8.b_2 {

    public static final SpotResultMerger INSTANCE = new SpotResultMerger();

    private SpotResultMerger() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSpot.mergeResults((ApiResult) obj, (ApiResult) obj2);
    }
}
