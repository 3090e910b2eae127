/*
 * Builds a wind chart that plots wind speed in blue and gust speed in red against one speed scale
 * computed from the weather data. The constructor registers three axes (speed, time, wind
 * direction arrows) and the two line layers, then installs a tooltip chart as the touch handler.
 * The constructor also sets up a border paint, which drawBackground uses to stroke only the top
 * and bottom edges of the chart area.
 */
package app.chart;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.chart2.TimeAxisRenderer;
import app.chart2.WindArrowOverlay;
import app.chart2.WindSpeedAxisRenderer;
import app.chart3.ChartMath;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.preferences.PreferenceStore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galtevia.R;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;

import java.util.List;

import weather.chart.WeatherLineLayer;
import weather.tooltip.WeatherTooltipChart;
import weather.tooltip.WindTextComposer;
import weather.values.GustsSpeedValue;
import weather.values.WindDirectionValue;
import weather.values.WindSpeedValue;

/**
 * Wind speed and gusts chart whose background is a border line at the top and
 * at the bottom of the chart area.
 */
public final class ChartBorderLayer extends CachedChartRenderer {
    /**
     * Built once in the constructor and reused on every drawBackground call, so drawing allocates
     * no Paint.
     */
    private final Paint borderPaint;

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param weatherDataFormatter formatter for weather data
     */
    public ChartBorderLayer(Context context, PreferenceStore preferences,
                            List<WeatherData> weatherDataList,
                            Spot spot, ValueFormatter weatherDataFormatter) {
        super();
        // Each check throws on a null argument before any axis or layer is built.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(weatherDataList, "weatherDataList");
        Intrinsics.checkNotNullParameter(spot, "spot");
        Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
        // This single scale is passed to the speed axis and to both line layers, so all three
        // share one value range.
        ChartMath.ChartScale chartScale = ChartMath.INSTANCE.createSpeedScale(weatherDataList);
        addAxis(new WindSpeedAxisRenderer
                (context, preferences, chartScale));

        addAxis(new TimeAxisRenderer(context,weatherDataList, spot));
        // The arrows read their values through WindDirectionValue, while the two lines below read
        // speed and gusts from the same list.
        addAxis(new WindArrowOverlay(context, weatherDataList, new WindDirectionValue()));
        addDataset(new WeatherLineLayer(weatherDataList,
                new WindSpeedValue(), chartScale, Color.BLUE));
        addDataset(new WeatherLineLayer(weatherDataList,
                new GustsSpeedValue(), chartScale, Color.RED));




                // The tooltip gets the spot's time zone, a resource flag for large displays, and a
                // WindTextComposer that formats text through the given formatter.
                WeatherTooltipChart tooltipChart = new WeatherTooltipChart(
                        context, weatherDataList,
                        spot.getTimeZone(),
                        context.getResources().getBoolean(R.bool.is_large_display), new WindTextComposer(
                        weatherDataFormatter,
                                context));

        setTouchHandler(tooltipChart);

        borderPaint = new Paint();
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels converted to whole device pixels, so the line looks
        // equally thick on any screen density.
        borderPaint.setStrokeWidth(FormatUtils.INSTANCE.dpToPxInt(2));
        borderPaint.setAntiAlias(true);
    }

    /**
     * Leaves the left and right edges open; only two horizontal lines span the full chart width.
     */
    @Override
    public void drawBackground(Canvas canvas, RectF chartDimensions) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");

        // draw chart border
        // top
        canvas.drawLine(chartDimensions.left, chartDimensions.top,
                chartDimensions.right, chartDimensions.top, borderPaint);
        // bottom
        canvas.drawLine(chartDimensions.left, chartDimensions.bottom,
                chartDimensions.right, chartDimensions.bottom, borderPaint);
    }


    /**
     * Holds no members; the static initializer builds one instance and keeps no reference to it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
