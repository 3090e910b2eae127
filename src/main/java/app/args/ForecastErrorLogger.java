/*
 * Stateless RxJava Consumer shared through INSTANCE. accept casts the value to Throwable and
 * passes it to ForecastInfoFactory.onTideFailure.
 */
package app.args;

public final class ForecastErrorLogger implements io.reactivex.rxjava3.functions.Consumer {

    public static final ForecastErrorLogger INSTANCE = new ForecastErrorLogger();

    private ForecastErrorLogger() {
    }

    @Override
    public final void accept(Object obj) {
        ForecastInfoDialog.ForecastInfoFactory.onTideFailure((Throwable) obj);
    }
}
