/*
 * Wraps an Observer so that onNext, onError and onComplete reach it one at a time, even when
 * called from several threads. The first caller to find j false sets it, emits outside the lock,
 * and then uses a() to drain whatever other callers queued in k meanwhile; those callers return at
 * once. Once a terminal event is taken or the wrapper is disposed, l turns every later signal into
 * a no-op.
 */
package i9;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

// Serializes signals to the wrapped observer, queueing those that arrive while another is being emitted.
public final class a_2<T> implements Observer<T>, Disposable {
    // upstream disposable
    Disposable i;
    // true while a signal is being emitted
    boolean j;
    // signals queued while emitting
    AppendOnlyLinkedArrayList<Object> k;
    // true once a terminal signal was received
    volatile boolean l;
    // downstream observer
    final Observer<? super T> g;
    // whether a late error is queued behind pending signals instead of in front of them
    final boolean h;

    public a_2(Observer<? super T> observer) {
        this(observer, false);
    }

    public a_2(Observer<? super T> g, boolean h) {
        this.g = g;
        this.h = h;
    }

    // Replays queued signals to the downstream until the queue is empty.
    void a() {
        AppendOnlyLinkedArrayList<Object> k;
        // Each pass takes the whole queue under the lock and delivers it outside the lock. accept
        // returns true after a terminal notification, which ends the drain with j left true.
        do {
            synchronized (this) {
                k = this.k;
                // This is the only place j returns to false, and only when the queue is found
                // empty under the lock, so no queued signal is stranded.
                if (k == null) {
                    j = false;
                    return;
                }
                this.k = null;
            }
        } while (!k.accept(g));
    }

    @Override
    public void onComplete() {
        if (l) {
            return;
        }
        synchronized (this) {
            if (l) {
                return;
            }
            // While another thread is emitting, completion is queued behind that thread's pending
            // items, and its drain delivers it.
            if (j) {
                AppendOnlyLinkedArrayList<Object> k = this.k;
                if (k == null) {
                    k = new AppendOnlyLinkedArrayList<>(4);
                    this.k = k;
                }
                k.add(NotificationLite.complete());
                return;
            }
            l = true;
            j = true;
        }
        g.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        // Errors after termination go to the RxJava global error handler instead of the observer.
        if (this.l) {
            RxJavaPlugins.onError(e);
            return;
        }
        boolean alreadyTerminated;
        synchronized (this) {
            boolean l = this.l;
            alreadyTerminated = true;
            if (!l) {
                if (j) {
                    this.l = true;
                    AppendOnlyLinkedArrayList<Object> k = this.k;
                    if (k == null) {
                        k = new AppendOnlyLinkedArrayList<>(4);
                        this.k = k;
                    }
                    Object error = NotificationLite.error(e);
                    // With h true the error waits behind queued items. Otherwise setFirst puts it
                    // in the first slot, so the drain meets it first and stops there.
                    if (h) {
                        k.add(error);
                    } else {
                        k.setFirst(error);
                    }
                    return;
                }
                this.l = true;
                j = true;
                alreadyTerminated = false;
            }
        }
        if (alreadyTerminated) {
            RxJavaPlugins.onError(e);
            return;
        }
        g.onError(e);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // validate accepts only the first non-null disposable. Passing this wrapper downstream
        // routes a downstream dispose through dispose(), which sets l.
        if (DisposableHelper.validate(this.i, disposable)) {
            this.i = disposable;
            g.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        // i is assigned only in onSubscribe, so dispose and isDisposed need that call to have run
        // first.
        l = true;
        i.dispose();
    }

    @Override
    public boolean isDisposed() {
        return i.isDisposed();
    }

    @Override
    public void onNext(T t) {
        if (l) {
            return;
        }
        if (t == null) {
            i.dispose();
            onError(ExceptionHelper.createNullPointerException("onNext called with a null value."));
            return;
        }
        synchronized (this) {
            if (l) {
                return;
            }
            if (j) {
                AppendOnlyLinkedArrayList<Object> k = this.k;
                if (k == null) {
                    k = new AppendOnlyLinkedArrayList<>(4);
                    this.k = k;
                }
                k.add(NotificationLite.next(t));
                return;
            }
            j = true;
        }
        // The downstream call runs outside the lock, so other threads queue instead of waiting on
        // it; a() then flushes what they queued.
        g.onNext(t);
        a();
    }
}
