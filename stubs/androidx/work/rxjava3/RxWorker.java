// Stand-in for androidx.work.rxjava3.RxWorker (androidx.work:work-rxjava3, not served here): a
// ListenableWorker whose work is an RxJava 3 Single, subscribed on the background scheduler.
package androidx.work.rxjava3;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
    private volatile Disposable subscription;

    public RxWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /** The work itself; called on the main thread, subscribed on getBackgroundScheduler(). */
    public abstract Single<ListenableWorker.Result> createWork();

    /** The worker's background executor as a Scheduler. */
    protected Scheduler getBackgroundScheduler() {
        return Schedulers.from(getBackgroundExecutor());
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        SettableFuture<ListenableWorker.Result> future = SettableFuture.create();
        Scheduler scheduler = getBackgroundScheduler();
        subscription = createWork()
                .subscribeOn(scheduler)
                .observeOn(Schedulers.from(getTaskExecutor().getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        return future;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Disposable current = subscription;
        if (current != null) {
            current.dispose();
        }
    }
}
