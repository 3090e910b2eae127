/*
 * Converts ISO-8601 durations into milliseconds and simple periods into weeks. parseDuration
 * matches the shared DURATION_PATTERN and adds up its day, hour, minute and second groups through
 * parseComponent. parseWeeks uses its own stricter pattern and returns -1 instead of throwing.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DurationParser {

    public static final DurationParser INSTANCE;
    private static final Pattern DURATION_PATTERN;

    private DurationParser() {
    }

    /**
     * Turns one optional captured group into seconds. A null group counts as 0; otherwise the
     * digits, with any sign, are multiplied by the unit's seconds, so "30" with 60 gives 1800.
     * Text that cannot be read, such as a number too large for a long, raises a ParseException
     * that names the unit.
     */
    private final long parseComponent(String value, int multiplier, String unit) throws ParseException {
        long parseLong;
        if (value != null) {
            try {
                parseLong = Long.parseLong(value);
            } catch (NumberFormatException ignored) {
                throw new ParseException("Text cannot be parsed to a Duration: " + unit, 0);
            } catch (ArithmeticException ignored) {
                throw new ParseException("Text cannot be parsed to a Duration: " + unit, 0);
            }
        } else {
            parseLong = 0;
        }
        return parseLong * ((long) multiplier);
    }

    /**
     * Parses an ISO-8601 duration such as "P1DT2H30M" into milliseconds.
     */
    public final long parseDuration(CharSequence value) throws ParseException {
        if (value == null) {
            return 0;
        }
        Matcher matcher = DURATION_PATTERN.matcher(value);
        // A bare "T" with nothing after it, as in "P1DT", matches the pattern but is rejected
        // here.
        if (!matcher.matches() || Intrinsics.areEqual("T", matcher.group(3))) {
            throw new ParseException("Text cannot be parsed to a Duration", 0);
        }
        boolean negative = Intrinsics.areEqual("-", matcher.group(1));
        String days = matcher.group(2);
        String hours = matcher.group(4);
        String minutes = matcher.group(5);
        String seconds = matcher.group(6);
        // Every component in the pattern is optional, so "P" alone would match without this check.
        if (days == null && hours == null && minutes == null && seconds == null) {
            throw new ParseException("Text cannot be parsed to a Duration", 0);
        }
        // Example: "P1DT2H30M" gives 86400 + 7200 + 1800 = 95400 seconds, which is 95,400,000 ms.
        // A leading "-" negates the whole sum, while a sign inside one component, as in "PT-5M",
        // negates only that part.
        return (negative ? -1 : 1) * (parseComponent(days, 86400, "days") + parseComponent(hours, 3600, "hours") + parseComponent(minutes, 60, "minutes") + parseComponent(seconds, 1, "seconds")) * 1000;
    }

    /**
     * Converts a period such as "P3M" into weeks; a month counts as 4 weeks and a year as 48.
     * Returns -1 if the period cannot be read.
     */
    public final int parseWeeks(String value) {
        Integer intValue;
        if (value == null) {
            return -1;
        }
        Matcher matcher = Pattern.compile("P([0-9]+)([MYW])").matcher(value);
        if (!matcher.matches()) {
            return -1;
        }
        String amount = matcher.group(1);
        String unit = matcher.group(2);
        try {
            Intrinsics.checkNotNull(amount);
            intValue = Integer.valueOf(amount);
            // Example: "P3M" gives 12 and "P2Y" gives 96. An amount too large for an int raises
            // NumberFormatException and returns -1.
            if (Intrinsics.areEqual("M", unit)) {
                return intValue * 4;
            }
            if (Intrinsics.areEqual("W", unit)) {
                Intrinsics.checkNotNullExpressionValue(intValue, "intValue");
                return intValue;
            }
            if (Intrinsics.areEqual("Y", unit)) {
                return intValue * 48;
            }
        } catch (NumberFormatException ignored) {
            return -1;
        }
        return -1;
    }

    static {
        // Flag 2 is Pattern.CASE_INSENSITIVE. The groups are: 1 the overall sign, 2 days, 3 the
        // whole time part, 4 hours, 5 minutes, 6 seconds and 7 the fraction digits.
        DURATION_PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", 2);
        INSTANCE = new DurationParser();
    }
}
