/*
 * Provides RxJava schedulers bound to the Android main looper. mainThread returns the holder's
 * HandlerScheduler directly, while mainThreadWithPlugins passes MAIN_THREAD through the
 * RxAndroidPlugins hook. MAIN_THREAD is built by initMainThreadScheduler from MainThreadCallable,
 * which calls mainThread, so both return the same handler-based scheduler unless a plugin replaces
 * it.
 */
package app.scheduling;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD;

    static {
        Scheduler mainThread = RxAndroidPlugins.initMainThreadScheduler(MainThreadCallable.INSTANCE);
        MAIN_THREAD = mainThread;
    }

    public static Scheduler mainThread() {
        return loadMainThread();
    }

    private static Scheduler loadMainThread() {
        return MainThreadHolder.MAIN_THREAD_SCHEDULER;
    }

    public static Scheduler mainThreadWithPlugins() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    // Lazily creates the main-thread scheduler on first access.
    private static final class MainThreadHolder {
        static final Scheduler MAIN_THREAD_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }
}
