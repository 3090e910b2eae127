/*
 * Supplies a ForecastMapSource by passing a DomainMaskSource from optionsProvider to
 * ServiceModule.provideCacheWrapper and checking the result with
 * Preconditions.checkNotNullProvided. DomainMaskSource is the type ProvideOptionsFactory produces
 * from a Context and an OkHttpClient, so the input here may itself rest on those two.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.DomainMaskSource;
import app.forecast.ForecastMapSource;
import javax.inject.Provider;

public final class ProvideLoggerFactory implements Provider<ForecastMapSource> {
    private final ServiceModule module;

    private final Provider<DomainMaskSource> optionsProvider;

    public ProvideLoggerFactory(ServiceModule module, Provider<DomainMaskSource> optionsProvider) {
        this.module = module;
        this.optionsProvider = optionsProvider;
    }

    public static ProvideLoggerFactory create(ServiceModule module,
                                              Provider<DomainMaskSource> optionsProvider) {
        return new ProvideLoggerFactory(module, optionsProvider);
    }

    public static ForecastMapSource provideLogger(ServiceModule instance, DomainMaskSource domainMaskSource) {
        return Preconditions.checkNotNullProvided(instance.provideCacheWrapper(domainMaskSource));
    }

    @Override
    public ForecastMapSource get() {
        return provideLogger(module, optionsProvider.get());
    }
}
