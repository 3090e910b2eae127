/*
 * A shared RxJava Function instance that casts its input to Throwable and returns what
 * PaymentServiceImpl.mapThrowable produces for it.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Function;

public final class ThrowableMapper implements Function {
    public static final ThrowableMapper INSTANCE = new ThrowableMapper();

    private ThrowableMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.mapThrowable((Throwable) obj);
    }
}
