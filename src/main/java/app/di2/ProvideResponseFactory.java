/*
 * Supplies an EventBus built by ServiceModule.provideFavoritesSyncService from five inputs: a
 * SyncRepository of string lists, a Clock, a Context, a UserSession and a LocalHomeSpotStore. The
 * last two have the types made by ProvideDispatcherFactory and ProvideClientFactory, so one get()
 * here can fan out into their own provider calls. A Clock may be fetched twice along the way, once
 * here and once for the home-spot store. The static provideResponse takes the five values directly
 * and checks the result with Preconditions.checkNotNullProvided.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.Clock;
import app.forecast.LocalHomeSpotStore;
import app.forecast.UserSession;
import events.EventBus;
import java.util.List;
import javax.inject.Provider;
import sync.SyncRepository;

public final class ProvideResponseFactory implements Provider<EventBus> {
    private final ServiceModule module;

    /**
     * Field names do not match the types: settingsProvider holds the Clock, requestProvider the
     * UserSession and responseProvider the LocalHomeSpotStore.
     */
    private final Provider<SyncRepository<List<String>>> listProvider;

    private final Provider<Clock> settingsProvider;

    private final Provider<Context> contextProvider;

    private final Provider<UserSession> requestProvider;

    private final Provider<LocalHomeSpotStore> responseProvider;

    public ProvideResponseFactory(ServiceModule module,
                                  Provider<SyncRepository<List<String>>> listProvider,
                                  Provider<Clock> settingsProvider, Provider<Context> contextProvider,
                                  Provider<UserSession> requestProvider,
                                  Provider<LocalHomeSpotStore> responseProvider) {
        this.module = module;
        this.listProvider = listProvider;
        this.settingsProvider = settingsProvider;
        this.contextProvider = contextProvider;
        this.requestProvider = requestProvider;
        this.responseProvider = responseProvider;
    }

    public static ProvideResponseFactory create(ServiceModule module,
                                                Provider<SyncRepository<List<String>>> listProvider, Provider<Clock> settingsProvider,
                                                Provider<Context> contextProvider, Provider<UserSession> requestProvider,
                                                Provider<LocalHomeSpotStore> responseProvider) {
        return new ProvideResponseFactory(module, listProvider, settingsProvider, contextProvider,
                requestProvider, responseProvider);
    }

    public static EventBus provideResponse(ServiceModule instance,
                                           SyncRepository<List<String>> syncRepository, Clock clock, Context context, UserSession userSession, LocalHomeSpotStore localHomeSpotStore) {
        return Preconditions.checkNotNullProvided(instance.provideFavoritesSyncService(syncRepository, clock, context, userSession, localHomeSpotStore));
    }

    @Override
    public EventBus get() {
        // Arguments are fetched left to right, so the sync repository is requested first and the
        // home-spot store last.
        return provideResponse(module, listProvider.get(), settingsProvider.get(),
                contextProvider.get(), requestProvider.get(), responseProvider.get());
    }
}
