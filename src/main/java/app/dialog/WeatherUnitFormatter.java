/*
 * Turns raw weather values into display strings: temperatures, wind speed and direction, air
 * pressure, precipitation and snowfall rates, wave, tide and elevation heights, and cloud cover.
 * Unit choices come from a PreferenceStore, and localized labels come from Android string-array
 * resources loaded once in the constructor. Most formatters convert a value from its base unit
 * (Celsius, knots, meters), format it, and append the label found at the current unit enum's
 * ordinal, so each label array must be ordered like its enum. When a recognized preference key
 * changes, the listener re-reads only the unit fields. The static nested binder writes cloud and
 * precipitation icons, text and visibility into views using settings passed in from this class.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import app.preferences.PreferenceStore;
import app.preferences.SharedPreferenceStore;
import app.util.CalendarFields;
import app.util.WindMath;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galtevia.R;
import com.galtevia.data.Direction;
import com.galtevia.data.IntercardinalDirection;
import com.galtevia.data.WeatherData;
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.CloudCover;
import com.galtevia.units.DistanceUnit;
import com.galtevia.units.HeightUnit;
import com.galtevia.units.PrecipitationUnit;
import com.galtevia.units.SpeedUnit;
import com.galtevia.units.TemperatureUnit;
import com.galtevia.units.WindDirection;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Acts as both the ValueFormatter and the listener for default shared-preference changes, so it
 * keeps its unit fields in step with settings changed at runtime.
 */
public final class WeatherUnitFormatter implements SharedPreferences.OnSharedPreferenceChangeListener, ValueFormatter {
    /**
     * Shared by every instance; the binder holds no fields, so sharing it carries no per-instance
     * state.
     */
    public static final WeatherViewBinder companion = new WeatherViewBinder(null);
    private final PreferenceStore preferences;
    /**
     * Locale-aware integer format used only for degree values, so its grouping and digits follow
     * the default locale at construction time.
     */
    private final NumberFormat numberFormat;
    /**
     * Set in loadResources with pattern "###0" and HALF_UP rounding: no grouping separator and no
     * decimals, so 2.5 becomes "3" and 12345.4 becomes "12345".
     */
    private DecimalFormat integerFormat;
    private String[] cloudCoverText;
    private String[] distanceUnits;
    private String[] labelsPrecipitationLong;
    private String[] labelsPrecipitationShort;
    private String[] windDirections;
    private String[] mAirPressureUnitsLong;
    private String[] mAirPressureUnitsShort;
    private String[] mTemperatureUnits;
    private String[] mSpeedUnitsSingular;
    private String[] mSpeedUnitsPlural;
    private SpeedUnit speedUnit;
    private TemperatureUnit temperatureUnit;
    private AirPressureUnit airPressureUnit;
    private PrecipitationUnit precipitationUnit;
    private CloudCover cloudCover;
    private WindDirection windDirection;
    private HeightUnit waveHeightUnit;
    private DistanceUnit distanceUnit;
    /**
     * Read from the expert-mode preference; bindWeatherViews passes it on to decide whether the
     * precipitation amount text is shown.
     */
    private boolean enabled;

    /**
     * Resources must be loaded before any format call, because every label lookup reads one of the
     * arrays filled there. Units are read from the given PreferenceStore, while change events come
     * from the app's default SharedPreferences.
     */
    public WeatherUnitFormatter(Context context, PreferenceStore preferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        loadResources(context);
        loadPreferences();
        // Registering after loadPreferences means a change callback always finds the unit fields
        // already set. Android holds such listeners only weakly, so this object must stay
        // referenced elsewhere for updates to keep arriving.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Kept separate from integerFormat: this one follows the locale's integer style and is
        // used for degrees only.
        NumberFormat integerInstance = DecimalFormat.getIntegerInstance();
        Intrinsics.checkNotNullExpressionValue(integerInstance, "getIntegerInstance()");
        this.numberFormat = integerInstance;
    }

