/*
 * Runs RxJava work by posting Message objects that carry a ScheduledRunnable to an Android
 * Handler, optionally marked asynchronous. Workers tag their messages with themselves so that
 * dispose can remove all of them at once, and they refuse new work once disposed. scheduleDirect
 * posts without a worker. Every returned Disposable is the ScheduledRunnable, whose dispose
 * removes only that callback.
 */
package app.scheduling;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final boolean async;
    private final Handler handler;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler, this.async);
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        /**
         * The flag is volatile because dispose and schedule may run on different threads.
         */
        private volatile boolean disposed;
        private final Handler handler;
        private final boolean async;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public void dispose() {
            this.disposed = true;
            // Removes every pending message whose obj is this worker; schedule sets that tag on
            // each message it posts.
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        @SuppressLint({"NewApi"})
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            if (this.disposed) {
                return Disposable.disposed();
            }
            Runnable decorated = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, decorated);
            Message message = Message.obtain(this.handler, scheduled);
            // Tag the message with this worker so dispose can remove all of its messages.
            message.obj = this;
            if (this.async) {
                message.setAsynchronous(true);
            }
            // The delay is converted to whole milliseconds, so sub-millisecond delays are
            // truncated; for example, 500 microseconds becomes 0 ms.
            this.handler.sendMessageDelayed(message, unit.toMillis(delay));
            // dispose may run on another thread between the first check and the send. Checking
            // again removes the callback just posted, so no work runs after disposal.
            if (this.disposed) {
                this.handler.removeCallbacks(scheduled);
                return Disposable.disposed();
            }
            return scheduled;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        Runnable decorated = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, decorated);
        // These messages carry no worker tag, so only the returned Disposable can cancel them.
        Message message = Message.obtain(this.handler, scheduled);
        if (this.async) {
            message.setAsynchronous(true);
        }
        this.handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private volatile boolean disposed;
        private final Handler handler;
        private final Runnable runnable;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // The flag is set after removal; a run that is already in progress is not interrupted.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            // A throwable from the task goes to RxJavaPlugins.onError instead of propagating out
            // of run into the Handler's dispatch.
            try {
                this.runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
