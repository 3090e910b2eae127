/*
 * Maps precipitation to colors through a lookup table built per instance from a precipitation
 * legend. The table has 100 interpolated entries per palette unit normally, or 20 nearest-stop
 * entries per unit when reversed. The static block fixes the palette and both table sizes, taking
 * the plain palette below SDK level 24. colorForUvw treats U as a logarithm and exponentiates it,
 * while colorForValue takes the amount directly and returns a normal ARGB color.
 */
package app.map.color;

import app.dialog.LegendPalettes;

import android.graphics.Color;
import android.os.Build;

import com.galtevia.data.maps.IDataTile;

public final class RainColorMapper implements ColorMapper {

    public static final RainPalettes palettes;

    private static final LegendPalettes.ColorStop[] palette;

    private static final int fullTableSize;
    private static final int compactTableSize;

    private final boolean reversedOrder;


    private final double scale;
    private final int[] table;

    public RainColorMapper(boolean reverse) {
        reversedOrder = reverse;
        LegendPalettes.ColorStop[] palette = RainColorMapper.palette;
        if (isReversedOrder()) {
            table = (new NearestGradientTable(palette, compactTableSize)).getBgrTable();
            scale = 20.0D;
        } else {
            table = (new InterpolatedGradientTable(palette, fullTableSize)).getBgrTable();
            scale = 100.0D;
        }
    }

    public static final LegendPalettes.ColorStop[] getPalette() {
        return palette;
    }

    /**
     * Negative indices give 0 (transparent black), and indices past the end clamp to the last
     * color.
     */
    private final int colorForIndex(int index) {
        if (index < 0) {
            return 0;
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
        // A U at or below -4 (about 0.018 after exp) gives 0. Example with the full table: U = 0
        // gives exp 1, times 100 plus 0.5, which is index 100.
        return uvwResult.isValid() && uvwResult.getU() > -4.0F ?
                colorForIndex((int) (Math.exp(uvwResult.getU()) * scale + 0.5D))
                : 0;
    }

    @Override
    public int colorForValue(float value) {
        // NaN and amounts of 0.02 or less give 0.
        if (!Float.isNaN(value) && value > 0.02F) {
            int colorForIndex = colorForIndex((int) (value * scale + 0.5D));
            // swap red and blue back from the table's channel order
            return Color.argb(Color.alpha(colorForIndex),
                    Color.blue(colorForIndex),
                    Color.green(colorForIndex),
                    Color.red(colorForIndex));
        } else {
            return 0;
        }
    }

    public boolean isReversedOrder() {
        return this.reversedOrder;
    }

    public static final class RainPalettes {
        private RainPalettes() {
        }

        public final LegendPalettes.ColorStop[] getPalette() {
            return RainColorMapper.getPalette();
        }

    }




    static {
        RainPalettes rainPalettes = new RainPalettes();
        palettes = rainPalettes;
        LegendPalettes.ColorStop[] precipitationColors;
        if (Build.VERSION.SDK_INT >= 24) {
            precipitationColors = LegendPalettes.INSTANCE.getPrecipitationColors();
        } else {
            precipitationColors = LegendPalettes.INSTANCE.getPrecipitationPlainColors();
        }
        palette = precipitationColors;
        // Both sizes read palette, so they are computed only after it is assigned.
        fullTableSize = ((int) (palette[palette.length - 1].getValue() - palette[0].getValue())) *
                100 + 1;
        compactTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) *
                20 + 1;
    }
}
