/*
 * Draws a horizontal strip of day cells covering a forecast horizon, plus a thin marker at the
 * current time. The constructor runs buildCells once. buildCells pads the horizon by one day on
 * each side, then walks day boundaries in the given time zone. For each day it places a two-line
 * label cell whose left margin and width come from getPositionForTime. Times and pixels map
 * linearly between the padded bounds and getSliderWidth, which gives 6 dp per hour, and
 * getTimeAtPosition is the inverse. updateNowIndicator creates the marker on first use and
 * afterwards only moves it, throttled by lastUpdateMillis.
 */
package app.forecast.timeline;

import app.dialog.FormatUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.galtevia.R;
import com.galtevia.data.ForecastMapModelData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ViewConstructor")
public final class TimelineView extends FrameLayout {
    public static final TimelineView.Companion Companion = new TimelineView.Companion(null);
    /**
     * The padded horizon bounds in epoch millis, set by buildCells; both mapping methods read
     * them.
     */
    private long horizonEndMillis;
    private long horizonStartMillis;
    /**
     * The time of the last marker move. Zero makes the next updateNowIndicator call pass the
     * throttle check.
     */
    private long lastUpdateMillis;
    /**
     * Created lazily and added at child index 0, so it is drawn before the day cells and sits
     * beneath them.
     */
    private View nowIndicator;