    private void loadResources(Context context) {
        DecimalFormat format = new DecimalFormat("###0");
        this.integerFormat = format;
        // HALF_UP makes halves round away from zero (2.5 to "3", -2.5 to "-3") instead of
        // DecimalFormat's default half-even (2.5 to "2").
        this.integerFormat.setRoundingMode(RoundingMode.HALF_UP);
        Resources resources = context.getResources();
        // The singular and plural speed arrays are both indexed by SpeedUnit ordinal, so each
        // needs one entry per SpeedUnit constant, in declaration order.
        String[] resStringArray1 = resources.getStringArray(R.array.label_wind_speed_unit_singular);
        Intrinsics.checkNotNullExpressionValue(resStringArray1, "resources.getStringArray…wind_speed_unit_singular)");
        this.mSpeedUnitsSingular = resStringArray1;
        String[] resStringArray2 = resources.getStringArray(R.array.label_wind_speed_unit_plural);
        Intrinsics.checkNotNullExpressionValue(resStringArray2, "resources.getStringArray…l_wind_speed_unit_plural)");
        this.mSpeedUnitsPlural = resStringArray2;
        String[] resStringArray3 = resources.getStringArray(R.array.settings_temperature_unit_entries_immutable);
        Intrinsics.checkNotNullExpressionValue(resStringArray3, "resources.getStringArray…e_unit_entries_immutable)");
        this.mTemperatureUnits = resStringArray3;
        String[] resStringArray4 = resources.getStringArray(R.array.label_airpressure_long);
        Intrinsics.checkNotNullExpressionValue(resStringArray4, "resources.getStringArray…y.label_airpressure_long)");
        this.mAirPressureUnitsLong = resStringArray4;
        String[] resStringArray5 = resources.getStringArray(R.array.label_airpressure_short);
        Intrinsics.checkNotNullExpressionValue(resStringArray5, "resources.getStringArray….label_airpressure_short)");
        this.mAirPressureUnitsShort = resStringArray5;
        String[] resStringArray6 = resources.getStringArray(R.array.label_precipitation_long);
        Intrinsics.checkNotNullExpressionValue(resStringArray6, "resources.getStringArray…label_precipitation_long)");
        this.labelsPrecipitationLong = resStringArray6;
        String[] resStringArray7 = resources.getStringArray(R.array.label_precipitation_short);
        Intrinsics.checkNotNullExpressionValue(resStringArray7, "resources.getStringArray…abel_precipitation_short)");
        this.labelsPrecipitationShort = resStringArray7;
        // Indexed by Direction.Companion.getOrdinal(degrees) minus one, so entry 0 belongs to
        // getOrdinal result 1.
        String[] resStringArray8 = resources.getStringArray(R.array.direction_abbreviations);
        Intrinsics.checkNotNullExpressionValue(resStringArray8, "resources.getStringArray….direction_abbreviations)");
        this.windDirections = resStringArray8;
        // Despite its name, this array is indexed by the HeightUnit ordinal of waveHeightUnit, in
        // the tide, swell and elevation formatters, not by DistanceUnit.
        String[] resStringArray9 = resources.getStringArray(R.array.label_distance_unit);
        Intrinsics.checkNotNullExpressionValue(resStringArray9, "resources.getStringArray…rray.label_distance_unit)");
        this.distanceUnits = resStringArray9;
        // formatCloudCover reads indexes 0 to 4, so this array needs at least five entries,
        // ordered from least to most cover.
        String[] resStringArray10 = resources.getStringArray(R.array.cloud_coverage_text);
        Intrinsics.checkNotNullExpressionValue(resStringArray10, "resources.getStringArray…rray.cloud_coverage_text)");
        this.cloudCoverText = resStringArray10;
    }

