/*
 * Callable that RxAndroidPlugins.initMainThreadScheduler invokes to get the default main-thread
 * scheduler from AndroidSchedulers.mainThread.
 */
package app.scheduling;

import java.util.concurrent.Callable;

public final class MainThreadCallable implements Callable {
    public static final MainThreadCallable INSTANCE = new MainThreadCallable();

    private MainThreadCallable() {}

    @Override
    public final Object call() {
        return AndroidSchedulers.mainThread();
    }
}
