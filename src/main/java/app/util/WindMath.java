/*
 * Singleton degree-based angle helpers. Their main use is averaging wind directions as unit
 * vectors, so that 350 and 10 average to 0 rather than 180.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class WindMath {
    public static final WindMath INSTANCE = new WindMath();

    private WindMath() {
    }

    public final float averageWindDirection(float... values) {
        Intrinsics.checkNotNullParameter(values, "values");
        float totalX = 0.0f;
        float windVectorX = 0.0f;
        int count = 0;
        // NaN entries are skipped, and if no value remains the result is NaN. totalX accumulates
        // sines and windVectorX cosines.
        for (float f : values) {
            if (!Float.isNaN(f)) {
                float sinDegrees = sinDegrees(f);
                float cosDegrees = cosDegrees(f);
                totalX += sinDegrees;
                windVectorX += cosDegrees;
                count++;
            }
        }
        if (count > 0) {
            return vectorToBearing(totalX, windVectorX);
        }
        return Float.NaN;
    }

    public final float vectorToBearing(float windVectorX, float windVectorY) {
        // Negating both parts and subtracting from 270 turns the atan2 angle into a bearing in 0
        // to under 360. For example, (0, 1) gives 0 and (1, 0) gives 90.
        return (270.0f - ((float) (Math.atan2(windVectorY * -1.0f, windVectorX * -1.0f) * 180 / 3.141592653589793d))) % 360.0f;
    }

    public final float sinDegrees(float value) {
        return (float) Math.sin((((double) value) * 3.141592653589793d) / 180.0d);
    }

    public final float cosDegrees(float value) {
        return (float) Math.cos((value * 3.141592653589793d) / 180.0d);
    }

    public final int roundToInt(float value) {
        // Rounds half away from zero, because the int cast truncates toward zero: 2.5 gives 3 and
        // -2.5 gives -3.
        return (int) (value < 0.0f ? value - 0.5f : value + 0.5f);
    }
}
