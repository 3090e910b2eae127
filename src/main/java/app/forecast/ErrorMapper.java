/*
 * Stateless RxJava Function used by DomainMaskRepository as its onErrorReturn handler, turning any
 * throwable into a logged error result.
 */
package app.forecast;
import io.reactivex.rxjava3.functions.Function;

// Lambda-generated wrapper
public final class ErrorMapper implements Function {
    public static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    @Override
    public final Object apply(Object p0) {
        return DomainMaskRepository.mapError((Throwable) p0);
    }
}
