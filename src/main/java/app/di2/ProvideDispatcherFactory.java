/*
 * Supplies the UserSession by calling ServiceModule.provideSyncManager with a UserSessionService,
 * a BooleanSettings and a PurchaseRepository fetched from three providers. BooleanSettings is the
 * type ProvideRequestFactory produces. UserSession is in turn an input of the HTTP-handler,
 * token-store, response and sync factories, so one get() here can sit in the middle of a longer
 * chain of provider calls.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.BooleanSettings;
import app.forecast.UserSession;
import app.forecast.UserSessionService;
import app.billing.PurchaseRepository;
import javax.inject.Provider;

public final class ProvideDispatcherFactory implements Provider<UserSession> {
    private final ServiceModule module;

    private final Provider<UserSessionService> sourceProvider;

    private final Provider<BooleanSettings> targetProvider;

    private final Provider<PurchaseRepository> handlerProvider;

    public ProvideDispatcherFactory(ServiceModule module,
                                    Provider<UserSessionService> sourceProvider,
                                    Provider<BooleanSettings> targetProvider,
                                    Provider<PurchaseRepository> handlerProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.targetProvider = targetProvider;
        this.handlerProvider = handlerProvider;
    }

    public static ProvideDispatcherFactory create(ServiceModule module,
                                                  Provider<UserSessionService> sourceProvider, Provider<BooleanSettings> targetProvider,
                                                  Provider<PurchaseRepository> handlerProvider) {
        return new ProvideDispatcherFactory(module, sourceProvider, targetProvider, handlerProvider);
    }

    public static UserSession provideDispatcher(ServiceModule instance,
                                                UserSessionService userSessionService, BooleanSettings booleanSettings, PurchaseRepository purchaseRepository) {
        return Preconditions.checkNotNullProvided(instance.provideSyncManager(userSessionService, booleanSettings, purchaseRepository));
    }

    @Override
    public UserSession get() {
        // Arguments are fetched left to right: session service, then settings, then purchases. If
        // one provider throws, the module method is never reached.
        return provideDispatcher(module, sourceProvider.get(), targetProvider.get(), handlerProvider.get());
    }
}
