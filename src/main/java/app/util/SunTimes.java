/*
 * Computes sunrise and sunset as local clock hours for one position and day, using approximate
 * sine formulas for solar declination and the equation of time. When the hour-angle formula has no
 * solution, it sets the polar day or polar night flag instead. That choice comes from the
 * hemisphere and from whether the time lies between March 21 and September 21 of that year.
 * isDaytime combines the stored hours with the polar day flag.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import com.galtevia.data.Position;

import java.util.Calendar;
import java.util.TimeZone;

public final class SunTimes {
    private final double sunriseHour;
    private final double sunsetHour;
    private final boolean polarDay;
    private final boolean polarNight;

    public SunTimes(Position position, long time, TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        if (position == null) {
            position = Position.Companion.getZERO();
        }
        // Offset in hours at that instant, daylight saving included; for example, 7,200,000 ms
        // gives 2.0.
        double GMT_offset = ((double) timeZone.getOffset(time)) / 3600000L;
        Calendar gcal = Calendar.getInstance(timeZone);
        gcal.setTimeInMillis(time);
        // Field 6 is DAY_OF_YEAR (1 to 366), read in the given zone.
        double dayOfYear = gcal.get(6);

        // Solar declination in radians
        double declination = Math.sin((dayOfYear - 80.0856919827619) * 0.0169060504029192) * 0.409526325277017;
        // Equation of time in hours
        double e = Math.sin(0.0336997028793971 * dayOfYear + 0.465419984181394) * -0.170869921174742
                - Math.sin(dayOfYear * 0.0178674832556871 - 0.167936777524864) * 0.129890681040717;

        double lg = position.getLongitude();
        double lat_rad = position.getLatitude() * Math.PI / 180.;
        // Half the day length in hours, with the sun 0.833 degrees below the horizon
        double g = Math.acos((Math.sin(-0.01454441043328608) - Math.sin(lat_rad) * Math.sin(declination))
                / (Math.cos(lat_rad) * Math.cos(declination))) * 12.0 / Math.PI;

        // Solar noon is 12 minus the equation of time and longitude/15, shifted into the zone;
        // sunrise is g hours before it and sunset g hours after. For example, longitude 15, offset
        // 1, e 0 and g 6 give 6.0 and 18.0.
        double d = 12. - g - e - (lg / 15.) + GMT_offset;
        double u = g + 12. - e - (lg / 15.) + GMT_offset;
        // Wraps a value one day out of range back into 0 to 24. NaN fails both tests and is stored
        // unchanged.
        this.sunriseHour = d > 24. ? d - 24. : d < 0. ? d + 24. : d;
        this.sunsetHour = u > 24. ? u - 24. : u < 0. ? u + 24. : u;
        // NaN comes from acos of a value outside -1 to 1, which happens when the sun stays above
        // or below the horizon all day.
        if (Double.isNaN(d) || Double.isNaN(u)) {
            gcal.set(11, 0);
            gcal.set(12, 0);
            gcal.set(13, 0);
            gcal.set(14, 0);
            gcal.set(5, 21);
            gcal.set(2, 2);
            // Month 2 is March and month 8 is September in Calendar's zero-based months, both at
            // midnight on the 21st of the current year in this zone.
            long start = gcal.getTimeInMillis();
            gcal.set(11, 0);
            gcal.set(12, 0);
            gcal.set(13, 0);
            gcal.set(14, 0);
            gcal.set(5, 21);
            gcal.set(2, 8);
            long end = gcal.getTimeInMillis();
            if (position.getLatitude() > 0.) {
                // start + 1 leaves out the exact midnight of March 21. North of the equator, times
                // from then until September 21 are polar day and all others polar night. Latitude
                // 0 and the south take the mirrored branch.
                this.polarDay = start + 1 <= time && time < end;
                this.polarNight = !this.polarDay;
                return;
            }
            this.polarNight = start + 1 <= time && time < end;
            this.polarDay = !this.polarNight;
            return;
        }
        this.polarDay = false;
        this.polarNight = false;
    }

    public final double getSunriseHour() {
        return this.sunriseHour;
    }

    public final double getSunsetHour() {
        return this.sunsetHour;
    }

    public final boolean isDaytime(double hour) {
        // Polar day makes every hour daytime. Otherwise the range check is inclusive and assumes
        // sunrise comes before sunset. With NaN hours the check is false.
        return this.polarDay || (this.sunriseHour <= hour && hour <= this.sunsetHour);
    }

    public final boolean isPolarDay() {
        return this.polarDay;
    }

    public final boolean isPolarNight() {
        return this.polarNight;
    }
}
