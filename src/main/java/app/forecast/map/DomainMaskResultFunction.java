/*
 * RxJava Function that carries a checker and the bounding box a load was requested for, so each
 * ApiResult emitted by loadDomainMask's Single becomes a Boolean through
 * DomainMaskChecker.checkDomainMaskResult with that same box.
 */
package app.forecast.map;

import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;

public final class DomainMaskResultFunction implements io.reactivex.rxjava3.functions.Function<ApiResult, Boolean> {

    public final DomainMaskChecker domainMaskChecker;
    public final BoundingBox boundingBox;

    public DomainMaskResultFunction(DomainMaskChecker domainMaskChecker, BoundingBox boundingBox) {
        this.domainMaskChecker = domainMaskChecker;
        this.boundingBox = boundingBox;
    }

    @Override
    public final Boolean apply(ApiResult obj) {
        return DomainMaskChecker.checkDomainMaskResult(this.domainMaskChecker, this.boundingBox, (ApiResult) obj);
    }
}
