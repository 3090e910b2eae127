package app.args;

/**
 * Stateless, so one shared instance serves every use; no dialog is referenced.
 */
public final class ForecastErrorLogger implements w8.e_2 {

    public static final ForecastErrorLogger INSTANCE = new ForecastErrorLogger();

    private ForecastErrorLogger() {
    }

    @Override
    public final void a(Object obj) {
        ForecastInfoDialog.onTideFailure((Throwable) obj);
    }
}
