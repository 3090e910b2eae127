/*
 * Supplies a TideApi: each get() fetches an HttpQuery from inputProvider, gives it to
 * AppModule.provideTideApi and returns the result after Preconditions.checkNotNullProvided. Its
 * output type is one of the inputs ProvideSyncFactory needs; the static provideDataStore does the
 * same for held values and create wraps the constructor.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.TideApi;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideDataStoreFactory implements Provider<TideApi> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideDataStoreFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideDataStoreFactory create(AppModule component,
                                                 Provider<HttpQuery> inputProvider) {
        return new ProvideDataStoreFactory(component, inputProvider);
    }

    public static TideApi provideDataStore(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideTideApi(input));
    }

    @Override
    public TideApi get() {
        return provideDataStore(component, inputProvider.get());
    }
}
