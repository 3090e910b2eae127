/*
 * Converts between epoch milliseconds and RFC 3339 text in UTC. Parsing reads fixed character
 * positions directly into a lenient UTC Calendar kept per thread, applies any zone suffix as an
 * hour and minute shift, and lets leniency normalize the result. parseCalendar returns that shared
 * Calendar, so both public parse methods read the millis from it at once, before another parse on
 * the same thread overwrites it. Formatting builds a new SimpleDateFormat on every call and emits
 * either second or minute precision.
 */
package app.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class Rfc3339Utils {
    public static final Rfc3339Utils instance;
    private static final ThreadLocal<Calendar> calendarHolder;


    static {
        Rfc3339Utils utils = new Rfc3339Utils();
        instance = utils;
        // Calendar is mutable and reused across parses, so each thread gets its own instance
        // instead of sharing one.
        ThreadLocal<Calendar> holder = new ThreadLocal<Calendar>() {
            @Override
            protected Calendar initialValue() {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Leniency lets shifted fields overflow into the next unit, for example minute 75
                // becomes the next hour plus 15 and hour -1 becomes 23 on the previous day.
                calendar.setLenient(true);
                // Field 14 is MILLISECOND; parsing never sets it again, so every parsed time is a
                // whole second.
                calendar.set(14, 0);
                return calendar;
            }
        };
        calendarHolder = holder;
    }

    private Rfc3339Utils() {
    }

    /**
     * Throws a ParseException at index when the character differs; an index past the end fails in
     * charAt instead.
     */
    private final void expectChar(String text, int index, char expected) throws ParseException {
        char actual = text.charAt(index);
        if (actual == expected) {
            return;
        }
        Object[] args = new Object[4];
        args[0] = (int) actual;
        args[1] = index;
        args[2] = (int) expected;
        args[3] = expected;
        String message = String.format(Locale.US, "Unexpected character 0x%02d at pos=%d.  Expected 0x%02d ('%c').",
                Arrays.copyOf(args, 4));
        throw new ParseException(message, index);
    }

    /**
     * Returns the digit times its place value, for example '7' with multiplier 10 gives 70; a
     * non-digit throws at index.
     */
    private final int parseDigit(String text, int index, int multiplier) throws ParseException {
        char digit = text.charAt(index);
        if (!Character.isDigit(digit)) {
            throw new ParseException("Parse error", index);
        }
        return Character.getNumericValue(digit) * multiplier;
    }

    private final Calendar parseCalendar(String rfc3339, boolean parseMicros) throws ParseException {
        int length = rfc3339.length();
        // Fewer than 10 characters cannot hold the four-digit year, two-digit month and two-digit
        // day.
        if (length < 10) {
            throw new ParseException("String too short --- expected at least 10 characters.", length - 1);
        }
        Calendar calendar = calendarHolder.get();
        if (calendar == null) {
            throw new ParseException("Could not obtain calendar", 0);
        }
        calendar.set(1, parseDigit(rfc3339, 0, 1000) + parseDigit(rfc3339, 1, 100) + parseDigit(rfc3339, 2, 10) + parseDigit(rfc3339, 3, 1));
        expectChar(rfc3339, 4, '-');
        // Calendar months count from zero, so "05" is stored as 4.
        calendar.set(2, parseDigit(rfc3339, 5, 10) + parseDigit(rfc3339, 6, 1) - 1);
        expectChar(rfc3339, 7, '-');
        calendar.set(5, parseDigit(rfc3339, 8, 10) + parseDigit(rfc3339, 9, 1));
        // Position 19 is the first character after the seconds and is advanced past any fractional
        // digits.
        int position = 19;
        // Texts of 10 to 18 characters are read as a date only, and any time part they carry is
        // ignored.
        if (length >= 19) {
            expectChar(rfc3339, 10, 'T');
            int hour = parseDigit(rfc3339, 11, 10) + parseDigit(rfc3339, 12, 1);
            expectChar(rfc3339, 13, ':');
            int minute = parseDigit(rfc3339, 14, 10) + parseDigit(rfc3339, 15, 1);
            expectChar(rfc3339, 16, ':');
            calendar.set(13, parseDigit(rfc3339, 17, 10) + parseDigit(rfc3339, 18, 1));
            // skip fractional seconds
            if (19 < length && rfc3339.charAt(19) == '.') {
                // For a fraction such as ".123Z" following the seconds, the loop stops on 'Z' at
                // position 23; the fraction digits themselves are discarded.
                while (++position < length && Character.isDigit(rfc3339.charAt(position))) {
                }
            }
            // When the flag is false, or no characters follow the seconds, the clock time is taken
            // as UTC with no shift.
            if (parseMicros && length > position) {
                char zone = rfc3339.charAt(position);
                int sign;
                if (zone == 'Z') {
                    sign = 0;
                } else if (zone == '-') {
                    sign = 1;
                } else {
                    if (zone != '+') {
                        String message = String.format(Locale.US,
                                "Unexpected character 0x%02d at position %d.  Expected + or -",
                                Arrays.copyOf(new Object[]{Integer.valueOf(zone), Integer.valueOf(position)}, 2));
                        throw new ParseException(message, position);
                    }
                    // A '+' offset is subtracted and a '-' offset added, so "+02:00" moves 10:00
                    // back to 08:00 UTC.
                    sign = -1;
                }
                // shift by the opposite of the zone offset to get UTC
                if (sign != 0) {
                    // The offset needs six characters, sign plus hh:mm; the character at
                    // position+3 is skipped over without being examined.
                    int requiredLength = position + 6;
                    if (length < requiredLength) {
                        String message = String.format(Locale.US, "Unexpected length; should be %d characters",
                                Arrays.copyOf(new Object[]{Integer.valueOf(requiredLength)}, 1));
                        throw new ParseException(message, position);
                    }
                    hour += (parseDigit(rfc3339, position + 1, 10) + parseDigit(rfc3339, position + 2, 1)) * sign;
                    minute += (parseDigit(rfc3339, position + 4, 10) + parseDigit(rfc3339, position + 5, 1)) * sign;
                }
            }
            // Hour and minute are set only after the offset is applied; the lenient calendar
            // resolves any out-of-range values when the millis are read.
            calendar.set(11, hour);
            calendar.set(12, minute);
        } else {
            // A date-only value resolves to midnight UTC.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
        }
        return calendar;
    }

    /**
     * Formats to whole seconds with a literal Z, for example 90500 ms gives a time of 00:01:30
     * with the half second dropped.
     */
    public final String formatDateTime(long millis) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(Long.valueOf(millis));
    }

    /**
     * Same as formatDateTime but truncated to minutes; PastReportsRepository builds its report
     * window start from this.
     */
    public final String formatDateTimeMinutes(long millis) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(Long.valueOf(millis));
    }

    public final long parseDateTime(String rfc3339) throws ParseException {
        return parseCalendar(rfc3339, true).getTimeInMillis();
    }

    /**
     * Reads the clock fields as UTC and ignores any zone suffix after the seconds.
     */
    public final long parseDateTimeIgnoringZone(String rfc3339) throws ParseException {
        return parseCalendar(rfc3339, false).getTimeInMillis();
    }
}
