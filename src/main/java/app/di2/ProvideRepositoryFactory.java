/*
 * Supplies a UserApi: each get() takes a fresh HttpQuery from inputProvider, passes it to
 * AppModule.provideUserApi and returns the result once Preconditions.checkNotNullProvided has seen
 * it. The static provideRepository lets callers that already hold an AppModule and an HttpQuery
 * skip the provider; create simply calls the constructor.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.UserApi;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideRepositoryFactory implements Provider<UserApi> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideRepositoryFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideRepositoryFactory create(AppModule component,
                                                  Provider<HttpQuery> inputProvider) {
        return new ProvideRepositoryFactory(component, inputProvider);
    }

    public static UserApi provideRepository(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideUserApi(input));
    }

    @Override
    public UserApi get() {
        return provideRepository(component, inputProvider.get());
    }
}
