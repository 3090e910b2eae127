/*
 * Singleton whose a method casts its argument to Throwable and returns
 * CachedDataTileLoader.errorResult for it.
 */
package app.forecast;

public final class ErrorToResultMapper implements w8.l_2 {
    public static final ErrorToResultMapper INSTANCE = new ErrorToResultMapper();

    private ErrorToResultMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return CachedDataTileLoader.errorResult((Throwable) obj);
    }
}
