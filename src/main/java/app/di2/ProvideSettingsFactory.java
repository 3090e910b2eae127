/*
 * Supplies a PurchaseValidationApi by fetching an HttpQuery from inputProvider on every get() and
 * handing it to AppModule.providePurchaseValidationApi. The result goes through
 * Preconditions.checkNotNullProvided before being returned. The static provideSettings runs that
 * call for callers that already have the module and query, and create just calls the constructor.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.PurchaseValidationApi;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideSettingsFactory implements Provider<PurchaseValidationApi> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideSettingsFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideSettingsFactory create(AppModule component,
                                                Provider<HttpQuery> inputProvider) {
        return new ProvideSettingsFactory(component, inputProvider);
    }

    public static PurchaseValidationApi provideSettings(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.providePurchaseValidationApi(input));
    }

    @Override
    public PurchaseValidationApi get() {
        return provideSettings(component, inputProvider.get());
    }
}
