/*
 * Samples the legend at evenly spaced values like the interpolated table, but each entry takes the
 * color of the nearer surrounding stop, giving flat bands instead of blends. rgbTable keeps the
 * stop colors as they are and bgrTable has red and blue swapped.
 */
package app.map.color;

import app.dialog.LegendPalettes;

import android.graphics.Color;

public final class NearestGradientTable {
    private final int[] bgrTable;
    private final int[] rgbTable;

    public NearestGradientTable(LegendPalettes.ColorStop[] inputColors, int outputSize) {
        double d = inputColors[0].getValue();
        double maxValue = inputColors[inputColors.length - 1].getValue();
        this.rgbTable = new int[outputSize];
        this.bgrTable = new int[outputSize];
        for (int i = 0; i < outputSize; i++) {
            int nearestColor = nearestColor(d + ((i * (maxValue - d)) / (outputSize - 1)), inputColors);
            getRgbTable()[i] = Color.argb(Color.alpha(nearestColor), Color.red(nearestColor), Color.green(nearestColor), Color.blue(nearestColor));
            getBgrTable()[i] = Color.argb(Color.alpha(nearestColor), Color.blue(nearestColor), Color.green(nearestColor), Color.red(nearestColor));
        }
    }

    // picks the color of the closer of the two surrounding stops
    private final int nearestColor(double value, LegendPalettes.ColorStop[] colorStops) {
        int i = -1;
        int i2 = 0;
        while (i2 < colorStops.length && colorStops[i2].getValue() <= value) {
            i2++;
            i = i2 - 1;
        }
        // Ties go to the upper stop because the comparison is strict: stops at 0 and 10 with value
        // 5 pick the stop at 10. Values below the first stop, or at or past the last, take the
        // last stop's color.
        return (i == -1 || i >= colorStops.length - 1) ? colorStops[colorStops.length - 1].getColor() : value - colorStops[i].getValue() < colorStops[i + 1].getValue() - value ? colorStops[i].getColor() : colorStops[i + 1].getColor();
    }


    public int[] getBgrTable() {
        return this.bgrTable;
    }

    public int[] getRgbTable() {
        return this.rgbTable;
    }
}
