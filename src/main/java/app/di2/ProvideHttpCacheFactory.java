/*
 * Supplies an okhttp Cache by handing the Context from contextProvider to
 * CacheModule.provideHttpCache and checking the result with Preconditions.checkNotNullProvided.
 * That module method builds a new 20 MiB Cache over the "httpCache" directory each time, so every
 * get() yields a new Cache object over the same files.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import okhttp3.Cache;
import javax.inject.Provider;

public final class ProvideHttpCacheFactory implements Provider<Cache> {
    private final CacheModule module;

    private final Provider<Context> contextProvider;

    public ProvideHttpCacheFactory(CacheModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideHttpCacheFactory create(CacheModule module,
                                                 Provider<Context> contextProvider) {
        return new ProvideHttpCacheFactory(module, contextProvider);
    }

    public static Cache provideHttpCache(CacheModule instance, Context context) {
        return Preconditions.checkNotNullProvided(instance.provideHttpCache(context));
    }

    @Override
    public Cache get() {
        return provideHttpCache(module, contextProvider.get());
    }
}
