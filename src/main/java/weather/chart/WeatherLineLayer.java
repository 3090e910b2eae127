/*
 * Plots one weather value over time. Each pair of neighbouring entries with both values available
 * becomes a line segment, and an available entry with no available neighbour becomes a dot. The
 * constructor fixes the time span from the first and last entries and sets up two paints in the
 * given colour. The draw method maps times and values to canvas coordinates through ChartMath
 * within the given box, draws dots as it goes, and sends all segments in a single drawLines call
 * at the end.
 */
package weather.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galtevia.data.WeatherData;

import java.util.List;

import app.chart3.ChartMath;
import app.dialog.FormatUtils;
import weather.values.WeatherValue;

/**
 * Implementation of {@link ChartLayer} drawing a line plot.
 */
public final class WeatherLineLayer implements ChartLayer {

    /**
     * One dp in pixels, truncated to int, used both as the dot radius and as the dot paint's
     * stroke width.
     */
    private static final int dotRadius = (int) FormatUtils.INSTANCE.dpToPxInt(1);

    private final Paint linePaint;
    private final Paint dotPaint;

    private final List<WeatherData> weatherData;
    private final WeatherValue adapter;
    private final long startDate;
    private final long endDate;
    private final ChartMath.ChartScale scale;

    /**
     * Constructor.
     *
     * @param weatherDataList    Weather data to draw into chart
     * @param weatherDataAdapter Adapter defining weather value to plot
     * @param scale              Scale description
     * @param color              Line and point color
     */
    public WeatherLineLayer(
            List<WeatherData> weatherDataList,
            WeatherValue weatherDataAdapter,
            ChartMath.ChartScale scale,
            int color
    ) {
        this.weatherData = weatherDataList;
        this.adapter = weatherDataAdapter;
        this.scale = scale;

        // The first and last entries' times bound the x mapping in draw, and an empty list makes
        // get(0) throw here, so at least one entry is required.
        startDate = weatherDataList.get(0).getDateUTC();
        endDate = weatherDataList.get(weatherDataList.size() - 1).getDateUTC();

        linePaint = new Paint();
        dotPaint = new Paint();
        linePaint.setStrokeWidth(FormatUtils.INSTANCE.dpToPxInt(2));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(color);
        dotPaint.setAntiAlias(true);
    }


    @Override
    public void draw(final Canvas canvas, final RectF chartDimension) {
        int pointCount = 0;
        // Sized for the most segments possible, one per neighbouring pair at four floats each: 5
        // entries give 4 segments and 16 floats, and a single entry gives an empty array.
        float[] points = new float[weatherData.size() * 4 - 4];
        float previousX;
        float previousY;

        // draw single dots for available values whose neighbours are missing and lines
        // between all neighbouring available values
        for (int i = 0, l = weatherData.size() - 1; i <= l; i++) {
            WeatherData current = weatherData.get(i);
            WeatherData next = i + 1 < weatherData.size() ? weatherData.get(i + 1) : null;
            WeatherData previous = i > 0 ? weatherData.get(i - 1) : null;


            // The last entry has no next entry, so only an isolated dot can be drawn for it.
            if (next != null) {
                // Despite its name, previousX holds the x of the next entry, which is the far end
                // of the segment built below.
                previousX = ChartMath.INSTANCE.timeToX(
                        next.getDateUTC(),
                        startDate,
                        endDate,
                        chartDimension
                );
                float x = ChartMath.INSTANCE.timeToX(
                        current.getDateUTC(),
                        startDate,
                        endDate,
                        chartDimension
                );

                if (adapter.isAvailable(current)) {
                    if (adapter.isAvailable(next)) {
                        previousY = ChartMath.INSTANCE.valueToY(
                                adapter.getValue(next),
                                scale,
                                chartDimension
                        );
                        float y = ChartMath.INSTANCE.valueToY(
                                adapter.getValue(current),
                                scale,
                                chartDimension
                        );
                        // Each segment is stored as next x, next y, current x, current y, the
                        // four-float group drawLines reads for one line.
                        points[pointCount++] = previousX;
                        points[pointCount++] = previousY;
                        points[pointCount++] = x;
                        points[pointCount++] = y;
                    } else if (!adapter.isAvailable(next) && !adapter.isAvailable(previous)) {
                        canvas.drawCircle(x, ChartMath.INSTANCE.valueToY(
                                adapter.getValue(current),
                                scale,
                                chartDimension
                        ), dotRadius, dotPaint);
                    }
                }
            } else if (adapter.isAvailable(current)
                    && (previous == null || !adapter.isAvailable(previous))) {
                // The last entry gets a dot when it stands alone: either the list has one entry or
                // the entry before it is missing.
                canvas.drawCircle(ChartMath.INSTANCE.timeToX(
                        current.getDateUTC(),
                        startDate,
                        endDate,
                        chartDimension
                ), ChartMath.INSTANCE.valueToY(
                        adapter.getValue(current),
                        scale,
                        chartDimension
                ), dotRadius, dotPaint);
            }
        }

        // Skipped when no neighbouring pair was available, so only dots are drawn.
        if (pointCount > 0) {
            canvas.drawLines(points, 0, pointCount, linePaint);
        }
    }

}
