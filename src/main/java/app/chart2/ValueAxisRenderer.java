/*
 * Draws a value axis for one ChartScale: a horizontal grid line and a formatted reading at each
 * step strictly inside the scale, plus a caption under the chart, either on the left or mirrored
 * on the right. The constructor fixes the number format and the label width from the decimals
 * argument. getInsets reserves that width on the chosen side so that draw has room outside the
 * chart rectangle. Y positions come from ChartMath.valueToY.
 */
package app.chart2;

import app.chart3.ChartMath;
import app.chart3.ChartMath.ChartScale;
import app.dialog.FormatUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Renderer for a simple value axis, that draws readings for a given scale, grid lines, and an axis label.
 */
public final class ValueAxisRenderer implements ChartRenderer {
    static {
        new Companion(null);
    }

    /**
     * Gap in pixels between the chart edge and any label, shared by draw and getInsets.
     */
    private static final int labelPadding = (int) FormatUtils.INSTANCE.dpToPxInt(4);

    private final ChartScale scale;

    private final Paint gridPaint;
    private final Paint labelPaint;
    private final Paint axisLabelPaint;

    private final String axisLabel;

    private final boolean labelsOnRight;

    private final DecimalFormat valueFormat;

    /**
     * The width of the widest sample reading or of the axis caption, whichever is larger; sets the
     * side inset.
     */
    private float labelWidth;

    /**
     * Creates a value axis renderer.
     *
     * @param scale        chart scale for the values
     * @param axisLabel    axis label
     * @param axisLabelColor axis label color
     * @param labelOnRight mirror axis on right side
     * @param decimals     number of decimal places to print
     */
    public ValueAxisRenderer(ChartScale scale,
                             String axisLabel,
                             int axisLabelColor,
                             boolean labelOnRight,
                             int decimals) {
        Intrinsics.checkNotNullParameter(scale, "scale");
        Intrinsics.checkNotNullParameter(axisLabel, "axisLabel");
        this.scale = scale;
        this.axisLabel = axisLabel;
        labelsOnRight = labelOnRight;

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

        axisLabelPaint = new Paint();
        axisLabelPaint.setAntiAlias(true);
        axisLabelPaint.setTextSize(axisLabelSize);
        axisLabelPaint.setColor(axisLabelColor);
        axisLabelPaint.setTypeface(labelTypeface);

        // Values of decimals other than 0, 1 and 2 fall back to the integer format; with HALF_UP
        // rounding, 12.5 prints as "13" when there are no decimals.
        switch (decimals) {
            case 0:
                valueFormat = new DecimalFormat("###0");
                valueFormat.setRoundingMode(RoundingMode.HALF_UP);
                labelWidth = Math.max(labelPaint.measureText("9999"), labelPaint.measureText(axisLabel));
                break;
            case 1:
                valueFormat = new DecimalFormat("#0.0");
                valueFormat.setRoundingMode(RoundingMode.HALF_UP);
                labelWidth = Math.max(labelPaint.measureText("999.9"), labelPaint.measureText(axisLabel));
                break;
            case 2:
                valueFormat = new DecimalFormat("#0.00");
                valueFormat.setRoundingMode(RoundingMode.HALF_UP);
                labelWidth = Math.max(labelPaint.measureText("99.99"), labelPaint.measureText(axisLabel));
                break;
            default:
                valueFormat = new DecimalFormat("###0");
                valueFormat.setRoundingMode(RoundingMode.HALF_UP);
                labelWidth = Math.max(labelPaint.measureText("9999"), labelPaint.measureText(axisLabel));
        }
    }

    @Override
    public void draw(Canvas canvas, RectF chartDimensions) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(chartDimensions, "chartDimensions");

        // Moves the baseline down by about half the text height, less 3 px, so each reading sits
        // vertically centered on its grid line.
        float dy = -labelPaint.ascent() / 2 - 3;
        // Starts one step above min and stops before max, so nothing is drawn on the chart's
        // edges: min 0, step 5, max 20 gives lines at 5, 10 and 15.
        double value = (scale.getMin() + scale.getStep());
        while (value < scale.getMax()) {
            float y = ChartMath.INSTANCE.valueToY(value, scale, chartDimensions);

            // horizontal grid line
            canvas.drawLine(
                    chartDimensions.left, y, chartDimensions.right, y, gridPaint);

            // value label
            String valueLabel = valueFormat.format(value);
            float length = labelPaint.measureText(valueLabel);
            // On the right a reading starts just past the edge; on the left it is right-aligned by
            // its measured length so it ends labelPadding before the edge.
            float xt = labelsOnRight ? chartDimensions.right + labelPadding :
                            chartDimensions.left - labelPadding - length;
            canvas.drawText(valueLabel, xt, y + dy, labelPaint);

            value += scale.getStep();
        }

        // axis label
        float length = labelPaint.measureText(axisLabel);
        // Measured with labelPaint but drawn with axisLabelPaint; both paints share size and
        // typeface, so the width matches.
        float x = labelsOnRight ? chartDimensions.right + labelPadding : chartDimensions.left - labelPadding - length;
        // The baseline is one text height below the chart bottom, so the caption sits just under
        // the chart.
        canvas.drawText(axisLabel, x, chartDimensions.bottom - labelPaint.ascent(), axisLabelPaint);
    }

    @Override
    public Insets getInsets(int w, int h) {
        Insets insets = new Insets();
        // Only one side is reserved, the one where draw puts the readings; top and bottom stay 0.
        if (labelsOnRight) {
            insets.setRight(labelWidth + labelPadding);
        } else {
            insets.setLeft(labelWidth + labelPadding);
        }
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
