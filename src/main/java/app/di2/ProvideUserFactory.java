/*
 * Supplies a WindAlertSource: get() pulls an HttpQuery from inputProvider, hands it to
 * AppModule.provideWindAlertSource and returns the result after
 * Preconditions.checkNotNullProvided. The static provideUser performs the same call for callers
 * that already hold both values; create is a constructor alias and no result is kept between
 * calls.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.WindAlertSource;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideUserFactory implements Provider<WindAlertSource> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideUserFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideUserFactory create(AppModule component,
                                            Provider<HttpQuery> inputProvider) {
        return new ProvideUserFactory(component, inputProvider);
    }

    public static WindAlertSource provideUser(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideWindAlertSource(input));
    }

    @Override
    public WindAlertSource get() {
        return provideUser(component, inputProvider.get());
    }
}
