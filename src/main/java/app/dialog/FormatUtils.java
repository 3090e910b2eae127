/*
 * Gathers helpers for display code: string formatting of pressure, distance, precipitation, hours,
 * UTC offsets, times and dates; mapping of wind speed, temperature, wave height and weather codes
 * onto palette entries, drawables and icon indices; and visibility and alpha toggles for views.
 * Callers reach it through the INSTANCE singleton. The shared state is the display density, read
 * once at class load, and four typefaces created on demand and kept in static fields. Several
 * index helpers build on each other: getWindIconIndex shifts getHumidityIndex,
 * getWaveIconIndexShifted shifts getWaveIconIndex, and getContrastColor thresholds
 * getTemperatureLevel. The static formatRelativeTime entry fills omitted arguments before calling
 * the instance overload.
 */
package app.dialog;

import kotlin.math.MathKt;
import app.util.WindMath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseUser;
import com.galtevia.R;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Direction;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.DistanceUnit;
import com.galtevia.units.PrecipitationUnit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.NoWhenBranchMatchedException;

public final class FormatUtils {

    /**
     * Single shared instance; the constructor is private, and every show and hide helper
     * synchronizes on this object, so those calls serialize against each other.
     */
    public static final FormatUtils INSTANCE = new FormatUtils();

    /**
     * Taken from the system Resources at class initialization, so it reflects the default display
     * metrics rather than any Context-specific configuration; pxToDp and both dpToPx variants
     * scale by it.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Each typeface field starts null and is filled by the first call to its getter; later calls
     * return that same object.
     */
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    private static Typeface condensedTypeface;
    private static Typeface condensedBoldTypeface;

    private FormatUtils() {
    }

    // Applies the default value of each argument whose bit is set in mask.
    public static CharSequence formatRelativeTime(final FormatUtils formatUtils, final Context context, final long time, long currentTimeMillis, int justNowThresholdSeconds, long minResolution, final int mask, final Object o) {
        if ((mask & 0x4) != 0) {
            currentTimeMillis = System.currentTimeMillis();
        }
        if ((mask & 0x8) != 0) {
            justNowThresholdSeconds = 2;
        }
        if ((mask & 0x10) != 0) {
            minResolution = 1000L;
        }
        return formatUtils.formatRelativeTime(context, time, currentTimeMillis, justNowThresholdSeconds, minResolution);
    }

