package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.CalendarFields;

import com.galtevia.data.IntercardinalDirection;
import com.galtevia.data.WeatherData;
import com.galtevia.units.WindDirection;

/**
 * Formats forecast values and binds weather views for display.
 */
public interface ValueFormatter {

    boolean isEnabled();

    String formatTemperature(float temperatureCelsius);

    String formatWindSpeed(float windspeedKmh);

    String formatPressure(float pressureInHpa);

    String formatWaveHeight(float waveHeightMeters, boolean isShort);

    String formatHourLabel(int hour);

    String formatRainAmount(float precipitationMm);

    String formatDistanceKilometers(float distanceKm, boolean includeUnit);

    String formatTimeUnit(boolean withoutUnit);

    String formatWaveDirection(float waveDirection);

    String formatWindGust(float gustSpeed,
                          long spotTimestamp,
                          @NonNull CalendarFields calendarFields);

    void bindWeatherViews(ImageView primaryIconView,
                          TextView primaryValueView,
                          ImageView secondaryIconView,
                          TextView secondaryTextView,
                          boolean secondaryEnabled,
                          boolean primaryEnabled,
                          boolean tempAlert,
                          @NonNull WeatherData weatherData);

    String formatWindDirectionDegrees(int windDirectionDegrees);

    String formatSwell(float swellHeightMeters);

    String formatSwellDirection(float swellDirectionDegrees);

    String formatPeriod(float periodSeconds);

    String getWindUnitLabel();

    String formatWindDirection(int direction, WindDirection intercardinalDirection);

    String formatWindDirectionLabel(int windDirectionDegrees);

    String formatWindRange(float windSpeed, float windDirectionDegrees,
                           int windDirectionDegreesDirection);

    String formatIntercardinalDirection(IntercardinalDirection intercardinalDirection);

    String formatWindSpeedValue(float windSpeedKnots);

    String formatWeatherCode(int weatherCode);

    String formatWindRangeShort(float windSpeed,
                                float windDirectionDegrees,
                                int windDirectionDegreesDirection);

    String formatSwellDirectionLabel(int swellDirectionDegrees);

    // Entry points that apply the default argument values for the bits set in mask.
    final class DefaultImpls {
        @NonNull
        public static String formatDistanceKilometers$default(@NonNull final ValueFormatter formatter, final float distanceKm, boolean includeUnit, final int mask, final Object o) {
            // A non-null o throws, so default arguments cannot be used with a super call.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatDistanceKilometers");
            } else {
                // Bit 2 marks includeUnit as omitted, and it then defaults to false.
                if ((mask & 2) != 0) {
                    includeUnit = false;
                }
                final String result = formatter.formatDistanceKilometers(distanceKm, includeUnit);
                return result;
            }
        }

        @NonNull
        public static String formatWindSpeedUnit$default(@NonNull final ValueFormatter formatter, boolean skipUnitLabel, final int mask, final Object o) {
            // A non-null o throws, as in formatDistanceKilometers$default.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatWindSpeedUnit");
            } else {
                // Bit 1 marks the only value argument as omitted, and it then defaults to true.
                if ((mask & 1) != 0) {
                    skipUnitLabel = true;
                }
                final String result = formatter.formatTimeUnit(skipUnitLabel);
                return result;
            }
        }
    }
}
