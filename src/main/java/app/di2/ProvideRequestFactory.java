/*
 * Supplies a BooleanSettings by calling ServiceModule.provideLoader with a Context, a
 * DatabaseHelper, a SubscriptionService and a UserSessionService, each drawn from its own provider
 * on every get(). The DatabaseHelper has the type ProvideApiCacheFactory produces. The result is
 * the BooleanSettings that ProvideDispatcherFactory needs to build a UserSession. The static
 * provideRequest does the same work given the four values and passes the result through
 * Preconditions.checkNotNullProvided.
 */
package app.di2;

import android.content.Context;

import app.api.SubscriptionService;
import app.di.Preconditions;
import app.forecast.BooleanSettings;
import app.forecast.UserSessionService;
import storage.DatabaseHelper;
import javax.inject.Provider;

public final class ProvideRequestFactory implements Provider<BooleanSettings> {
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    /**
     * apiCacheProvider supplies the DatabaseHelper, while settingsProvider supplies the
     * SubscriptionService and handlerProvider the UserSessionService, whatever their names
     * suggest.
     */
    private final Provider<DatabaseHelper> apiCacheProvider;

    private final Provider<SubscriptionService> settingsProvider;

    private final Provider<UserSessionService> handlerProvider;

    public ProvideRequestFactory(ServiceModule module, Provider<Context> contextProvider,
                                 Provider<DatabaseHelper> apiCacheProvider,
                                 Provider<SubscriptionService> settingsProvider,
                                 Provider<UserSessionService> handlerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiCacheProvider = apiCacheProvider;
        this.settingsProvider = settingsProvider;
        this.handlerProvider = handlerProvider;
    }

    public static ProvideRequestFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<DatabaseHelper> apiCacheProvider,
                                               Provider<SubscriptionService> settingsProvider,
                                               Provider<UserSessionService> handlerProvider) {
        return new ProvideRequestFactory(module, contextProvider, apiCacheProvider, settingsProvider,
                handlerProvider);
    }

    public static BooleanSettings provideRequest(ServiceModule instance, Context context,
                                                 DatabaseHelper databaseHelper, SubscriptionService subscriptionService, UserSessionService userSessionService) {
        return Preconditions.checkNotNullProvided(instance.provideLoader(context, databaseHelper, subscriptionService, userSessionService));
    }

    @Override
    public BooleanSettings get() {
        // Providers are called in argument order, context first and session service last. If the
        // DatabaseHelper comes from ProvideApiCacheFactory, each call here also builds a new
        // helper.
        return provideRequest(module, contextProvider.get(), apiCacheProvider.get(), settingsProvider.get(), handlerProvider.get());
    }
}
