/*
 * Supplies a DomainMaskSource from ServiceModule.provideImageCache, given a Context and an
 * OkHttpClient taken from two providers on each get(). Its output type is an input of both
 * ProvideLoggerFactory and ProvideServiceFactory.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.DomainMaskSource;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class ProvideOptionsFactory implements Provider<DomainMaskSource> {
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    private final Provider<OkHttpClient> configProvider;

    public ProvideOptionsFactory(ServiceModule module, Provider<Context> contextProvider,
                                 Provider<OkHttpClient> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static ProvideOptionsFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<OkHttpClient> configProvider) {
        return new ProvideOptionsFactory(module, contextProvider, configProvider);
    }

    /**
     * The parameter called apiService is the OkHttpClient; it is forwarded as the second argument,
     * after the Context.
     */
    public static DomainMaskSource provideOptions(ServiceModule instance, Context context, OkHttpClient apiService) {
        return Preconditions.checkNotNullProvided(instance.provideImageCache(context, apiService));
    }

    @Override
    public DomainMaskSource get() {
        // The Context is fetched before the client, following Java's left-to-right argument order.
        return provideOptions(module, contextProvider.get(), configProvider.get());
    }
}
