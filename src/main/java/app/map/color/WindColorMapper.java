/*
 * Maps wind speed to colors through a lookup table built per instance from the wind legend
 * palette. The table has four interpolated entries per palette unit normally, or one nearest-stop
 * entry per unit when reversed. colorForUvw takes the length of the U and V components and returns
 * the entry as stored, with red and blue exchanged. colorForValue scales its input, clamps it the
 * same way and swaps the channels back. The factory also uses this mapper for types without their
 * own.
 */
package app.map.color;

import app.dialog.LegendPalettes;

import android.graphics.Color;

import com.galtevia.data.maps.IDataTile;

public final class WindColorMapper implements ColorMapper {

    public static final WindPalettes palettes = new WindPalettes();

    private static final LegendPalettes.ColorStop[] palette;

    private static final int fullTableSize;

    private static final int compactTableSize;

    private final boolean reversedOrder;


    private final double scale;
    private final int[] table;



    public WindColorMapper(boolean reverse) {
        this.reversedOrder = reverse;
        LegendPalettes.ColorStop[] palette = WindColorMapper.palette;
        if (isReversedOrder()) {
            table = new NearestGradientTable(palette, compactTableSize).getBgrTable();
            scale = 1.9438D;
        } else {
            table = new InterpolatedGradientTable(palette, fullTableSize).getBgrTable();
            scale = 7.7752D;
        }
    }

    public static final LegendPalettes.ColorStop[] getPalette() {
        return palette;
    }

    @Override
    public int colorForUvw(IDataTile.UVWResult uvwResult) {
        if (uvwResult.isValid()) {
            // speed from the u and v components
            int sqrt = (int) (Math.sqrt((uvwResult.getU() * uvwResult.getU()) + (uvwResult.getV() * uvwResult.getV())) * scale + 0.5d);
            int[] table = this.table;
            if (sqrt < table.length) {

                return table[sqrt];
            } else {
                return table[table.length - 1];
            }
        } else {
            return 0;
        }
    }


    @Override
    public int colorForValue(float value) {
        if (Float.isNaN(value) || value < 0.0F) {
            return 0;
        } else {
            // Dividing by 1.9438 cancels the factor in scale, so the index is about four times
            // value in the full table and about equal to value in the compact one.
            int w = (int) (((double) value / 1.9438D) * scale + 0.5D);
            int[] table = this.table;
            int colorAtIndex = w < table.length ? table[w] : table[table.length - 1];
            return Color.argb(Color.alpha(colorAtIndex), Color.blue(colorAtIndex), Color.green(colorAtIndex), Color.red(colorAtIndex));
        }

    }

    public boolean isReversedOrder() {
        return this.reversedOrder;
    }

    public static final class WindPalettes {
        private WindPalettes() {
        }

        public final LegendPalettes.ColorStop[] getPalette() {
            return WindColorMapper.getPalette();
        }

    }



    static {

        palette = LegendPalettes.INSTANCE.getWindColors();
        fullTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 4 + 1;
        compactTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 1 + 1;

    }

}
