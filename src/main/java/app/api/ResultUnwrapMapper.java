/*
 * Binds one AlertConfigApi instance and passes each ApiResult with it to
 * AlertConfigApi.mapCreateResult, so one mapper is created per owner.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ResultUnwrapMapper implements w8.l_2 {
    public final AlertConfigApi owner;

    public ResultUnwrapMapper(AlertConfigApi owner) {
        this.owner = owner;
    }

    @Override public final Object a(Object it) {
        return AlertConfigApi.mapCreateResult(owner, (ApiResult) it);
    }
}
