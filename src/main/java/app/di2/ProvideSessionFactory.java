/*
 * Supplies a SpotService: get() obtains an HttpQuery from inputProvider and passes it to
 * AppModule.provideSpotService, returning the result after Preconditions.checkNotNullProvided.
 * provideSession performs the same steps for a caller holding both values, and create is only a
 * constructor alias, so instances keep no state beyond the two final fields.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.SpotService;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideSessionFactory implements Provider<SpotService> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideSessionFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideSessionFactory create(AppModule component,
                                               Provider<HttpQuery> inputProvider) {
        return new ProvideSessionFactory(component, inputProvider);
    }

    public static SpotService provideSession(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideSpotService(input));
    }

    @Override
    public SpotService get() {
        return provideSession(component, inputProvider.get());
    }
}
