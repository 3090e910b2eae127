/*
 * Stateless singleton whose a method casts its argument to ApiResult and returns
 * DomainMaskProvider.unwrapMasks of it.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

public final class ResultExtractor implements w8.l_2 {
    public static final ResultExtractor INSTANCE = new ResultExtractor();

    private ResultExtractor() {
    }

    @Override
    public final Object a(Object result) {
        return DomainMaskProvider.unwrapMasks((ApiResult) result);
    }
}
