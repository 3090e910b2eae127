/*
 * Declares the operations that turn raw numeric weather values into display strings: temperatures,
 * wave periods, pressure, wind speed and direction, tide height, distance, elevation, cloud cover
 * and precipitation. It also declares one method that binds WeatherData onto icon and text views.
 * The nested DefaultImpls supplies static entry points that fill in omitted boolean arguments
 * before delegating to an implementation.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.CalendarFields;

import com.galtevia.data.IntercardinalDirection;
import com.galtevia.data.WeatherData;
import com.galtevia.units.WindDirection;

public interface ValueFormatter {

    /**
     * Callers can query this flag separately from the formatting calls; its meaning lies with each
     * implementation.
     */
    boolean isEnabled();

    String formatTemperature(float temperatureCelsius);

    String formatTemperatureWithUnit(float temperatureCelsius);

    String formatWavePeriod(float periodSeconds);

    String formatPressure(float pressureInHpa, boolean shortLabel);

    String formatWindDirectionWithLabel(int windDirectionDegrees);

    String formatTideHeight(float tideHeightMeters);

    String formatDistanceKilometers(float distanceKm, boolean includeUnit);

    String formatWindSpeedUnit(boolean plural);

    String formatWindSpeedValue(float windSpeedKnots);

    /**
     * The only formatter that takes a timestamp and a CalendarFields alongside the value.
     */
    String formatTideHeightWithTime(float tideHeightMeters,
                                    long time,
                                    @NonNull CalendarFields calendarFields);

    /**
     * Unlike the other members, it writes into views instead of returning a string. It takes two
     * icon and text pairs, an enable flag for each, and a separate tempAlert flag.
     */
    void bindWeatherViews(ImageView primaryIconView,
                          TextView primaryValueView,
                          ImageView secondaryIconView,
                          TextView secondaryTextView,
                          boolean secondaryEnabled,
                          boolean primaryEnabled,
                          boolean tempAlert,
                          @NonNull WeatherData weatherData);

    String formatPrecipitationUnitPerHours(int hours);

    String formatSwell(float swellHeightMeters);

    String formatElevation(float elevationMeters);

    String formatWindSpeed(float windSpeedKnots);

    String getTemperatureUnitLabel();

    String formatWindDirection(int direction, WindDirection intercardinalDirection);

    String formatCloudCover(int cloudCoverPercent);

    String formatPrecipitationRate(float amount, float maximum, int hours);

    String formatIntercardinalDirection(IntercardinalDirection intercardinalDirection);

    String formatPrecipitationValue(float amount);

    String formatDirection(int degrees);

    String formatSnowfallRate(float amount, float maximum, int hours);

    String formatWindSpeedBound(int windSpeedKnots);

    // Entry points that apply the default argument values for the bits set in mask.
    final class DefaultImpls {
        /**
         * Only bit 2 of mask is tested; when it is set, includeUnit is replaced with false. A
         * non-null trailing object marks a super call, which is rejected with
         * UnsupportedOperationException before any formatting runs.
         */
        @NonNull
        public static String formatDistanceKilometers$default(@NonNull final ValueFormatter formatter, final float distanceKm, boolean includeUnit, final int mask, final Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatDistanceKilometers");
            } else {
                if ((mask & 2) != 0) {
                    includeUnit = false;
                }
                final String result = formatter.formatDistanceKilometers(distanceKm, includeUnit);
                return result;
            }
        }

        /**
         * Only bit 1 of mask is tested; when it is set, plural becomes true before the call is
         * delegated. A non-null trailing object throws in the same way as the distance bridge.
         */
        @NonNull
        public static String formatWindSpeedUnit$default(@NonNull final ValueFormatter formatter, boolean plural, final int mask, final Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatWindSpeedUnit");
            } else {
                if ((mask & 1) != 0) {
                    plural = true;
                }
                final String result = formatter.formatWindSpeedUnit(plural);
                return result;
            }
        }
    }
}
