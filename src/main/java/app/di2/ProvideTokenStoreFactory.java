/*
 * Supplies a LoginViewModelFactory through NetworkModule.createTokenStore, which builds a new one
 * around the given UserSession on every call. get() fetches that session from requestProvider each
 * time and passes the result through Preconditions.checkNotNullProvided, so repeated calls return
 * separate factory objects.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.UserSession;
import login.LoginViewModelFactory;
import javax.inject.Provider;

public final class ProvideTokenStoreFactory implements Provider<LoginViewModelFactory> {
    private final NetworkModule module;

    private final Provider<UserSession> requestProvider;

    public ProvideTokenStoreFactory(NetworkModule module, Provider<UserSession> requestProvider) {
        this.module = module;
        this.requestProvider = requestProvider;
    }

    public static ProvideTokenStoreFactory create(NetworkModule module,
                                                  Provider<UserSession> requestProvider) {

        return new ProvideTokenStoreFactory(module, requestProvider);

    }

    public static LoginViewModelFactory provideTokenStore(NetworkModule instance, UserSession userSession) {
        return Preconditions.checkNotNullProvided(instance.createTokenStore(userSession));
    }

    @Override
    public LoginViewModelFactory get() {
        return provideTokenStore(module, requestProvider.get());
    }
}
