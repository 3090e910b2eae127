/*
 * Draws the horizontal time axis under a chart: vertical grid lines at whole-hour ticks, a time
 * label under each tick that fits, and the start and end times at the chart's left and right
 * edges. The constructor fixes the time span from the first and last weather entries and the
 * spot's time zone, and prepares the paints and text sizes. draw maps each tick to an x position
 * through ChartMath.timeToX. The one Calendar is reset and reused inside draw, so two draws
 * running at once on the same renderer would interfere. getInsets reserves the strip below the
 * chart that the labels are drawn into.
 */
package app.chart2;

import app.chart3.ChartMath;
import app.dialog.FormatUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Renderer for a time axis, that draws time labels and vertical grid lines.
 */
public final class TimeAxisRenderer implements ChartRenderer {
    static {
        new Companion(null);
    }

    private final Context context;

    private final Paint gridPaint;
    private final Paint midnightPaint;
    private final Paint labelPaint;

    /**
     * Calendar in the spot's time zone, reused by draw to floor ticks and read hours and minutes;
     * its state between calls means nothing.
     */
    private final Calendar calendar;

    private final long startMillis;
    private final long endMillis;
    /**
     * Truncated to whole hours, so a 10 h 45 min span gives 10; draw picks the tick interval from
     * it.
     */
    private final int hoursSpan;
    private final float timeWidth;
    /**
     * Positive text height above the baseline (Paint.ascent returns a negative value); used to
     * place labels and to size the bottom inset.
     */
    private final float labelAscent;

    /**
     * Create a time axis renderer
     *
     * @param context         context for resources
     * @param weatherDataList weather data, uses first and last data set to calculate the time span
     * @param spot            spot for timezone information
     */
    public TimeAxisRenderer(Context context,
                            List<WeatherData> weatherDataList,
                            Spot spot) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(weatherDataList, "weatherDataList");
        Intrinsics.checkNotNullParameter(spot, "spot");
        this.context = context;

        // The list must not be empty, since get(0) fails on an empty one; with a single entry
        // start equals end and the span is 0.
        startMillis = weatherDataList.get(0).getDateUTC();
        endMillis = weatherDataList.get(weatherDataList.size() - 1).getDateUTC();

        Calendar instance = Calendar.getInstance(spot.getTimeZone());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(spot.timeZone)");
        calendar = instance;

        // span in whole hours
        hoursSpan = (int) ((endMillis - startMillis) / 3600000L);

        FormatUtils formatUtils = FormatUtils.INSTANCE;

        Typeface labelTypeface = formatUtils.getCondensedTypeface();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(formatUtils.dpToPxInt(10));
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTypeface(labelTypeface);

        gridPaint = new Paint();
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(formatUtils.dpToPxInt(1));
        gridPaint.setAntiAlias(true);

        midnightPaint = new Paint();
        midnightPaint.setColor(Color.LTGRAY);
        midnightPaint.setStyle(Paint.Style.STROKE);
        midnightPaint.setStrokeWidth(formatUtils.dpToPxInt(2));
        midnightPaint.setAntiAlias(true);

        labelAscent = -labelPaint.ascent();
        // Width of a typical label, used as the margin near each edge inside which tick labels are
        // skipped.
        timeWidth = labelPaint.measureText("00:00");
    }

    private String formatTime(int hourOfDay, int minute) {
        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
        Locale defaultLocale = Locale.getDefault();

        // The hour is not zero-padded but the minute is, so (9, 5) gives "9:05" and (14, 0) gives
        // "14:00".
        String timeformat = "%d:%02d";

        Object result = hourOfDay;
        Object result2 = minute;

        String formatted = String.format(defaultLocale, timeformat, Arrays.copyOf(new Object[]{result, result2 }, 2));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
        return formatted;
    }

    @Override
    public void draw(Canvas canvas,
                     RectF chartDimensions) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");

        int maxTicksHourly2;
        int maxTicksHourly1;
        int hourInterval = 1;

        if (!FormatUtils.INSTANCE.isPortrait(context)) {
            maxTicksHourly1 = 11;
            maxTicksHourly2 = 19;
        } else {
            maxTicksHourly1 = 6;
            maxTicksHourly2 = 14;
        }

        // Example in portrait, where the limits are 6 and 14: a 5 h span keeps 1 h ticks, 10 h
        // gives 2 h and 20 h gives 4 h; in landscape the limits are 11 and 19.
        if (hoursSpan > maxTicksHourly1) {
            hourInterval = (hoursSpan <= maxTicksHourly2) ? 2 : 4;
        }

        calendar.setTimeInMillis(startMillis);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Floors the start hour to a multiple of the interval, so 13:40 with an interval of 4
        // becomes 12:00 and the ticks fall on 16:00, 20:00, 0:00.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) / hourInterval * hourInterval);

        // The floored time is at or before the start, so adding one interval gives the first tick
        // strictly after it; the start itself gets its own label after the loop.
        long ticksMillis = calendar.getTimeInMillis() + (3600000L * hourInterval);
        // The label baseline sits 2.5 ascents below the chart bottom, inside the 3-ascent inset
        // that getInsets reserves.
        float dy = chartDimensions.bottom + labelAscent * 2.5f;

        while (ticksMillis < endMillis) {
            calendar.setTimeInMillis(ticksMillis);
            // Only calendar fields change here; ticksMillis, which sets x, stays as it is, and the
            // label's minute always reads 0.
            calendar.set(Calendar.MINUTE, 0);

            float x = ChartMath.INSTANCE.timeToX(ticksMillis, startMillis, endMillis, chartDimensions);

            // time label
            String label = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // Labels closer than 1.2 label widths to either edge are skipped so they cannot
            // overlap the start and end labels; the grid line is still drawn.
            if ((((double) x) > (((double) chartDimensions.left) + (((double) timeWidth) * 1.2d))) && (((double) x) < (((double) chartDimensions.right) - (((double) timeWidth) * 1.2d)))) {
                // Centers the text on the tick.
                canvas.drawText(label, x - (labelPaint.measureText(label) / 2), dy, labelPaint);
            }

            // vertical grid line, thicker on midnight
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
                canvas.drawLine(x, chartDimensions.top, x, chartDimensions.bottom, midnightPaint);
            } else {
                canvas.drawLine(x, chartDimensions.top, x, chartDimensions.bottom, gridPaint);
            }

            ticksMillis += 3600000L * hourInterval;
        }

        // start and end labels
        calendar.setTimeInMillis(startMillis);
        String nowLabel = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // Centered on the left edge, so half of the text lies left of the chart rectangle.
        float xt = chartDimensions.left - labelPaint.measureText(nowLabel) / 2;
        canvas.drawText(nowLabel, xt, dy, labelPaint);

        // An end time that is not after the start (a single entry, or a list in descending order)
        // gets no end label.
        if (endMillis > startMillis) {
            calendar.setTimeInMillis(endMillis);
            String endLabel = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            float xt2 = chartDimensions.right - labelPaint.measureText(endLabel) / 2;
            canvas.drawText(endLabel, xt2, dy, labelPaint);
        }
    }

    @Override
    public Insets getInsets(int w, int h) {
        Insets insets = new Insets();
        // Only the bottom is reserved; w and h are not used.
        insets.setBottom(labelAscent * 3);
        return insets;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
