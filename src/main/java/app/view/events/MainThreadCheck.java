package app.view.events;

import android.os.Looper;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The main-thread check of the view event observables: a subscription from another thread gets an
 * error instead of a listener, since views may only be touched on the main thread.
 */
final class MainThreadCheck {

    private MainThreadCheck() {
    }

    static boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposable.empty());
            observer.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }
        return true;
    }
}
