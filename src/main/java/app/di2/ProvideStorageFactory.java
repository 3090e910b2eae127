/*
 * Supplies a NearbyTideStationApi: each get() fetches an HttpQuery, passes it to
 * AppModule.provideNearbyTideStationApi, and returns the result after
 * Preconditions.checkNotNullProvided. Nothing is kept between calls beyond the module and provider
 * fields; provideStorage runs the same call directly and create wraps the constructor.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.NearbyTideStationApi;
import app.di.Preconditions;
import javax.inject.Provider;

public final class ProvideStorageFactory implements Provider<NearbyTideStationApi> {
    private final AppModule component;

    private final Provider<HttpQuery> inputProvider;

    public ProvideStorageFactory(AppModule component, Provider<HttpQuery> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ProvideStorageFactory create(AppModule component,
                                               Provider<HttpQuery> inputProvider) {
        return new ProvideStorageFactory(component, inputProvider);
    }

    public static NearbyTideStationApi provideStorage(AppModule instance, HttpQuery input) {
        return Preconditions.checkNotNullProvided(instance.provideNearbyTideStationApi(input));
    }

    @Override
    public NearbyTideStationApi get() {
        return provideStorage(component, inputProvider.get());
    }
}
