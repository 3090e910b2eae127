/*
 * Turns a view's long clicks into an Observable of Unit, filtered by a caller-supplied handled
 * function. Each subscription installs a LongClickListener that doubles as the observer's
 * Disposable. On every long click the function decides whether to emit and consume the event.
 * Disposal clears the view's long-click listener, and a newer subscription replaces an earlier
 * one's.
 */
package app.view.events;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import kotlin.Unit;

import io.reactivex.rxjava3.android.MainThreadDisposable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import kotlin.jvm.functions.Function0;

final class LongClickObservable extends Observable<Unit> {
    private final Function0<Boolean> handled;
    private final View view;

    private static final class LongClickListener extends MainThreadDisposable implements View.OnLongClickListener {
        private final Function0<Boolean> handled;
        private final Observer<? super Unit> observer;
        private final View view;

        public LongClickListener(View view, Function0<Boolean> handled, Observer<? super Unit> observer) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(handled, "handled");
            Intrinsics.checkNotNullParameter(observer, "observer");
            this.view = view;
            this.handled = handled;
            this.observer = observer;
        }

        // Detaches the listener once disposed.
        @Override
        protected void onDispose() {
            this.view.setOnLongClickListener(null);
        }

        @Override
        public boolean onLongClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // Once disposed, the listener reports the long click as not consumed, so the view
            // handles it as usual.
            if (isDisposed()) {
                return false;
            }
            // If handled returns true, the event is emitted and true tells the view it was
            // consumed; if false, nothing is emitted and false is returned. If handled throws, the
            // error goes to onError and the listener disposes itself, detaching from the view.
            try {
                if (this.handled.invoke().booleanValue()) {
                    this.observer.onNext(Unit.INSTANCE);
                    return true;
                }
            } catch (Exception e) {
                this.observer.onError(e);
                dispose();
            }
            return false;
        }
    }

    public LongClickObservable(View view, Function0<Boolean> handled) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handled, "handled");
        this.view = view;
        this.handled = handled;
    }

    @Override
    protected void subscribeActual(Observer<? super Unit> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (MainThreadCheck.checkMainThread(observer)) {
            LongClickListener longClickListener = new LongClickListener(this.view, this.handled, observer);
            observer.onSubscribe(longClickListener);
            this.view.setOnLongClickListener(longClickListener);
        }
    }
}
