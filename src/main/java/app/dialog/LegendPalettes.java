/*
 * Holds fixed color scales as arrays of value-to-color stops, with a start/end range for three of
 * them. Every array and range is built once during class initialization and exposed through the
 * single INSTANCE, whose getters hand back the same shared objects on each call. Range and
 * ColorStop are immutable value holders with field-by-field equality and hashing. Within every
 * array the stops rise strictly by value, and each stop carries a showInLegend flag next to its
 * value and color.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;

public final class LegendPalettes {
    public static final LegendPalettes INSTANCE = new LegendPalettes();
    /**
     * Static fields with initializers, such as the ranges, are set in declaration order before the
     * static block at the end assigns all five arrays.
     */
    private static final ColorStop[] windColors;
    /**
     * Ends at 54.5, above the last wind stop at 53, so the range and the stops do not share an
     * upper bound.
     */
    private static final Range windRange = new Range(0, 54.5);
    private static final ColorStop[] precipitationColors;
    /**
     * Ends at 32.5, past the last precipitation stop at 30.
     */
    private static final Range precipitationRange = new Range(0, 32.5);
    private static final ColorStop[] precipitationPlainColors;
    private static final ColorStop[] temperatureKelvinColors;
    /**
     * Spans 238.15 to 318.15, inside the Kelvin stops that run from 233.15 to 323.15, so the first
     * and last stops fall outside this range.
     */
    private static final Range temperatureKelvinRange = new Range(238.14999999999998, 318.15);
    private static final ColorStop[] temperatureColors;


    private LegendPalettes() {
        super();
    }

    /**
     * Returns the shared array itself rather than a copy, so writing into it changes the scale for
     * every caller; the same holds for the other array getters.
     */
    public final ColorStop[] getPrecipitationColors() {
        return precipitationColors;
    }

    public final Range getPrecipitationRange() {
        return precipitationRange;
    }

    public final ColorStop[] getPrecipitationPlainColors() {
        return precipitationPlainColors;
    }

    public final ColorStop[] getTemperatureKelvinColors() {
        return temperatureKelvinColors;
    }

    public final Range getTemperatureKelvinRange() {
        return temperatureKelvinRange;
    }

    public final ColorStop[] getTemperatureColors() {
        return temperatureColors;
    }

    public final ColorStop[] getWindColors() {
        return windColors;
    }

    public final Range getWindRange() {
        return windRange;
    }

    /**
     * Keeps start and end exactly as given; no ordering between them is enforced.
     */
    public static final class Range {
        private final double start;
        private final double end;


        public Range(final double start, final double end) {
            super();
            this.start = start;
            this.end = end;
        }


        public final double getEnd() {
            return end;
        }


        public final double getStart() {
            return start;
        }


        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Range)) {
                return false;
            }
            final Range that = (Range) other;
            // Both sides are compared as boxed Doubles through Intrinsics.areEqual, which follows
            // Double.equals: NaN matches NaN and 0.0 differs from -0.0, unlike the == operator on
            // primitives.
            if (!Intrinsics.areEqual((Object) start, that.start)) {
                return false;
            }
            if (!Intrinsics.areEqual((Object) end, that.end)) {
                return false;
            }
            return true;
        }


        @Override
        public int hashCode() {
            // Mixes start then end with multiplier 31, so a range and its reversed copy generally
            // hash differently.
            int result = DoubleHasher.hashDouble(start);
            result = 31 * result + DoubleHasher.hashDouble(end);
            return result;
        }


        @Override
        public String toString() {
            return "LegendInfo(start=" + start + ", end=" + end + ")";
        }
    }

    /**
     * One point on a color scale: a threshold value, a packed ARGB color int built with
     * android.graphics.Color, and a legend display flag.
     */
    public static final class ColorStop {
        private final double value;
        private final int color;
        private final boolean showInLegend;


        public ColorStop(final double value, final int color,
                         final boolean showInLegend) {
            super();
            this.value = value;
            this.color = color;
            this.showInLegend = showInLegend;
        }


        public final int getColor() {
            return color;
        }


        public final boolean isShowInLegend() {
            return showInLegend;
        }


        public final double getValue() {
            return this.value;
        }


        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ColorStop)) {
                return false;
            }
            final ColorStop that = (ColorStop) other;
            // Value uses the same boxed comparison as Range, while color and the flag use plain
            // ==; all three must match.
            if (!Intrinsics.areEqual((Object) value, that.value)) {
                return false;
            }
            if (color != that.color) {
                return false;
            }
            if (showInLegend != that.showInLegend) {
                return false;
            }
            return true;
        }


        @Override
        public int hashCode() {
            // Folds value, color and the flag as 1 or 0 in field order with multiplier 31,
            // covering the same fields equals compares.
            int result = DoubleHasher.hashDouble(value);
            result = 31 * result + color;
            result = 31 * result + (showInLegend ? 1 : 0);
            return result;
        }


        @Override
        public String toString() {
            return "ColorTuple(value=" + value + ", color=" + color
                           + ", showInLegend=" + showInLegend + ")";
        }
    }

    static {
        // Twenty-seven stops from 0 to 52 in steps of 2, all shown in the legend; every color is
        // opaque because Color.rgb sets alpha to 255.
        temperatureColors = new ColorStop[]{
            new ColorStop(0, Color.rgb(150, 0, 254), true),
            new ColorStop(2, Color.rgb(100, 0, 254), true),
            new ColorStop(4, Color.rgb(50, 0, 254), true),
            new ColorStop(6, Color.rgb(0, 50, 254), true),
            new ColorStop(8, Color.rgb(0, 100, 254), true),
            new ColorStop(10, Color.rgb(0, 150, 254), true),
            new ColorStop(12, Color.rgb(0, 200, 254), true),
            new ColorStop(14, Color.rgb(0, 230, 240), true),
            new ColorStop(16, Color.rgb(37, 193, 146), true),
            new ColorStop(18, Color.rgb(17, 212, 17), true),
            new ColorStop(20, Color.rgb(0, 230, 0), true),
            new ColorStop(22, Color.rgb(0, 250, 0), true),
            new ColorStop(24, Color.rgb(184, 255, 97), true),
            new ColorStop(26, Color.rgb(254, 254, 0), true),
            new ColorStop(28, Color.rgb(254, 225, 0), true),
            new ColorStop(30, Color.rgb(254, 200, 0), true),
            new ColorStop(32, Color.rgb(254, 174, 0), true),
            new ColorStop(34, Color.rgb(254, 150, 0), true),
            new ColorStop(36, Color.rgb(230, 125, 0), true),
            new ColorStop(38, Color.rgb(230, 100, 0), true),
            new ColorStop(40, Color.rgb(220, 74, 29), true),
            new ColorStop(42, Color.rgb(200, 50, 29), true),
            new ColorStop(44, Color.rgb(180, 25, 29), true),
            new ColorStop(46, Color.rgb(170, 0, 29), true),
            new ColorStop(48, Color.rgb(180, 0, 50), true),
            new ColorStop(50, Color.rgb(200, 0, 100), true),
            new ColorStop(52, Color.rgb(254, 0, 150), true)
        };
        // Fifteen unevenly spaced stops from 233.15 to 323.15, densest at 272.15, 273.15 and
        // 274.15, one unit apart; only eight have showInLegend true, at 243.15, 253.15, 263.15,
        // 273.15, 283.15, 293.15, 303.15 and 313.15.
        temperatureKelvinColors = new ColorStop[]{
            new ColorStop(233.14999999999998, Color.rgb(195, 0, 220), false),
            new ColorStop(243.14999999999998, Color.rgb(150, 0, 104), true),
            new ColorStop(253.14999999999998, Color.rgb(0, 0, 120), true),
            new ColorStop(263.15, Color.rgb(0, 138, 196), true),
            new ColorStop(272.15, Color.rgb(30, 205, 245), false),
            new ColorStop(273.15, Color.rgb(20, 165, 145), true),
            new ColorStop(274.15, Color.rgb(10, 120, 40), false),
            new ColorStop(280.15, Color.rgb(115, 180, 10), false),
            new ColorStop(283.15, Color.rgb(140, 200, 30), true),

            new ColorStop(288.15, Color.rgb(225, 215, 20), false),
            new ColorStop(293.15, Color.rgb(255, 219, 0), true),
            new ColorStop(298.15, Color.rgb(245, 185, 5), false),
            new ColorStop(303.15, Color.rgb(210, 100, 10), true),
            new ColorStop(313.15, Color.rgb(135, 0, 15), true),
            new ColorStop(323.15, Color.rgb(150, 0, 140), false)
        };
        // Ten stops; the first two use Color.argb with alpha 0, so they are fully transparent, and
        // the first three are hidden from the legend, leaving the stops from 1 to 30 as legend
        // entries.
        precipitationColors = new ColorStop[]{
            new ColorStop(0, Color.argb(0, 0, 0, 0), false),
            new ColorStop(0.05, Color.argb(0, 75, 75, 190), false),
            new ColorStop(0.4, Color.rgb(47, 75, 190), false),
            new ColorStop(1, Color.rgb(21, 122, 151), true),
            new ColorStop(2, Color.rgb(10, 165, 77), true),
            new ColorStop(5, Color.rgb(0, 210, 0), true),
            new ColorStop(12, Color.rgb(255, 255, 0), true),
            new ColorStop(20, Color.rgb(230, 100, 0), true),
            new ColorStop(25, Color.rgb(229, 0, 0), true),
            new ColorStop(30, Color.rgb(170, 0, 29), true)
        };
        // Matches precipitationColors except at the 0.05 stop, whose RGB channels are all zero
        // here; both versions of that stop have alpha 0.
        precipitationPlainColors = new ColorStop[]{
            new ColorStop(0, Color.argb(0, 0, 0, 0), false),
            new ColorStop(0.05, Color.argb(0, 0, 0, 0), false),
            new ColorStop(0.4, Color.rgb(47, 75, 190), false),
            new ColorStop(1, Color.rgb(21, 122, 151), true),
            new ColorStop(2, Color.rgb(10, 165, 77), true),
            new ColorStop(5, Color.rgb(0, 210, 0), true),
            new ColorStop(12, Color.rgb(255, 255, 0), true),
            new ColorStop(20, Color.rgb(230, 100, 0), true),
            new ColorStop(25, Color.rgb(229, 0, 0), true),
            new ColorStop(30, Color.rgb(170, 0, 29), true)
        };
        // Fifteen stops from 0 to 53, spaced 3 apart first, then 4 apart, with a final gap of 2,
        // all shown in the legend.
        windColors = new ColorStop[]{
            new ColorStop(0, Color.rgb(150, 0, 254), true),
            new ColorStop(3, Color.rgb(100, 0, 254), true),
            new ColorStop(7, Color.rgb(0, 50, 254), true),
            new ColorStop(11, Color.rgb(0, 150, 254), true),
            new ColorStop(15, Color.rgb(0, 230, 240), true),
            new ColorStop(19, Color.rgb(17, 212, 17), true),
            new ColorStop(23, Color.rgb(0, 250, 0), true),
            new ColorStop(27, Color.rgb(254, 254, 0), true),
            new ColorStop(31, Color.rgb(254, 200, 0), true),
            new ColorStop(35, Color.rgb(254, 150, 0), true),
            new ColorStop(39, Color.rgb(230, 100, 0), true),
            new ColorStop(43, Color.rgb(200, 50, 29), true),
            new ColorStop(47, Color.rgb(170, 0, 29), true),
            new ColorStop(51, Color.rgb(200, 0, 100), true),
            new ColorStop(53, Color.rgb(254, 0, 150), true)
        };
    }
}
