/*
 * Adapts BaseSync.mapResult to an RxJava Function, so that push can map each raw HTTP ApiResult
 * through its owning BaseSync.
 */
package sync;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.Function;

public final class ApiResultMapper implements Function {
    public final BaseSync owner;

    public ApiResultMapper(BaseSync owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object p1) {
        return BaseSync.mapResult(this.owner, (ApiResult) p1);
    }
}
