/*
 * Stateless RxJava Function singleton: it casts its single input to Throwable and returns whatever
 * CurrentConditionsWidget.errorResult builds from it.
 */
package app.widget;

public final class ApiErrorMapper implements io.reactivex.rxjava3.functions.Function {
    public static final ApiErrorMapper INSTANCE = new ApiErrorMapper();

    private ApiErrorMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return CurrentConditionsWidget.errorResult((Throwable) obj);
    }
}
