/*
 * Maps temperatures on the Kelvin legend palette to colors through a per-instance lookup table,
 * offset by the first stop's value so that index 0 matches that stop. The normal table holds 20
 * interpolated entries per palette unit and the reversed one holds a single nearest-stop entry per
 * unit, with scale chosen to match. Out-of-range indices clamp to the first or last color, so only
 * invalid samples and NaN give 0.
 */
package app.map.color;

import app.dialog.LegendPalettes;
import app.util.WindMath;

import android.graphics.Color;

import com.galtevia.data.maps.IDataTile;

public final class TemperatureColorMapper implements ColorMapper {

    public static final TemperaturePalettes palettes;

    private static final LegendPalettes.ColorStop[] palette;

    private static final int fullTableSize;

    private static final int compactTableSize;

    private static final float minValue;

    private final boolean reversedOrder;

    private final float scale;

    private final int[] table;

    public TemperatureColorMapper(boolean reverse) {
        reversedOrder = reverse;
        if (isReversedOrder()) {
            table = new NearestGradientTable(palette, compactTableSize).getBgrTable();
            scale = 1.0F;
        } else {
            table = new InterpolatedGradientTable(palette, fullTableSize).getBgrTable();
            scale = 20.0F;
        }
    }

    public static final LegendPalettes.ColorStop[] getPalette() {
        return palette;
    }

    /**
     * Unlike the rain mapper, a value below the palette floor gets the first color instead of 0.
     */
    private final int colorForIndex(int index) {
        if (index < 0) {
            return this.table[0];
        } else {
            int[] table = this.table;
            if (index < table.length) {
                return table[index];
            } else {
                return table[table.length - 1];
            }
        }

    }

    @Override
    public int colorForUvw(IDataTile.UVWResult uvwResult) {
        // Example with the full table: a U 1.5 units above minValue gives 1.5 * 20 = 30, which
        // WindMath.roundToInt turns into index 30.
        return uvwResult.isValid() ? this.colorForIndex(WindMath.INSTANCE.roundToInt((uvwResult.getU() - minValue) * scale)) : 0;

    }

    @Override
    public int colorForValue(float value) {
        if (!Float.isNaN(value)) {
            int colorAtIndex = colorForIndex(WindMath.INSTANCE.roundToInt((value - this.minValue) * this.scale));
            // Swaps red and blue back, since the table stores them exchanged.
            return Color.argb(Color.alpha(colorAtIndex), Color.blue(colorAtIndex), Color.green(colorAtIndex), Color.red(colorAtIndex));
        } else {
            return 0;
        }
    }

    public boolean isReversedOrder() {
        return this.reversedOrder;
    }

    public static final class TemperaturePalettes {

        private TemperaturePalettes() {
        }

        public final LegendPalettes.ColorStop[] getPalette() {
            return TemperatureColorMapper.getPalette();
        }

    }


    static {
        TemperaturePalettes temperaturePalettes = new TemperaturePalettes();
        palettes = temperaturePalettes;
        palette = LegendPalettes.INSTANCE.getTemperatureKelvinColors();
        fullTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 20 + 1;

        compactTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 1 + 1;
        // The lowest stop value, subtracted from every input before scaling.
        minValue = (float) palette[0].getValue();
    }
}
