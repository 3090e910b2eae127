/*
 * Turns a view's clicks into an Observable that emits Unit once per click. Each subscription
 * creates a ClickListener that is both the view's click listener and the observer's Disposable,
 * and disposing it clears the view's listener. A view holds one click listener, so a newer
 * subscription replaces an earlier one's.
 */
package app.view.events;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import kotlin.Unit;

import io.reactivex.rxjava3.android.MainThreadDisposable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

final class ClickObservable extends Observable<Unit> {
    private final View view;

    private static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final Observer<? super Unit> observer;
        private final View view;

        public ClickListener(View view, Observer<? super Unit> observer) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(observer, "observer");
            this.view = view;
            this.observer = observer;
        }

        // Detaches the listener once disposed.
        @Override
        protected void onDispose() {
            this.view.setOnClickListener(null);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // A click after disposal but before the listener is cleared emits nothing.
            if (!isDisposed()) {
                this.observer.onNext(Unit.INSTANCE);
            }
        }
    }

    public ClickObservable(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Unit> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Nothing is attached unless MainThreadCheck.checkMainThread returns true. onSubscribe
        // comes before attaching, so the observer holds its Disposable before any click can
        // arrive.
        if (MainThreadCheck.checkMainThread(observer)) {
            ClickListener listener = new ClickListener(this.view, observer);
            observer.onSubscribe(listener);
            this.view.setOnClickListener(listener);
        }
    }
}