    public TimelineView(Context context, ForecastMapModelData forecastMapModelData, TimeZone zone) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(forecastMapModelData, "forecastMapModelData");
        this.buildCells(forecastMapModelData, zone);
    }

    /**
     * Returns midnight at the start of the day after timeMillis, in the calendar's time zone.
     * Fields 5, 11, 12, 13 and 14 are DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
     * The passed calendar is mutated.
     */
    private final long getNextDayStart(long timeMillis, Calendar calendar) {
        calendar.setTimeInMillis(timeMillis);
        calendar.add(5, 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    private final void buildCells(ForecastMapModelData data, TimeZone zone) {
        this.lastUpdateMillis = 0L;
        long endHorizon = data.getEndHorizon();
        // Padding adds a day on each side, so a 3-day horizon becomes a 120-hour span, which is
        // 720 dp wide.
        this.horizonStartMillis = data.getStartHorizon() - 86400000L;
        this.horizonEndMillis = endHorizon + 86400000L;
        this.removeAllViews();
        String datePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM");
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // When zone is null, the calendar and both formatters all keep the device default, so day
        // boundaries and labels still agree.
        if (zone != null) {
            calendar.setTimeZone(zone);
            dateFormat.setTimeZone(zone);
            weekDayFormat.setTimeZone(zone);
        }

        long dayStart = data.getStartHorizon();
        calendar.setTimeInMillis(dayStart);

        // Each pass covers [dayStart, dayEnd), clipped to the unpadded end. For example, start Mon
        // 15:00 and end Wed 09:00 gives cells Mon 15:00–Tue 00:00, Tue 00:00–Wed 00:00 and Wed
        // 00:00–09:00, and only the last one is flagged. If the start is not before the end, no
        // cells are built.
        while(dayStart < endHorizon) {
            calendar.setTimeInMillis(dayStart);
            String dateString = dateFormat.format(new Date(dayStart));
            String weekDayString = weekDayFormat.format(new Date(dayStart));
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
            long nextDayStart = this.getNextDayStart(dayStart, calendar);
            long dayEnd = Math.min(nextDayStart, endHorizon);
            byte isLastDay;
            // Only the cell clipped at endHorizon takes the second background resource.
            if (dayEnd >= endHorizon) {
                isLastDay = 1;
            } else {
                isLastDay = 0;
            }

            int startPosition = this.getPositionForTime(dayStart);
            int endPosition = this.getPositionForTime(dayEnd);
            // -1 means the time lies outside the padded range or the range is empty; such a day is
            // skipped rather than drawn.
            if (startPosition != -1 && endPosition != -1) {
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                Intrinsics.checkNotNullExpressionValue(dateString, "dateString");
                Intrinsics.checkNotNullExpressionValue(weekDayString, "weekDayString");
                TextView cell = new TimelineView.TimeCellView(context, dateString, weekDayString);
                if (isLastDay != 0) {
                    cell.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.background_timecell_borderleftright));
                } else {
                    cell.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.background_timecell_borderleft));
                }

                // The width is the pixel span of the day and the height is -1 (MATCH_PARENT). The
                // left margin positions each cell absolutely, so the order in which cells are
                // added does not matter.
                LayoutParams params = new FrameLayout.LayoutParams(endPosition - startPosition, -1);
                params.leftMargin = startPosition;
                cell.setLayoutParams(params);
                this.addView(cell);
            }

            // Advancing to nextDayStart rather than adding 24 hours keeps DST days of 23 or 25
            // hours aligned to midnight.
            dayStart = nextDayStart;
        }

        // lastUpdateMillis was reset to 0 above, so this call is not throttled and places the
        // marker at once if now lies within the padded range.
        this.updateNowIndicator();
    }

    /**
     * Interpolates linearly from pixels to millis over the padded span, multiplying in long before
     * dividing. Example: a 120-hour span drawn 720 px wide maps position 360 to start plus 60
     * hours.
     */
    public final long getTimeAtPosition(int position) {
        return (this.horizonEndMillis - this.horizonStartMillis) * (long)position / (long)this.getSliderWidth() + this.horizonStartMillis;
    }

    /**
     * Both bounds are inclusive. Otherwise the result is (t − start) × width / range, truncated.
     * Example: 720 px for 120 hours puts a time 30 hours after start at 180.
     */
    public final int getPositionForTime(long timeMillis) {
        if (timeMillis < this.horizonStartMillis || timeMillis > this.horizonEndMillis) {
            return -1;
        } else {
            long start = this.horizonStartMillis;
            long range = this.horizonEndMillis;
            range = range - start;
            return range == 0L ? -1 : (int)((timeMillis - this.horizonStartMillis) * (long)this.getSliderWidth() / range);
        }
    }

    /**
     * When now is outside the horizon, the method returns without updating lastUpdateMillis, so
     * the next call checks the position again.
     */
    public final void updateNowIndicator() {
        long now = System.currentTimeMillis();
        // Refresh at most every two minutes.
        if (now - this.lastUpdateMillis <= 120000L) {
            return;
        }

        int position = this.getPositionForTime(now);
        if (position == -1) {
            return;
        }

        View indicator;
        // The marker is created only once; later calls just reposition it.
        if (this.nowIndicator == null) {
            this.nowIndicator = new View(this.getContext());
            indicator = this.nowIndicator;
            Intrinsics.checkNotNull(indicator);
            indicator.setBackgroundColor(this.getResources().getColor(R.color.galtevia_custom_color_alpha));
            this.addView(this.nowIndicator, 0);
        }

        // Centres the marker on the position. At density 2 the width is 6 px, so position 200
        // gives a leftMargin of 197.
        float width = FormatUtils.INSTANCE.dpToPx(3);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)width, -1);
        params.leftMargin = (int)((float)position - width / 2.0F);
        indicator = this.nowIndicator;
        if (indicator != null) {
            indicator.setLayoutParams(params);
        }

        this.lastUpdateMillis = now;
    }

    /**
     * Whole hours in the padded span, since integer division drops a partial hour, times 6 dp.
     * Both mapping methods scale by this width. Example: 120 hours at density 2 gives 1440 px.
     */
    public final int getSliderWidth() {
        long end = this.horizonEndMillis;
        long start = this.horizonStartMillis;
        long hours = (end - start) / 3600000L;
        return (int)((float)hours * FormatUtils.INSTANCE.dpToPx(6));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A two-line label with the date above the weekday. Gravity 19 is LEFT|CENTER_VERTICAL, the
     * colour mask value is opaque black, and the text has 8 dp start padding and ends in an
     * ellipsis when too long.
     */
    @SuppressLint("SetTextI18n")
    private static final class TimeCellView extends AppCompatTextView {
        public static final TimelineView.TimeCellView.Companion Companion = new TimelineView.TimeCellView.Companion(null);

        public TimeCellView(Context context, String dateLabel, String weekDayLabel) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(dateLabel, "dateLabel");
            Intrinsics.checkNotNullParameter(weekDayLabel, "weekDayLabel");
            this.setGravity(19);
            this.setSingleLine(false);
            this.setLines(2);
            this.setMinLines(2);
            this.setLineSpacing(0.0F, 1.2F);
            this.setPadding((int)FormatUtils.INSTANCE.dpToPx(8), 0, 0, 0);
            this.setTextColor(ViewCompat.MEASURED_STATE_MASK);
            this.setEllipsize(TextUtils.TruncateAt.END);
            // trimIndent drops the blank first and last lines and the common 16-space indent,
            // leaving "date\nweekday".
            this.setText(StringsKt.trimIndent("\n                " + dateLabel + "\n                " + weekDayLabel + "\n                "));
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * A companion with no members; the static Companion field is built through the constructor
     * that takes a marker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
