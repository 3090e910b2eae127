/*
 * Maps a sample's W component to a color through a lookup table built per instance from the wind
 * legend palette. When reversed, the table is a compact nearest-stop table with one entry per
 * palette unit; otherwise it is an interpolated table with four entries per unit, and scale
 * matches that density. Entries are stored with red and blue swapped: colorForUvw returns them as
 * stored, while colorForValue swaps them back.
 */
package app.map.color;

import app.dialog.LegendPalettes;

import android.graphics.Color;

import com.galtevia.data.maps.IDataTile;

public final class GustColorMapper implements ColorMapper {

    private static final GustPalettes palettes = new GustPalettes();


    private static final LegendPalettes.ColorStop[] palette = LegendPalettes.INSTANCE.getWindColors();


    /**
     * The palette span times four, plus one so that both end stops get an entry.
     */
    private static final int fullTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 4 + 1;

    private static final int compactTableSize = (int) (palette[palette.length - 1].getValue() - palette[0].getValue()) * 1 + 1;


    private final double scale;

    private final int[] table;

    private final boolean reversedOrder;

    public GustColorMapper(boolean reverse) {

        this.reversedOrder = reverse;

        LegendPalettes.ColorStop[] palette = GustColorMapper.palette;
        if (isReversedOrder()) {
            table = new NearestGradientTable(palette, compactTableSize).getBgrTable();
            scale = 1.9437999725341797D;
        } else {
            table = new InterpolatedGradientTable(palette, fullTableSize).getBgrTable();
            scale = 7.7751998901367188D;
        }
    }


    @Override
    public int colorForUvw(IDataTile.UVWResult uvwResult) {
        if (uvwResult.isValid()) {
            // Rounds to the nearest index. Indices past the end clamp to the last color, and an
            // invalid sample gives 0.
            int w = (int) (uvwResult.getW() * scale + 0.5D);
            int[] table = this.table;
            if (w < table.length) {
                return table[w];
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
            // Dividing by 1.9438F exactly cancels the factor in scale, leaving value times four in
            // the full table. For example, 10 gives 40.0 plus 0.5, which is index 40.
            int w = (int) ((double) value / 1.9438F * scale + 0.5D);
            int[] table = this.table;
            int colorAtIndex = w < table.length ? table[w] : table[table.length - 1];
            return Color.argb(Color.alpha(colorAtIndex),
                    Color.blue(colorAtIndex),
                    Color.green(colorAtIndex),
                    Color.red(colorAtIndex));
        }
    }

    public boolean isReversedOrder() {
        return this.reversedOrder;
    }

    public static final class GustPalettes {

        private GustPalettes() {
        }

    }
}
