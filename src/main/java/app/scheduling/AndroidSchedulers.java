package app.scheduling;

import android.os.Handler;
import android.os.Looper;

import t8.k_2;

public final class AndroidSchedulers {
    private static final k_2 MAIN_THREAD;

    static {
        // MAIN_THREAD holds what r8.a_2.d returns for the callable. mainThread() bypasses it and
        // returns the holder's scheduler directly.
        k_2 mainThread = r8.a_2.d(MainThreadCallable.INSTANCE);
        MAIN_THREAD = mainThread;
    }

    public static k_2 mainThread() {
        return loadMainThread();
    }

    private static k_2 loadMainThread() {
        return MainThreadHolder.MAIN_THREAD_SCHEDULER;
    }

    /**
     * Passes MAIN_THREAD through r8.a_2.e on every call, so the result need not equal
     * mainThread().
     */
    public static k_2 mainThreadWithPlugins() {
        return r8.a_2.e(MAIN_THREAD);
    }

    // Lazily creates the main-thread scheduler on first access.
    private static final class MainThreadHolder {
        static final k_2 MAIN_THREAD_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }
}
