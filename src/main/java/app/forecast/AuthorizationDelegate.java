/*
 * Forwards both authorization checks unchanged to the AuthorizationService held in delegate, after
 * a null check on the feature.
 */
package app.forecast;

import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class AuthorizationDelegate implements AuthorizationService {
    private AuthorizationService delegate;

    @Override
    public Observable<Boolean> checkFeature(AuthorizationService.AuthorizationFeature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return this.delegate.checkFeature(feature);
    }

    @Override
    public Observable<Boolean> checkFeatureRefresh(AuthorizationService.AuthorizationFeature feature, boolean enable) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return this.delegate.checkFeatureRefresh(feature, enable);
    }

    /**
     * Has no effect; the delegate is left as it is.
     */
    public final void reset() {
    }
}
