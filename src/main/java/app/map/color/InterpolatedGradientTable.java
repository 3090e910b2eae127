/*
 * Samples a color legend at outputSize evenly spaced values from the first stop's value to the
 * last, blending the two surrounding stops for each sample. Each sample is written twice:
 * unchanged into rgbTable and with red and blue swapped into bgrTable, which the mappers read.
 * Both getters return the internal arrays themselves.
 */
package app.map.color;

import app.dialog.LegendPalettes;

import android.graphics.Color;

public final class InterpolatedGradientTable {

    private final int[] bgrTable;
    private final int[] rgbTable;


    public InterpolatedGradientTable(LegendPalettes.ColorStop[] inputColors, int outputSize) {
        double d2 = inputColors[0].getValue();
        double v2 = inputColors[inputColors.length - 1].getValue();
        rgbTable = new int[outputSize];
        bgrTable = new int[outputSize];

        int i = 0;
        while (i < outputSize) {
            // Sample i lies at first + i * span / (outputSize - 1); for stops spanning 0 to 10 and
            // outputSize 41, the step is 0.25. With outputSize 1 the sample is 0/0, which is NaN,
            // so only the last stop's color is produced.
            int interpolateColor = interpolateColor(d2 + ((i * (v2 - d2)) / (outputSize - 1)),
                    inputColors);
            getRgbTable()[i] = interpolateColor;
            getBgrTable()[i] = Color.argb(Color.alpha(interpolateColor), Color.blue(interpolateColor), Color.green(interpolateColor), Color.red(interpolateColor));
            i++;
        }
    }



    // blends the channels of the two surrounding stops linearly
    private final int interpolateColor(double d, LegendPalettes.ColorStop[] colorStopArr) {
        int i = -1;
        int i2 = 0;
        // Assumes the stops are in ascending order. i ends as the last stop whose value is at or
        // below d, or stays -1 when d is below the first stop.
        while (i2 < colorStopArr.length && colorStopArr[i2].getValue() <= d) {
            i2++;
            i = i2 - 1;
        }
        // Below the first stop, or at or past the last, the last stop's color is used; otherwise
        // the blend weight is t = (d - low) / (high - low). Example: a low stop with red 200 at 0,
        // a high stop with red 100 at 10, and d = 2.5 give t = 0.25 and red 200*0.75 + 100*0.25 =
        // 175, truncated to int.
        return (i == -1 || i >= colorStopArr.length - 1) ? colorStopArr[colorStopArr.length - 1].getColor() : Color.argb((int) ((Color.alpha(colorStopArr[i].getColor()) * (1.0d - ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))) + (Color.alpha(colorStopArr[i + 1].getColor()) * ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))), (int) ((Color.red(colorStopArr[i].getColor()) * (1.0d - ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))) + (Color.red(colorStopArr[i + 1].getColor()) * ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))), (int) ((Color.green(colorStopArr[i].getColor()) * (1.0d - ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))) + (Color.green(colorStopArr[i + 1].getColor()) * ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))), (int) ((Color.blue(colorStopArr[i].getColor()) * (1.0d - ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))) + (Color.blue(colorStopArr[i + 1].getColor()) * ((d - colorStopArr[i].getValue()) / (colorStopArr[i + 1].getValue() - colorStopArr[i].getValue())))));
    }

    public int[] getBgrTable() {
        return this.bgrTable;
    }



    public int[] getRgbTable() {
        return this.rgbTable;
    }

}
