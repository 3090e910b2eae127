/*
 * Stateless Function singleton that casts its input to ApiResult and returns
 * AccountSignOutService.accessWithPaidFlag of it.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ResultTransformer implements Function {
    public static final ResultTransformer INSTANCE = new ResultTransformer();

    private ResultTransformer() {
    }

    @Override
    public final Object apply(Object result) {
        return AccountSignOutService.accessWithPaidFlag((ApiResult) result);
    }
}
