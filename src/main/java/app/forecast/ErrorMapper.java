package app.forecast;

// Lambda-generated wrapper
public final class ErrorMapper implements w8.l_2 {
    public static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    /**
     * Turns any throwable into an error result through DomainMaskRepository.mapError.
     */
    @Override
    public final Object a(Object p0) {
        return DomainMaskRepository.mapError((Throwable) p0);
    }
}
