/*
 * Supplies an app.forecast.ForecastSource from ServiceModule.provideForecastService. It combines a
 * PreferenceStore, an app.api.ForecastSource, a TideApi, a UserSession, an AuthorizationService
 * and an AlertConfigService, drawn from six providers on every get(). TideApi is the type
 * ProvideDataStoreFactory makes and UserSession the one ProvideDispatcherFactory makes, and with
 * six inputs this is the factory here that depends on the most providers. The static provideSync
 * does the same given all six values and checks the result with
 * Preconditions.checkNotNullProvided.
 */
package app.di2;

import app.api.AlertConfigService;
import app.api.TideApi;
import app.di.Preconditions;
import app.forecast.AuthorizationService;
import app.forecast.ForecastSource;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;
import javax.inject.Provider;

public final class ProvideSyncFactory implements Provider<ForecastSource> {
    private final ServiceModule module;

    private final Provider<PreferenceStore> clientProvider;

    /**
     * Two types share the simple name ForecastSource. The imported app.forecast one is the output,
     * while this input is written fully qualified as app.api.ForecastSource; swapping the import
     * would change which type this class provides.
     */
    private final Provider<app.api.ForecastSource> userProvider;

    private final Provider<TideApi> dataProvider;

    private final Provider<UserSession> requestProvider;

    private final Provider<AuthorizationService> tokenProvider;

    private final Provider<AlertConfigService> accountProvider;

    public ProvideSyncFactory(ServiceModule module, Provider<PreferenceStore> clientProvider,
                              Provider<app.api.ForecastSource> userProvider,
                              Provider<TideApi> dataProvider,
                              Provider<UserSession> requestProvider,
                              Provider<AuthorizationService> tokenProvider,
                              Provider<AlertConfigService> accountProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.userProvider = userProvider;
        this.dataProvider = dataProvider;
        this.requestProvider = requestProvider;
        this.tokenProvider = tokenProvider;
        this.accountProvider = accountProvider;
    }

    public static ProvideSyncFactory create(ServiceModule module,
                                            Provider<PreferenceStore> clientProvider,
                                            Provider<app.api.ForecastSource> userProvider,
                                            Provider<TideApi> dataProvider,
                                            Provider<UserSession> requestProvider,
                                            Provider<AuthorizationService> tokenProvider,
                                            Provider<AlertConfigService> accountProvider) {
        return new ProvideSyncFactory(module, clientProvider, userProvider, dataProvider,
                requestProvider, tokenProvider, accountProvider);
    }

    public static ForecastSource provideSync(ServiceModule instance, PreferenceStore preferenceStore,
                                             app.api.ForecastSource forecastSource, TideApi tideApi, UserSession userSession, AuthorizationService authorizationService, AlertConfigService alertConfigService) {
        return Preconditions.checkNotNullProvided(instance.provideForecastService(preferenceStore, forecastSource, tideApi, userSession, authorizationService, alertConfigService));
    }

    @Override
    public ForecastSource get() {
        // Providers are asked in argument order: preferences, api source, tide, session,
        // authorization, alert config. An exception from one leaves the later ones uncalled.
        return provideSync(module, clientProvider.get(), userProvider.get(), dataProvider.get(),
                requestProvider.get(), tokenProvider.get(), accountProvider.get());
    }
}
