package observable;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * A base class for observables that send their current value to each new subscriber.
 */
public abstract class CurrentValueObservable<T> extends Observable<T> {

    /**
     * onSubscribe runs before the current value is sent, so a subscriber is registered before its
     * first value.
     */
    @Override
    protected void subscribeActual(Observer<? super T> o) {
        Intrinsics.checkNotNullParameter(o, "observer");
        onSubscribe(o);
        o.onNext(currentValue());
    }

    protected abstract void onSubscribe(Observer<? super T> o);
    protected abstract T currentValue();
}
