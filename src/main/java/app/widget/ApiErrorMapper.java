package app.widget;

/**
 * Casts the error and hands it to CurrentConditionsWidget.mapErrorToTrue.
 */
public final class ApiErrorMapper implements w8.l_2 {
    public static final ApiErrorMapper INSTANCE = new ApiErrorMapper();

    private ApiErrorMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return CurrentConditionsWidget.mapErrorToTrue((Throwable) obj);
    }
}
