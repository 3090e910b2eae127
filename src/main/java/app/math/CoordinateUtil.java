package app.math;

/**
 * Helpers for spot coordinates and heights.
 */
public final class CoordinateUtil {

    private CoordinateUtil() {
    }

    /**
     * The spot elevation in metres as the value formatters take it. An unknown elevation (NaN, or
     * not a finite number) stays NaN, which the formatters show as an empty text.
     */
    public static float normalizeElevation(double elevationMeters) {
        if (Double.isNaN(elevationMeters) || Double.isInfinite(elevationMeters)) {
            return Float.NaN;
        }
        return (float) elevationMeters;
    }
}