    /**
     * Replaces every unit field with the store's current value; the label arrays and number
     * formats are left as they are.
     */
    private void loadPreferences() {
        this.speedUnit = this.preferences.getWindSpeedUnit();
        this.temperatureUnit = this.preferences.getTemperatureUnit();
        this.airPressureUnit = this.preferences.getAirPressureUnit();
        this.precipitationUnit = this.preferences.getPrecipitationUnit();
        this.cloudCover = this.preferences.getCloudCover();
        this.windDirection = this.preferences.getWindDirection();
        this.waveHeightUnit = this.preferences.getWaveHeightUnit();
        this.distanceUnit = this.preferences.getDistanceUnit();
        // Stored as enabled and returned by isEnabled; the only use shown is the showAmount flag
        // in bindWeatherViews.
        this.enabled = this.preferences.isExpertMode();
    }

    private void reset() {
    }

    /**
     * Both bounds are knot values. Each one is converted and labelled on its own, so the unit
     * label appears on both sides of the dash, for example "5<unit> - 10<unit>" with a hair space
     * before each label.
     */
    public String formatRange(int from, int to) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.getDefault();
        String fromLabel = this.formatWindSpeedBound(from);
        String toLabel = this.formatWindSpeedBound(to);
        Object[] args = new Object[]{fromLabel, toLabel};
        // Both ends go through formatWindSpeedBound, so 999 or more on either side prints as
        // infinity.
        String result = String.format(locale, "%s - %s", args);
        Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
        return result;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A NaN input gives an empty string. Otherwise the Celsius value goes through
     * temperatureUnit.fromCelsius and is rounded to a whole number, then printed without a unit
     * label.
     */
    @Override
    public String formatTemperature(float celsius) {
        String result;
        if (!Float.isNaN(celsius)) {
            DecimalFormat format = this.integerFormat;
            // This check throws if the field was never assigned, so the null assignment after it
            // is not reached. The same guard repeats for every field read below.
            if (format == null) {
                Intrinsics.throwUninitializedPropertyAccessException("integerFormat");
                format = null;
            }

            WindMath math = WindMath.INSTANCE;
            TemperatureUnit unit = this.temperatureUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("temperatureUnit");
                unit = null;
            }

            // Rounding happens here, before formatting, so integerFormat receives an integer and
            // its own HALF_UP setting has no fractional part to act on.
            long rounded = math.roundToInt(unit.fromCelsius(celsius));
            result = format.format(rounded);
            Intrinsics.checkNotNullExpressionValue(result, "{\n            integerFor\u2026ure)).toLong())\n        }");
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Gives the same number as formatTemperature, then appends the temperature label for the
     * current unit with no space between them.
     */
    @Override
    public String formatTemperatureWithUnit(float celsius) {
        String result;
        if (!Float.isNaN(celsius)) {
            DecimalFormat format = this.integerFormat;
            TemperatureUnit labelUnit = null;
            if (format == null) {
                Intrinsics.throwUninitializedPropertyAccessException("integerFormat");
                format = null;
            }

            WindMath math = WindMath.INSTANCE;
            TemperatureUnit unit = this.temperatureUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("temperatureUnit");
                unit = null;
            }

            long rounded = math.roundToInt(unit.fromCelsius(celsius));
            result = format.format(rounded);
            String[] unitLabels = this.mTemperatureUnits;
            if (unitLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTemperatureUnits");
                unitLabels = null;
            }

            labelUnit = this.temperatureUnit;
            if (labelUnit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("temperatureUnit");
                labelUnit = null;
            }

            // The label index is the TemperatureUnit ordinal, the same lookup
            // getTemperatureUnitLabel uses, so both methods print the same label.
            result = result + unitLabels[labelUnit.ordinal()];
        } else {
            result = "";
        }

        return result;
    }

    @Override
    public String formatWavePeriod(float seconds) {
        if (Float.isNaN(seconds)) {
            return "";
        } else {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Locale locale = Locale.getDefault();
            String pattern = "%.0f\u200as";
            Float boxed = seconds;
            Object[] args = new Object[]{boxed};
            String result = String.format(locale, pattern, args);
            Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
            return result;
        }
    }

