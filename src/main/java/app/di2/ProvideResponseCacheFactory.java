/*
 * Supplies a ForecastModelStore by giving the DatabaseHelper from apiCacheProvider to
 * AppModule.provideSessionStore and passing the result through Preconditions.checkNotNullProvided.
 * It is the only AppModule-backed factory here whose input is a DatabaseHelper rather than an
 * HttpQuery.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.ForecastModelStore;
import storage.DatabaseHelper;
import javax.inject.Provider;

public final class ProvideResponseCacheFactory implements Provider<ForecastModelStore> {
    private final AppModule component;

    private final Provider<DatabaseHelper> apiCacheProvider;

    public ProvideResponseCacheFactory(AppModule component,
                                       Provider<DatabaseHelper> apiCacheProvider) {
        this.component = component;
        this.apiCacheProvider = apiCacheProvider;
    }

    public static ProvideResponseCacheFactory create(AppModule component,
                                                     Provider<DatabaseHelper> apiCacheProvider) {
        return new ProvideResponseCacheFactory(component, apiCacheProvider);
    }

    public static ForecastModelStore provideResponseCache(AppModule instance,
                                                          DatabaseHelper apiCache) {
        return Preconditions.checkNotNullProvided(instance.provideSessionStore(apiCache));
    }

    @Override
    public ForecastModelStore get() {
        // Each call fetches the helper again, so whether separate stores share one database object
        // depends on what apiCacheProvider returns.
        return provideResponseCache(component, apiCacheProvider.get());
    }
}
