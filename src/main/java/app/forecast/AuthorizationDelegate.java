package app.forecast;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards each feature call to the delegate field. reset has no effect.
 */
public final class AuthorizationDelegate implements AuthorizationService {
    private AuthorizationService delegate;

    @Override
    public t8.f_2<Boolean> checkFeature(AuthorizationService.AuthorizationFeature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return this.delegate.checkFeature(feature);
    }

    @Override
    public t8.f_2<Boolean> setFeature(AuthorizationService.AuthorizationFeature feature, boolean enable) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return this.delegate.setFeature(feature, enable);
    }

    public final void reset() {
    }
}