    /**
     * Maps the two distance units to the short label that formatDistance appends; the default
     * branch throws NoWhenBranchMatchedException for any other value.
     */
    @NonNull
    private String getDistanceLabel(@NonNull final DistanceUnit distanceUnit) {

        switch (distanceUnit) {
            case METRIC:
                return "km";
            case IMPERIAL:
                return "mi";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Converts a 0–23 hour to 12-hour numbering unless is24Hour is set: 0 becomes 12, 12 stays 12,
     * 13 becomes 1 and 23 becomes 11, while hours 1–11 pass through unchanged.
     */
    private int to12Hour(final int h, final boolean is24Hour) {

        if (is24Hour) return h;
        int result;
        if (h >= 12) {
            result = h > 12 ? h - 12 : h;
        } else {
            result = h == 0 ? 12 : h;
        }
        return result;
    }

    /**
     * In 12-hour mode, hours 12 and above take the pm string and the rest take the am string; in
     * 24-hour mode one shared suffix string is used for every hour.
     */
    @NonNull
    private String getAmPmSuffix(final Context context, final int h, final boolean is24Hour) {

        return is24Hour ? context.getString(R.string.forecast_time_suffix) : h >= 12 ? context.getString(R.string.forecast_time_suffix_pm) : context.getString(R.string.forecast_time_suffix_am);
    }

    /**
     * Created on first call as bold sans-serif and cached in its static field.
     */
    @Nullable
    public final Typeface getBoldTypeface() {

        if (FormatUtils.boldTypeface == null) {
            FormatUtils.boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return FormatUtils.boldTypeface;
    }

    /**
     * Same lazy caching, for the bold condensed sans-serif face.
     */
    @Nullable
    public final Typeface getCondensedBoldTypeface() {

        if (FormatUtils.condensedBoldTypeface == null) {
            FormatUtils.condensedBoldTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return FormatUtils.condensedBoldTypeface;
    }

    /**
     * Same lazy caching, for the regular condensed sans-serif face.
     */
    @Nullable
    public final Typeface getCondensedTypeface() {

        if (FormatUtils.condensedTypeface == null) {
            FormatUtils.condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return FormatUtils.condensedTypeface;
    }

    /**
     * Same lazy caching, for the regular sans-serif face.
     */
    @Nullable
    public final Typeface getRegularTypeface() {

        if (FormatUtils.regularTypeface == null) {
            FormatUtils.regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return FormatUtils.regularTypeface;
    }

    /**
     * Formats both timestamps with the Context's time format, which follows the user's 12/24-hour
     * setting, and joins the last-modified and expiry templates with a comma and a space.
     */
    @NonNull
    public final String formatUpdateTimes(@NonNull final Context context, @NonNull final ApiTimeData timeData) {

        final java.text.DateFormat formatter = android.text.format.DateFormat.getTimeFormat(context);
        return context.getString(R.string.forecast_update_template, formatter.format(timeData.getLastModified())) + ", " + context.getString(R.string.forecast_next_update_template, formatter.format(timeData.getExpires()));
    }

    /**
     * Adds one to getHumidityIndex, so its -1 for out-of-range codes becomes 0, then adds 10 in
     * smartphone style only for in-range codes. For example, code 60 by day gives 3 + 5 = 8, plus
     * 1 is 9, or 19 in smartphone style; code 150 gives 0 in both styles.
     */
    public final int getWindIconIndex(final int weatherCode,
                                      final boolean isNight,
                                      final boolean isSmartphoneStyle) {

        final int baseIconIndex = getHumidityIndex(weatherCode, isNight) + 1;
        int iconIndex = baseIconIndex;
        if (baseIconIndex != 0 && isSmartphoneStyle) iconIndex = baseIconIndex + 10;

        return iconIndex;
    }

    /**
     * The base always uses the non-smartphone height bands; smartphone style then raises any
     * positive result by 9, so 1–9 become 10–18 while -1 stays -1. For example, 2.5 m at quality
     * level 2 gives 8 here, or 17 in smartphone style.
     */
    public final int getWaveIconIndexShifted(final float waveHeightMeters, final int qualityControlLevel, final boolean isSmartphoneStyle) {

        final int baseIconIndex = getWaveIconIndex(waveHeightMeters, qualityControlLevel, false);
        int iconIndex = baseIconIndex;
        if (baseIconIndex > 0) iconIndex = isSmartphoneStyle ? baseIconIndex + 9 : baseIconIndex;

        return iconIndex;
    }

    public final int getWindSpeedColor(final float windSpeedKnots) {

        // Negative or NaN speeds give -1. Otherwise the speed is rounded and halved with integer
        // division, capped at 26 from 52 knots up. For example, 10.6 rounds to 11 and gives 5, and
        // 51.7 rounds to 52 and gives 26. NaN is tested before roundToInt because Kotlin's
        // roundToInt throws on NaN.
        final int colorIndex = windSpeedKnots < 0 || Float.isNaN(windSpeedKnots) ? -1 : windSpeedKnots < 52 ? MathKt.roundToInt(windSpeedKnots) / 2 : 26;

        // The palette array must hold at least 27 entries for indices 0–26; an index of -1 skips
        // the lookup and returns colour int 0.
        return colorIndex >= 0 ? LegendPalettes.INSTANCE.getTemperatureColors()[colorIndex].getColor() : 0;
    }

    public final int getWindSpeedLevel(final float knots) {

        // Uses the same rounding-and-halving bands as getWindSpeedColor, but NaN maps to 27, one
        // above the top band of 26 that is reached at 52 knots.
        final int level = Float.isNaN(knots) ? 27 : knots < 52 ? MathKt.roundToInt(knots) / 2 : 26;
        return level;
    }

    /**
     * Reads the orientation from the Context's current configuration, so landscape, square and
     * undefined orientations all return false.
     */
    public final boolean isPortrait(@NonNull final Context context) {

        final Resources resources = context.getResources();
        final Configuration config = resources.getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public final boolean isOutOfBounds(final float temperatureCelsius) {

        // True below 12, above 50, or for NaN; the bounds themselves count as inside. NaN makes
        // every comparison false, which is why it needs the explicit check.
        return temperatureCelsius < 12 || temperatureCelsius > 50 || Float.isNaN(temperatureCelsius);
    }

    public final int pxToDp(final int px) {

        // Divides by the system density and truncates toward zero. For example, 100 px at density
        // 2.625 is 38.09, returned as 38.
        return (int) (px / FormatUtils.density);
    }

    @NonNull
    public final Bitmap rotateBitmap(@NonNull final Bitmap source, final float angle) {

        final android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Adds 180 degrees to the requested angle and pivots about the bitmap centre, so an angle
        // of 90 gives a 270-degree turn; the filter flag in createBitmap smooths the resampled
        // pixels.
        matrix.preRotate(180 + angle, source.getWidth() / 2.0f, source.getHeight() / 2.0f);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Rotates the arrow by the direction plus 180. An invalid direction sets INVISIBLE, which
     * unlike GONE keeps the view's layout space, so neighbouring views do not shift.
     */
    public final void setDirectionArrow(@NonNull final ImageView imageView, int direction) {

        if (Direction.Companion.isValidDirection(direction)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setRotation(direction + ((float) 180));
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null view is skipped without error.
     */
    public final void showView(@Nullable final View view) {

        synchronized (this) {
            int visibility;

            if (view != null) {

                visibility = View.VISIBLE;
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Shows the first view through showView; its nested lock on the same monitor is reentrant, so
     * it does not block. Each non-null view in the varargs array is set to half alpha, and
     * hideAndRestoreViews reverses this by setting alpha back to 1.
     */
    @SuppressLint("NewApi")
    public final void showAndDimViews(@Nullable final View view,
                                      @Nullable final View... alphaView) {

        synchronized (this) {

            showView(view);

            for (final View dim : alphaView) {
                if (dim != null) {
                    dim.setAlpha(0.5f);
                }
            }
        }
    }

    /**
     * Applies VISIBLE to the first view before GONE to the second; either one may be null and is
     * then skipped.
     */
    public final void showThenHide(@Nullable final View show,
                                   @Nullable final View hide) {

        synchronized (this) {
            int visibility;

            int visibility1;


            if (show != null) {

                visibility1 = View.VISIBLE;
                show.setVisibility(visibility1);
            }

            if (hide != null) {

                visibility = View.GONE;
                hide.setVisibility(visibility);
            }
        }
    }

    /**
     * Uses GONE, so the view also gives up its layout space.
     */
    public final void hideView(@Nullable final View view) {

        synchronized (this) {
            int visibility;


            if (view != null) {

                visibility = View.GONE;
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Counterpart of showAndDimViews: hides the first view with GONE and resets each non-null
     * extra view to full opacity.
     */
    @SuppressLint("NewApi")
    public final void hideAndRestoreViews(@Nullable final View view,
                                          @Nullable final View... alphaView) {

        synchronized (this) {
            hideView(view);
            for (final View dim : alphaView) {
                if (dim != null) {
                    dim.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Same as showThenHide with the order reversed, so the view being hidden changes first.
     */
    public final void hideThenShow(@Nullable View hide,@Nullable View show) {

        synchronized(this) {
            int visibility,visibility1;


            if (hide != null) {

                visibility = View.GONE;
                hide.setVisibility(visibility);
            }

            if (show != null) {

                visibility1 = View.VISIBLE;
                show.setVisibility(visibility1);
            }
        }
    }

    /**
     * Multiplies by the system density without rounding. For example, 16 dp at density 2.625 gives
     * 42.0 px.
     */
    public final float dpToPx(final float dp) {

        return dp * FormatUtils.density;
    }

    /**
     * Takes a whole number of dp but still returns the unrounded float product.
     */
    public final float dpToPxInt(final int dp) {

        return dp * FormatUtils.density;
    }

    @NonNull
    public final String formatAirPressure(final float valueInHpa, @NonNull final AirPressureUnit airPressureUnit, @NonNull final String airPressureUnitLabel) {

        // NaN returns an empty string, so a missing reading shows blank.
        if (Float.isNaN(valueInHpa)) return "";
        // Inches of mercury get two decimals and other units get none. A hair space (U+200A)
        // separates the value from the label, and the decimal separator follows the default
        // locale. For example, a converted 29.921 prints as 29.92, while 1013.25 in a whole-number
        // unit prints as 1013.
        if (airPressureUnit == AirPressureUnit.INHG) {
            final String format = "%.2f\u200a%s";
            final Locale locale1 = Locale.getDefault();
            final Object[] objArr = new Object[]{airPressureUnit.fromHPa(valueInHpa), airPressureUnitLabel};
            final String result = String.format(locale1, format, Arrays.copyOf(objArr, objArr.length));
            return result;
        } else {
            final String formatString = "%.0f\u200a%s";
            final Locale locale = Locale.getDefault();
            final Object[] objArr1 = new Object[]{airPressureUnit.fromHPa(valueInHpa), airPressureUnitLabel};
            final String final_result = String.format(locale, formatString, Arrays.copyOf(objArr1, objArr1.length));
            return final_result;
        }
    }

    @NonNull
    public final String formatDistance(final float distanceKm,
                                       @NonNull final DistanceUnit distanceUnit,
                                       final boolean includeLabel) {

        // The format string is built at run time. It uses one decimal only when the converted
        // value is under 10 and includeLabel is false, otherwise none, followed by a hair space
        // and the km or mi label. For example, a converted 7.34 prints as 7.3 with includeLabel
        // false and as 7 with it true.
        final float distanceInLargeUnit = distanceUnit.fromKmToLargeUnit(distanceKm);
        final boolean displayRemainingDecimal = distanceInLargeUnit < 10.0f && !includeLabel;
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("%.");
        stringBuilder.append(((displayRemainingDecimal ? 1 : 0)));
        stringBuilder.append("f\u200a");
        stringBuilder.append(getDistanceLabel(distanceUnit));
        final String formatString = stringBuilder.toString();
        final Locale l = Locale.getDefault();
        final Object[] objArr = new Object[]{distanceInLargeUnit};
        final String result = String.format(l, formatString, Arrays.copyOf(objArr, objArr.length));
        return result;
    }

    @NonNull
    public final String formatHour(@NonNull final Context context, final int h, final boolean is24Hour) {

        // Zero-pads the converted hour to two digits and appends the suffix. For example, hour 13
        // in 12-hour mode prints 01 followed by the pm string, and hour 9 in 24-hour mode prints
        // 09 followed by the shared suffix.
        final String format = "%02d%s";
        final Locale locale = Locale.getDefault();
        final Object[] objArr = new Object[]{to12Hour(h, is24Hour), getAmPmSuffix(context, h, is24Hour)};
        return String.format(locale, format, Arrays.copyOf(objArr, objArr.length));
    }

    @NonNull
    public final String formatHourShort(final int hours) {

        // Exactly one hour returns the bare "h" with no number; any other value goes through
        // formatHours, so 3 gives 3h.
        final String result = hours == 1 ? "h" : formatHours(hours);
        return result;
    }

    @NonNull
    public final String formatPrecipitation(final float amountMm, @NonNull final PrecipitationUnit precipitationUnit) {
        final String result_10f;


        // NaN yields an empty string.
        if (Float.isNaN(amountMm)) return "";
        if (precipitationUnit == PrecipitationUnit.IN) {

            // Adding 0.00001 mm before conversion lifts values stored just below a rounding
            // boundary so that they round up. Inches always get two decimals.
            final float amountInConfiguredUnit = precipitationUnit.fromMM(amountMm + 0.00001f);
            final String format = "%.2f";
            final Locale locale1 = Locale.getDefault();
            final Object[] objArr = new Object[]{amountInConfiguredUnit};
            result_10f = String.format(locale1, format, Arrays.copyOf(objArr, objArr.length));
            return result_10f;
        } else {

            final float _mm = amountMm + 0.00001f;
            // For other units, a converted value above 1 shows no decimals and anything up to 1
            // shows one decimal. For example, a converted 2.4 prints as 2 and 0.45 prints as 0.5.
            if (precipitationUnit.fromMM(_mm) > 1) {
                final String format = "%.0f";
                final Locale locale = Locale.getDefault();
                final Object[] objArr = new Object[]{precipitationUnit.fromMM(_mm)};
                return String.format(locale, format, Arrays.copyOf(objArr, objArr.length));
            } else {
                final String formatter = "%.1f";
                final Locale locale2 = Locale.getDefault();
                final Object[] objArr1 = new Object[]{precipitationUnit.fromMM(_mm)};
                return String.format(locale2, formatter, Arrays.copyOf(objArr1, objArr1.length));
            }
        }
    }

    /**
     * Uses the same NaN rule and the same 0.00001 mm nudge as formatPrecipitation. Units other
     * than inches always get one decimal regardless of size, and the label follows after a hair
     * space.
     */
    @NonNull
    public final String formatPrecipitationWithUnit(final float precipitationAmount,
                                                    @NonNull final PrecipitationUnit precipitationUnit,
                                                    @NonNull final String unitLabel) {

        if (Float.isNaN(precipitationAmount)) return "";
        if (precipitationUnit == PrecipitationUnit.IN) {
            final String format = "%.2f\u200a%s";
            final Locale locale = Locale.getDefault();
            final Object[] objArr = new Object[]{precipitationUnit.fromMM(precipitationAmount + 0.00001f), unitLabel};
            return String.format(locale, format, Arrays.copyOf(objArr, objArr.length));
        } else {


            final String format1 = "%.1f\u200a%s";
            final Locale locale1 = Locale.getDefault();
            final Object[] objArr1 = new Object[]{precipitationUnit.fromMM(precipitationAmount + 0.00001f), unitLabel};
            return String.format(locale1, format1, Arrays.copyOf(objArr1, objArr1.length));
        }
    }

    @NonNull
    public final String formatTime(@NonNull final Context context, final double time) {

        // Interprets time as fractional hours of the current day. The whole part sets HOUR_OF_DAY
        // (field 11) and the fraction times 60 sets MINUTE (12), truncated, while SECOND (13) and
        // MILLISECOND (14) are zeroed so they do not carry over from the current clock. For
        // example, 6.5 gives 06:30 and 6.999 gives 06:59, both in the Context's time format.
        final Calendar c = Calendar.getInstance();
        c.set(14, 0);
        c.set(13, 0);
        final int minutes = (int) ((time - Math.floor(time)) * 60);
        final int hoursOfDay = (int) time;
        c.set(12, minutes);
        c.set(11, hoursOfDay);
        return String.valueOf(android.text.format.DateFormat.getTimeFormat(context).format(c.getTime()));
    }

    @NonNull
    public final String formatHoursMinutes(final double hoursFraction) {

        // The hour part is truncated toward zero, wrapped modulo 24 and made non-negative, and the
        // minutes come from the distance above the floor. For example, 25.75 prints as 01:45, and
        // -3.5 gives hour 3 and fraction -3.5 - (-4) = 0.5, which prints as 03:30. No sign is
        // written; formatUtcOffset adds it.
        final int hours = Math.abs((int) hoursFraction % 24);
        final int minutes = Math.abs((int) ((hoursFraction - Math.floor(hoursFraction)) * 60));
        final String formatString = "%02d:%02d";
        final Locale locale = Locale.getDefault();
        final Object[] objArr = new Object[]{hours, minutes};
        final String final_result = String.format(locale, formatString, Arrays.copyOf(objArr, objArr.length));
        return final_result;
    }

    @NonNull
    public final String formatUtcOffset(final long timeMillis, @NonNull final TimeZone timeZone) {

        // TimeZone.getOffset(long) includes any daylight-saving shift at timeMillis; dividing by
        // 3,600,000 turns it into fractional hours.
        final double offsetHours = (double) timeZone.getOffset(timeMillis) / 3600000.0d;

        final String utcString;



        // A fractional part larger than 0.0001 goes through formatHoursMinutes with an explicit
        // sign, so +5.5 hours gives UTC +05:30.
        if (Math.abs(offsetHours - Math.floor(offsetHours)) > 0.0001d) { // for hours with
            // non-zero minutes
            final String hoursFraction = this.formatHoursMinutes(offsetHours);
            final String format = "UTC %s%s";
            final String sign = offsetHours > 0 ? "+" : "-";
            final Locale locale1 = Locale.getDefault();
            final Object[] objArr = new Object[]{sign, hoursFraction};
            utcString = String.format(locale1, format, Arrays.copyOf((Object[]) objArr, objArr.length));

        } else if (Math.abs((double) offsetHours) < 0.0001d) { // UTC itself

            utcString = "UTC";

        } else { // hours without fraction, e.g. UTC +10

            // %+.0f always prints a sign, so +10 gives UTC +10 and -5 gives UTC -5.
            final String format = "UTC %+.0f";
            final Locale locale = Locale.getDefault();
            final Object[] objArr = new Object[]{offsetHours};
            utcString = String.format(locale, format, Arrays.copyOf(objArr, objArr.length));
        }
        return utcString;
    }

    @NonNull
    public final String formatHours(final int hours) {

        // For example, 12 gives 12h, with digits rendered for the default locale.
        final String format = "%dh";
        final Locale locale = Locale.getDefault();
        final Object[] objArr = new Object[]{hours};
        return String.format(locale, format, Arrays.copyOf(objArr, objArr.length));
    }

    @NonNull
    public final String formatUserDisplay(@NonNull final FirebaseUser currentUser) {

        final String userDisplayName;
        // The display name and the email are treated as the two lines of the label.
        String givenName = currentUser.getDisplayName();
        String familyName = currentUser.getEmail();
        // When both are non-empty, the result is the name, a comma, a line break, then the email.
        // Otherwise the non-empty name is used alone, then the email, and an empty string when the
        // email is null. Locale.US is harmless here because only %s is substituted.
        if (givenName != null && givenName.length() > 0 && familyName != null && familyName
                .length() > 0) {
            final String format = "%s,\n%s";
            final Locale us = Locale.US;
            final Object[] first_second = new Object[]{givenName, familyName};
            userDisplayName = String.format(us, format, Arrays.copyOf(first_second, first_second.length));
        } else {
            if (givenName != null && givenName.length() > 0) {
                userDisplayName = givenName;
            } else {
                userDisplayName = familyName != null ? familyName : "";
            }
        }
        return userDisplayName;
    }

    public final int getTemperatureLevel(final float temperatureCelsius) {

        // Offsets the integer from WindMath.roundToInt by 15 and halves it with integer division,
        // then clamps the result to 0–26. For example, 20 °C gives 35 / 2 = 17, -20 °C gives -5 /
        // 2 = -2 and is clamped to 0, and 45 °C gives 30 and is clamped to 26.
        var index = (WindMath.INSTANCE.roundToInt(temperatureCelsius) + 15) / 2;
        if (index < 0) {
            index = 0;
        } else if (index > 26) {
            index = 26;
        }

        return index;
    }

    @ColorInt
    public final int getContrastColor(final float temperatureCelsius) {

        final int degrees = this.getTemperatureLevel(temperatureCelsius);
        // Levels 7 to 19 inclusive get opaque black (0xFF000000) and all other levels get opaque
        // white (-1, which is 0xFFFFFFFF). Given getTemperatureLevel's arithmetic, black covers
        // rounded temperatures from -1 to 24 °C.
        return 7 <= degrees && 19 >= degrees ? -16777216 : -1;
    }

    public final int getWidgetBackground(final float inputMetersPerSecond) {

        final float windSpeedKnots = inputMetersPerSecond;

        // The input is used as it is, with the same banding as getWindSpeedColor. Negative or NaN
        // values fall through to the unknown background, and levels 0–26 pick the matching
        // numbered drawable. For example, 10.6 gives level 5 and background 05.
        final int windColorLevel = windSpeedKnots < 0 || Float.isNaN(windSpeedKnots) ? -1 : windSpeedKnots < 52 ? MathKt.roundToInt(windSpeedKnots) / 2 : 26;

        final int background;
        switch (windColorLevel) {
            case 0:
                background = R.drawable.widget_cc_background_00;
                break;
            case 1:
                background = R.drawable.widget_cc_background_01;
                break;
            case 2:
                background = R.drawable.widget_cc_background_02;
                break;
            case 3:
                background = R.drawable.widget_cc_background_03;
                break;
            case 4:
                background = R.drawable.widget_cc_background_04;
                break;
            case 5:
                background = R.drawable.widget_cc_background_05;
                break;
            case 6:
                background = R.drawable.widget_cc_background_06;
                break;
            case 7:
                background = R.drawable.widget_cc_background_07;
                break;
            case 8:
                background = R.drawable.widget_cc_background_08;
                break;
            case 9:
                background = R.drawable.widget_cc_background_09;
                break;
            case 10:
                background = R.drawable.widget_cc_background_10;
                break;
            case 11:
                background = R.drawable.widget_cc_background_11;
                break;
            case 12:
                background = R.drawable.widget_cc_background_12;
                break;
            case 13:
                background = R.drawable.widget_cc_background_13;
                break;
            case 14:
                background = R.drawable.widget_cc_background_14;
                break;
            case 15:
                background = R.drawable.widget_cc_background_15;
                break;
            case 16:
                background = R.drawable.widget_cc_background_16;
                break;
            case 17:
                background = R.drawable.widget_cc_background_17;
                break;
            case 18:
                background = R.drawable.widget_cc_background_18;
                break;
            case 19:
                background = R.drawable.widget_cc_background_19;
                break;
            case 20:
                background = R.drawable.widget_cc_background_20;
                break;
            case 21:
                background = R.drawable.widget_cc_background_21;
                break;
            case 22:
                background = R.drawable.widget_cc_background_22;
                break;
            case 23:
                background = R.drawable.widget_cc_background_23;
                break;
            case 24:
                background = R.drawable.widget_cc_background_24;
                break;
            case 25:
                background = R.drawable.widget_cc_background_25;
                break;
            case 26:
                background = R.drawable.widget_cc_background_26;
                break;
            default:
                background = R.drawable.widget_cc_background_unknown;
                break;
        }
        return background;
    }

    public final int getHumidityIndex(final int weatherCode, final boolean isNight) {

        // Codes 0–100 fall into five bands: 0–10, 11–25, 26–50, 51–87 and 88–100. The result is
        // 0–4 at night and 5–9 by day, and any code outside 0–100 returns -1. For example, code 30
        // gives 2 at night and 7 by day.
        if (weatherCode >= 0 && weatherCode <= 100) {
            final int baseIndex;
            if (weatherCode >= 88) {
                baseIndex = 4;
            } else if (weatherCode >= 51) {
                baseIndex = 3;
            } else if (weatherCode >= 26) {
                baseIndex = 2;
            } else if (weatherCode >= 11) {
                baseIndex = 1;
            } else {
                baseIndex = 0;
            }
            return baseIndex + (isNight ? 0 : 5);
        } else {
            return -1;
        }
    }

    @NonNull
    public final String formatTimeOfDay(@NonNull final Context context, @NonNull final TimeZone timeZone, final long timeMillis) {

        final Locale locale = Locale.getDefault();
        SimpleDateFormat timeFormatter;

        // Whether to show minutes depends on the zone's offset at the current moment, not at
        // timeMillis. A whole-hour offset uses hour-only skeletons, giving output such as 3 PM,
        // while an offset with extra minutes adds the minute field.
        final boolean hasNonHourOffset = timeZone.getOffset(System.currentTimeMillis()) % 3600000 != 0;
        // The Context's 12/24-hour preference picks between the H and h-with-a skeleton families,
        // and getBestDateTimePattern turns each skeleton into a locale-specific pattern.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            final String skeleton = hasNonHourOffset ? "Hm" : "H";
            final String formatString = android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
            timeFormatter = new SimpleDateFormat(formatString, locale);
        } else {
            final String skeleton = hasNonHourOffset ? "hma" : "ha";
            final String formatString = android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
            timeFormatter = new SimpleDateFormat(formatString, locale);
        }
        // timeZone chooses the pattern and is also the zone the time is shown in.
        timeFormatter.setTimeZone(timeZone);
        return timeFormatter.format(timeMillis);
    }

    @NonNull
    public final String formatDate(@NonNull final TimeZone timeZone, final long timeMillis) {

        // Produces the day of month and abbreviated month, ordered and punctuated as the default
        // locale prefers.
        final String formatString = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM");
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(formatString, Locale
                .getDefault());
        dateFormatter.setTimeZone(timeZone);
        return dateFormatter.format(timeMillis);
    }

    @NonNull
    public final String formatTimeShort(@NonNull final TimeZone timeZone, final long timeMillis) {

        // Style 3 is DateFormat.SHORT in the default locale; no Context is consulted.
        final DateFormat timeFormatter = SimpleDateFormat.getTimeInstance(3);
        timeFormatter.setTimeZone(timeZone);
        return timeFormatter.format(timeMillis);
    }

    @NonNull
    public final CharSequence formatRelativeTimeOrNever(@NonNull final Context context, final long time, long currentTimeMillis) {

        // A time of exactly 0 is treated as never set and returns the never string. Any other time
        // goes to formatRelativeTime with a 2-second just-now window and one-second resolution.
        var time0d = time == 0L ? context.getString(R.string.generic_never) : formatRelativeTime(context, time, currentTimeMillis, 2, 1000L);

        return (CharSequence) time0d;
    }

    public final int getWaveIconIndex(final float waveHeightMeters,
                                      final int qualityControlLevel,
                                      final boolean isSmartphoneStyle) {

        // NaN is rejected before the height is rounded to whole decimetres.
        if (Float.isNaN(waveHeightMeters)) {
            return -1;
        }

        final int waveHeightDecimeters = WindMath.INSTANCE.roundToInt(waveHeightMeters * 10);

        var waveIconIndex = -1;

        // A quality level of -1 always yields -1, whatever the height.
        if (qualityControlLevel == -1) waveIconIndex = -1;
        else {
            // Smartphone style starts the first band at 1 dm and the other style at 4 dm, so 0.3 m
            // gives 1 in smartphone style and -1 otherwise. 21–40 dm gives 2 and anything above 40
            // gives 3, and heights below the first band stay -1.
            if (isSmartphoneStyle) {
                if (waveHeightDecimeters >= 1 && waveHeightDecimeters <= 20) {
                    waveIconIndex = 1;
                } else if (waveHeightDecimeters >= 21 && waveHeightDecimeters <= 40) {
                    waveIconIndex = 2;
                } else if (waveHeightDecimeters > 40) {
                    waveIconIndex = 3;
                }
            } else {
                if (waveHeightDecimeters >= 4 && waveHeightDecimeters <= 20) {
                    waveIconIndex = 1;
                } else if (waveHeightDecimeters >= 21 && waveHeightDecimeters <= 40) {
                    waveIconIndex = 2;
                } else if (waveHeightDecimeters > 40) {
                    waveIconIndex = 3;
                }
            }
        }
        // Only a valid band is shifted: level 3 adds 3 and level 2 adds 6, giving the ranges 1–3,
        // 4–6 and 7–9. For example, 2.5 m rounds to 25 dm, which is band 2 and becomes 8 at level
        // 2.
        if (waveIconIndex > 0) {
            if (qualityControlLevel == 3) waveIconIndex += 3;
            if (qualityControlLevel == 2) waveIconIndex += 6;
        }

        return waveIconIndex;
    }

    @NonNull
    public final CharSequence formatRelativeTime(@NonNull final Context context,
                                                 final long time,
                                                 final long currentTime,
                                                 final int justNowThresholdSeconds,
                                                 final long minResolution) {

        final CharSequence charSequence;
        // The threshold is in seconds and is scaled to milliseconds. Future times give a negative
        // difference, so they also read as just now. With a threshold of 2, an event 1500 ms old
        // reads as just now, while one 5000 ms old goes to DateUtils, where a minResolution of
        // 1000 lets it report seconds.
        if (currentTime - time < justNowThresholdSeconds * 1000L) {
            charSequence = context.getString(R.string.generic_just_now);
        } else {
            charSequence = (CharSequence) DateUtils.getRelativeTimeSpanString(time, currentTime, minResolution);
        }
        return charSequence;
    }

}
