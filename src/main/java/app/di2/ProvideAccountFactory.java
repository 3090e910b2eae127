/*
 * Supplies a WebcamSource: get() pulls an HttpQuery from inputProvider, hands it to
 * AppModule.provideWebcamSource, and returns the result after Preconditions.checkNotNullProvided.
 * The static provideAccount does the same for callers already holding both values, and create only
 * wraps the constructor.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.WebcamSource;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideAccountFactory implements Provider<WebcamSource> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideAccountFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideAccountFactory create(AppModule component,
                                               Provider<HttpQuery> inputProvider) {
        return new ProvideAccountFactory(component, inputProvider);
    }

    public static WebcamSource provideAccount(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideWebcamSource(input));
    }

    /**
     * Nothing is cached here; each call asks inputProvider and the module again.
     */
    @Override
    public WebcamSource get() {
        return provideAccount(component, inputProvider.get());
    }
}
