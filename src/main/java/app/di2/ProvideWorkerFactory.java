/*
 * Supplies a HintManager by passing the Context from contextProvider to
 * ServiceModule.provideHintStoreRaw and checking the result with
 * Preconditions.checkNotNullProvided. The static provideWorker runs the same call on a Context the
 * caller already has; create wraps the constructor, and nothing is cached between get() calls.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import app.forecast.HintManager;
import javax.inject.Provider;

public final class ProvideWorkerFactory implements Provider<HintManager> {
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    public ProvideWorkerFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideWorkerFactory create(ServiceModule module,
                                              Provider<Context> contextProvider) {
        return new ProvideWorkerFactory(module, contextProvider);
    }

    public static HintManager provideWorker(ServiceModule instance, Context context) {
        return Preconditions.checkNotNullProvided(instance.provideHintStoreRaw(context));
    }

    @Override
    public HintManager get() {
        return provideWorker(module, contextProvider.get());
    }
}
