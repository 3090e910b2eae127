package observable;

import app.kotlin.l_2;

import t8.f_2;
import t8.j_2;

/**
 * A base class for observables that send their current value to each new subscriber.
 */
public abstract class CurrentValueObservable<T> extends f_2<T> {

    /**
     * onSubscribe runs before the current value is sent, so a subscriber is registered before its
     * first value.
     */
    @Override
    protected void j0(j_2<? super T> o) {
        l_2.f(o, "observer");
        onSubscribe(o);
        o.r(currentValue());
    }

    protected abstract void onSubscribe(j_2<? super T> o);
    protected abstract T currentValue();
}
