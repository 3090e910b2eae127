package app.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.dialog.FormatUtils;
import app.util.CalendarFields;

import com.galtevia.data.ForecastData;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Draws the wind preview of a spot's forecast into a Canvas: one column per day (at most dayCount
 * days), each forecast of the day as a bar whose height follows the wind speed and whose colour is
 * the wind speed colour, the gusts as a thin mark above it, the day name on top and the day's
 * highest wind speed below. The home screen widgets draw it into a bitmap, so nothing here depends
 * on a View.
 */
public final class WindPreviewRenderer {
    /** The bar scale never goes below this many knots, so light winds stay low bars. */
    private static final float MIN_SCALE_KNOTS = 30.0f;

    private final Context context;
    private final Spot spot;
    private final CalendarFields calendarFields;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> forecastIndices = new ArrayList<>();
    private ForecastData forecastData;
    private int dayCount = 5;
    private boolean drawForWidget;
    private int dayDividerColor = 0x33000000;
    private int secondaryTextColor = 0xFF808080;
    private int textColor = 0xFF000000;
    private int backgroundColor = 0;

    public WindPreviewRenderer(Context context, Spot spot) {
        this.context = context;
        this.spot = spot;
        this.calendarFields = new CalendarFields(spot.getTimeZone());
    }

    public final void setForecastData(ForecastData forecastData) {
        this.forecastData = forecastData;
    }

    /** How many days are drawn side by side; the forecasts of later days are left out. */
    public final void setDayCount(int dayCount) {
        this.dayCount = Math.max(1, dayCount);
    }

    /**
     * A widget has no views around the preview, so the day names and the highest speeds are drawn
     * into the preview itself.
     */
    public final void setDrawForWidget(boolean drawForWidget) {
        this.drawForWidget = drawForWidget;
    }

    public final void setDayDividerColor(int dayDividerColor) {
        this.dayDividerColor = dayDividerColor;
    }

    /** Colour of the highest wind speed of each day. */
    public final void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    /** Colour of the day names. */
    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Fill behind the day columns; 0 leaves the canvas transparent. */
    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The day of the year (in the spot's time zone) of each day column drawn by the last draw, from
     * left to right. Empty before the first draw or without forecasts.
     */
    public final List<Integer> getForecastIndices() {
        return Collections.unmodifiableList(new ArrayList<>(forecastIndices));
    }

    public final void draw(Canvas canvas, int width, int height) {
        forecastIndices.clear();
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        if (forecastData == null || width <= 0 || height <= 0) {
            return;
        }
        List<List<WeatherData>> days = groupByDay(forecastData.getForecasts());
        if (days.isEmpty()) {
            return;
        }
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        float columnWidth = width / (float) dayCount;
        float labelSize = drawForWidget ? Math.min(formatUtils.dpToPx(10f), height / 6f) : 0f;
        float top = drawForWidget ? labelSize * 1.4f : 0f;
        float bottom = drawForWidget ? height - labelSize * 1.4f : height;
        float chartHeight = Math.max(1f, bottom - top);

        float scale = MIN_SCALE_KNOTS;
        for (List<WeatherData> day : days) {
            for (WeatherData data : day) {
                scale = Math.max(scale, valueOf(data.getWindSpeed()));
                scale = Math.max(scale, valueOf(data.getGustsSpeed()));
            }
        }

        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        dayName.setTimeZone(spot.getTimeZone());
        RectF bar = new RectF();
        for (int dayIndex = 0; dayIndex < days.size(); dayIndex++) {
            List<WeatherData> day = days.get(dayIndex);
            forecastIndices.add(calendarFields.getDayOfYear(day.get(0).getDateUTC()));
            float left = dayIndex * columnWidth;
            float barWidth = columnWidth / day.size();
            float maxSpeed = Float.NaN;
            for (int i = 0; i < day.size(); i++) {
                WeatherData data = day.get(i);
                float speed = data.getWindSpeed();
                if (Float.isNaN(speed)) {
                    continue;
                }
                maxSpeed = Float.isNaN(maxSpeed) ? speed : Math.max(maxSpeed, speed);
                float x = left + i * barWidth;
                float barTop = bottom - chartHeight * Math.min(1f, speed / scale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(formatUtils.getWindSpeedColor(speed));
                bar.set(x, barTop, x + barWidth, bottom);
                canvas.drawRect(bar, paint);
                float gusts = data.getGustsSpeed();
                if (!Float.isNaN(gusts) && gusts > speed) {
                    float gustTop = bottom - chartHeight * Math.min(1f, gusts / scale);
                    paint.setColor(formatUtils.getWindSpeedColor(gusts));
                    paint.setAlpha(128);
                    bar.set(x, gustTop, x + barWidth, barTop);
                    canvas.drawRect(bar, paint);
                }
            }
            if (dayIndex > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1f, formatUtils.dpToPx(1f)));
                paint.setColor(dayDividerColor);
                canvas.drawLine(left, 0f, left, height, paint);
            }
            if (drawForWidget) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(labelSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(textColor);
                float center = left + columnWidth / 2f;
                canvas.drawText(dayName.format(new Date(day.get(0).getDateUTC())), center, labelSize, paint);
                if (!Float.isNaN(maxSpeed)) {
                    paint.setColor(secondaryTextColor);
                    canvas.drawText(String.valueOf(Math.round(maxSpeed)), center, height - labelSize * 0.3f, paint);
                }
            }
        }
    }

    /** Consecutive forecasts of one day in the spot's time zone, at most dayCount days. */
    private List<List<WeatherData>> groupByDay(List<WeatherData> forecasts) {
        List<List<WeatherData>> days = new ArrayList<>();
        int currentDay = Integer.MIN_VALUE;
        for (WeatherData data : forecasts) {
            int dayOfYear = calendarFields.getDayOfYear(data.getDateUTC());
            if (dayOfYear != currentDay) {
                if (days.size() == dayCount) {
                    break;
                }
                days.add(new ArrayList<>());
                currentDay = dayOfYear;
            }
            days.get(days.size() - 1).add(data);
        }
        return days;
    }

    private static float valueOf(float value) {
        return Float.isNaN(value) ? 0f : value;
    }
}
