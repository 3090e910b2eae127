/*
 * Supplies LoginPreferences by handing the Context from contextProvider to
 * ServiceModule.provideLoginState and returning the result after
 * Preconditions.checkNotNullProvided. Only a Context is needed, so each get() costs one provider
 * call plus the module method. provideTimer does the same for a caller that holds the Context, and
 * create wraps the constructor.
 */
package app.di2;

import android.content.Context;

import app.di.Preconditions;
import login.LoginPreferences;
import javax.inject.Provider;

public final class ProvideTimerFactory implements Provider<LoginPreferences> {
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    public ProvideTimerFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideTimerFactory create(ServiceModule module,
                                             Provider<Context> contextProvider) {
        return new ProvideTimerFactory(module, contextProvider);
    }

    public static LoginPreferences provideTimer(ServiceModule instance, Context context) {
        return Preconditions.checkNotNullProvided(instance.provideLoginState(context));
    }

    @Override
    public LoginPreferences get() {
        return provideTimer(module, contextProvider.get());
    }
}
