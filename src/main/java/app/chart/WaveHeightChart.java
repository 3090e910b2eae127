/*
 * Builds a chart of wave height and wave period over time for a spot, configured entirely in the
 * constructor. It computes a scale for each series and adds a height axis, a period axis, a
 * wave-direction arrow overlay and a time axis. Two line layers share those scales, and a tooltip
 * renderer is built from the same data list. drawBackground paints a vertical gradient over the
 * plot area with lines along its top and bottom edges. The base class caches the painted result.
 */
package app.chart;

import app.chart3.ChartMath;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.chart2.TimeAxisRenderer;
import app.chart2.ValueAxisRenderer;
import app.chart2.WindArrowOverlay;
import app.preferences.PreferenceStore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.galtevia.R;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;
import com.galtevia.units.HeightUnit;

import java.util.List;
import java.util.TimeZone;

import weather.chart.WeatherLineLayer;
import weather.tooltip.WaveTextComposer;
import weather.tooltip.WeatherTooltipChart;
import weather.values.WaveDirectionValue;
import weather.values.WaveHeightValue;
import weather.values.WavePeriodValue;

public final class WaveHeightChart extends CachedChartRenderer {

    static {
        new Companion(null);
    }
    private final Paint gridPaint;

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public WaveHeightChart(Context context, PreferenceStore preferences, List<WeatherData> weatherDataList, Spot spot, ValueFormatter weatherDataFormatter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(preferences, "preferences");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(weatherDataList, "weatherDataList");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spot, "spot");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
        HeightUnit waveHeightUnit = preferences.getWaveHeightUnit();
        String[] heightUnits = context.getResources().getStringArray(R.array.settings_height_unit_entries);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(heightUnits, "context.resources.getStr\u2026ings_height_unit_entries)");
        WaveHeightValue waveHeight = new WaveHeightValue(preferences);
        WavePeriodValue wavePeriod = new WavePeriodValue();
        ChartMath.ChartScale waveHeightScale = ChartMath.INSTANCE.createValueScale(weatherDataList, waveHeight, false);
        ChartMath.ChartScale wavePeriodScale = ChartMath.INSTANCE.createValueScale(weatherDataList, wavePeriod, false);
        // The height label is picked by HeightUnit ordinal, so the resource array order must match
        // the enum's declaration order.
        String heightUnit = heightUnits[waveHeightUnit.ordinal()];
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(heightUnit, "distanceUnits[waveHeightUnit.ordinal]");
        addAxis(new ValueAxisRenderer(waveHeightScale, heightUnit, -16776961, false, 0));
        // WavePeriodValue is built without preferences, and its axis label is the fixed "s".
        addAxis(new ValueAxisRenderer(wavePeriodScale, "s", -65536, true, 0));
        // The arrow overlay is added as an axis, so its insets count toward the plot bounds and it
        // is painted with the axes, beneath the line layers.
        addAxis(new WindArrowOverlay(context, weatherDataList, new WaveDirectionValue()));
        addAxis(new TimeAxisRenderer(context, weatherDataList, spot));
        // Each layer uses the same colour value as its axis, so height and period lines pair
        // visually with their scales.
        addDataset(new WeatherLineLayer(weatherDataList, waveHeight, waveHeightScale, -16776961));
        addDataset(new WeatherLineLayer(weatherDataList, wavePeriod, wavePeriodScale, -65536));
        TimeZone timeZone = spot.getTimeZone();
        boolean isLargeDisplay = context.getResources().getBoolean(R.bool.is_large_display);
        WaveTextComposer waveTextComposer = new WaveTextComposer(weatherDataFormatter, context);
        // The tooltip receives the spot's time zone and the large-display flag together with the
        // wave text composer.
        setTouchHandler(new WeatherTooltipChart(context, weatherDataList, timeZone, isLargeDisplay, waveTextComposer));
        // gridPaint is assigned after the layers are added. drawBackground runs only during a
        // later draw, so the paint exists by then.
        gridPaint = new Paint();
        gridPaint.setColor(-3355444);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(FormatUtils.INSTANCE.dpToPxInt(2));
        gridPaint.setAntiAlias(true);
    }

    @Override
    public void drawBackground(Canvas canvas, RectF chartDimensions) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");
        // The gradient runs from the plot bottom to its top and is rebuilt only when the cache is
        // repainted. Only the top and bottom borders follow.
        LinearGradient lg = new LinearGradient(0.0f, chartDimensions.bottom, 0.0f, chartDimensions.top, Color.rgb(238, 244, 249), Color.rgb(228, 240, 249), Shader.TileMode.REPEAT);
        Paint p = new Paint();
        p.setShader(lg);
        canvas.drawRect(chartDimensions, p);
        canvas.drawLine(chartDimensions.left, chartDimensions.top, chartDimensions.right, chartDimensions.top, gridPaint);
        canvas.drawLine(chartDimensions.left, chartDimensions.bottom, chartDimensions.right, chartDimensions.bottom, gridPaint);
    }
}
