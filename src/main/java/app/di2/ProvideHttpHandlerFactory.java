/*
 * Supplies an AlertConfigViewModelFactory through NetworkModule.createHttpHandler, which
 * constructs a new one from an AlertConfigService and a UserSession on every call. get() fetches
 * both from their providers each time, so no two calls share a factory object. The static
 * provideHttpHandler runs the same steps for callers already holding the two values.
 */
package app.di2;

import app.alertconfig.AlertConfigViewModelFactory;
import app.api.AlertConfigService;
import app.di.Preconditions;
import app.forecast.UserSession;
import javax.inject.Provider;

public final class ProvideHttpHandlerFactory implements Provider<AlertConfigViewModelFactory> {
    private final NetworkModule module;

    /**
     * argProvider yields the AlertConfigService and requestProvider the UserSession, matching the
     * constructor order of AlertConfigViewModelFactory.
     */
    private final Provider<AlertConfigService> argProvider;

    private final Provider<UserSession> requestProvider;

    public ProvideHttpHandlerFactory(NetworkModule module,
                                     Provider<AlertConfigService> argProvider,
                                     Provider<UserSession> requestProvider) {
        this.module = module;
        this.argProvider = argProvider;
        this.requestProvider = requestProvider;
    }

    public static ProvideHttpHandlerFactory create(NetworkModule module,
                                                   Provider<AlertConfigService> argProvider,
                                                   Provider<UserSession> requestProvider) {

        return new ProvideHttpHandlerFactory(module, argProvider, requestProvider);

    }

    public static AlertConfigViewModelFactory provideHttpHandler(NetworkModule instance, AlertConfigService alertConfigService, UserSession userSession) {
        return Preconditions.checkNotNullProvided(instance.createHttpHandler(alertConfigService, userSession));
    }

    @Override
    public AlertConfigViewModelFactory get() {
        return provideHttpHandler(module, argProvider.get(), requestProvider.get());
    }
}
