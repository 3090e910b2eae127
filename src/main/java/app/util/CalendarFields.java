/*
 * Wraps one Calendar fixed to a time zone and reads single fields of an epoch-millisecond time as
 * seen in that zone.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarFields {
    /**
     * Each getter sets this calendar's time before it reads, so no getter depends on an earlier
     * call.
     */
    private final Calendar calendar;

    public CalendarFields(TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        Calendar instance = Calendar.getInstance(timeZone);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(timeZone)");
        this.calendar = instance;
    }

    public final int getHourOfDay(long time) {
        this.calendar.setTimeInMillis(time);
        // Field 11 is Calendar.HOUR_OF_DAY (0 to 23), 12 is MINUTE and 6 is DAY_OF_YEAR (starting
        // at 1).
        return this.calendar.get(11);
    }

    public final int getMinuteOfHour(long time) {
        this.calendar.setTimeInMillis(time);
        return this.calendar.get(12);
    }

    public final int getDayOfYear(long time) {
        this.calendar.setTimeInMillis(time);
        return this.calendar.get(6);
    }
}
