/*
 * Draws a wind speed axis on a chart whose scale is in knots. The background is filled with one
 * tinted band per Beaufort force, horizontal grid lines mark the lower bound of each force, and
 * each bound is labeled twice: the force number on the right and the matching speed in the user's
 * preferred unit on the left. The constructor converts the scale's bounds to whole Beaufort
 * forces, picks both unit captions from a string array indexed by SpeedUnit ordinal, and measures
 * the caption widths that getInsets reserves on each side. draw paints the bands first, then the
 * labels, then all grid lines in one batch, so the lines stay on top of the fills.
 */
package app.chart2;

import app.chart3.ChartMath;
import app.chart3.ChartMath.ChartScale;
import app.dialog.FormatUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.preferences.PreferenceStore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.galtevia.R;
import com.galtevia.units.SpeedUnit;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class WindSpeedAxisRenderer implements ChartRenderer {
    static {
        new Companion(null);
    }

    private static final int labelPadding = (int) FormatUtils.INSTANCE.dpToPxInt(4);
    /**
     * Band tints indexed by Beaufort force; draw caps the index at 12.
     */
    private static final int[] colors = new int[]{
            Color.rgb(240, 255, 255),
            Color.rgb(240, 255, 255),
            Color.rgb(225, 255, 255),
            Color.rgb(210, 255, 255),
            Color.rgb(210, 255, 232),
            Color.rgb(221, 255, 226),
            Color.rgb(232, 255, 220),
            Color.rgb(243, 255, 214),
            Color.rgb(255, 255, 208),
            Color.rgb(255, 244, 208),
            Color.rgb(255, 232, 208),
            Color.rgb(255, 220, 208),
            Color.rgb(255, 208, 210),
            Color.rgb(255, 208, 210),
    };

    private final ChartScale scale;

    private final Paint gridPaint;
    private final Paint fillPaint;
    private final Paint labelPaint;

    private final SpeedUnit speedUnit;

    private final String speedUnitLabel;

    private final float speedUnitLabelWidth;
    private final DecimalFormat format;
    private final String beaufortLabel;
    private final float beaufortLabelWidth;

    private final int minBeaufort;
    private final int maxBeaufort;

    public WindSpeedAxisRenderer(Context context,
                                 PreferenceStore preferences,
                                 ChartScale scale) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(scale, "scale");
        this.scale = scale;
        // The cast truncates, so a scale minimum that converts to 2.7 gives force 2.
        minBeaufort = (int) SpeedUnit.BEAUFORT.fromKnots((float) this.scale.getMin());
        maxBeaufort = (int) SpeedUnit.BEAUFORT.fromKnots((float) this.scale.getMax());
        format = new DecimalFormat("###0");
        fillPaint = new Paint();
        format.setRoundingMode(RoundingMode.HALF_UP);
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        Typeface labelTypeface = formatUtils.getCondensedBoldTypeface();
        gridPaint = new Paint();
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(formatUtils.dpToPxInt(1));
        gridPaint.setAntiAlias(true);
        float axisLabelSize = formatUtils.dpToPxInt(13);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(axisLabelSize);
                labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTypeface(labelTypeface);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0.0F);
        speedUnit = preferences.getWindSpeedUnit();
        String[] speedUnits = context.getResources().getStringArray(R.array.label_wind_speed_unit_plural);
        Intrinsics.checkNotNullExpressionValue(speedUnits, "context.resources.getStr\u2026l_wind_speed_unit_plural)");
        // The plural labels array must follow SpeedUnit declaration order, because both the
        // Beaufort caption and the preferred unit caption are picked by ordinal.
        String string = speedUnits[SpeedUnit.BEAUFORT.ordinal()];
        Intrinsics.checkNotNullExpressionValue(string, "speedUnits[SpeedUnit.BEAUFORT.ordinal]");
        beaufortLabel = string;
        String string2 = speedUnits[speedUnit.ordinal()];
        Intrinsics.checkNotNullExpressionValue(string2, "speedUnits[speedUnitPreference.ordinal]");
        speedUnitLabel = string2;
        // Each side is sized for its caption or a sample reading, whichever is wider: three digits
        // on the left and four on the right.
        speedUnitLabelWidth = Math.max(labelPaint.measureText("999"), labelPaint.measureText(speedUnitLabel));
        beaufortLabelWidth = Math.max(labelPaint.measureText("9999"), labelPaint.measureText(beaufortLabel));
    }

    @Override
    public void draw(Canvas canvas, RectF chartDimensions) {
        float xt;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");
        // Half the text height less 3 px, so labels are vertically centered on their lines.
        float dy = -labelPaint.ascent() / 2 - 3;
        float xleft = chartDimensions.left - labelPadding;
        float xright = chartDimensions.right + labelPadding;
        // y tracks the lower edge of the current band, starting at the lower bound of the lowest
        // force.
        float y = ChartMath.INSTANCE.valueToY(SpeedUnit.Companion.getMinimumKnots((double) minBeaufort), scale, chartDimensions);
        // one colored band per Beaufort force
        for (int beaufort = minBeaufort; beaufort < maxBeaufort; beaufort++) {
            // Each band runs from this force's lower bound up to the next force's lower bound;
            // with min 2 and max 5 the loop fills forces 2, 3 and 4.
            float next = (float) (beaufort + 1);
            float y0 = ChartMath.INSTANCE.valueToY(SpeedUnit.Companion.getMinimumKnots(next), scale, chartDimensions);

            fillPaint.setColor(colors[beaufort > 12 ? 12 : beaufort]);
            canvas.drawRect(chartDimensions.left, y0, chartDimensions.right, y, fillPaint);
            y = y0;
        }

        // Everything from the highest bound up to the chart top gets one more tint, colors[6] in
        // the example above; the index never goes past 12.
        int end = maxBeaufort + 1 <= 12 ? maxBeaufort + 1 : 12;
        fillPaint.setColor(colors[end]);
        canvas.drawRect(chartDimensions.left, chartDimensions.top, chartDimensions.right, y, fillPaint);

        y = ChartMath.INSTANCE.valueToY((float) scale.getMin(), scale, chartDimensions);

        // Four floats per segment: one segment at the scale minimum plus one per force bound from
        // min+1 to max; only the first index4 entries are filled and passed to drawLines.
        float[] lines = new float[(maxBeaufort * 4) + 4];
        int index = 0 + 1;
        lines[0] = chartDimensions.left;
        int index2 = index + 1;
        lines[index] = y;
        int index3 = index2 + 1;
        lines[index2] = chartDimensions.right;
        int index4 = index3 + 1;
        lines[index3] = y;
        // Starting reference for label spacing, one text height below the chart bottom, so the
        // first label is drawn only if its line lies above the chart bottom.
        float last_y = chartDimensions.bottom - labelPaint.ascent();
        for (int beaufort2 = minBeaufort + 1; beaufort2 <= maxBeaufort; beaufort2++) {
            float next2 = (float) beaufort2;
            float y2 = ChartMath.INSTANCE.valueToY(SpeedUnit.Companion.getMinimumKnots(next2), scale, chartDimensions);

            int index5 = index4 + 1;
            lines[index4] = chartDimensions.left;
            int index6 = index5 + 1;
            lines[index5] = y2;
            int index7 = index6 + 1;
            lines[index6] = chartDimensions.right;
            index4 = index7 + 1;
            lines[index7] = y2;

            // skip labels that would overlap the previous one
            if (y2 < labelPaint.ascent() + last_y) {
                String str_d = format.format(beaufort2);
                float beaufortlabelX = xright;
                float f = y2 + dy;
                canvas.drawText(str_d, beaufortlabelX, f, labelPaint);
                // The left reading converts the bound's minimum knots into the preferred unit,
                // rounded half-up to a whole number.
                String windUnitLabel = format.format(speedUnit.fromKnots(SpeedUnit.Companion.getMinimumKnots(next2)));
                float len = labelPaint.measureText(windUnitLabel);
                float windUnitLabelX = xleft - len;
                canvas.drawText(windUnitLabel, windUnitLabelX, f, labelPaint);

                last_y = y2;
            }
        }

        // Drawn after the fills so the bands cannot cover the lines.
        canvas.drawLines(lines, 0, index4, gridPaint);

        // right labels (beaufort wind force)
        xt = xright;
        // Both captions use the baseline one text height below the chart bottom, the first next to
        // the force numbers and the second next to the speed readings.
        canvas.drawText(beaufortLabel, xt, chartDimensions.bottom - labelPaint.ascent(), labelPaint);

        // left labels (preferred wind speed unit)
        xt = xleft - labelPaint.measureText(speedUnitLabel);
        canvas.drawText(speedUnitLabel, xt, chartDimensions.bottom - labelPaint.ascent(), labelPaint);
    }

    @Override
    public Insets getInsets(int w, int h) {
        Insets insets = new Insets();
        insets.setRight(speedUnitLabelWidth + labelPadding);
        // The left inset takes the preferred-unit width through the right field, which is then
        // overwritten with the Beaufort width.
        insets.setLeft(insets.getRight());
        insets.setRight(beaufortLabelWidth + labelPadding);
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
