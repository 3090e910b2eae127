/*
 * Fills the current-report section of a spot detail view from a CurrentConditions value and
 * toggles its loading indicator. bind first works out whether the report time falls in daylight at
 * the spot, using CalendarFields and SunTimes in the spot's time zone. It passes that flag to
 * bindReportDetails, which uses it to pick the cloud and precipitation icons through
 * ValueFormatter.bindWeatherViews. bindReportDetails shows the section only for report-based
 * conditions with a non-zero timestamp, and hides each sub-view whose value is missing. After the
 * details are bound, bind swaps the progress view and the report date view according to the
 * loading flag. The class keeps no state and is reached through its single static instance.
 */
package app.spotdetail;

import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;

import app.util.CalendarFields;
import app.util.SunTimes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtevia.R;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.Direction;
import com.galtevia.data.Spot;
import com.galtevia.units.WindDirection;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public final class ReportBinder {
    public static final ReportBinder instance = new ReportBinder();

    private ReportBinder() {
    }

    /**
     * Each value is written only when it is known: NaN numbers and null strings make their views
     * INVISIBLE (4, which keeps the space) or GONE (8, which frees it), so old text from an
     * earlier bind is never shown next to new data. The method does nothing when the view has no
     * current_report_layout.
     */
    @SuppressLint("SetTextI18n")
    private final void bindReportDetails(Context context, Spot spot, ValueFormatter valueFormatter, View view, CurrentConditions currentConditions, boolean isDaytime) {
        View reportLayout = view.findViewById(R.id.current_report_layout);
        if ((reportLayout != null ? 1 : 0) != 0) {
            // All three conditions must hold. Null conditions, conditions that are not from a
            // report, or a zero timestamp hide the whole section with GONE.
            if (currentConditions != null && currentConditions.isFromReport() && currentConditions.getWeatherData().getDateUTC() != 0) {
                reportLayout.setVisibility(0);
                DecimalFormat decimalFormat = new DecimalFormat("###0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                TextView reportDateView = (TextView) view.findViewById(R.id.report_date);
                // Date and time are both formatted in the spot's Olson time zone rather than the
                // device's, so the shown moment is local to the spot. The two parts are joined
                // with a space and inserted into the report_measured_label template.
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                timeFormat.setTimeZone(TimeZone.getTimeZone(spot.getOlsonTimezone()));
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
                dateFormat.setTimeZone(TimeZone.getTimeZone(spot.getOlsonTimezone()));
                String template = context.getResources().getString(R.string.report_measured_label);
                Locale locale = Locale.getDefault();
                Object[] formatArgs = {dateFormat.format(Long.valueOf(currentConditions.getWeatherData().getDateUTC())) + ' ' + timeFormat.format(Long.valueOf(currentConditions.getWeatherData().getDateUTC()))};
                String measuredText = String.format(locale, template, Arrays.copyOf(formatArgs, formatArgs.length));
                reportDateView.setText(measuredText);
                // Expired reports get a fixed alert color. The else branch resets the light text
                // color so that a color set by an earlier bind on the same view does not remain.
                if (currentConditions.isExpired()) {
                    reportDateView.setTextColor(-65536);
                } else {
                    reportDateView.setTextColor(ContextCompat.getColor(context, R.color.text_color_light));
                }
                ImageView windDirectionImageView = (ImageView) view.findViewById(R.id.imageview_report_cc_wind_direction);
                ImageView windRoseImageView = (ImageView) view.findViewById(R.id.imageview_report_cc_wind_rose);
                int windDirection = currentConditions.getWeatherData().getWindDirection();
                // INVISIBLE rather than GONE keeps the layout steady when the direction is
                // invalid. setDirectionArrow is still called with the raw value in both cases.
                if (Direction.Companion.isValidDirection(windDirection)) {
                    windDirectionImageView.setVisibility(0);
                    windRoseImageView.setVisibility(0);
                } else {
                    windDirectionImageView.setVisibility(4);
                    windRoseImageView.setVisibility(4);
                }
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                formatUtils.setDirectionArrow(windDirectionImageView, windDirection);
                TextView degreeTextView = (TextView) view.findViewById(R.id.wind_direction_text_view_degree);
                TextView cardinalTextView = (TextView) view.findViewById(R.id.wind_direction_text_view_cardinal);
                String degreeText = valueFormatter.formatWindDirection(windDirection, WindDirection.DEGREES);
                String cardinalText = valueFormatter.formatWindDirection(windDirection, WindDirection.DIRECTION);
                if (degreeText != null) {
                    degreeTextView.setText(degreeText);
                    degreeTextView.setVisibility(0);
                } else {
                    degreeTextView.setVisibility(4);
                }
                if (cardinalText != null) {
                    cardinalTextView.setText(cardinalText);
                    cardinalTextView.setVisibility(0);
                } else {
                    cardinalTextView.setVisibility(4);
                }
                TextView windSpeedTextView = (TextView) view.findViewById(R.id.wind_speed_text_view);
                TextView gustsTextView = (TextView) view.findViewById(R.id.gusts_speed_text_view);
                TextView cloudCoverTextView = (TextView) view.findViewById(R.id.cloud_cover_text_view);
                if (!Float.isNaN(currentConditions.getWeatherData().getWindSpeed())) {
                    windSpeedTextView.setText(valueFormatter.formatWindSpeed(currentConditions.getWeatherData().getWindSpeed()));
                    windSpeedTextView.setVisibility(0);
                    // Gusts are shown only when known and strictly above the mean speed. For
                    // example, wind 10 with gusts 10 hides the gust line, while gusts 14 show it
                    // through forecast_gusts_max_template.
                    if (!Float.isNaN(currentConditions.getWeatherData().getGustsSpeed()) && currentConditions.getWeatherData().getGustsSpeed() > currentConditions.getWeatherData().getWindSpeed()) {
                        gustsTextView.setVisibility(0);
                        gustsTextView.setText(context.getResources().getString(R.string.forecast_gusts_max_template, valueFormatter.formatWindSpeed(currentConditions.getWeatherData().getGustsSpeed())));
                    } else {
                        gustsTextView.setVisibility(8);
                    }
                } else {
                    // Without a wind speed the gust line is removed too, even if a gust value
                    // exists.
                    windSpeedTextView.setVisibility(8);
                    gustsTextView.setVisibility(8);
                }
                ImageView cloudView = (ImageView) view.findViewById(R.id.report_cloud_image_view);
                ImageView precipitationView = (ImageView) view.findViewById(R.id.report_precipitation_image_view);
                // The isDaytime flag computed in bind arrives here, so the icons match day or
                // night at the report time rather than at the current time.
                valueFormatter.bindWeatherViews(cloudView, null, precipitationView, null, false, isDaytime, false, currentConditions.getWeatherData());
                CharSequence cloudCoverText = valueFormatter.formatCloudCover(currentConditions.getWeatherData().getCloudCover());
                cloudCoverTextView.setText(cloudCoverText);
                // An empty cloud-cover string removes the view entirely instead of leaving a blank
                // gap.
                cloudCoverTextView.setVisibility(cloudCoverText.length() != 0 ? 0 : 8);
                TextView temperatureTextView = (TextView) view.findViewById(R.id.temperature_text_view);
                if (!Float.isNaN(currentConditions.getWeatherData().getAirTemperature())) {
                    temperatureTextView.setText(valueFormatter.formatTemperature(currentConditions.getWeatherData().getAirTemperature()));
                    temperatureTextView.setVisibility(0);
                } else {
                    temperatureTextView.setVisibility(4);
                }
            } else {
                reportLayout.setVisibility(8);
            }
        }
    }

    public final void bind(Context context, ValueFormatter weatherDataFormatter, View view, Spot spot, CurrentConditions currentConditions, boolean loading) {
        if (view != null) {
            boolean isDaytime = false;
            if (currentConditions != null && currentConditions.isFromReport()) {
                // isDaytime stays false when the conditions are not report-based; it only matters
                // for the report case, because every other case hides the section.
                long reportTime = currentConditions.getWeatherData().component1();
                CalendarFields calendarFields = new CalendarFields(spot.getTimeZone());
                SunTimes sunTimes = new SunTimes(spot.getPosition(), reportTime, spot.getTimeZone());
                // Local time of the report as fractional hours
                double hourOfDay = ((double) calendarFields.getHourOfDay(reportTime)) + (((double) calendarFields.getMinuteOfHour(reportTime)) / ((double) 60));
                // Example: a report at 14:30 local time gives 14 + 30/60 = 14.5, which
                // SunTimes.isDaytime turns into the day or night flag.
                isDaytime = sunTimes.isDaytime(hourOfDay);
            }
            boolean daytime = isDaytime;
            bindReportDetails(context, spot, weatherDataFormatter, view, currentConditions, daytime);
            View progressView = view.findViewById(R.id.reports_progress_ref);
            View reportDateView = view.findViewById(R.id.report_date);
            // The loading flag picks which FormatUtils helper receives the progress view and the
            // report date view, in that argument order. This runs after bindReportDetails, so it
            // acts on the date view as it was just bound.
            if (loading) {
                FormatUtils.INSTANCE.showThenHide(progressView, reportDateView);
            } else {
                FormatUtils.INSTANCE.hideThenShow(progressView, reportDateView);
            }
        }
    }
}