    @Override
    public String formatPressure(float pressure, boolean shortLabel) {
        String result;
        if (Float.isNaN(pressure)) {
            result = "";
        } else {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            AirPressureUnit unit = this.airPressureUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("airPressureUnit");
                unit = null;
            }

            String[] labels;
            int ordinal;
            // Both branches use the same unit and the same ordinal; only the label array differs.
            if (shortLabel) {
                labels = this.mAirPressureUnitsShort;
                if (labels == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAirPressureUnitsShort");
                    labels = null;
                }

                AirPressureUnit labelUnit = this.airPressureUnit;
                if (labelUnit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("airPressureUnit");
                    labelUnit = null;
                }

                ordinal = labelUnit.ordinal();
                result = formatUtils.formatAirPressure(pressure, unit, labels[ordinal]);
            } else {
                labels = this.mAirPressureUnitsLong;
                if (labels == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAirPressureUnitsLong");
                    labels = null;
                }

                AirPressureUnit labelUnit = this.airPressureUnit;
                if (labelUnit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("airPressureUnit");
                    labelUnit = null;
                }

                ordinal = labelUnit.ordinal();
                result = formatUtils.formatAirPressure(pressure, unit, labels[ordinal]);
            }
        }

        return result;
    }

    @Override
    public String formatWindDirectionWithLabel(int degrees) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.formatWindDirection(degrees, WindDirection.DEGREES)).append(" (").append(this.formatWindDirection(degrees, WindDirection.DIRECTION)).append(')');
        return builder.toString();
    }

    @Override
    public String formatTideHeight(float meters) {
        HeightUnit unit = this.waveHeightUnit;
        HeightUnit labelUnit = null;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
            unit = null;
        }

        double height = unit.fromMeters(meters);
        String[] unitLabels = this.distanceUnits;
        if (unitLabels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("distanceUnits");
            unitLabels = null;
        }

        labelUnit = this.waveHeightUnit;
        if (labelUnit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
            labelUnit = null;
        }

        String label = unitLabels[labelUnit.ordinal()];
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String pattern;
        // The 10 threshold applies to the converted value, before rounding. So 3.24 prints "3.2",
        // 12.7 prints "13", and 9.96 takes the one-decimal branch and prints "10.0".
        if (height < (double) 10) {
            pattern = "%.1f\u200a%s";
        } else {
            pattern = "%.0f\u200a%s";
        }

        Object[] args = new Object[]{height, label};
        // Without an explicit Locale, String.format uses the default format locale, so the decimal
        // separator follows the device setting here as in the other height formatters.
        String result = String.format(pattern, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(format, *args)");
        return result;
    }

    @Override
    public String formatDistanceKilometers(float distance, boolean shortLabel) {
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        DistanceUnit unit = this.distanceUnit;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("distanceUnit");
            unit = null;
        }

        return formatUtils.formatDistance(distance, unit, shortLabel);
    }

    @Override
    public String formatWindSpeedUnit(boolean plural) {
        String result;
        int ordinal;
        if (plural) {
            String[] pluralLabels = this.mSpeedUnitsPlural;
            if (pluralLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSpeedUnitsPlural");
                pluralLabels = null;
            }

            SpeedUnit unit = this.speedUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("speedUnit");
                unit = null;
            }

            ordinal = unit.ordinal();
            result = pluralLabels[ordinal];
        } else {
            String[] singularLabels = this.mSpeedUnitsSingular;
            if (singularLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSpeedUnitsSingular");
                singularLabels = null;
            }

            SpeedUnit unit = this.speedUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("speedUnit");
                unit = null;
            }

            ordinal = unit.ordinal();
            result = singularLabels[ordinal];
        }

        return result;
    }

    @Override
    public String formatWindSpeedValue(float knots) {
        String result;
        if (Float.isNaN(knots)) {
            result = null;
        } else {
            DecimalFormat format = this.integerFormat;
            if (format == null) {
                Intrinsics.throwUninitializedPropertyAccessException("integerFormat");
                format = null;
            }

            SpeedUnit unit = this.speedUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("speedUnit");
                unit = null;
            }

            // The converted double goes straight into integerFormat, so HALF_UP rounding applies
            // here: a converted 4.5 prints "5".
            result = format.format(unit.fromKnots(knots));
        }

        return result;
    }

    @Override
    public String formatTideHeightWithTime(float meters, long time, CalendarFields dateHelper) {
        Intrinsics.checkNotNullParameter(dateHelper, "dateHelper");
        HeightUnit unit = this.waveHeightUnit;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
            unit = null;
        }

        double height = unit.fromMeters(meters);
        String[] unitLabels = this.distanceUnits;
        if (unitLabels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("distanceUnits");
            unitLabels = null;
        }

        HeightUnit labelUnit = this.waveHeightUnit;
        if (labelUnit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
            labelUnit = null;
        }

        String label = unitLabels[labelUnit.ordinal()];
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String pattern;
        // This uses the same one-decimal rule below 10 as formatTideHeight. The time is added as
        // hour:minute with the minute zero-padded and the hour not padded, for example "7:05".
        if (height < (double) 10) {
            pattern = "%.1f\u200a%s %d:%02d";
        } else {
            pattern = "%.0f\u200a%s %d:%02d";
        }

        // The %d conversions need integral values, so getHourOfDay and getMinuteOfHour must return
        // integer types, or String.format throws IllegalFormatConversionException.
        Object[] args = new Object[]{height, label, dateHelper.getHourOfDay(time), dateHelper.getMinuteOfHour(time)};
        String result = String.format(pattern, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(format, *args)");
        return result;
    }

    @Override
    public void bindWeatherViews(ImageView cloudImage, TextView cloudText, ImageView precipitationImage, TextView precipitationText, boolean shortLabels, boolean cloudVariant, boolean precipitationVariant, WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(cloudImage, "cloudImage");
        Intrinsics.checkNotNullParameter(precipitationImage, "precipitationImage");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        WeatherViewBinder binder = companion;
        boolean showAmount = this.isEnabled();
        CloudCover cover = this.cloudCover;
        if (cover == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cloudCover");
            cover = null;
        }

        PrecipitationUnit unit = this.precipitationUnit;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
            unit = null;
        }

        String[] labels;
        if (shortLabels) {
            labels = this.labelsPrecipitationShort;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationShort");
                labels = null;
            }
        } else {
            labels = this.labelsPrecipitationLong;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
                labels = null;
            }
        }

        binder.bindWeatherViews(cloudImage, cloudText, precipitationImage, precipitationText, showAmount, cover, unit, labels, cloudVariant, precipitationVariant, weatherData);
    }

    @Override
    public String formatPrecipitationUnitPerHours(int hours) {
        String[] labels = this.labelsPrecipitationLong;
        PrecipitationUnit unit = null;
        if (labels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
            labels = null;
        }

        PrecipitationUnit current = this.precipitationUnit;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
        } else {
            unit = current;
        }

        // The left operand is already a String, so the char '/' is appended as text and not added
        // as a number.
        return labels[unit.ordinal()] + '/' + FormatUtils.INSTANCE.formatHours(hours);
    }

    @Override
    public String formatSwell(float meters) {
        if (Float.isNaN(meters)) {
            return "";
        } else {
            String[] unitLabels = this.distanceUnits;
            if (unitLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("distanceUnits");
                unitLabels = null;
            }

            HeightUnit labelUnit = this.waveHeightUnit;
            if (labelUnit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
                labelUnit = null;
            }

            String label = unitLabels[labelUnit.ordinal()];
            HeightUnit unit = this.waveHeightUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
                unit = null;
            }

            double height = unit.fromMeters(meters);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String pattern;
            Locale locale;
            if (height < (double) 10) {
                locale = Locale.getDefault();
                pattern = "%.1f\u200a%s";
            } else {
                locale = Locale.getDefault();
                pattern = "%.0f\u200a%s";
            }

            Object[] args = new Object[]{height, label};
            String result = String.format(locale, pattern, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
            return result;
        }
    }

    @Override
    public String formatElevation(float meters) {
        if (Float.isNaN(meters)) {
            return "";
        } else {
            String[] unitLabels = this.distanceUnits;
            if (unitLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("distanceUnits");
                unitLabels = null;
            }

            HeightUnit labelUnit = this.waveHeightUnit;
            if (labelUnit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
                labelUnit = null;
            }

            String label = unitLabels[labelUnit.ordinal()];
            HeightUnit unit = this.waveHeightUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("waveHeightUnit");
                unit = null;
            }

            double height = unit.fromMeters(meters);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Locale locale = Locale.getDefault();
            String pattern = "%.0f\u200a%s";
            Object[] args = new Object[]{height, label};
            String result = String.format(locale, pattern, args);
            Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
            return result;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(key, "key");
        if (SharedPreferenceStore.keys.isPreferenceKey(key)) {
            this.reset();
            this.loadPreferences();
        }

    }

    @Override
    public String formatWindSpeed(float knots) {
        String result;
        if (!Float.isNaN(knots)) {
            SpeedUnit unit = this.speedUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("speedUnit");
                unit = null;
            }

            double speed = unit.fromKnots(knots);
            DecimalFormat format = this.integerFormat;
            if (format == null) {
                Intrinsics.throwUninitializedPropertyAccessException("integerFormat");
                format = null;
            }

            result = format.format(speed);
            // The plural label is chosen unless the converted, unrounded speed is exactly 1.0, and
            // that exact value is what selects the singular label.
            result = result + "\u200a" + this.formatWindSpeedUnit(!(speed == 1.0));
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public String getTemperatureUnitLabel() {
        String[] unitLabels = this.mTemperatureUnits;
        TemperatureUnit unit = null;
        if (unitLabels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTemperatureUnits");
            unitLabels = null;
        }

        unit = this.temperatureUnit;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("temperatureUnit");
            unit = null;
        }

        return unitLabels[unit.ordinal()];
    }

    @Override
    public String formatWindDirection(int degrees, WindDirection mode) {
        if (mode != null)
            switch (mode) {
                case DEGREES:
                    if (Direction.Companion.isValidDirection(degrees))
                        return this.numberFormat.format((long) degrees) + "°";
                    break;
                case DIRECTION:
                    Direction.Companion directions = Direction.Companion;
                    if (directions.isValidDirection(degrees)) {
                        String[] labels = this.windDirections;
                        if (labels == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("windDirections");
                            labels = null;
                        }

                        // getOrdinal is 1-based, as the minus one shows, so its result 1 maps to
                        // the first abbreviation in the array.
                        return labels[directions.getOrdinal(degrees) - 1];
                    }
            }

        return null;
    }

    @Override
    public String formatCloudCover(int percent) {
        String result;
        if (percent == -1) {
            result = "";
        } else {
            int index;
            // Band edges are inclusive lower bounds: 0-10 gives index 0, 11-25 index 1, 26-50
            // index 2, 51-87 index 3, and 88 and above index 4. For example 60 gives index 3, and
            // any other negative value falls to index 0.
            if (percent >= 88) {
                index = 4;
            } else if (percent >= 51) {
                index = 3;
            } else if (percent >= 26) {
                index = 2;
            } else if (percent >= 11) {
                index = 1;
            } else {
                index = 0;
            }

            String[] labels = this.cloudCoverText;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cloudCoverText");
                labels = null;
            }

            result = labels[index];
        }

        return result;
    }

    @Override
    public String formatPrecipitationRate(float amount, float maximum, int hours) {
        PrecipitationUnit labelUnit = null;
        String result;
        // above the maximum only the maximum is shown, prefixed with ">"
        if (!Float.isNaN(maximum) && !(amount < maximum - 0.0001f)) {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            PrecipitationUnit unit = this.precipitationUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
                unit = null;
            }

            String[] labels = this.labelsPrecipitationLong;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
                labels = null;
            }

            PrecipitationUnit current = this.precipitationUnit;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
            } else {
                labelUnit = current;
            }

            // The text is the formatted maximum with its label, a slash, then the hours text, so 5
            // with a 3-hour window reads ">" + formatted 5 + "/" + formatHours(3).
            result = ">" + formatUtils.formatPrecipitationWithUnit(maximum, unit, labels[labelUnit.ordinal()]) + "/" + formatUtils.formatHours(hours);
        } else {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            PrecipitationUnit unit = this.precipitationUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
                unit = null;
            }

            String[] labels = this.labelsPrecipitationLong;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
                labels = null;
            }

            PrecipitationUnit current = this.precipitationUnit;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
            } else {
                labelUnit = current;
            }

            result = formatUtils.formatPrecipitationWithUnit(amount, unit, labels[labelUnit.ordinal()]) + "/" + formatUtils.formatHours(hours);
        }

        return result;
    }

    @Override
    public String formatIntercardinalDirection(IntercardinalDirection intercardinalDirection) {
        Intrinsics.checkNotNullParameter(intercardinalDirection, "intercardinalDirection");
        Direction.Companion directions = Direction.Companion;
        String result;
        if (directions.isValidDirection(intercardinalDirection.getDegrees())) {
            String[] labels = this.windDirections;
            if (labels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("windDirections");
                labels = null;
            }

            result = labels[directions.getOrdinal(intercardinalDirection.getDegrees()) - 1];
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public String formatPrecipitationValue(float amount) {
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        PrecipitationUnit unit = this.precipitationUnit;
        if (unit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
            unit = null;
        }

        return formatUtils.formatPrecipitation(amount, unit);
    }

    @Override
    public String formatDirection(int degrees) {
        WindDirection mode = this.windDirection;
        if (mode == null) {
            Intrinsics.throwUninitializedPropertyAccessException("windDirection");
            mode = null;
        }

        return this.formatWindDirection(degrees, mode);
    }

    @Override
    public String formatSnowfallRate(float amount, float maximum, int hours) {
        // The factor of 10 applies to every unit, not only when the unit is swapped; for example
        // 0.4 with a millimetre preference is passed on as 4.0 with CM.
        float scaledAmount = amount * 10.0f;
        PrecipitationUnit current = this.precipitationUnit;
        String[] labels = null;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
            current = null;
        }

        PrecipitationUnit unit;
        // Only MM is replaced; any other precipitation unit is passed through, and its own label
        // is used.
        if (current == PrecipitationUnit.MM) {
            unit = PrecipitationUnit.CM;
        } else {
            unit = this.precipitationUnit;
            if (unit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("precipitationUnit");
                unit = null;
            }
        }

        String result;
        // The same cap rule as formatPrecipitationRate applies, but it is tested on the unscaled amount
        // and maximum.
        if (!Float.isNaN(maximum) && !(amount < maximum - 0.0001f)) {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            float scaledMaximum = maximum * 10.0f;
            String[] longLabels = this.labelsPrecipitationLong;
            if (longLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
            } else {
                labels = longLabels;
            }

            // The label comes from the substituted unit's ordinal, so the long label array must
            // also contain an entry at CM's ordinal.
            result = ">" + formatUtils.formatPrecipitationWithUnit(scaledMaximum, unit, labels[unit.ordinal()]) + "/" + formatUtils.formatHours(hours);
        } else {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            String[] longLabels = this.labelsPrecipitationLong;
            if (longLabels == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelsPrecipitationLong");
            } else {
                labels = longLabels;
            }

            result = formatUtils.formatPrecipitationWithUnit(scaledAmount, unit, labels[unit.ordinal()]) + "/" + formatUtils.formatHours(hours);
        }

        return result;
    }

    @Override
    public String formatWindSpeedBound(int knots) {
        String result;
        // Values of 999 and above are shown as an infinity sign instead of a speed. Smaller values
        // go through formatWindSpeed, so they get a speed-unit label.
        if (knots < 999) {
            result = this.formatWindSpeed((float) knots);
        } else {
            result = "\u221e";
        }

        return result;
    }

    /**
     * Holds no fields. Its one working method receives all settings as arguments, which is why the
     * outer class can share a single static instance.
     */
    public static final class WeatherViewBinder {
        private WeatherViewBinder() {
        }

        public WeatherViewBinder(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Sets two view pairs: cloud as an icon or a percentage text, and precipitation as an icon
         * with optional amount text. The view visibility constants used are 0 VISIBLE, 4 INVISIBLE
         * and 8 GONE.
         */
        public void bindWeatherViews(ImageView cloudImage, TextView cloudText, ImageView precipitationImageView, TextView precipitationText, boolean showAmount, CloudCover cloudCover, PrecipitationUnit unit, String[] labels, boolean cloudVariant, boolean precipitationVariant, WeatherData weatherData) {
            Intrinsics.checkNotNullParameter(cloudImage, "cloudImage");
            Intrinsics.checkNotNullParameter(precipitationImageView, "precipitationImageView");
            Intrinsics.checkNotNullParameter(cloudCover, "cloudCover");
            Intrinsics.checkNotNullParameter(weatherData, "weatherData");
            int level;
            // Text mode needs both a non-SYMBOL setting and a text view; if cloudText is null, the
            // icon path is used even when text was chosen.
            if (cloudCover != CloudCover.SYMBOL && cloudText != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                Locale locale = Locale.getDefault();
                // "%d%%" prints the cloud cover followed by a literal percent sign, so 40 becomes
                // "40%"; getCloudCover must return an integral type for %d.
                String pattern = "%d%%";
                Object[] args = new Object[]{weatherData.getCloudCover()};
                String text = String.format(locale, pattern, args);
                Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(locale, format, *args)");
                cloudText.setText(text);
                cloudImage.setVisibility(8);
                cloudText.setVisibility(0);
            } else {
                // A negative index from getHumidityIndex means there is no icon; the image is then
                // made INVISIBLE, so it keeps its layout space.
                level = FormatUtils.INSTANCE.getHumidityIndex(weatherData.getCloudCover(), cloudVariant);
                if (level >= 0) {
                    cloudImage.setImageLevel(level);
                    cloudImage.setVisibility(0);
                } else {
                    cloudImage.setVisibility(4);
                }

                if (cloudText != null) {
                    cloudText.setVisibility(8);
                }
            }

            FormatUtils formatUtils = FormatUtils.INSTANCE;
            // The precipitation icon level depends on amount, type and the variant flag; a
            // negative level hides the precipitation views.
            level = formatUtils.getWaveIconIndex(weatherData.getPrecipitation(), weatherData.getPrecipitationType(), precipitationVariant);
            // A cloud cover of -1 hides precipitation as well, even when an icon level exists,
            // matching the -1 case in formatCloudCover.
            if (weatherData.getCloudCover() != -1 && level >= 0) {
                precipitationImageView.setVisibility(0);
                precipitationImageView.setImageLevel(level);
                // Text is written only when the text view, unit and labels are all present. When
                // showAmount is false the text is still set but the view is GONE.
                if (precipitationText != null && unit != null && labels != null) {
                    if (showAmount) {
                        precipitationText.setVisibility(0);
                    } else {
                        precipitationText.setVisibility(8);
                    }

                    // The label is taken at the unit's ordinal, from whichever short or long array
                    // the caller supplied.
                    String amountText = formatUtils.formatPrecipitationWithUnit(weatherData.getPrecipitation(), unit, labels[unit.ordinal()]);
                    precipitationText.setText(amountText);
                }
            } else {
                // Both views are set to GONE here, so the row gives up its space instead of
                // leaving a blank area.
                precipitationImageView.setVisibility(8);
                if (precipitationText != null) {
                    precipitationText.setVisibility(8);
                }
            }
        }
    }
}
