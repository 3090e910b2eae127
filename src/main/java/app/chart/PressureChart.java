/*
 * Builds a chart of air pressure and air temperature over time for a spot, configured entirely in
 * the constructor. It computes one value scale per series and adds a pressure axis, a temperature
 * axis and a time axis. It then adds two line layers that share those scales, and a tooltip
 * renderer built from the same data list. drawBackground paints a vertical gradient over the plot
 * area with lines along its top and bottom edges. The base class caches the painted result.
 */
package app.chart;

import app.chart3.ChartMath;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.chart2.TimeAxisRenderer;
import app.chart2.ValueAxisRenderer;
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
import com.galtevia.units.AirPressureUnit;
import com.galtevia.units.TemperatureUnit;

import java.util.List;
import java.util.TimeZone;

import weather.chart.WeatherLineLayer;
import weather.tooltip.TemperaturePressureComposer;
import weather.tooltip.WeatherTooltipChart;
import weather.values.AirPressureValue;
import weather.values.AirTemperatureValue;

public final class PressureChart extends CachedChartRenderer {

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

    public PressureChart(Context context, PreferenceStore preferences, List<WeatherData> weatherDataList, Spot spot, ValueFormatter weatherDataFormatter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(preferences, "preferences");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(weatherDataList, "weatherDataList");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spot, "spot");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
        TemperatureUnit temperatureUnit = preferences.getTemperatureUnit();
        AirPressureUnit airPressureUnit = preferences.getAirPressureUnit();
        String[] temperatureUnits = context.getResources().getStringArray(R.array.settings_temperature_unit_entries_immutable);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(temperatureUnits, "context.resources.getStr\u2026e_unit_entries_immutable)");
        String[] airPressureUnits = context.getResources().getStringArray(R.array.label_airpressure_long);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(airPressureUnits, "context.resources.getStr\u2026y.label_airpressure_long)");
        AirPressureValue airPressure = new AirPressureValue(preferences);
        // The third argument is true only for inHg; what it changes lies inside createValueScale.
        ChartMath.ChartScale airPressureScale = ChartMath.INSTANCE.createValueScale(weatherDataList, airPressure, airPressureUnit == AirPressureUnit.INHG);
        AirTemperatureValue airTemperature = new AirTemperatureValue(preferences);
        ChartMath.ChartScale airTemperatureScale = ChartMath.INSTANCE.createValueScale(weatherDataList, airTemperature, false);
        // Unit labels are picked by enum ordinal, so the resource array order must match the
        // AirPressureUnit declaration order. The temperature label below follows the same rule
        // with TemperatureUnit.
        String pressureUnit = airPressureUnits[airPressureUnit.ordinal()];
        // Two decimals for inHg, zero for every other pressure unit.
        int decimals = 2;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pressureUnit, "airPressureUnits[airPres\u2026reUnitPreference.ordinal]");
        if (airPressureUnit != AirPressureUnit.INHG) {
            decimals = 0;
        }
        // The pressure axis uses the same colour value as the pressure line layer, and the
        // temperature axis matches the temperature layer, so each axis pairs visually with its
        // line.
        addAxis(new ValueAxisRenderer(airPressureScale, pressureUnit, -65536, true, decimals));
        String unit = temperatureUnits[temperatureUnit.ordinal()];
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(unit, "temperatureUnits[tempera\u2026reUnitPreference.ordinal]");
        addAxis(new ValueAxisRenderer(airTemperatureScale, unit, -16776961, false, 0));
        addAxis(new TimeAxisRenderer(context, weatherDataList, spot));
        // Datasets are added after the axes, and the base class paints layers after axes, so the
        // lines stay on top.
        addDataset(new WeatherLineLayer(weatherDataList, airPressure, airPressureScale, -65536));
        addDataset(new WeatherLineLayer(weatherDataList, airTemperature, airTemperatureScale, -16776961));
        TimeZone timeZone = spot.getTimeZone();
        boolean isLargeDisplay = context.getResources().getBoolean(R.bool.is_large_display);
        TemperaturePressureComposer temperaturePressureComposer = new TemperaturePressureComposer(weatherDataFormatter, context);
        // The tooltip receives the spot's time zone and the large-display flag together with the
        // pressure and temperature text composer.
        setTouchHandler(new WeatherTooltipChart(context, weatherDataList, timeZone, isLargeDisplay, temperaturePressureComposer));
        // gridPaint is assigned last. drawBackground runs only from the base draw path, never
        // during construction, so the paint is set before it is used.
        gridPaint = new Paint();
        gridPaint.setColor(-3355444);
        gridPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 2 dp converted to whole pixels.
        gridPaint.setStrokeWidth(FormatUtils.INSTANCE.dpToPxInt(2));
        gridPaint.setAntiAlias(true);
    }

    @Override
    public void drawBackground(Canvas canvas, RectF chartDimensions) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");
        // The gradient runs from the plot bottom to its top. A new shader and paint are built on
        // each call, which happens only when the cache is repainted.
        LinearGradient lg = new LinearGradient(0.0f, chartDimensions.bottom, 0.0f, chartDimensions.top, Color.rgb(238, 244, 249), Color.rgb(228, 240, 249), Shader.TileMode.REPEAT);
        Paint p = new Paint();
        p.setShader(lg);
        canvas.drawRect(chartDimensions, p);
        // Only the top and bottom borders are drawn here; no vertical edges.
        canvas.drawLine(chartDimensions.left, chartDimensions.top, chartDimensions.right, chartDimensions.top, gridPaint);
        canvas.drawLine(chartDimensions.left, chartDimensions.bottom, chartDimensions.right, chartDimensions.bottom, gridPaint);
    }
}
