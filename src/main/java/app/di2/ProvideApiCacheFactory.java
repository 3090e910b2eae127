/*
 * Supplies a DatabaseHelper via CacheModule.provideApiCache, using the Context from
 * contextProvider, and passes it through Preconditions.checkNotNullProvided. The module builds a
 * new DatabaseConfig and DatabaseHelper for the "apiCache" file on every call. Each get()
 * therefore returns a distinct helper over the same location.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import storage.DatabaseHelper;
import javax.inject.Provider;

public final class ProvideApiCacheFactory implements Provider<DatabaseHelper> {
    private final CacheModule module;

    private final Provider<Context> contextProvider;

    public ProvideApiCacheFactory(CacheModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideApiCacheFactory create(CacheModule module,
                                                Provider<Context> contextProvider) {
        return new ProvideApiCacheFactory(module, contextProvider);
    }

    public static DatabaseHelper provideApiCache(CacheModule instance, Context context) {
        return Preconditions.checkNotNullProvided(instance.provideApiCache(context));
    }

    @Override
    public DatabaseHelper get() {
        return provideApiCache(module, contextProvider.get());
    }
}
