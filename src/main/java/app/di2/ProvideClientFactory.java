/*
 * Supplies a LocalHomeSpotStore built by ServiceModule.provideNotifications from a
 * PreferenceStore, a Context and a Clock, each pulled from its own provider on every get(). The
 * static provideClient takes the three values directly and passes the module's result through
 * Preconditions.checkNotNullProvided; create only wraps the constructor.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.Clock;
import app.forecast.LocalHomeSpotStore;
import app.preferences.PreferenceStore;
import javax.inject.Provider;

public final class ProvideClientFactory implements Provider<LocalHomeSpotStore> {
    private final ServiceModule module;

    /**
     * Field names do not follow the types: clientProvider yields the PreferenceStore and
     * configProvider the Clock.
     */
    private final Provider<PreferenceStore> clientProvider;

    private final Provider<Context> contextProvider;

    private final Provider<Clock> configProvider;

    public ProvideClientFactory(ServiceModule module, Provider<PreferenceStore> clientProvider,
                                Provider<Context> contextProvider, Provider<Clock> configProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static ProvideClientFactory create(ServiceModule module,
                                              Provider<PreferenceStore> clientProvider, Provider<Context> contextProvider,
                                              Provider<Clock> configProvider) {
        return new ProvideClientFactory(module, clientProvider, contextProvider, configProvider);
    }

    public static LocalHomeSpotStore provideClient(ServiceModule instance, PreferenceStore preferenceStore,
                                                   Context context, Clock clock) {
        return Preconditions.checkNotNullProvided(instance.provideNotifications(preferenceStore, context, clock));
    }

    @Override
    public LocalHomeSpotStore get() {
        // Java evaluates arguments left to right, so the providers are asked in the order
        // preferences, context, clock. A provider that throws keeps the later ones from being
        // called.
        return provideClient(module, clientProvider.get(), contextProvider.get(), configProvider.get());
    }
}
