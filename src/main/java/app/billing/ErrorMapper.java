/*
 * A shared RxJava Function instance that casts its input to Throwable and returns what
 * PaymentServiceImpl.productStateFromError gives for it.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Function;

public final class ErrorMapper implements Function {
    public static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.productStateFromError((Throwable) obj);
    }
}
