package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.DomainMaskSource;
import app.forecast.ForecastTileSource;
import http.ApiClient;
import http.ApiService;
import injection.Provider;

/**
 * Builds the ForecastTileSource from four dependencies via ServiceModule.provideMemoryCache.
 * Nothing is cached here, so each get() resolves all four providers again.
 */
public final class ProvideServiceFactory implements Provider<ForecastTileSource> {
    private final ServiceModule module;

    private final Provider<ApiClient> cacheProvider;

    private final Provider<Context> contextProvider;

    private final Provider<ApiService> configProvider;

    private final Provider<DomainMaskSource> optionsProvider;

    public ProvideServiceFactory(ServiceModule module, Provider<ApiClient> cacheProvider,
                                 Provider<Context> contextProvider, Provider<ApiService> configProvider,
                                 Provider<DomainMaskSource> optionsProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.optionsProvider = optionsProvider;
    }

    public static ProvideServiceFactory create(ServiceModule module,
                                               Provider<ApiClient> cacheProvider, Provider<Context> contextProvider,
                                               Provider<ApiService> configProvider,
                                               Provider<DomainMaskSource> optionsProvider) {
        return new ProvideServiceFactory(module, cacheProvider, contextProvider, configProvider,
                optionsProvider);
    }

    /**
     * Parameter order follows provideMemoryCache. ApiClient, Context, ApiService and
     * DomainMaskSource are passed straight through in this order.
     */
    public static ForecastTileSource provideService(ServiceModule instance, ApiClient apiClient,
                                                    Context context, ApiService apiService, DomainMaskSource domainMaskSource) {
        return Preconditions.checkNotNullProvided(instance.provideMemoryCache(apiClient, context, apiService, domainMaskSource));
    }

    @Override
    public ForecastTileSource get() {
        // Java evaluates these arguments left to right, so the providers run in this order: cache,
        // context, config, options.
        return provideService(module, cacheProvider.get(), contextProvider.get(), configProvider.get(),
                optionsProvider.get());
    }
}
