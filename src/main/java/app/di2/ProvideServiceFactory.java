/*
 * Supplies a ForecastTileSource through ServiceModule.provideMemoryCache, fed with an okhttp
 * Cache, a Context, an OkHttpClient and a DomainMaskSource taken from four providers on every
 * get(). DomainMaskSource is what ProvideOptionsFactory builds from its own Context and
 * OkHttpClient, so a single call may ask for a Context and a client twice. The static
 * provideService runs the module method on given values and checks the result with
 * Preconditions.checkNotNullProvided.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.DomainMaskSource;
import app.forecast.ForecastTileSource;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class ProvideServiceFactory implements Provider<ForecastTileSource> {
    private final ServiceModule module;

    private final Provider<Cache> cacheProvider;

    private final Provider<Context> contextProvider;

    private final Provider<OkHttpClient> configProvider;

    private final Provider<DomainMaskSource> optionsProvider;

    public ProvideServiceFactory(ServiceModule module, Provider<Cache> cacheProvider,
                                 Provider<Context> contextProvider, Provider<OkHttpClient> configProvider,
                                 Provider<DomainMaskSource> optionsProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.optionsProvider = optionsProvider;
    }

    public static ProvideServiceFactory create(ServiceModule module,
                                               Provider<Cache> cacheProvider, Provider<Context> contextProvider,
                                               Provider<OkHttpClient> configProvider,
                                               Provider<DomainMaskSource> optionsProvider) {
        return new ProvideServiceFactory(module, cacheProvider, contextProvider, configProvider,
                optionsProvider);
    }

    /**
     * Parameter names do not follow the types: apiClient is the Cache and apiService the
     * OkHttpClient. They are forwarded in the same positions.
     */
    public static ForecastTileSource provideService(ServiceModule instance, Cache apiClient,
                                                    Context context, OkHttpClient apiService, DomainMaskSource domainMaskSource) {
        return Preconditions.checkNotNullProvided(instance.provideMemoryCache(apiClient, context, apiService, domainMaskSource));
    }

    @Override
    public ForecastTileSource get() {
        // Providers are asked in argument order: cache, context, client, then mask source.
        return provideService(module, cacheProvider.get(), contextProvider.get(), configProvider.get(),
                optionsProvider.get());
    }
}
